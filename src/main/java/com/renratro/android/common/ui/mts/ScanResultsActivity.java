/*
 * Shows the results of a health scan as rows for memory, battery, internal storage and external
 * storage, each with a colored dot and a high/medium/low label, plus a performance-details row and
 * a tips link. onCreate binds the views and starts the PackageScanner refresh thread, which
 * onDestroy stops. refreshResults, overriding BaseAfterScanActivity, recomputes memory and battery
 * from PackageCache and BatteryUtil, and storage from StorageCalculator. Every level goes through
 * the same thresholds: a percentage up to 20 is red, up to 60 yellow, and above 60 green, and that
 * color then picks both the dot drawable and the label. Row clicks open the details screens with
 * the action id read in onResume and report a menu event.
 */
package com.renratro.android.common.ui.mts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageScanner;
import com.renratro.android.mts.storage.StorageCalculator;
import com.renratro.android.mts.storage.StorageSizes;
import com.renratro.android.mts.tracking.EventReporter;
import com.renratro.android.mts.util.BatteryUtil;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.SizeUtils;

import java.util.List;

public class ScanResultsActivity extends BaseAfterScanActivity implements View.OnClickListener {

	private View memoryLayout;
	private View batteryLayout;
	private View storageLayout;
	private TextView memoryUsageText;
	private TextView batteryUsageText;
	private TextView storageUsageText;
	private ImageView memoryResultIcon;
	private ImageView batteryResultIcon;
	private ImageView storageResultIcon;
	private TextView additionalTipsView;
	/**
	 * Shared scanner instance; its refresh thread runs from onCreate until onDestroy.
	 */
	private PackageScanner scanner;

