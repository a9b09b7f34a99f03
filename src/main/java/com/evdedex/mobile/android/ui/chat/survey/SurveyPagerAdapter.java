package com.evdedex.mobile.android.ui.chat.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evdedex.mobile.android.model.Survey;

/**
 * One SurveyPageFragment per page: page 0 is the welcome page, page n shows question n. The count
 * follows the visible questions (SurveyPageFragment reports it through setPageCount).
 */
public class SurveyPagerAdapter extends FragmentStatePagerAdapter {
	private final Survey survey;
	private int pageCount;

	public SurveyPagerAdapter(FragmentManager fm, Survey survey) {
		super(fm);
		this.survey = survey;
		this.pageCount = survey.getSize() + 1;
	}

	@Override
	public Fragment getItem(int position) {
		Bundle args = new Bundle();
		args.putSerializable(Survey.PRE_CHAT_SURVEY_PARAMS_NAME, survey);
		args.putInt("page_position", position);
		SurveyPageFragment page = new SurveyPageFragment();
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		if (this.pageCount != pageCount) {
			this.pageCount = pageCount;
			notifyDataSetChanged();
		}
	}
}
