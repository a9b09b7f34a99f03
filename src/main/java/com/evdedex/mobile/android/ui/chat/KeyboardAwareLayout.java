package com.evdedex.mobile.android.ui.chat;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports its height to a listener whenever it changes, e.g. when the soft
 * keyboard opens or the screen rotates.
 */
public class KeyboardAwareLayout extends LinearLayout {

	public interface KeyboardListener {
		void onHeightChanged(int height);
	}

	public KeyboardListener keyboardListener;

	public KeyboardAwareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (h != oldh && keyboardListener != null) {
			keyboardListener.onHeightChanged(h);
		}
	}
}