	private TextView batteryDetailText;
	private View externalStorageLayout;
	private TextView externalStorageUsageText;
	private ImageView externalStorageResultIcon;
	private TextView storageDetailText;
	private TextView externalStorageDetailText;
	/**
	 * Storage selectors passed to openStorageDetails and formatStorageUsed; when formatting, any
	 * value other than INTERNAL_STORAGE is treated as external.
	 */
	private final int INTERNAL_STORAGE = 1;
	private View performanceDetailsButton;
	/**
	 * Read from the launching intent in onResume, so it is null until the first resume; every
	 * details intent and every tracked event carries it.
	 */
	private String actionId;
	private final int EXTERNAL_STORAGE = 2;
	/**
	 * Inclusive upper bounds: a percent of 20 or less maps to red, 21–60 to yellow, and 61 and
	 * above to green.
	 */
	private final int LOW_THRESHOLD = 20;
	private final int HIGH_THRESHOLD = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.health_scan_results_new);
		scanner = PackageScanner.getInstance(getApplicationContext());

		setupViews();

		// Open the app details when started for a low battery scan
		Intent intent = getIntent();

		// A true extra opens AppDetailsActivity straight away, while this onCreate still runs to
		// the end and sets up the screen underneath it.
		boolean lowBatteryScanExtra = intent.getBooleanExtra("lowBatteryScanExtra", false);
		if (lowBatteryScanExtra)
			openBatteryLowDetails();

		// Start up Refreshing thread
		scanner.startRefreshThread();

		setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the thread started in onCreate so that it does not outlive the activity.
		scanner.stopRefreshThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without any cached packages, show the low device resource toast
		// and finish the activity.
		PackageCache packageCache = PackageCache.getInstance();
		if (0 == packageCache.packageCount()) {
			Toast.makeText(this, ResourceIds.StringIds.low_device_resource, Toast.LENGTH_LONG).show();
			finish();
		} else {
			Intent intent = getIntent();
			// Reread on every resume from the same launching intent, so the value stays the same
			// across resumes.
			actionId = intent.getStringExtra("action_id");
		}
	}

	private void openBatteryLowDetails() {
		Intent newIntent = new Intent(this, AppDetailsActivity.class);
		newIntent.putExtra("lowBatteryScanExtra", true);
		startActivity(newIntent);
	}

	private void setupViews() {
		bindViews();
		bindClickListeners();
	}

	private void bindViews() {

		// bindViews for device memory
		memoryLayout = findViewById(ResourceIds.Id.health_scan_memory_layout);

		// Each row layout contains the same child ids, so the lookups run inside that row's layout
		// rather than the whole window.
		memoryResultIcon = (ImageView) memoryLayout.findViewById(ResourceIds.Id.scan_result);
		TextView memoryLabelText = (TextView) memoryLayout.findViewById(ResourceIds.Id.scan_criteria);
		memoryLabelText.setText(ResourceIds.StringIds.memory_available);
		memoryUsageText = (TextView) memoryLayout.findViewById(ResourceIds.Id.scan_usage);
		TextView textView1 = (TextView) memoryLayout.findViewById(ResourceIds.Id.additional_text_1);
		textView1.setText("");
		TextView textView2 = (TextView) memoryLayout.findViewById(ResourceIds.Id.additional_text_2);
		textView2.setText("");

		// bindViews for devicebattery
		batteryLayout = findViewById(ResourceIds.Id.health_scan_battery_layout);
		batteryResultIcon = (ImageView) batteryLayout.findViewById(ResourceIds.Id.scan_result);
		TextView batteryCriteriaText = (TextView) batteryLayout.findViewById(ResourceIds.Id.scan_criteria);
		batteryCriteriaText.setText(ResourceIds.StringIds.battery_available);
		batteryUsageText = (TextView) batteryLayout.findViewById(ResourceIds.Id.scan_usage);
		TextView additionalText2 = (TextView) batteryLayout.findViewById(ResourceIds.Id.additional_text_2);
		additionalText2.setText("");
		batteryDetailText = (TextView) batteryLayout.findViewById(ResourceIds.Id.additional_text_1);
		// The battery row's arrow icon opens the same screen as tapping the row itself.
		ImageView nextOptionRight1 = (ImageView) batteryLayout.findViewById(ResourceIds.Id.scan_next_option);
		nextOptionRight1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBatteryDetails();
			}
		});

		// bindViews for devicestorage
		storageLayout = findViewById(ResourceIds.Id.health_scan_device_storage_layout);
		storageResultIcon = (ImageView) storageLayout.findViewById(ResourceIds.Id.scan_result);
		TextView storageLabelText = (TextView) storageLayout.findViewById(ResourceIds.Id.scan_criteria);
		storageLabelText.setText(ResourceIds.StringIds.device_storage_available);
		storageUsageText = (TextView) storageLayout.findViewById(ResourceIds.Id.scan_usage);
		storageDetailText = (TextView) storageLayout.findViewById(ResourceIds.Id.additional_text_1);

		// bindViews for external storage
		externalStorageLayout = findViewById(ResourceIds.Id.health_scan_device_external_storage_layout);
		externalStorageResultIcon = (ImageView) externalStorageLayout.findViewById(ResourceIds.Id.scan_result);
		TextView externalStorageLabelText = (TextView) externalStorageLayout.findViewById(ResourceIds.Id.scan_criteria);
		externalStorageLabelText.setText(ResourceIds.StringIds.external_storage_available);
		externalStorageUsageText = (TextView) externalStorageLayout.findViewById(ResourceIds.Id.scan_usage);
		externalStorageDetailText = (TextView) externalStorageLayout.findViewById(ResourceIds.Id.additional_text_1);

		StorageCalculator storageCalculator = StorageCalculator.getInstance(getApplicationContext());

		// check if external storage present. If it has not then dont show external storage layout
		boolean hasExternalStorage = storageCalculator.hasExternalStorage();
		// Only the visibility changes here; the external views stay bound, and
		// updateStorageDetails writes them only when both SD sizes are positive.
		if (!hasExternalStorage) {
			externalStorageLayout.setVisibility(View.GONE);
		}

		// bind views and set text for performancedetailsbutton
		performanceDetailsButton = findViewById(ResourceIds.Id.scan_results_view_performance_details_button);
		TextView detailButtonLabelView = (TextView) performanceDetailsButton.findViewById(ResourceIds.Id.scan_criteria);
		detailButtonLabelView.setText(ResourceIds.StringIds.health_scan_results);

		// hide the usage and result views of the performance details button
		performanceDetailsButton.findViewById(ResourceIds.Id.scan_usage).setVisibility(View.GONE);
		performanceDetailsButton.findViewById(ResourceIds.Id.scan_result).setVisibility(View.GONE);

		// clear the memory layout's additional texts again
		textView1.setText("");
		textView2.setText("");

		// bindViews for addtional tips
		additionalTipsView = (TextView) findViewById(ResourceIds.Id.scan_results_view_additional_tips);
		additionalTipsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tips screen class is resolved through ImplementationRegistry rather than
				// named directly, and the current actionId is sent along with it.
				Intent intent = new Intent(ScanResultsActivity.this, ImplementationRegistry.getInstance().getImplementationClass(ChooseProblemActivity.class));
				intent.putExtra("action_id", actionId);
				startActivity(intent);
				trackEvent("mts-results-performancetips");

			}
		});
	}

	private void bindClickListeners() {
		batteryLayout.setOnClickListener(this);
		memoryLayout.setOnClickListener(this);
		storageLayout.setOnClickListener(this);
		externalStorageLayout.setOnClickListener(this);
		performanceDetailsButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {

		// Views are matched by id; the five rows were found by distinct resource ids, so at most
		// one branch runs, and clicks from other views are ignored.
		if (view.getId() == batteryLayout.getId())
			openBatteryDetails();
		else if (view.getId() == memoryLayout.getId())
			openMemoryDetails();
		else if (view.getId() == storageLayout.getId())
			openStorageDetails(INTERNAL_STORAGE);
		else if (view.getId() == externalStorageLayout.getId())
			openStorageDetails(EXTERNAL_STORAGE);
		else if (view.getId() == performanceDetailsButton.getId())
			openPerformanceDetails();

	}

	private void openBatteryDetails() {
		Class<?> batteryDetailsActivity = ImplementationRegistry.getInstance().getImplementationClass(BatteryDetailsActivity.class);
		Intent intent = new Intent(this, batteryDetailsActivity);
		intent.putExtra("action_id", actionId);
		startActivity(intent);
		trackEvent("mts-results-batterydetails");
	}

	private void openMemoryDetails() {
		Class<?> memoryDetailsActivity = ImplementationRegistry.getInstance().getImplementationClass(MemoryDetailsActivity.class);
		Intent intent = new Intent(this, memoryDetailsActivity);
		intent.putExtra("action_id", actionId);
		startActivity(intent);
		trackEvent("mts-results-memorydetails");
	}

	private void openStorageDetails(int storageSelected) {
		Class<?> storageDetailsActivity = ImplementationRegistry.getInstance().getImplementationClass(StorageDetailsActivity.class);
		Intent intent = new Intent(this, storageDetailsActivity);
		// Carries 1 for internal or 2 for external under the key "stroage_selected", next to the
		// action id.
		intent.putExtra("stroage_selected", storageSelected);
		intent.putExtra("action_id", actionId);
		startActivity(intent);

		if (EXTERNAL_STORAGE == storageSelected) {
			trackEvent("mts-results-externalstoragedetails");
		} else {
			trackEvent("mts-results-internalstoragedetails");
		}
	}

	private void openPerformanceDetails() {
		Intent intent = new Intent(this, PerformanceDetailsActivity.class);
		intent.putExtra("action_id", actionId);
		startActivity(intent);
		trackEvent("mts-results-allperformancedetails");
	}

	private void trackEvent(String eventAction) {
		// Reports the chosen menu action together with the scan's action id.
		EventReporter.getInstance(getApplicationContext()).reportMenuSelected(actionId, eventAction);
	}

	@Override
	protected void refreshResults() {
		// The memory and battery update and the storage update write separate views, so their
		// order does not change what is shown.
		updateMemoryBatteryStats();
		updateStorageStats();
	}

	private void updateStorageStats() {
		StorageCalculator storageCalculator = StorageCalculator.getInstance(getApplicationContext());
		updateStorageDetails(storageCalculator);
	}

	private void updateMemoryBatteryStats() {
		// Update Memory stats
		PackageCache cache = PackageCache.getInstance();
		// Integer.parseInt needs the formatted value to be a plain integer and throws
		// NumberFormatException otherwise; for example, "45" gives yellow, so dot_yellow and the
		// medium label.
		String usedMemoryPercentage = MtsUtils.formatPercentOfTotal(getApplicationContext(), cache.totalSize);

		memoryResultIcon.setBackgroundResource(getDotDrawable(getUsageColorLevel(Integer.parseInt(usedMemoryPercentage))));
		memoryUsageText.setText(getLevelText(getUsageColorLevel(Integer.parseInt(usedMemoryPercentage))));

		// Battery stats

		int batteryRemaining = BatteryUtil.getBatteryLevel();
		// The battery level uses the same thresholds: 15 gives red, so dot_red and the low label,
		// while 80 gives green and high.
		batteryResultIcon.setBackgroundResource(getDotDrawable(getUsageColor(batteryRemaining)));
		batteryUsageText.setText(getLevelText(getUsageColor(batteryRemaining)));

		// The detail line counts the packages matching PackageFilter.runningNonAndroid; for
		// example, 7 fills apps_currently_running with 7.
		List<PackageData> packages = cache.getPackages(PackageFilter.runningNonAndroid);
		int packageSize = packages.size();
		String runningApps = getString(ResourceIds.StringIds.apps_currently_running, packageSize);
		batteryDetailText.setText(runningApps);
	}

	private void updateStorageDetails(StorageCalculator storageCalculator) {

		StorageSizes storageSizes = storageCalculator.getStorageSizes();
		long freePhone = storageSizes.freePhone;
		long totalPhone = storageSizes.totalPhone;
		// The format string receives the free size first and the total size second.
		String availableInternalStorage = formatStorageUsed(freePhone, totalPhone, INTERNAL_STORAGE);

		storageDetailText.setText(availableInternalStorage);

		// Display details of external storage if it is present
		long freeSd = storageSizes.freeSd;
		long totalSd = storageSizes.totalSd;
		// External values are written only when both SD sizes are positive; otherwise those views
		// keep whatever they showed before.
		if (freeSd > 0 && totalSd > 0) {
			String availableExternalStorage = formatStorageUsed(freeSd, totalSd, EXTERNAL_STORAGE);
			// The parsed value from MtsUtils.formatRatio(free, total) goes through the thresholds,
			// so a higher value gives a greener dot; for example, 30 gives yellow and medium.
			int externalStoragePercentage = Integer.parseInt(MtsUtils.formatRatio(freeSd, totalSd));
			externalStorageDetailText.setText(availableExternalStorage);
			externalStorageResultIcon.setBackgroundResource(getDotDrawable(getUsageColor(externalStoragePercentage)));
			externalStorageUsageText.setText(getStatusText(getUsageColor(externalStoragePercentage)));

		}

		// Update Device Storage stats
		int availableDeviceStoragePercentage = Integer.parseInt(MtsUtils.formatRatio(freePhone, totalPhone));
		storageResultIcon.setBackgroundResource(getDotDrawable(getUsageColor(availableDeviceStoragePercentage)));
		storageUsageText.setText(getStatusText(getUsageColor(availableDeviceStoragePercentage)));

	}

	/**
	 * Formats both sizes with SizeUtils and fills the chosen string resource with free, then
	 * total; INTERNAL_STORAGE picks internal_storage_used, and every other value picks
	 * external_storage_used.
	 */
	public String formatStorageUsed(long free, long total, int storageSelected) {
		int storageAvailableId = ResourceIds.StringIds.internal_storage_used;
		String totalString = SizeUtils.formatBytes(total, null, 10);
		String freeString = SizeUtils.formatBytes(free, null, 10);

		// set available storage based on internal or external storage selection
		if (INTERNAL_STORAGE != storageSelected) {
			storageAvailableId = ResourceIds.StringIds.external_storage_used;
		}

		return getString(storageAvailableId, freeString, totalString);
	}

	/**
	 * Returns 0 when the color matches none of the three resources; colors from getUsageColor and
	 * getUsageColorLevel are always one of those three.
	 */
	private int getDotDrawable(int color) {
		int drawableId = 0;

		if (color == getResources().getColor(ResourceIds.ColorResources.light_green)) {
			drawableId = ResourceIds.Drawable2.dot_green;
		} else if (color == getResources().getColor(ResourceIds.ColorResources.yellow)) {
			drawableId = ResourceIds.Drawable2.dot_yellow;
		} else if (color == getResources().getColor(ResourceIds.ColorResources.light_red)) {
			drawableId = ResourceIds.Drawable2.dot_red;
		}

		return drawableId;
	}

	/**
	 * Maps green, yellow and red to the high, medium and low string ids, or to 0 for any other
	 * color; getStatusText uses the same mapping.
	 */
	private int getLevelText(int color) {
		int drawableId = 0;

		if (color == getResources().getColor(ResourceIds.ColorResources.light_green)) {
			drawableId = ResourceIds.StringIds.high;
		} else if (color == getResources().getColor(ResourceIds.ColorResources.yellow)) {
			drawableId = ResourceIds.StringIds.medium;
		} else if (color == getResources().getColor(ResourceIds.ColorResources.light_red)) {
			drawableId = ResourceIds.StringIds.low;
		}

		return drawableId;
	}

	private int getStatusText(int color) {
		int status = 0;

		if (color == getResources().getColor(ResourceIds.ColorResources.light_green)) {
			status = ResourceIds.StringIds.high;
		} else if (color == getResources().getColor(ResourceIds.ColorResources.yellow)) {
			status = ResourceIds.StringIds.medium;
		} else if (color == getResources().getColor(ResourceIds.ColorResources.light_red)) {
			status = ResourceIds.StringIds.low;
		}

		return status;
	}

	/**
	 * Colors are read from resources on each call and compared later by value. Boundary example:
	 * 20 gives red, 21 yellow, 60 yellow and 61 green.
	 */
	private int getUsageColor(int percent) {
		return (percent <= LOW_THRESHOLD) ? getResources().getColor(ResourceIds.ColorResources.light_red) : (percent <= HIGH_THRESHOLD) ? getResources().getColor(
				ResourceIds.ColorResources.yellow) : getResources().getColor(ResourceIds.ColorResources.light_green);
	}

	/**
	 * Same thresholds and colors as getUsageColor; memory goes through this one, while battery and
	 * storage go through the other.
	 */
	private int getUsageColorLevel(int percent) {
		return (percent <= LOW_THRESHOLD) ? getResources().getColor(ResourceIds.ColorResources.light_red) : (percent <= HIGH_THRESHOLD) ? getResources().getColor(
				ResourceIds.ColorResources.yellow) : getResources().getColor(ResourceIds.ColorResources.light_green);
	}
}
