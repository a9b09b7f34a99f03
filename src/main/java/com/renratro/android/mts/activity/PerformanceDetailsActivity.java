/*
 * Lists installed packages from the shared package cache with per-app battery, memory and storage
 * severity dots, and lets the user stop or uninstall each one. The base list activity asks
 * getItems, getComparator and createAdapter for the rows, and AppListAdapter binds each row
 * through a cached ViewHolder and wires its stop and uninstall buttons. An uninstall click stores
 * the row in pendingItem and opens the uninstall flow. The next onResume checks whether that
 * package is still installed and reports failure or success. The action_id extra read in onCreate
 * is passed on to every helper call, report and survey.
 */
package com.renratro.android.mts.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.mts.util.ResultListAdapter;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.util.ActionStore;
import com.renratro.android.util.util.PackageUtil;

import java.util.List;

public class PerformanceDetailsActivity extends BasePerformanceDetailsActivity {
	
	/**
	 * Read from the launching intent's action_id extra and passed to the stop, uninstall, registry
	 * and action-store calls; cleared in onDestroy.
	 */
	private String actionId;
	/**
	 * Row whose uninstall flow was opened; it is non-null only between an uninstall click and the
	 * following onResume, which reports the outcome and clears it.
	 */
	private PackageData pendingItem;
	/**
	 * Initialised while the activity object is constructed, before onCreate, so createInfoProvider
	 * runs before the intent or any views are available.
	 */
	private final PackageCache dataProvider = createInfoProvider();
	
