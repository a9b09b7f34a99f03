package com.evdedex.mobile.android.ui.chat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.evdedex.mobile.android.model.BubbleStyle;
import com.evdedex.mobile.android.ui.DimensionHelper;

/**
 * Frame that draws a chat bubble around one view. BubbleStyle's setters are used as slots (see
 * ChatMessagesView.loadStyles): topMargin holds the fill colour, alpha its alpha, textColor the
 * border width and backgroundColor the border colour.
 */
public class ChatBubbleLayout extends FrameLayout {

	public ChatBubbleLayout(Context context, View content, DimensionHelper dimensions, BubbleStyle style) {
		super(context);
		GradientDrawable bubble = new GradientDrawable();
		bubble.setColor(style.getTopMargin());
		if (style.getAlpha() >= 0 && style.getAlpha() <= 255) {
			bubble.setAlpha(style.getAlpha());
		}
		if (style.getTextColor() > 0) {
			bubble.setStroke(dimensions.dpToPx(style.getTextColor()), style.getBackgroundColor());
		}
		bubble.setCornerRadius(dimensions.dpToPx(10f));
		setBackgroundDrawable(bubble);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
}
