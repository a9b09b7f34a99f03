/*
 * Lists product terms, each with a link that opens its URL. Every terms text view is linkified
 * with the same hyperlink phrase, the green colour and a listener that opens a URL string resource
 * through UrlLauncher. Sections are then hidden by tier. The two tier checks are independent, so
 * both can apply. App terms are never hidden, so every tier sees them.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.LinkSpan;
import com.renratro.android.common.ui.orientation.LinkSpan.OnLinkClickListener;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;
import com.renratro.android.util.util.UrlLauncher;

public class ProductTermsActivity extends BaseActionBarHeader 
{

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The layout comes from getLayoutId, so a subclass can supply a different layout. It must
		// still contain every id looked up below, or the casts and calls on null views fail.
		setContentView(getLayoutId());
		
		View insuranceTerms = findViewById(R.id.insurance_terms);
		View warrantyTerms = findViewById(R.id.warranty_terms);
		View techExpertTerms = findViewById( R.id.tech_expert_terms);
		View deductibleSchedule = findViewById(R.id.deductible_schedule);
		
		View titleLine1 = findViewById(R.id.title_line1);
		View titleLine2 = findViewById(R.id.title_line2);
		View titleLine3 = findViewById(R.id.title_line3);
		View titleLine4 = findViewById(R.id.title_line4);
		
		// LinkSpan.linkify receives the phrase from terms_hyperlink. The same phrase is used for
		// all five sections, and only the URL resource differs.
		LinkSpan.linkify((TextView) findViewById(R.id.insurance_terms_txt),
				getString(R.string.terms_hyperlink), getGreenColor(this),
				new OnLinkClickListener() {

					@Override
					public void onLinkClick() {
						// Opens the URL through the application context rather than the activity.
						UrlLauncher.openUrl(getApplicationContext(),
								getString(R.string.insurance_terms_url));
					}
				});

		LinkSpan.linkify((TextView) findViewById(R.id.warranty_terms_txt),
				getString(R.string.terms_hyperlink), getGreenColor(this),
				new OnLinkClickListener() {

					@Override
					public void onLinkClick() {
						UrlLauncher.openUrl(getApplicationContext(),
								getString(R.string.warranty_terms_url));
					}
				});

		LinkSpan.linkify((TextView) findViewById(R.id.tech_expert_terms_txt),
				getString(R.string.terms_hyperlink), getGreenColor(this),
				new OnLinkClickListener() {

					@Override
					public void onLinkClick() {
						UrlLauncher
								.openUrl(getApplicationContext(),
										getString(R.string.tech_expert_terms_url));
					}
				});

		LinkSpan.linkify((TextView) findViewById(R.id.app_terms_txt),
				getString(R.string.terms_hyperlink), getGreenColor(this),
				new OnLinkClickListener() {

					@Override
					public void onLinkClick() {
						UrlLauncher.openUrl(getApplicationContext(),
								getString(R.string.app_terms_url));
					}
				});

		LinkSpan.linkify((TextView) findViewById(R.id.deductible_schedule_txt),
				getString(R.string.terms_hyperlink), getGreenColor(this),
				new OnLinkClickListener() {

					@Override
					public void onLinkClick() {
						UrlLauncher.openUrl(getApplicationContext(),
								getString(R.string.deductible_schedule_url));
					}
				});
		
		if(AppTierEnum.isBasicUser(getApplicationContext()))
		{
			insuranceTerms.setVisibility(View.GONE);
			warrantyTerms.setVisibility(View.GONE);
			techExpertTerms.setVisibility(View.GONE);
			deductibleSchedule.setVisibility(View.GONE);
			
			titleLine1.setVisibility(View.GONE);
			titleLine2.setVisibility(View.GONE);
			titleLine3.setVisibility(View.GONE);
			titleLine4.setVisibility(View.GONE);
		}
		
		if(AppTierEnum.isTEP(getApplicationContext()))		{
			techExpertTerms.setVisibility(View.GONE);
			titleLine3.setVisibility(View.GONE);
		}
	}

	protected int getLayoutId() 
	{
		return R.layout.layout_product_terms;
	}
	
	/**
	 * Static so other screens can use the same green. It reads the colour resource through the
	 * given context.
	 */
	public static int getGreenColor(Context context)
	{
		return context.getResources().getColor(R.color.color_green);
	}

	/**
	 * Implements the base header's menu hook: it inflates the activity actions menu into the given
	 * menu and returns the same instance.
	 */
	@Override
	public Menu inflateMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_items_activity_actions, menu);
		return menu;
	}
}
