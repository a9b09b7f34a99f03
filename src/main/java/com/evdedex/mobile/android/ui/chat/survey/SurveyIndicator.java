package com.evdedex.mobile.android.ui.chat.survey;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;

/**
 * Row of dots under the survey pager, one per page, the current one filled. It also moves the
 * pager: next on the last page submits the survey.
 */
public class SurveyIndicator extends View {
	private final Activity activity;
	private final Survey survey;
	private ViewPager pager;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SurveyIndicator(Activity activity, Survey survey) {
		super(activity);
		this.activity = activity;
		this.survey = survey;
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				survey.setPagePosition(position);
				invalidate();
			}
		});
	}

	public void setCurrentItem(int position) {
		pager.setCurrentItem(position);
		survey.setPagePosition(position);
		invalidate();
	}

	public void nextPage() {
		int position = pager.getCurrentItem();
		if (position < pager.getAdapter().getCount() - 1) {
			setCurrentItem(position + 1);
		} else {
			((ChatMainActivity) activity).getChatService().submitSurvey(true);
		}
	}

	public void previousPage() {
		int position = pager.getCurrentItem();
		if (position > 0) {
			setCurrentItem(position - 1);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		int count = pager.getAdapter().getCount();
		float r = getHeight() / 4f;
		float step = r * 3;
		float x = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++, x += step) {
			paint.setColor(i == pager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawCircle(x, getHeight() / 2f, r, paint);
		}
	}
}
