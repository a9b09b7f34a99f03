/*
 * Converts between density-independent pixels and physical pixels using one DisplayMetrics fixed
 * at construction, which is supplied directly, filled from an activity's default display, or taken
 * from resources. dpToPx and setPaddingDp round the scaled values to whole pixels, while pxToDp
 * divides by density and keeps the fraction.
 */
package com.evdedex.mobile.android.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class DimensionHelper {
	private DisplayMetrics metrics;

	public DimensionHelper(DisplayMetrics metrics) {
		this.metrics = metrics;
	}

	public DimensionHelper(Activity activity) {
		this.metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
	}

	public DimensionHelper(Resources resources) {
		this.metrics = resources.getDisplayMetrics();
	}

	public DisplayMetrics getMetrics() {
		return metrics;
	}

	public int dpToPx(float dp) {
		// The float result of applyDimension is rounded to the nearest pixel; at density 1.5, 10.3
		// dp scales to 15.45 and returns 15.
		int px = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics()));
		return px;
	}

	public float pxToDp(int px) {
		final float scale = getMetrics().density;
		// No rounding is done here, so at density 2 an input of 15 px returns 7.5 dp.
		return ((float) px) / scale;
	}

	public void setPaddingDp(View view, float leftDp, float topDp,
			float rightDp, float bottomDp) {
		final float left = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, leftDp, getMetrics());
		final float top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				topDp, getMetrics());
		final float right = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, rightDp, getMetrics());
		final float bottom = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, bottomDp, getMetrics());
		// Each side is scaled and then rounded separately, so at density 1.5 a 1 dp side becomes
		// 1.5 and rounds to 2 px.
		view.setPadding(Math.round(left), Math.round(top), Math.round(right),
				Math.round(bottom));
	}

}
