/*
 * Builds the survey screen shown inside the chat activity: a branding header, a ViewPager of
 * survey pages fed by SurveyPagerAdapter, and a SurveyIndicator bound to that pager, stacked
 * vertically over a full-display RelativeLayout. onCreateView creates the pager, adapter and
 * indicator only when the chat service holds a survey, and onNext, onBack and setPageCount expect
 * those objects to exist. Survey pages steer navigation through the PageNavigator callbacks, which
 * delegate to the indicator or the adapter. A tap on the pager hands control back to the activity
 * to leave the survey.
 */
package com.evdedex.mobile.android.ui.chat.survey;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.model.Survey;
import com.evdedex.mobile.android.service.StateHandler;
import com.evdedex.mobile.android.ui.DimensionHelper;
import com.evdedex.mobile.android.ui.chat.BrandingBar;
import com.evdedex.mobile.android.ui.chat.ChatMainActivity;
import com.evdedex.mobile.android.ui.chat.ChatUtils;

public class MainSurveyFragment extends Fragment implements
SurveyPageFragment.PageNavigator {

	SurveyPagerAdapter pagerAdapter;
	ViewPager viewPager;
	SurveyIndicator indicator;
	private DimensionHelper dimensionHelper;
	private GradientDrawable background;
	public MainSurveyFragment() {
		super();
		// Every instantiation clears the mobile flag in StateHandler before any view exists.
		StateHandler.setMobileFlag(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar is hidden only when both the activity and its bar exist.
		if (getActivity() != null && getActivity().getActionBar() != null)
			getActivity().getActionBar().hide();

	}

	@Override
	public View onCreateView(LayoutInflater chatLayoutInflater, ViewGroup chatTransparentLayout, Bundle bundle) {
		View transparent = null;
		StateHandler.setWindowShown(true);
		Survey survey = ((ChatMainActivity)getActivity()).getChatService().getSurvey();
		// Without a survey an empty FrameLayout is returned, so the fragment still supplies a view
		// but the pager and indicator stay null.
		if (survey == null) {
			transparent =  new FrameLayout(chatLayoutInflater.getContext());
		} else {
			dimensionHelper = new DimensionHelper(getActivity());
			try {
				LinearLayout surveyLayout = new LinearLayout(getActivity());
				surveyLayout.setOrientation(LinearLayout.VERTICAL);
				surveyLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				viewPager = new ViewPager(getActivity());
				viewPager.setId(123451);

				indicator = new SurveyIndicator(getActivity(), survey);
				indicator.setId(123452);
				// The indicator's height is taken straight from survey.getSize() and used as a
				// pixel value.
				ViewGroup.LayoutParams indicatorParams = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, survey.getSize());
				indicator.setLayoutParams(indicatorParams);
				pagerAdapter = new SurveyPagerAdapter(getChildFragmentManager(), survey);

				viewPager.setAdapter(pagerAdapter);

				indicator.setViewPager(viewPager);

				// The pager opens on the survey's stored page position; the indicator is bound to
				// the pager first so it can move it.
				int pagePosition = survey.getPagePosition();

				indicator.setCurrentItem(pagePosition);

				RelativeLayout.LayoutParams brandingLayout = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						dimensionHelper.dpToPx(45.0F));
				brandingLayout
				.addRule(RelativeLayout.ALIGN_PARENT_TOP, 123453);
				surveyLayout
				.addView(createHeaderView(getActivity()), brandingLayout);
				// A tap (few move events between down and up) exits the survey
				viewPager.setOnTouchListener(new View.OnTouchListener() {
					// Each listener keeps its own count, which every ACTION_DOWN resets.
					int moveCount = 0;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							moveCount = 0;
						}
						if (event.getAction() == MotionEvent.ACTION_MOVE) {
							moveCount++;
						}
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// A down, one move and an up give a count of 1 and exit the survey,
							// while a swipe with five moves gives 5 and only pages; returning
							// false lets the ViewPager still handle every event.
							if (moveCount < 2) {
								moveCount = 0;
								((ChatMainActivity) getActivity()).handleSurveyExit();
							}
						}

						return false;
					}
				});
				surveyLayout.addView(viewPager);
				surveyLayout.addView(indicator);
				// The gradient is built once per fragment instance and reused if the view is
				// created again.
				if (background == null) 
					background = ChatUtils.createBackgroundGradient();	
				
				surveyLayout.setBackgroundDrawable(background);
				
				surveyLayout.setPadding(0, 0, 0, 0);
				RelativeLayout transpLayout = new RelativeLayout(getActivity());
				transparent = transpLayout;
				Display display = getActivity().getWindowManager().getDefaultDisplay();

				// The survey layout is sized to the display's full width and height in pixels.
				ViewGroup.LayoutParams surveyLayoutParams = new ViewGroup.LayoutParams(
						display.getWidth(), display.getHeight());
				transpLayout.addView(surveyLayout, surveyLayoutParams);
			} catch (Throwable t) {
				// Any failure while building the view is logged and null is returned, leaving the
				// fragment without a view.
				Logger.logException(t);
				transparent = null;
			}
		}
		return transparent;

	}


	@Override
	public void onResume() {
		super.onResume();
		// Skips the layout fix when no survey view was built.
		if (viewPager == null)
			return;
		// fixing the height of the viewpager
		viewPager
		.getViewTreeObserver()
		.addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 0);
						layoutParams.weight = 1.0f;
						viewPager.setLayoutParams(layoutParams);
						ViewTreeObserver obs = viewPager
								.getViewTreeObserver();
						// Removing itself makes the listener run once per onResume.
						obs.removeGlobalOnLayoutListener(this);
					}
				});
	}

	private FrameLayout createHeaderView(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(dm);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		FrameLayout brandingBar = new BrandingBar(context, getActivity());
		// Relies on dimensionHelper, which onCreateView sets before calling this method.
		dimensionHelper.setPaddingDp(brandingBar, 2.5f, 2.5f, 2.5f, 2.5f);
		brandingBar.setLayoutParams(params);
		// This id matches the one named in the header's layout rule in onCreateView.
		brandingBar.setId(123453);
		return brandingBar;
	}

	@Override
	public void onNext() {
		indicator.nextPage();
	}

	@Override
	public void onBack() {
		indicator.previousPage();
	}

    @Override
    public void setPageCount(final int page) {
        // Posting defers the page-count change to the pager's message queue, so it runs after the
        // work currently in progress on the UI thread.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pagerAdapter.setPageCount(page);
            }
        });
    }

}
