/*
 * Shows the health summary after a scan. It has tiles for memory, battery, internal storage and,
 * when present, external storage, each with a red, yellow or green dot and a label, plus entries
 * for the full performance list and for tips. onCreate sets the layout, binds the tiles and starts
 * the package scanner's refresh thread, which onDestroy stops. updateListContent refreshes the
 * tiles: a value is parsed to an int, mapped to a color by the 20/60 thresholds, and that color is
 * mapped back to a dot drawable and a label. Each navigation forwards action_id and logs an event
 * under it.
 */
package com.renratro.android.mts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.mts.AppResourceIds;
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

	/**
	 * Set in onResume only when the cache has packages; every detail intent and event report
	 * carries this value.
	 */
	private String actionId;
	
	private ImageView scanResultMemory;
	private ImageView scanResultBattery;
	private ImageView scanResultDeviceStorage;
	private ImageView scanResultDeviceExternalStorage;
	private TextView scaninfoMemory;
	private TextView scaninfoBattery;
	private TextView scaninfoDeviceStorage;
	private TextView scaninfoDeviceExternalStorage;
	private TextView additionalTextBattery;
	private TextView additionalTextDeviceStorage;
	private TextView additionalTextDeviceExternalStorage;
	private View batteryHealth;
	private View memoryHealth;
	private View deviceStorageHealth;
	private View deviceExternalStorageHealth;
	private View viewDetails;
	/**
	 * Assigned during construction through the createInfoProvider override below, which returns
	 * the PackageCache singleton.
	 */
	private final PackageCache dataSource = createInfoProvider();
	private TextView additionalTips;
	/**
	 * Package scanner singleton; its refresh thread runs from onCreate until onDestroy.
	 */
	private PackageScanner scanner;
    /**
     * Storage type codes; they are sent as the stroage_selected extra and also pick the usage
     * string and the event name.
     */
    private final int INTERNAL_STORAGE = 1;
    private final int EXTERNAL_STORAGE = 2;
    /**
     * Thresholds, both inclusive: a value at or below SCORE_BAD is red, one at or below SCORE_OK
     * is yellow, and anything above is green.
     */
    private final int SCORE_BAD = 20;
    private final int SCORE_OK = 60;
    
    @Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResourceIds.LayoutRes.health_scan_results);
        scanner = PackageScanner.getInstance(getApplicationContext());
        setupViews();
        
        //after a low battery scan, open the app details right away
        if(getIntent().getBooleanExtra("lowBatteryScanExtra", false)){
        	// startActivity does not return early, so this screen still starts its refresh thread
        	// and stays underneath the details screen.
        	openAppDetails();
        }
        scanner.startRefreshThread();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopped here so that the refresh thread does not outlive the screen that started it.
		scanner.stopRefreshThread();
	}
    
    @Override
	protected void onResume(){
    	super.onResume();
        // An empty cache leaves nothing to show, so a long toast explains this and the activity
        // finishes without reading actionId.
        if(dataSource.packageCount() == 0){
        	Toast.makeText(this, AppResourceIds.StringRes.low_device_resource, Toast.LENGTH_LONG).show();
        	finish();
        }else{
        	actionId = getIntent().getStringExtra("action_id");
        }
    }
    
    private void openAppDetails(){
    	Intent detailIntent=new Intent(ScanResultsActivity.this, com.renratro.android.mts.activity.AppDetailsActivity.class);
    	// Only this flag is sent; unlike the other navigations, no action_id is forwarded.
    	detailIntent.putExtra("lowBatteryScanExtra",true);
    	startActivity(detailIntent);
	}
    
	@Override
	protected PackageCache createInfoProvider() {
        // This override is called from this class's field initialiser, so it must not rely on
        // instance fields, which are still unset at that point.
        return PackageCache.getInstance();
	}
    
    /**
     * Views are bound first because bindClickListeners uses the fields that bindViews assigns.
     */
    private void setupViews(){
    	bindViews();
    	bindClickListeners();
    }

	/**
	 * The tiles share child ids (scan_result, scan_criteria, scan_usage, additional_text_1,
	 * additional_text_2), so each child is looked up inside its own tile's root rather than on the
	 * activity.
	 */
	private void bindViews(){
		
		batteryHealth = findViewById(AppResourceIds.IdRes.health_scan_battery_layout);		
		memoryHealth = findViewById(AppResourceIds.IdRes.health_scan_memory_layout);
		deviceStorageHealth = findViewById(AppResourceIds.IdRes.health_scan_device_storage_layout);
        deviceExternalStorageHealth = findViewById(AppResourceIds.IdRes.health_scan_device_external_storage_layout);
        
        scanResultMemory = (ImageView) memoryHealth.findViewById(AppResourceIds.IdRes.scan_result);
		TextView scanCriteria = (TextView) memoryHealth.findViewById(AppResourceIds.IdRes.scan_criteria);
		scanCriteria.setText(AppResourceIds.StringRes.memory_available);
		scaninfoMemory = (TextView) memoryHealth.findViewById(AppResourceIds.IdRes.scan_usage);
		TextView additionalText1 = (TextView) memoryHealth.findViewById(AppResourceIds.IdRes.additional_text_1);
        // The memory tile shows no extra lines, so both are blanked.
        additionalText1.setText("");
        TextView additionalText2 = (TextView) memoryHealth.findViewById(AppResourceIds.IdRes.additional_text_2);
        additionalText2.setText("");
		
		scanResultBattery = (ImageView) batteryHealth.findViewById(AppResourceIds.IdRes.scan_result);
		scanCriteria = (TextView) batteryHealth.findViewById(AppResourceIds.IdRes.scan_criteria);
		scanCriteria.setText(AppResourceIds.StringRes.battery_available);
		scaninfoBattery = (TextView) batteryHealth.findViewById(AppResourceIds.IdRes.scan_usage);
		TextView batteryAdditionalText2 = (TextView) batteryHealth.findViewById(AppResourceIds.IdRes.additional_text_2);
        batteryAdditionalText2.setText("");
		additionalTextBattery = (TextView) batteryHealth.findViewById(AppResourceIds.IdRes.additional_text_1);
		ImageView scanNext = (ImageView) batteryHealth.findViewById(AppResourceIds.IdRes.scan_next_option);
		// The battery tile's arrow opens the same battery details as tapping the tile itself.
		scanNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	openBatteryDetails();
            }
        });
		
		scanResultDeviceStorage = (ImageView) deviceStorageHealth.findViewById(AppResourceIds.IdRes.scan_result);
		scanCriteria = (TextView) deviceStorageHealth.findViewById(AppResourceIds.IdRes.scan_criteria);
		scanCriteria.setText(AppResourceIds.StringRes.device_storage_available);
		scaninfoDeviceStorage = (TextView) deviceStorageHealth.findViewById(AppResourceIds.IdRes.scan_usage);
		additionalTextDeviceStorage = (TextView) deviceStorageHealth.findViewById(AppResourceIds.IdRes.additional_text_1);
		
		scanResultDeviceExternalStorage = (ImageView) deviceExternalStorageHealth.findViewById(AppResourceIds.IdRes.scan_result);
		scanCriteria = (TextView) deviceExternalStorageHealth.findViewById(AppResourceIds.IdRes.scan_criteria);
		scanCriteria.setText(AppResourceIds.StringRes.external_storage_available);
		scaninfoDeviceExternalStorage = (TextView) deviceExternalStorageHealth.findViewById(AppResourceIds.IdRes.scan_usage);
		additionalTextDeviceExternalStorage = (TextView) deviceExternalStorageHealth.findViewById(AppResourceIds.IdRes.additional_text_1);

		// Without external storage the external tile is hidden.
		if (!StorageCalculator.getInstance(getApplicationContext()).hasExternalStorage()) {
			deviceExternalStorageHealth.setVisibility(View.GONE);
		}
		 
		// The performance-details entry reuses the tile layout and shows only its title; the dot
		// and the usage text are hidden.
		viewDetails = findViewById(AppResourceIds.IdRes.scan_results_view_performance_details_button);
		scanCriteria = (TextView) viewDetails.findViewById(AppResourceIds.IdRes.scan_criteria);
		scanCriteria.setText(AppResourceIds.StringRes.health_scan_results);
		TextView scanUsage = (TextView) viewDetails.findViewById(AppResourceIds.IdRes.scan_usage);
		scanUsage.setVisibility(View.GONE);
		ImageView scanResults = (ImageView) viewDetails.findViewById(AppResourceIds.IdRes.scan_result);
		scanResults.setVisibility(View.GONE);
		
		// clears the memory tile's additional texts again
		additionalText1.setText("");
        additionalText2.setText("");
        
        //to display the additional performance tips
        additionalTips=(TextView)findViewById(AppResourceIds.IdRes.scan_results_view_additional_tips);
        additionalTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// The class actually started is whatever the registry returns for
            	// ChooseProblemActivity; the intent carries the current actionId.
            	Intent intent=new Intent(ScanResultsActivity.this, ImplementationRegistry.getInstance().getImplementationClass(com.renratro.android.mts.activity.ChooseProblemActivity.class));
				intent.putExtra("action_id",actionId);
				startActivity(intent);
				logEvent("mts-results-performancetips");
            }
        });
        
	}
	
	/**
	 * onClick listeners for battery, memory, storage layouts.
	 */
	 private void bindClickListeners(){
		 // The tile roots themselves take the clicks, and onClick routes each click by view id.
		 batteryHealth.setOnClickListener(this);
		 memoryHealth.setOnClickListener(this);
		 deviceStorageHealth.setOnClickListener(this);
		 deviceExternalStorageHealth.setOnClickListener(this);
		 viewDetails.setOnClickListener(this);
	 }

	@Override
	public void onClick(View v) {
		// Dispatches by id, so the tile roots need distinct ids; if two share one, the earliest
		// matching branch wins.
		int viewId = v.getId();
		if(viewId == batteryHealth.getId()) {
			openBatteryDetails();
		} else if(viewId == memoryHealth.getId()) {
			openMemoryDetails();
		} else if(viewId == deviceStorageHealth.getId()) {
			openStorageDetails(INTERNAL_STORAGE);
		} else if(viewId == deviceExternalStorageHealth.getId()){
			openStorageDetails(EXTERNAL_STORAGE);
		} else if(viewId == viewDetails.getId()){
			openPerformanceDetails();
		}
	}
	
	private void openBatteryDetails(){
    	// The detail openers resolve their class through ImplementationRegistry, forward action_id
    	// and log an event after startActivity.
    	Class<?> clss = ImplementationRegistry.getInstance().getImplementationClass(BatteryDetailsActivity.class);
		Intent intent = new Intent(this, clss);
		intent.putExtra("action_id",actionId);
		startActivity(intent);
		logEvent("mts-results-batterydetails");
	}
	
	private void openMemoryDetails(){
    	Class<?> clss = ImplementationRegistry.getInstance().getImplementationClass(MemoryDetailsActivity.class);
		Intent intent = new Intent(this, clss);
		intent.putExtra("action_id",actionId);
		startActivity(intent);
		logEvent("mts-results-memorydetails");
	}
	
	/**
	 * type is INTERNAL_STORAGE or EXTERNAL_STORAGE; any value other than EXTERNAL_STORAGE is
	 * logged as internal.
	 */
	private void openStorageDetails(int type){
		Class<?> clss = ImplementationRegistry.getInstance().getImplementationClass(StorageDetailsActivity.class);
		Intent intent = new Intent(this, clss);
		intent.putExtra("stroage_selected", type);
		intent.putExtra("action_id",actionId);
		startActivity(intent);
		if(EXTERNAL_STORAGE==type)
		{
			logEvent("mts-results-externalstoragedetails");
		}
		else
		{	
			logEvent("mts-results-internalstoragedetails");
		}
	}
	
	private void openPerformanceDetails() {
		// Started directly, not through ImplementationRegistry as the other detail screens are.
		Intent intent = new Intent(this, PerformanceDetailsActivity.class);
		intent.putExtra("action_id",actionId);
		startActivity(intent);
		logEvent("mts-results-allperformancedetails");
	}
	
	/**
	 * Reports under the current actionId, so any event sent before onResume sets it carries null.
	 */
	private void logEvent(String gaEventId) {
		EventReporter reporter = EventReporter.getInstance(getApplicationContext());
		reporter.reportMenuSelected(actionId, gaEventId);
	
	}

	/**
	 * Refreshes all tiles. Memory and battery come from the package cache and the battery reading,
	 * and storage comes from StorageCalculator.
	 */
	@Override
	protected void updateListContent() {
    	updateMemoryAndBattery();
    	loadStorageStatus();
    }
    
    private void loadStorageStatus() {
		StorageCalculator storageCalculator = StorageCalculator.getInstance(getApplicationContext());
		showStorageUsage(storageCalculator);
    }
    
    private void updateMemoryAndBattery() {
    	
    	//printing the memory status
        String formattedMem = MtsUtils.formatPercentOfTotal(getApplicationContext(), dataSource.totalSize);
        // The formatted percent must be a plain integer string, or parseInt throws
        // NumberFormatException. For example, "45" gives 45, which is above 20 but at most 60, so
        // the tile shows a yellow dot and the medium text.
        int colorMem = getColorForValue(Integer.parseInt(formattedMem));
        scanResultMemory.setBackgroundResource(getDotResource(colorMem, "mts-results-memorydetails"));
        scaninfoMemory.setText(getStatusTextRes(getColorForValue(Integer.parseInt(formattedMem))));
        
        //printing the battery status
        int batLevel = BatteryUtil.getBatteryLevel();
        scanResultBattery.setBackgroundResource(getDotResource(getColorForScore(batLevel), "mts-results-batterydetails"));
        scaninfoBattery.setText(getStatusTextRes(getColorForScore(batLevel)));
        
        final PackageCache cache = this.dataSource;
        // The extra battery line counts the packages that match the runningNonAndroid filter and
        // puts that number into the apps_currently_running string.
        final List<PackageData> runningApps = cache.getPackages(PackageFilter.runningNonAndroid);
        int running = runningApps.size();
        String appsRunningText = getString(AppResourceIds.StringRes.apps_currently_running, running);
        additionalTextBattery.setText(appsRunningText);
    }

	private void showStorageUsage(StorageCalculator storageCalculator) {
		StorageSizes sizes = storageCalculator.getStorageSizes();
		
		// The internal usage text is always set. The external tile is updated only when both the
		// free and the total SD sizes are positive; otherwise it keeps its earlier contents.
		String additionalTextStoDev = formatStorageUsage(sizes.freePhone, sizes.totalPhone, INTERNAL_STORAGE);
		additionalTextDeviceStorage.setText(additionalTextStoDev);
		if( (sizes.freeSd > 0) && (sizes.totalSd > 0 )){
			String additionalTextStoExtDev = formatStorageUsage(sizes.freeSd, sizes.totalSd, EXTERNAL_STORAGE);
			// The ratio string built from the free and total sizes is parsed and scored; for
			// example, 70 exceeds 60 and gives green with the high label.
			String calculatedRatio = MtsUtils.formatRatio(sizes.freeSd, sizes.totalSd);
			int ratio = Integer.parseInt(calculatedRatio);
			
			int score = ratio;
			additionalTextDeviceExternalStorage.setText(additionalTextStoExtDev);
			scanResultDeviceExternalStorage.setBackgroundResource(getDotResource(getColorForScore(score), "mts-results-externalstoragedetails"));
			scaninfoDeviceExternalStorage.setText(getStatusLabelRes(getColorForScore(score)));
		}
		
		// Internal storage always goes through the same ratio-to-color steps.
		String calculatedRatio = MtsUtils.formatRatio(sizes.freePhone, sizes.totalPhone);
		int ratio = Integer.parseInt(calculatedRatio);
		int score = ratio;
		scanResultDeviceStorage.setBackgroundResource(getDotResource(getColorForScore(score), "mts-results-internalstoragedetails"));
		scaninfoDeviceStorage.setText(getStatusLabelRes(getColorForScore(score)));
	}
	
    /**
     * Formats both byte counts with SizeUtils and fills free, then total, into the chosen string;
     * any type other than INTERNAL_STORAGE selects the external string.
     */
    public String formatStorageUsage(long freeText, long totalText, int type ) {
    	int textRes=AppResourceIds.StringRes.internal_storage_used;
        String total = SizeUtils.formatBytes(totalText, null, 10);
        String free = SizeUtils.formatBytes(freeText, null, 10);
        if(type!=INTERNAL_STORAGE)
        {
        	textRes=AppResourceIds.StringRes.external_storage_used;
        }
        return getString(textRes, free, total);
    }
	
    /**
     * This method is used to get the image dot for the appropriate status level
     * 
     */
	protected int getDotResource(int color,String eventId) {
		// Maps a color back to its dot by comparing it with the resolved color resources. If
		// nothing matches it returns 0, and if two resources resolve to the same value the earlier
		// branch wins.
		int output = 0;
		if (color == getResources().getColor(AppResourceIds.ColorRes.light_green)) {
			output = AppResourceIds.DrawableRes.dot_green;
		} else if (color == getResources().getColor(AppResourceIds.ColorRes.yellow)) {
			output = AppResourceIds.DrawableRes.dot_yellow;
		} else if (color == getResources().getColor(AppResourceIds.ColorRes.light_red)) {
			output = AppResourceIds.DrawableRes.dot_red;
		}
		return output;
	}
    

	/**
	 * This method is used to get the status string based on the color level
	 */
	private int getStatusTextRes(int color) {
		// Same color-to-label mapping as getDotResource, returning 0 when the color matches none
		// of the three.
		int output = 0;
		if (color == getResources().getColor(AppResourceIds.ColorRes.light_green)) {
			output = AppResourceIds.StringRes.high;
		} else if (color == getResources().getColor(AppResourceIds.ColorRes.yellow)) {
			output = AppResourceIds.StringRes.medium;
		} else if (color == getResources().getColor(AppResourceIds.ColorRes.light_red)) {
			output = AppResourceIds.StringRes.low;
		}
		return output;
	}

	/**	This method is used to get the status level of Strorage overall
	 * 
	 */
	private int getStatusLabelRes(int color) {
		// Used for the storage tiles; for each of the three colors it gives the same result as
		// getStatusTextRes.
		int output = 0;
		if (color == getResources().getColor(AppResourceIds.ColorRes.light_green)) {
			output = AppResourceIds.StringRes.high;
		} else if (color == getResources().getColor(AppResourceIds.ColorRes.yellow)) {
			output = AppResourceIds.StringRes.medium;
		} else if (color == getResources().getColor(AppResourceIds.ColorRes.light_red)) {
			output = AppResourceIds.StringRes.low;
		}
		return output;
	}
	
	/**
	 *  This method is used to get the color based on the score value.
	 * 
	 */
	private int getColorForScore(int score) {
		// Both bounds are inclusive: 20 is red, 21 through 60 is yellow, and 61 and above is
		// green; negative scores are red.
		if (score <= SCORE_BAD) {
			return getResources().getColor(AppResourceIds.ColorRes.light_red);
		} else if (score <= SCORE_OK) {
			return getResources().getColor(AppResourceIds.ColorRes.yellow);
		} else {
			return getResources().getColor(AppResourceIds.ColorRes.light_green);
		}
	}
	
	/**
	 *  This method is used to set the color based on the status level.
	 * 
	 */
	private int getColorForValue(int value) {
		// Same thresholds as getColorForScore; used for the memory percentage.
		if (value<=SCORE_BAD) {
			return getResources().getColor(AppResourceIds.ColorRes.light_red);
		} else if (value<=SCORE_OK) {
			return getResources().getColor(AppResourceIds.ColorRes.yellow);
		} else {
			return getResources().getColor(AppResourceIds.ColorRes.light_green);
		}
	}
	
}
