package com.evdedex.mobile.android.ui.chat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.evdedex.mobile.android.service.StateHandler;

/**
 * Red circle with the number of unread agent lines, drawn beside the visit tab.
 */
public class UnreadBadgeView extends View {
	/** Radius of the badge in px. */
	public static int radius = 24;

	private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public UnreadBadgeView(Context context) {
		super(context);
		circle.setColor(Color.RED);
		text.setColor(Color.WHITE);
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(radius, radius, radius, circle);
		canvas.drawText(String.valueOf(StateHandler.getUnreadCount()), radius, radius - (text.descent() + text.ascent()) / 2, text);
	}
}
