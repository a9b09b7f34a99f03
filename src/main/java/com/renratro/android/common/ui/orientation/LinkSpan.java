/*
 * Makes the first occurrence of a substring inside a TextView's current text clickable and
 * colored, and forwards taps to a callback. If the text is already Spannable, both spans are
 * attached in place. Otherwise a SpannableString copy is built and set back on the view. A
 * LinkMovementMethod is installed when missing, because a ClickableSpan only receives taps through
 * it.
 */
package com.renratro.android.common.ui.orientation;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class LinkSpan extends ClickableSpan {
	
	private OnLinkClickListener listener;

	public interface OnLinkClickListener{
		public void onLinkClick();
	}

    public LinkSpan (OnLinkClickListener listener){
        this.listener = listener;
    }

	@Override
	public void onClick(View view) {
		// A null listener makes the tap a no-op.
		if(listener!=null)
			listener.onLinkClick();
	}
	
	public static void linkify(TextView view, String text, int color, OnLinkClickListener linkClickListener){
		Spannable spannable;
		CharSequence msg = view.getText();
		String message = msg.toString();
		LinkSpan span = new LinkSpan(linkClickListener);
		// For "Read terms here" and "terms", start is 5 and end is 10. When the text is absent,
		// start is -1 and the view is left unchanged.
		int start = message.indexOf(text), end = start + text.length();
		ForegroundColorSpan colorSpan = null;

		if (start != -1) {
			colorSpan = new ForegroundColorSpan(color);
			if (msg instanceof Spannable) {
				spannable = (Spannable) msg;
				spannable.setSpan(span, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(colorSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				spannable = SpannableString.valueOf(msg);
				spannable.setSpan(span, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(colorSpan, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				view.setText(spannable);
			}
			MovementMethod m = view.getMovementMethod();
			// An existing LinkMovementMethod is kept; any other method is replaced.
			if ((m == null)
					|| !(m instanceof LinkMovementMethod)) {
				view.setMovementMethod(LinkMovementMethod
						.getInstance());
			}
		}
	}

}
