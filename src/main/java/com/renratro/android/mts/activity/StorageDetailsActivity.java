/*
 * Lists installed apps ordered by storage use, for device storage (type 1, the default) or the SD
 * card (type 2), chosen by the "stroage_selected" extra. getItems returns the list for the current
 * tab, and bindRow and the resource getters supply how each row looks. A user app's uninstall
 * button stores the app in pendingApp and opens the system uninstaller. When the screen resumes,
 * onResume checks whether the package is gone and reports success or failure.
 */
package com.renratro.android.mts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.PackageUtil;
import com.renratro.android.util.util.SizeUtils;

import java.util.List;

/**
 * Lists apps by storage usage on the device or the SD card.
 */
public class StorageDetailsActivity
        extends BaseTabbedActivity
{
	private final PackageCache appRepository = createInfoProvider();
	/**
	 * Set only by an uninstall click and cleared in onResume, so a non-null value means the user
	 * has just come back from the uninstaller.
	 */
	private PackageData pendingApp;
	private TextView capacitySummary;
	private TextView capacityNote;
	private int storageType;
	private TextView capacityTitle;
	private String actionId;

    @Override
    protected boolean isTabEnabled()
    {
        // Tabs are used only for device storage; the SD card (2) and any other value turn them
        // off.
        return getIntent().getIntExtra("stroage_selected", 1) == 1;
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		capacitySummary = (TextView) findViewById(AppResourceIds.IdRes.storage_capacity_summary);
		capacityNote = (TextView) findViewById(AppResourceIds.IdRes.storage_capacity_note);
		capacityTitle = (TextView) findViewById(AppResourceIds.IdRes.storage_capacity_summary_title);
		
		// Uses the same extra and default as isTabEnabled, so a missing extra means device storage
		// in both places.
		storageType = getIntent().getIntExtra("stroage_selected", 1);
		if (storageType == 2)
		{
			capacityNote.setText(AppResourceIds.StringRes.storage_sd_capacity_note);
			capacityTitle.setText(AppResourceIds.StringRes.card_storage_capacity_title);
		}
		else
		{
			capacityNote.setText(AppResourceIds.StringRes.storage_capacity_note);
			capacityTitle.setText(AppResourceIds.StringRes.device_storage_capacity_title);
		}


		updateHelpIcon();
		actionId = getIntent()
				.getStringExtra("action_id");
	}

	@Override
	public void onResume()
	{
		if (pendingApp != null)
		{
			// Still installed means the uninstall did not happen, whatever the reason, and this is
			// reported as "failed".
			if (PackageUtil.isPackageInstalled(this, pendingApp.packageName))
			{
				AppStopHelper.startUninstallFailedService(this,
						pendingApp.packageName, pendingApp.label,
						pendingApp.hash, actionId,
						"failed");
			}
			else
			{
				// A removal is recorded in the action store, reported to the uninstall service and
				// followed by a survey.
				ActionStore.getInstance(this).applyAction(this, "uninstallApp", actionId);
				AppStopHelper.startUninstallService(this,
						pendingApp.packageName, pendingApp.label,
						pendingApp.hash, actionId);
				new SurveyLauncher(this.getApplicationContext(),
						SurveyEventTypes.MTS_APP_UNINSTALL, null, "uninstallApp").launchSurvey();
			}
			// Cleared so a later resume, for example after the screen is unlocked, does not report
			// the same app again.
			pendingApp = null;
		}
		super.onResume();
	}
	
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        actionId = null;
    }
	
	@Override
	protected int getNoAppsTextId()
	{
		// Every type other than 1 falls through to the SD card text.
		return storageType == 1 ? AppResourceIds.StringRes.no_apps_on_device
				: AppResourceIds.StringRes.no_apps_on_sdcard;

	}

	/**
	 * Shows the total and free size of the selected storage.
	 */
	private void updateHelpIcon()
	{
        StorageSizes sizes =
            StorageCalculator.getInstance(getApplicationContext()).getStorageSizes();
		int summaryId = 0;
		long total = 0, free = 0;
		// Device storage takes its summary text from getSummaryTextId, while the SD card uses its
		// own summary with the card's total and free sizes.
		if (storageType == 1)
		{
			total = sizes.totalPhone;
			free = sizes.freePhone;
			summaryId = getSummaryTextId();
		}
		else if (storageType == 2)
		{
			total = sizes.totalSd;
			free = sizes.freeSd;
			summaryId = AppResourceIds.StringRes.sd_storage_capacity_summary;
		}

		String totalSize = SizeUtils.formatBytes(total, null, 10);
		String freeSize = SizeUtils.formatBytes(free, null, 10);

		// The summary format takes the free size first and the total second.
		String fullStr = String.format(getString(summaryId), freeSize, totalSize);

		capacitySummary.setText(fullStr);
	}

	/**
	 * Returns applist according to tab
	 */
	@Override
	protected List<PackageData> getItems()
	{
		// Internal user apps are the default, which is what device storage shows on its first tab.
		List<PackageData> apps =
				appRepository.getPackages(PackageFilter.internalUser);

		if (storageType == 1)
		{
			// On device storage, tab 1 shows system apps; any other tab keeps the user apps.
			if (getCurrentTabIndex() == 1)
			{
				apps = appRepository.getPackages(PackageFilter.internalSystem);
			}
		}
		else if (storageType == 2)
		{
			// On the SD card, tab 0 shows external user apps and any other tab shows external
			// system apps.
			if (getCurrentTabIndex() == 0)
			{
				apps = appRepository.getPackages(PackageFilter.externalUser);
			}
			else
			{
				apps = appRepository.getPackages(PackageFilter.externalSystem);
			}
		}

		return apps;
	}

	@Override
	protected PackageSortOrder getComparator()
	{
		return PackageSortOrder.storageTotalOrder;
	}

	
	@Override
	protected void setStatusDots(ImageView statusImage, TextView statusText, int usageType)
    {
	    // The usage type picks a red, yellow or green dot and the matching high, medium or low
	    // text from the getters below.
	    AppStopHelper.setBackgroundByScore(
	            statusImage,
	            usageType, getHighDotId(), getMediumDotId(), getLowDotId());
	    AppStopHelper.setTextByScore(
	            statusText,
	            usageType, getHighUserId(), getMediumUserId(), getLowUserId());
    }

	@Override
	public void bindRow(final PackageData packageData, RowViewHolder holder)
	{
		// Each branch sets the visibility of both views, so the row comes out right whatever the
		// holder showed before.
		if (packageData.isSystemApp())
		{
			holder.uninstallButton.setVisibility(View.GONE);
			holder.cannotUninstallView.setVisibility(View.VISIBLE);
			holder.cannotUninstallView.setText(getCannotStopTextId());
		}
		else
		{
			holder.cannotUninstallView.setVisibility(View.GONE);
			holder.uninstallButton.setVisibility(View.VISIBLE);
			holder.uninstallButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Stored so onResume can check the result once the uninstaller returns.
					pendingApp = packageData;
					// The action id is registered with the service registry before the uninstaller
					// opens, just as the server-action dialog does before its own uninstall.
					ServiceRegistry.getInstance(getApplicationContext())
					        .setReceiverName(actionId);

					AppStopHelper.openUninstallIntent(StorageDetailsActivity.this,
					        pendingApp.packageName, actionId);
				}
			});
		}
	}

    @Override
    protected int getMainLayoutId()
    {
        return AppResourceIds.LayoutRes.storage_capacity_main_layout;
    }

    @Override
    protected int getTabContentLayoutId()
    {
        return AppResourceIds.LayoutRes.storage_capacity_list_layout;
    }
    
    @Override
    protected int getSummaryTextId()
    {
        return AppResourceIds.StringRes.storage_capacity_summary;
    }
    
    @Override
    protected int getCannotStopTextId()
    {
        return AppResourceIds.StringRes.storage_capacity_cannot_uninstall;
    }
    
    /**
     * Dot colours for high (red), medium (yellow) and low (green) storage use.
     */
    @Override
    protected int getHighDotId()
    {
        return AppResourceIds.DrawableRes.dot_red;
    }
    
    @Override
    protected int getMediumDotId()
    {
        return AppResourceIds.DrawableRes.dot_yellow;
    }
    
    @Override
    protected int getLowDotId()
    {
        return AppResourceIds.DrawableRes.dot_green;
    }
    
    /**
     * Label texts for the three usage levels, in the same order as the dots.
     */
    @Override
    protected int getHighUserId()
    {
        return AppResourceIds.StringRes.storage_capacity_high_usage;
    }

    @Override
    protected int getMediumUserId()
    {
        return AppResourceIds.StringRes.storage_capacity_medium_usage;
    }

    @Override
    protected int getLowUserId()
    {
        return AppResourceIds.StringRes.storage_capacity_low_usage;
    }

    /**
     * The row button reads as uninstall rather than stop on this screen.
     */
    @Override
    protected int getStopButtonTextId()
    {
        return AppResourceIds.StringRes.uninstall_button;
    }
}
