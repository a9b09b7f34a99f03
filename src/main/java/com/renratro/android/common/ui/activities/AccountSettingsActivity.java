/*
 * Shows and applies account settings: a data-sharing toggle, a roaming data-sending toggle, a
 * delete-history button and a list of notification categories loaded in the background. Turning
 * sharing off, turning roaming on and deleting each first open a confirmation dialog resolved from
 * ImplementationRegistry, and onActivityResult routes the answer by request code 0, 1 or 2 to the
 * matching future or to ClearDataTask. Category toggles only set categoriesChanged; onPause then
 * reads every row's holder and saves the whole list with SaveCategoriesTask. A failed category
 * load or save replaces this screen with NetworkConnectivityActivity.
 */
package com.renratro.android.common.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.battery.prediction.BatteryPredictionStore;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.common.configs.ConfigurationSender;
import com.renratro.android.common.configs.ConfigurationWriter;
import com.renratro.android.common.rest.DeviceRestClient;
import com.renratro.android.common.service.GlobalMessengerService;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.dialog.DialogMarker;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.util.NotificationUtil;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.datacollectors.DataCollectionConfigurationDisabler;
import com.renratro.android.pss.notification.InAppNotificationRepository;
import com.renratro.android.pss.notification.PssInAppNotificationUtil;
import com.renratro.android.pss.notification.models.PssInAppNotificationCategorySetting;
import com.renratro.android.pss.notification.models.PssInAppNotificationPreferences;
import com.renratro.android.pss.persistence.PersistenceService;
import com.renratro.android.pss.ui.NetworkConnectivityActivity;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.general.Extra;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AccountSettingsActivity extends BaseActionBarHeader {

	private static Logger logger = LoggerFactory.a(AccountSettingsActivity.class);

	private IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.createDispatcher("SettingsScreen");
    private final UITracker uiTracker = UITrackerRepository.Instance.getTracker(this);
    
	/**
	 * Pending answers to the disable-sharing dialog (request 0) and the enable-roaming dialog
	 * (request 1); a new future is made for each dialog and completed in onActivityResult.
	 */
	private SettableFuture<Boolean> disableSharingResult;
	private SettableFuture<Boolean> roamingResult;
	private LayoutInflater layoutInflater;
    /**
     * Set by any category toggle change; while it is true, onPause saves the full category list
     * and then clears it.
     */
    private boolean categoriesChanged;

    private DataCollectionConfigurationDisabler dataCollectionDisabler = InstanceRegistry.getInstance().get(DataCollectionConfigurationDisabler.class);

    /**
     * Roaming is read through configurationManager at setup but written through configStore, a
     * ConfigurationSender bound to this activity.
     */
    private ConfigurationWriter configStore = new ConfigurationSender(this);
    private ConfigurationManager configurationManager = ConfigurationManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(getLayoutId());
        // Hidden until LoadCategoriesTask finishes; its onPostExecute shows it again only when the
        // categories load.
        findViewById(ResourceIds.Id.settings_scrollView).setVisibility(View.GONE);
        // Categories load off the main thread, and initSettings below runs at once without waiting
        // for them.
        new LoadCategoriesTask().execute();
        initSettings();
	}

    @Override
    protected void onPause() {
        super.onPause();
        if (categoriesChanged) {
            sendBroadcast(new Intent("com.renratro.android.pss.notification.list.changed"));
            PssInAppNotificationPreferences preferences = new PssInAppNotificationPreferences();
            preferences.Categories = new ArrayList<PssInAppNotificationCategorySetting>();
            ViewGroup categoriesView = (ViewGroup)findViewById(ResourceIds.Id.notification_categories);
            // Settings are rebuilt from each child's CategoryRowHolder tag, so every category is
            // sent, not only the changed ones; for example, three rows with one flipped still save
            // three settings.
            for (int i = 0; i < categoriesView.getChildCount(); i++) {
                CategoryRowHolder holder = (CategoryRowHolder)categoriesView.getChildAt(i).getTag();
                PssInAppNotificationCategorySetting category = new PssInAppNotificationCategorySetting();
                category.Name = holder.settingName;
                category.IsNotificationEnabled = holder.toggle.isChecked();
                preferences.Categories.add(category);
            }

            // Saving runs in the background; an exception there opens the connectivity screen and
            // finishes this one.
            new SaveCategoriesTask().execute(preferences);
            // Cleared so that a later pause with no new toggle change does not save again.
            categoriesChanged = false;
        }
    }

    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Request codes match the startActivityForResult calls: 0 for the disable-sharing dialog,
		// 1 for the roaming dialog, 2 for the delete dialog.
		switch (requestCode) {
			case 0:
				// The future is null if this instance never opened the matching dialog; the result
				// is then ignored.
				if (disableSharingResult != null) {
					disableSharingResult.set(resultCode == Activity.RESULT_OK);
				}
				break;
			case 1:
				if (roamingResult != null) {
					roamingResult.set(resultCode == Activity.RESULT_OK);
				}
				break;
			case 2:
				// Only a confirmed delete clears data; any other result leaves everything as it
				// is.
				if (resultCode == Activity.RESULT_OK) {
                    new ClearDataTask(this).execute();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sets up the three fixed rows; the category rows are added later by LoadCategoriesTask.
	 */
	public void initSettings() {
		setupShareToOptimizeRow();
		setupRoamingRow();
		setupDeleteButton();
	}

	private void setupShareToOptimizeRow() {
        // The row shows sharing as on when the disabler reports that collection is not disabled.
        boolean dataSharingEnabled = !dataCollectionDisabler.isDisabled();
        final AccountSettingRow row = (AccountSettingRow)findViewById(ResourceIds.Id.shareToOptimizeAlerts);
        row.setText(getString(ResourceIds.StringIds.settings_screen_share_to_optimize_alerts));
        row.setChecked(dataSharingEnabled);
        row.setOnBeforeCheckedChangeListener(new ExtendedToggleButton.BeforeCheckedChangeListener() {
            @Override
            public ListenableFuture<Boolean> beforeCheckedChange(CompoundButton buttonView, boolean isChecked) {
                // Turning sharing on needs no confirmation, and neither does turning it off when
                // no dialog class is registered; both answer true at once.
                if (isChecked) {
                    return Futures.immediateFuture(true);
                }

                Class<?> dialog = ImplementationRegistry.getInstance().resolveImplementation(DialogMarker.class, null);
                if (dialog == null) {
                    return Futures.immediateFuture(true);
                }

                // onActivityResult with request code 0 completes this future with true only for
                // RESULT_OK.
                disableSharingResult = SettableFuture.create();
                Intent intent = new Intent(AccountSettingsActivity.this, dialog);
                intent.putExtra("TITLE", getString(ResourceIds.StringIds.disable_data_sharing_alert_title));
                intent.putExtra("MESSAGE", getString(ResourceIds.StringIds.disable_data_sharing_alert_message));

                startActivityForResult(intent, 0);

                return disableSharingResult;
            }
        });
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiTracker.onClick(row, new Extra("IsChecked", isChecked));
                applyDataCollection(isChecked);
                // Turning sharing off sets every category toggle off, and turning it on sets them
                // all on.
                setCategoriesEnabled(isChecked);
                setShareNoteVisible(!isChecked);
            }

            private void setCategoriesEnabled(boolean isDataSharingEnabled) {
                // Enabled state is read back from the disabler rather than taken from the
                // argument, so it reflects applyDataCollection, which the listener has already
                // called.
                boolean isEnabled = !dataCollectionDisabler.isDisabled();
                findViewById(ResourceIds.Id.notification_categories_title).setAlpha(isEnabled ? 1 : 0.5f);
                ViewGroup catViewGroup = (ViewGroup)findViewById(ResourceIds.Id.notification_categories);
                for (int i = 0; i < catViewGroup.getChildCount(); i++) {
                    CategoryRowHolder holder = (CategoryRowHolder)catViewGroup.getChildAt(i).getTag();
                    holder.toggle.setChecked(isDataSharingEnabled);
                    holder.setRowEnabled(isEnabled);
                }
            }

            private void applyDataCollection(boolean enableDataCollection) {
                if (enableDataCollection) {
                    dataCollectionDisabler.dontDisable();
                } else {
                    dataCollectionDisabler.disable();
                }
            }
        });
        // The share note is visible exactly while sharing is off.
        setShareNoteVisible(!dataSharingEnabled);
    }

    private void setShareNoteVisible(boolean isVisible) {
        findViewById(ResourceIds.Id.settings_share_note).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setupRoamingRow() {
		final AccountSettingRow row = (AccountSettingRow) findViewById(ResourceIds.Id.send_data_while_roaming);

        // The third argument, true, is passed as the fallback value for this key.
        row.setChecked(configurationManager.get("EnableDataSendingWhenRoaming", Boolean.class, true));
        row.setText(getString(ResourceIds.StringIds.settings_screen_send_data_while_roaming));
		row.setOnBeforeCheckedChangeListener(new ExtendedToggleButton.BeforeCheckedChangeListener() {
			@Override
			public ListenableFuture<Boolean> beforeCheckedChange(CompoundButton buttonView, boolean isChecked) {
				// Mirrors the sharing row: here turning the option on needs confirmation, and
				// turning it off proceeds at once.
				if (!isChecked) {
					return Futures.immediateFuture(true);
				}

				Class<?> dialog = ImplementationRegistry.getInstance().resolveImplementation(DialogMarker.class, null);
				if (dialog == null) {
					return Futures.immediateFuture(true);
				}

				// Completed by onActivityResult with request code 1.
				roamingResult = SettableFuture.create();
				Intent intent = new Intent(AccountSettingsActivity.this, dialog);
				intent.putExtra("TITLE", getString(ResourceIds.StringIds.enable_roaming_data_alert_title));
				intent.putExtra("MESSAGE", getString(ResourceIds.StringIds.enable_roaming_data_alert_message));

				startActivityForResult(intent, 1);

				return roamingResult;
			}
		});
        row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                uiTracker.onClick(row, new Extra("IsChecked", isChecked));
                applyRoamingSetting(isChecked);
            }

            // On stores true; off stores false.
            private void applyRoamingSetting(boolean isChecked) {
                if (isChecked) {
                    configStore.set("EnableDataSendingWhenRoaming", true);
                } else {
                    configStore.set("EnableDataSendingWhenRoaming", false);
                }
            }
        });
     }

	protected void setupDeleteButton() {
		findViewById(ResourceIds.Id.deletePersistDataBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// With no dialog class registered the button does nothing, unlike the toggles,
				// which then proceed without confirmation.
				Class<?> dialog = ImplementationRegistry.getInstance().resolveImplementation(DialogMarker.class, null);
				if (dialog != null) {
					Intent intent = new Intent(AccountSettingsActivity.this, dialog);
					intent.putExtra("TITLE", getString(ResourceIds.StringIds.delete_historical_data_alert_title));
					intent.putExtra("MESSAGE", getString(ResourceIds.StringIds.delete_historical_data_alert_message));

					startActivityForResult(intent, 2);
				}
			}
		});
	}

    /**
     * Sends the full category list built in onPause; any exception sends the user to the
     * connectivity screen.
     */
    private class SaveCategoriesTask extends AsyncTask<PssInAppNotificationPreferences, Void, Void> {
        @Override
        protected Void doInBackground(PssInAppNotificationPreferences... params) {
            try {
                PssInAppNotificationUtil.updateNotificationCategories(AccountSettingsActivity.this, params[0]);
            } catch (Exception e) {
                openNetworkConnectivity();
            }

            return null;
        }
    }

    /**
     * Fetches the categories in the background and turns any exception into a null result for
     * onPostExecute.
     */
    private class LoadCategoriesTask extends AsyncTask<String, Void, PssInAppNotificationPreferences> {
        @Override
        protected PssInAppNotificationPreferences doInBackground(String... params) {
            try {
                return PssInAppNotificationUtil.getNotificationCategories(AccountSettingsActivity.this);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(PssInAppNotificationPreferences preferences) {
            findViewById(ResourceIds.Id.loadingProgressBar).setVisibility(View.GONE);
            // Null means the fetch failed, so this screen is replaced by the connectivity screen.
            if (preferences == null) {
                openNetworkConnectivity();
            } else {
                findViewById(ResourceIds.Id.settings_scrollView).setVisibility(View.VISIBLE);
                boolean isEnabled = !dataCollectionDisabler.isDisabled();
                findViewById(ResourceIds.Id.notification_categories_title).setAlpha(isEnabled ? 1 : 0.5f);
                ViewGroup catViewGroup = (ViewGroup)findViewById(ResourceIds.Id.notification_categories);
                // Adds one row per category, in the order returned.
                for (PssInAppNotificationCategorySetting category : preferences.Categories) {
                    addCategoryRow(catViewGroup, category);
                }
            }
        }

        @SuppressLint("InflateParams")
        private void addCategoryRow(ViewGroup catViewGroup, PssInAppNotificationCategorySetting category) {
            CategoryRowHolder row = new CategoryRowHolder();
            // Inflated against the parent for its layout params but not attached; addView at the
            // end attaches the row once it is filled.
            View rowView = layoutInflater.inflate(ResourceIds.LayoutIds.account_settings_row_layout, catViewGroup, false);
            // The holder is tagged on both the row and its switch: onPause reads the row tag, and
            // the switch listener reads the switch tag.
            rowView.setTag(row);
            TextView titleView = (TextView)rowView.findViewById(ResourceIds.Id.textView_settingRowTitle);
            titleView.setText(category.DisplayName);
            ExtendedToggleButton switchView = (ExtendedToggleButton)rowView.findViewById(ResourceIds.Id.settingSwitch_isEnabled);
            switchView.setTag(row);
            // Set before the listener is attached, so the initial state does not mark the
            // categories as changed.
            switchView.setChecked(category.IsNotificationEnabled);
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    CategoryRowHolder holder = (CategoryRowHolder)buttonView.getTag();
                    analyticsDispatcher.dispatch("Click", new Extra("SettingName", holder.settingName), new Extra("SettingIsEnable", isChecked));
                    categoriesChanged = true;
                }
            });
            // Holder fields are filled before setRowEnabled, which uses toggle and titleView.
            row.settingName = category.Name;
            row.titleView = titleView;
            row.toggle = switchView;
            row.setRowEnabled(!dataCollectionDisabler.isDisabled());
            catViewGroup.addView(rowView);
        }
    }

    private class ClearDataTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Holds the application context so the task does not keep the activity while it runs.
         */
        private final Context appContext;

        public ClearDataTask(Context context) {
            appContext = context.getApplicationContext();
        }

        @Override
        protected Boolean doInBackground(final Void... params) {
            // Local data is cleared first and unconditionally; only the endpoint change and the
            // steps after it can fail.
            PersistenceService.clearAllPersistedTasks(appContext);
            BatteryPredictionStore.getStore(appContext).saveSnapshot((BatteryPredictionData)null);
            NotificationUtil.cancelAllNotifications(appContext);
            new InAppNotificationRepository(appContext).deleteNotifications();
            try {
                // If changeEndpointId throws, the broadcast and the forced check-in are skipped,
                // and false is returned after logging.
                DeviceRestClient.getInstance(appContext).changeEndpointId();
                appContext.sendBroadcast(new Intent("com.renratro.android.pss.notification.list.changed"));
                // The check-in intent targets whichever GlobalMessengerService implementation the
                // registry returns.
                Class<?> serviceClass = ImplementationRegistry.getInstance().getImplementationClass(GlobalMessengerService.class);
                Intent forceCheckIn = new Intent(AppConstants.ACTION_FORCE_CHECK_IN, null, appContext, serviceClass);
                appContext.startService(forceCheckIn);
                return true;
            } catch (Exception e) {
                logger.d("Unable to change endpoint", e, new Object[0]);
                return false;
            }
        }
    }

    private class CategoryRowHolder {
        String settingName;
        TextView titleView;
        ExtendedToggleButton toggle;

        /**
         * A disabled row draws both its switch and its title at half opacity.
         */
        public void setRowEnabled(boolean isEnabled) {
            toggle.setEnabled(isEnabled);
            toggle.setAlpha(isEnabled ? 1 : 0.5f);
            titleView.setAlpha(isEnabled ? 1 : 0.5f);
        }
    }

    /**
     * Finishing removes this activity, so the connectivity screen replaces it instead of sitting
     * on top of it.
     */
    private void openNetworkConnectivity() {
        Intent switchActivityIntent = new Intent(getApplicationContext(), NetworkConnectivityActivity.class);
        startActivity(switchActivityIntent);
        finish();
    }

    @Override
    public Menu inflateMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ResourceIds.MenuIds.menu_items_activity_actions, menu);
        return menu;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isPrepared = super.onPrepareOptionsMenu(menu);
        // Hides the settings action on this screen; this step is skipped when the inflated menu
        // has no such item.
        if (menu.findItem(ResourceIds.Id.action_settings) != null) {
            menu.findItem(ResourceIds.Id.action_settings).setVisible(false);
        }
        return isPrepared;
    }

    /**
     * Layout used by onCreate; subclasses may return another.
     */
    protected int getLayoutId() {
        return ResourceIds.LayoutIds.account_settings_list_layout;
    }
}
