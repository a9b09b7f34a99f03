/*
 * Shows a privacy overview: a highlighted total of non-system apps and a count row for each of
 * eight categories. The category index (0 to 7) ties together four parallel arrays built by
 * initCategoryTables, the row layouts and the matching AppPrefs count keys. Each resume first
 * draws every row from counts cached in AppPrefs, then starts an ActionTask with code 11 (and also
 * code 20 when needsRefresh is set). DefenderHandler maps message codes 0–7 to recounting one
 * category from InstalledAppDatabase, 8 to recounting the total and 9 to hiding the status bar.
 * Rows open the app list only after a fresh count, and local broadcasts show or hide the status.
 */
package com.renratro.android.app_assist.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.app_assist.task.ActionTask;
import com.renratro.android.app_assist.database.InstalledAppDatabase;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.service.beans.AppEventServiceBean;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.resources.ResourceIds;
import com.renratro.android.resources.ResourceIds.LayoutIds;
import com.renratro.android.resources.ResourceIds.MiscIds;
import com.renratro.android.resources.ResourceIds.StringIds;
import com.renratro.android.resources.ResourceIds.ViewIds;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.PackageUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

public class PrivacyDefenderActivity extends BaseActivityWithApplicationHeader {

	private AppPrefs preferences;
	private TextView statusText;
	private ProgressBar progressBar;
    /**
     * actionNames, titleIds, layoutIds and categoryNames are parallel arrays indexed by category
     * 0–7. They must keep the same order, because updateCategory reads all of them with one index.
     */
    protected String[] actionNames;
	protected int[] titleIds;
	protected int[] layoutIds;
    protected String[] categoryNames;
	/**
	 * When true, onResume also starts an ActionTask with code 20 after the code 11 task.
	 */
	public boolean needsRefresh = false;
	private ActionTask task;
    private DefenderHandler handler;
	private final UITracker tracker = UITrackerRepository.Instance
			.getTracker(this);
	public BaseAppAssistReceiver appAssistReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created first, because every ActionTask started later is given this handler.
		handler = new DefenderHandler(this);

		// Remove title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		boolean shouldShowHelpIcon = ConfigurationManager
				.getInstance()
				.get("Android_PrivacyDefenderActivity_ShouldShowHelpIcon",
						Boolean.class, true);
		configureHeader(true, true, shouldShowHelpIcon);
		this.preferences = AppPrefs.getInstance(getApplicationContext());
		this.statusText = (TextView) findViewById(getStatusTextId());
		this.progressBar = (ProgressBar) findViewById(getProgressBarId());

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, getCategoryListId(),
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(getSpinnerLayoutId());
		// initialize category table w/ data
		initCategories();

		// hook up server recheck with 12 hour throttle
		Date now = new Date();
		// For example, if the last check was 10 hours ago, the difference is 36,000,000 ms, which
		// is under the limit, so no recheck runs. The new time is saved before the service starts,
		// so the next 12 hours are skipped even if the start fails.
		Long timeSinceCheck = now.getTime()
				- this.preferences.getServerRecheckForAppUpdate();
		if (timeSinceCheck >= 43200000L) { // 12 hours in milliseconds
			this.preferences.setServerRecheckForAppUpdate(now.getTime());
			Class<?> appAssistService = ImplementationRegistry.getInstance()
					.getImplementationClass(AppEventServiceBean.class);
			// An explicit intent with action "recheckServer", aimed at whichever service class the
			// registry maps to AppEventServiceBean.
			Intent intent = new Intent("recheckServer", null,
					getApplicationContext(), appAssistService);
			startService(intent);
		}