	@Override
	protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Read after super.onCreate; if the extra is absent this is null, and that null is passed
        // on to every call that takes actionId.
        actionId = getIntent().getStringExtra("action_id");
    }
    
    @Override
    protected void onResume(){
    	
    	// Reached when the activity comes back after the uninstall flow started by a row's
    	// uninstall button; whether the package is still on the device decides the outcome.
    	if(null!= pendingItem)
    	{
    		// A package that is still installed means the uninstall did not happen, so the
    		// failed-uninstall service is started with the "failed" status.
    		if(PackageUtil.isPackageInstalled(PerformanceDetailsActivity.this,pendingItem.packageName))
    		{
    			AppStopHelper.startUninstallFailedService(PerformanceDetailsActivity.this, pendingItem.packageName, 
        				pendingItem.label,pendingItem.hash,actionId,"failed");
    		}
    		else
    		{
    			// The package is gone: report the uninstall, record the uninstallApp action for
    			// this actionId, then offer the uninstall survey.
    			AppStopHelper.startUninstallService(PerformanceDetailsActivity.this, pendingItem.packageName, pendingItem.label,pendingItem.hash,actionId);
    			ActionStore.getInstance(this).applyAction(this, "uninstallApp",actionId);
        		new SurveyLauncher(getApplicationContext(), SurveyEventTypes.MTS_APP_UNINSTALL, null, "uninstallApp").launchSurvey();
    		}
    		// Cleared so that a later resume does not report the same package again.
    		pendingItem = null;
    	
    	}
    	// Removes the list divider on every resume, before the base class's onResume runs.
    	getListView().setDivider(null);
    	super.onResume();
    }
    
    @Override
	public void onBackPressed() {
    	// Records that the performance view was used, then tries to show the survey, handing it an
    	// intent for ScanResultsActivity; the default back navigation runs only when launchSurvey
    	// returns false.
    	ActionStore.getInstance(this).applyAction(this, "mts_performance_view",actionId);
    	if(!new SurveyLauncher(getApplicationContext(), SurveyEventTypes.MTS_PERFORMANCE_VIEW, new Intent(this, ScanResultsActivity.class),"mts_performance_view").launchSurvey()){
    		super.onBackPressed();
    	}
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		actionId=null;
	}
    
	@Override
	protected List<PackageData> getItems() {
		// The cast gives the null argument the PackageFilter type for overload resolution; the
		// cache decides what a null filter returns.
		return dataProvider.getPackages((PackageFilter)null);
	}
	
	@Override
	protected PackageSortOrder getComparator() {
    	return PackageSortOrder.unsortedOrder;
	}
    
	@Override
	public BaseAdapter createAdapter() {
        return new AppListAdapter(this);
    }
    
    /**
     * View references for one row, looked up once when the row layout is inflated and kept as the
     * row view's tag, so recycled rows skip findViewById.
     */
    final class ViewHolder {
    	ImageView appIcon;
		TextView appName;
		TextView storageText;
		ImageView batteryIcon;
		TextView batteryText;
		ImageView memoryIcon;
		TextView memoryText;
		ImageView storageIcon;
		TextView storageUsageText;
		Button uninstallButton;
		TextView uninstallButtonText;
		Button stopButton;
		TextView stopButtonText;
		TextView systemAppText;
		RelativeLayout stopLayout;
		RelativeLayout uninstallLayout;
    }
    
    public class AppListAdapter extends ResultListAdapter {

        public AppListAdapter(Activity activity) {
			super(activity);
		}
        /**
         * Inflates a row only when the list offers no recycled view, and otherwise reuses the
         * holder from its tag. Every field is then rebound from the item at this position, because
         * a recycled view still shows its previous row's values.
         */
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();

                // Inflated with a null parent, so layout attributes on the row's root are not
                // resolved against the list.
                convertView = inflater.inflate(AppResourceIds.LayoutRes.battery_performance_details_item_layout, null);
                holder.appIcon = (ImageView) convertView.findViewById(AppResourceIds.IdRes.performance_app_icon);
                holder.appName = (TextView) convertView.findViewById(AppResourceIds.IdRes.performance_app_name);
                holder.storageText = (TextView) convertView.findViewById(AppResourceIds.IdRes.performance_storage);
                holder.batteryIcon = (ImageView) convertView.findViewById(AppResourceIds.IdRes.battery_usage_icon);
                holder.batteryText = (TextView) convertView.findViewById(AppResourceIds.IdRes.battery_usage_text);
                holder.memoryIcon = (ImageView) convertView.findViewById(AppResourceIds.IdRes.memory_usage_icon);
                holder.memoryText = (TextView) convertView.findViewById(AppResourceIds.IdRes.memory_usage_text);
                holder.storageIcon = (ImageView) convertView.findViewById(AppResourceIds.IdRes.storage_usage_icon);
                holder.storageUsageText = (TextView) convertView.findViewById(AppResourceIds.IdRes.storage_usage_text);
                holder.systemAppText=(TextView) convertView.findViewById(AppResourceIds.IdRes.system_app_text);
                holder.stopButton=(Button) convertView.findViewById(AppResourceIds.IdRes.stop_button);
                holder.stopButtonText=(TextView) convertView.findViewById(AppResourceIds.IdRes.stop_button_text);
                holder.uninstallButton=(Button) convertView.findViewById(AppResourceIds.IdRes.uninstall_button);
                holder.uninstallButtonText=(TextView) convertView.findViewById(AppResourceIds.IdRes.uninstall_button_text);
                holder.stopLayout = (RelativeLayout) convertView.findViewById(AppResourceIds.IdRes.stop_relative);
                holder.uninstallLayout = (RelativeLayout) convertView.findViewById(AppResourceIds.IdRes.uninstall_relative);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PackageData item = (PackageData) getItem(position);
            
            //calling methods to either display or change the already displayed value
            AppStopHelper.bindAppView(getApplicationContext(), holder.appIcon, holder.appName, item);
            
            // Each of the three metrics follows the same steps: severityLevel turns the percentage
            // into a level, and that level picks the red, yellow or green dot and the matching
            // high, medium or low text.
            int batteryPercentageLevel = AppStopHelper.severityLevel(item.batteryPercent);
            AppStopHelper.setBackgroundBySeverity(holder.batteryIcon, batteryPercentageLevel, AppResourceIds.DrawableRes.dot_red, AppResourceIds.DrawableRes.dot_yellow, AppResourceIds.DrawableRes.dot_green);
            AppStopHelper.setTextBySeverity(holder.batteryText, batteryPercentageLevel, AppResourceIds.StringRes.high_battery, AppResourceIds.StringRes.medium_battery, AppResourceIds.StringRes.low_battery);
            
            int memoryPercentageLevel = AppStopHelper.severityLevel(item.memoryPercent);
            AppStopHelper.setBackgroundBySeverity(holder.memoryIcon, memoryPercentageLevel, AppResourceIds.DrawableRes.dot_red, AppResourceIds.DrawableRes.dot_yellow, AppResourceIds.DrawableRes.dot_green);
            AppStopHelper.setTextBySeverity(holder.memoryText, memoryPercentageLevel, AppResourceIds.StringRes.high_memory, AppResourceIds.StringRes.medium_memory, AppResourceIds.StringRes.low_memory);
            
            int storagePercentageLevel = AppStopHelper.severityLevel(item.storagePercent);
            AppStopHelper.setBackgroundBySeverity(holder.storageIcon, storagePercentageLevel, AppResourceIds.DrawableRes.dot_red, AppResourceIds.DrawableRes.dot_yellow, AppResourceIds.DrawableRes.dot_green);
            AppStopHelper.setTextBySeverity(holder.storageUsageText, storagePercentageLevel, AppResourceIds.StringRes.high_storage, AppResourceIds.StringRes.medium_storage, AppResourceIds.StringRes.low_storage);
            
            // Chooses between the on-device and SD-card text from the item's state.
            AppStopHelper.setTextByState(item, holder.storageText, AppResourceIds.StringRes.stored_on_device, AppResourceIds.StringRes.stored_on_sd_card);
            
            // Buttons are rebound on every call so that a recycled row never keeps another app's
            // button state or listener.
            bindStopButton(holder, item);  
            bindUninstallButton(holder, item);    
            return convertView;
        }
    }
    
    /**
     * There are three cases. A package that is not running shows last-used text instead of a
     * button. One that is running but not isRunningNonAndroid shows the cannot-stop text.
     * Otherwise only the stop button is shown. Each branch sets both views' visibility because the
     * row may be recycled.
     */
    private void bindStopButton(final ViewHolder holder, final PackageData item){
    	if(!item.running){
    		long lastUsed = item.lastUsed;
    		holder.stopButton.setVisibility(View.GONE);
            holder.stopButtonText.setVisibility(View.VISIBLE);
    		// A lastUsed of 0 is shown as not yet used; any other value is taken as epoch
    		// milliseconds and formatted by formatLastUsed.
    		if(lastUsed == 0){  			
            	holder.stopButtonText.setText(AppResourceIds.StringRes.not_yet_used);
            }else{            	
            	holder.stopButtonText.setText(formatLastUsed(lastUsed));
            }
		}else if(!item.isRunningNonAndroid()){
			holder.stopButtonText.setVisibility(View.VISIBLE);
       	 	holder.stopButtonText.setText(AppResourceIds.StringRes.cannot_stop_app);
       	 	holder.stopButton.setVisibility(View.GONE);
		}else{
			holder.stopButtonText.setVisibility(View.GONE);
			holder.stopButton.setVisibility(View.VISIBLE);
		}
    	
		//stop button onclick 
        holder.stopButton.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// The listener is attached in all three cases, even when the button is hidden. It
  				// captures this row's item and passes the force-stop progress message and the two
  				// warnings from the getters below.
  				AppStopHelper.stopApp(PerformanceDetailsActivity.this, item, actionId, getString(getForceStopMessageId()), getStopWarning(), getRestartWarning(),null);
   			}
        });
    }
    
    /**
     * System apps get explanatory text in place of the button. Other apps get a listener that
     * remembers the item for onResume and then opens the uninstall intent.
     */
    public void bindUninstallButton(ViewHolder holder, final PackageData item) {

    	//uninstall button
    	if(item.isSystemApp()){
    		holder.uninstallButton.setVisibility(View.GONE);
       	 	holder.uninstallButtonText.setVisibility(View.VISIBLE);
       	 	holder.uninstallButtonText.setText(AppResourceIds.StringRes.cannot_uninstall_system_app);
    	}
    	else
    	{
    		holder.uninstallButtonText.setVisibility(View.GONE);
    		holder.uninstallButton.setVisibility(View.VISIBLE);
    		holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
        			// Set before the uninstall flow opens, because onResume reads it when this
        			// activity returns to the foreground.
        			pendingItem = item;
        			// Stores actionId as the receiver name in the service registry before the
        			// uninstall intent is sent.
        			ServiceRegistry.getInstance(getApplicationContext()).setReceiverName(actionId);
        			AppStopHelper.openUninstallIntent(PerformanceDetailsActivity.this, pendingItem.packageName, actionId);
        		}
        	});
    	}
			
	}
    
    /**
     * Appends the date, in month/day/two-digit-year form, to the last_used string; DateFormat
     * formats the milliseconds in the device's local time zone.
     */
    private String formatLastUsed(long lastUsed){
    	StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(getText(AppResourceIds.StringRes.last_used).toString());
		stringBuilder.append(DateFormat.format("MM/dd/yy", lastUsed)); 
		return stringBuilder.toString();
    }

	@Override
	public int updateHelpIcon() {
		// Returns a layout resource id to the base class's help-icon handling.
		return AppResourceIds.LayoutRes.battery_performance_details_layout;
	}

	/**
	 * This getter and the next two supply the texts that the stop listener hands to
	 * AppStopHelper.stopApp.
	 */
	public String getStopWarning() {
		return getString(AppResourceIds.StringRes.app_not_stopped_warning);
	}

	public String getRestartWarning() {
		return getString(AppResourceIds.StringRes.app_restart_warning);
	}

	public int getForceStopMessageId() {
		return AppResourceIds.StringRes.force_stop_progress_dialog_message;
	}
	
}