		registerAppAssistReceiver();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == 101) {
            setResult(101);
            finish();
        }
	}

	@Override
	public void onResume() {
		super.onResume();
		// Draws cached counts at once, so the screen is filled before any fresh count arrives.
		// Until a fresh count replaces it, a row only shows a prompt when tapped.
		refreshCategoryRows();
		// Initial load keeping UI thread free
		loadAppsInitial();

		if (needsRefresh) {
			// Refresh app ratings.
			loadAppsRefresh();
		}

		// In the intermediate catalog state, the recheck message replaces the refresh label that
		// refreshCategoryRows just set.
		if (SecurityPrefs.getInstance(getApplicationContext())
				.isIntermediateAppCatalog()) {
			showProgress();
		}
	}

	/**
	 * Each call is keyed by index, not by position, so the order of these calls does not change
	 * the result.
	 */
	private void refreshCategoryRows() {
		showStatus(getString(StringIds.refresh_app_ratings_label));
		updateTotalCount(true);
		updateCategory(0, true); // communication
		updateCategory(4, true); // games
		updateCategory(1, true); // location
		updateCategory(2, true); // identity
		updateCategory(3, true); // resource
		updateCategory(6, true); // navigation
		updateCategory(5, true); // networking
		updateCategory(7, true); // other
	}

	@Override
	protected void onDestroy() {
		// Guarded because the receiver is only created by registerAppAssistReceiver in onCreate.
		if (this.appAssistReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.appAssistReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * This method is used to register for broadcast of information which has to
	 * be shown to the user. So broadcast information will be shown on the
	 * screen.
	 */
	private void registerAppAssistReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("showAppsProgressUpdate");
		intentFilter.addAction("hideAppsProgressUpdate");

		this.appAssistReceiver = new BaseAppAssistReceiver();

		LocalBroadcastManager.getInstance(this).registerReceiver(this.appAssistReceiver, intentFilter);
	}

    public void initCategories() {
		initCategoryTables();
	}

	private void loadAppsInitial() {
        task = new ActionTask(PrivacyDefenderActivity.this, handler, 11);
		task.execute();
	}

	private void loadAppsRefresh() {
        task = new ActionTask(PrivacyDefenderActivity.this, handler, 20);
		task.execute();
	}

	/**
	 * The cached path reads the stored total, or 0 if none has been stored. The fresh path counts
	 * non-system packages and stores the result for the next cached draw.
	 */
	private void updateTotalCount(boolean fromCache) {

		Context context = getApplicationContext();
		AppPrefs appPrefs = AppPrefs.getInstance(this);

		final int count;
		if (fromCache) {
			count = appPrefs.get("appAssistTotalAppCount", 0);
		} else {
            count = PackageUtils.getNonSystemApps(context).size();
			appPrefs.set("appAssistTotalAppCount", count);
		}
		final TextView total = (TextView) findViewById(getExplanationId());
		final String totalApps = getString(getTotalAppsTextId(), count);
		SpannableStringBuilder spanText = new SpannableStringBuilder(totalApps);
		ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(
				getHighlightColor());

		// Finds "<count> <apps_text>" inside the formatted sentence and makes it bold and colored.
		// For example, with count 42, apps_text "apps" and the sentence "You have 42 apps
		// installed", start is 9 and end is 16. If the sentence does not contain that exact
		// phrase, start is -1 and no span is set.
		String highlightText = Integer.toString(count) + " "
				+ getString(StringIds.apps_text);
		final int start = totalApps.indexOf(highlightText);
		final int end = start + highlightText.length();

		if (start != -1) {
			spanText.setSpan(foreColorSpan, start, end,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			spanText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
					start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}

		total.setText(spanText);
	}

	private void refreshTotalCount() {
		updateTotalCount(false);
	}

	private void refreshCategory(int category) {
		updateCategory(category, false);
	}

	/**
	 * This method is to display the category information in Privacy category.
	 */
	private void updateCategory(int category, boolean fromCache) {
		final int count;
		final int categoryCount;
		final RelativeLayout layout;
		Context context = getApplicationContext();
		InstalledAppDatabase db = null;
		if (!fromCache) {
			db = InstalledAppDatabase.getInstance(context);
		}
		layout = (RelativeLayout) findViewById(layoutIds[category]);
		final TextView description = (TextView) layout
				.findViewById(getCategoryDescriptionId());
		description.setText(titleIds[category]);
		final TextView totalApps = (TextView) layout.findViewById(getCategoryCountId());
		AppPrefs appPrefs = AppPrefs.getInstance(this);

		// The case order differs from the index order; each case is tied to its index by the
		// number, and each writes its own AppPrefs key.
		switch (category) {

		case 0: // communication
			if (fromCache) {
				count = appPrefs.get("communicationAppsCount", 0);
			} else {
				count = db.getCommunicationCount(context);
				appPrefs.set("communicationAppsCount", count);
			}
			break;

		case 4: // games
			if (fromCache) {
				count = appPrefs.get("gamesAppsCount", 0);
			} else {
				count = db.getGamesCount(context);
				appPrefs.set("gamesAppsCount", count);
			}
			break;

		case 1: // location
			if (fromCache) {
				count = appPrefs.get("locationAppsCount", 0);
			} else {
				count = db.getLocationCount(context);
				appPrefs.set("locationAppsCount", count);
			}
			break;

		case 2: // identity
			if (fromCache) {
				count = appPrefs.get("identityAppsCount", 0);
			} else {
				count = db.getIdentityCount(context);
				appPrefs.set("identityAppsCount", count);
			}
			break;

		case 3: // resource
			if (fromCache) {
				count = appPrefs.get("resourceAppsCount", 0);
			} else {
				count = db.getResourceCount(context);
				appPrefs.set("resourceAppsCount", count);
			}
			break;

		case 5: // networking
			if (fromCache) {
				count = appPrefs.get("networkingAppsCount", 0);
			} else {
				count = db.getNetworkingCount(context);
				appPrefs.set("networkingAppsCount", count);
			}
			break;

		case 6: // navigation
			if (fromCache) {
				count = appPrefs.get("navigationAppsCount", 0);
			} else {
				count = db.getNavigationCount(context);
				appPrefs.set("navigationAppsCount", count);
			}
			break;

        case 7: // other
            if (fromCache) {
                count = appPrefs.get("otherAppsCount", 0);
            } else {
                count = db.getOtherCount(context);
                appPrefs.set("otherAppsCount", count);
            }
            break;

		default:
			count = 0;
			break;
		}

		totalApps.setText("" + count);
		// A final copy, so the click listener sees the count from this call.
		categoryCount = count;
		// Replaces any earlier listener, so a tap follows the latest draw. A cached draw shows the
		// refresh prompt, and zero or fewer apps shows the no-apps message. Otherwise the list
		// opens only when the privacy feature is enabled; if it is not, the tap does nothing.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (fromCache) {
					Toast.makeText(PrivacyDefenderActivity.this,
							StringIds.category_click_uncomplete_refresh_prompt, Toast.LENGTH_SHORT).show();
				} else if (categoryCount <= 0) {
					Toast.makeText(PrivacyDefenderActivity.this,
							StringIds.no_apps_message, Toast.LENGTH_SHORT).show();
				} else if (isPrivacyEnabled()) {
					tracker.onAction("Click_AppCategory_"
							+ categoryNames[category], new Extra("AppCategory",
							categoryNames[category]));
					Intent intent = new Intent(actionNames[category], null,
							PrivacyDefenderActivity.this, getAppListActivityClass());
					// Request code 100; a result of 101 from the list is handled in
					// onActivityResult and closes this screen too.
					startActivityForResult(intent, 100);
				}

			}
		});
	}

	private void showProgress() {
		showStatus(getString(getRecheckMessageId()));
	}

	/**
	 * Shows both the text and the spinner; hideStatus hides both.
	 */
	protected void showStatus(String message) {
		this.statusText.setText(message);
		this.statusText.setVisibility(android.view.View.VISIBLE);
		this.progressBar.setVisibility(android.view.View.VISIBLE);
	}

	/**
	 * Hides the status text and the progress bar.
	 */
	protected void hideStatus() {
		this.statusText.setText(null);
		this.statusText.setVisibility(android.view.View.GONE);
		this.progressBar.setVisibility(android.view.View.GONE);
	}
	protected int getStatusTextId() {
		return ViewIds.progress_update_bar;
	}

	protected int getProgressBarId() {
		return ViewIds.progressBar1;
	}

	protected int getCategoryListId() {
		return MiscIds.privacy_category;
	}

	protected int getLayoutId() {
		return LayoutIds.privacy_overview;
	}

	/**
	 * The index map is 0 communication, 1 location, 2 identity, 3 resource, 4 games, 5 networking,
	 * 6 navigation and 7 other. The action strings match the cases in PrivacyAppsListActivity's
	 * load switch.
	 */
	protected void initCategoryTables() {
		// initialize title ids
		this.titleIds = new int[] { StringIds.communication_description, StringIds.location_description,
                StringIds.identity_information_description, StringIds.resource_usage_description,
                StringIds.Games_category_description,
                StringIds.Networking_category_description, StringIds.navigation_category_description,
                StringIds.other_category_description };

		// initialize layout ids
		this.layoutIds = new int[] { ViewIds.communication_layout, ViewIds.location_layout,
                ViewIds.identity_layout, ViewIds.resource_layout,
                ViewIds.games_layout, ViewIds.networking_layout, ViewIds.navigation_layout,
                ViewIds.other_layout
        };

		// initialize category names
		this.categoryNames = new String[] { "Communication", "Location", "IdentityInfo", "Resource",
				"Games", "Networking", "Navigation", "Other" };

		// initialize action strings for intents
		this.actionNames = new String[] { "action_display_communication", "action_display_location",
                "action_display_identity", "action_display_resource",
                "action_display_games", "action_display_networking",
                "action_display_navigation", "action_display_other" };
	}

	protected int getRecheckMessageId() {
		return StringIds.server_recheck_null_apps;
	}


	protected int getCategoryDescriptionId() {
		return ResourceIds.ViewIds.category_description;
	}


	protected int getCategoryCountId() {
		return ResourceIds.ViewIds.category_count;
	}

	/**
	 * This method is to return app advisor id.
	 */
	protected int getExplanationId() {
		return ResourceIds.ViewIds.app_advisor_explanation;
	}

	/**
	 * Builds a new FeatureLevels on each tap, so the current feature state is checked every time.
	 */
	protected boolean isPrivacyEnabled() {
		return new FeatureLevels(getApplicationContext()).isActionTypeEnabled("privacy");
	}

	/**
	 * Resolved through the registry, so a mapped subclass of PrivacyAppsListActivity can be opened
	 * instead.
	 */
	protected Class<?> getAppListActivityClass() {
		return ImplementationRegistry.getInstance().getImplementationClass(
				PrivacyAppsListActivity.class);
	}


	protected int getTotalAppsTextId() {
		return ResourceIds.StringIds.total_apps;
	}

	protected int getHighlightColor() {
		return getApplicationContext().getResources().getColor(
				ResourceIds.ColorIds.renratro_blue);
	}

	protected int getSpinnerLayoutId() {
		return LayoutIds.custom_spinner_list;
	}

    /**
     * Static and holding the activity weakly, so queued messages do not keep the activity alive;
     * they are ignored once it is gone. Codes other than 0–9 fall through the switch and do
     * nothing.
     */
    public static class DefenderHandler extends Handler {
        private final WeakReference<PrivacyDefenderActivity> activityRef;

        public DefenderHandler(PrivacyDefenderActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            PrivacyDefenderActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (what) {
                case 8:
                    activity.refreshTotalCount();
                    break;

                case 9:
                    activity.hideStatus();
                    break;

                // category indexes
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    activity.refreshCategory(what);
                    break;
            }
        }
    }

	/**
	 * An inner class, so it can call the outer activity's showProgress and hideStatus; actions
	 * other than the two registered ones are ignored.
	 */
	public class BaseAppAssistReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("showAppsProgressUpdate")) {
				showProgress();
			} else if (action
					.equals("hideAppsProgressUpdate")) {
				hideStatus();
			}
		}
	}
}
