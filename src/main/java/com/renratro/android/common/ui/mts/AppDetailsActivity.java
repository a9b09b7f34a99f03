/*
 * Lists packages from PackageCache with battery, memory and storage bars for each app, plus
 * last-used text, storage location, and stop and uninstall buttons. The inner AppListAdapter
 * reloads its list from the cache, filtered to system or non-system packages. It sorts that list
 * with the comparator that matches the spinner's current label. Reloads are triggered by spinner
 * selection, the two toggle buttons and refreshResults, which the base class calls on resume and
 * on result broadcasts. The first refreshResults creates and attaches the adapter.
 * loadStorageInfoSetting must run before the spinner options are built, because it decides which
 * sort entries exist and whether rows show storage.
 */
package com.renratro.android.common.ui.mts;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.model.PackageSortOrder;
import com.renratro.android.mts.registry.ServiceRegistry;
import com.renratro.android.mts.util.AppStopHelper;
import com.renratro.android.util.util.PackageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AppDetailsActivity extends BaseAfterScanActivity {

    /**
     * Stays null until the first refreshResults call. The toggle-button listeners do nothing while
     * it is null.
     */
    private AppListAdapter adapter;
    /**
     * Its selected item text is read by sortApps on every reload, so the spinner is the single
     * source of the current sort order.
     */
    private Spinner sortSpinner;
    private Button installedAppsButton;
    private Button systemAppsButton;
    private View appDetailsInfoText;
    /**
     * Read once in onCreate from AppPrefs with default false. It decides both the sort options
     * offered and whether each row shows its storage row.
     */
    private boolean canUseStorageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.layout.app_details_mts);

        loadStorageInfoSetting();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle(ResourceIds.string.please_wait);
        alertDialog.setMessage(getString(ResourceIds.string.another_operation_in_progress));
        alertDialog.setCancelable(false);
        
        installedAppsButton = (Button) findViewById(ResourceIds.id.installed_apps_button);
        systemAppsButton = (Button) findViewById(ResourceIds.id.system_apps_button);
        
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with the list as parent but not attached, so the ListView supplies its layout
        // params. It is then added as a header that carries no data and cannot be selected.
        LinearLayout headerLayout = (LinearLayout) inflater.inflate(ResourceIds.layout.system_app_detail_header, getListView(),
                false);
        
        // The header is added here, before refreshResults later calls setAdapter; on older
        // platform versions addHeaderView must precede setAdapter.
        getListView().addHeaderView(headerLayout, null, false);
        
        appDetailsInfoText = headerLayout.findViewById(ResourceIds.id.app_details_info_text);
        appDetailsInfoText.setVisibility(View.GONE);
        
        // build the sort dropdown
        String options[] = null;
        // Example: storage info off gives 4 options. Storage on with SDK at or above FROYO gives
        // 6, adding phone and card storage. Below FROYO only phone storage is added, giving 5.
        // Battery is at position 0 in every case, which setSelection(0) picks.
        if (!canUseStorageInfo) {
            options = new String[] { getString(ResourceIds.string.sort_by_battery_message),
                    getString(ResourceIds.string.sort_by_memory_message),
                    getString(ResourceIds.string.sort_by_last_used_message),
                    getString(ResourceIds.string.sort_by_name_message), };
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                options = new String[] {
                        getString(ResourceIds.string.sort_by_battery_message),
                        getString(ResourceIds.string.sort_by_phone_storage_usage_message),
                        getString(ResourceIds.string.sort_by_card_storage_usage_message),
                        getString(ResourceIds.string.sort_by_memory_message),
                        getString(ResourceIds.string.sort_by_last_used_message),
                        getString(ResourceIds.string.sort_by_name_message), };
            } else {
                options = new String[] {
                        getString(ResourceIds.string.sort_by_battery_message),
                        getString(ResourceIds.string.sort_by_phone_storage_usage_message),
                        getString(ResourceIds.string.sort_by_memory_message),
                        getString(ResourceIds.string.sort_by_last_used_message),
                        getString(ResourceIds.string.sort_by_name_message), };
            }
        }

        sortSpinner = (Spinner) findViewById(ResourceIds.id.spinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                options);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(spinnerAdapter);
        sortSpinner.setSelection(0);
        // Choosing any entry reloads the list, and sortApps reads the newly selected label during
        // that reload, so no index is passed along.
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                    int pos, long id) {
                refreshResults();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        
        // The two buttons act as a toggle: the one for the category on screen is disabled, so
        // exactly one of them is clickable after each switch.
        installedAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter != null) {
                    // The flag is applied to the uninstall button and the package filter by the
                    // reload below.
                    adapter.setShowSystemApps(false);
                    installedAppsButton.setEnabled(false);
                    systemAppsButton.setEnabled(true);
                    appDetailsInfoText.setVisibility(View.GONE);
                    adapter.reload();
                    adapter.notifyDataSetChanged();
                    // Position 0 is the header view, so this scrolls the list back to the top. The
                    // count check skips it when no rows were loaded.
                    if (adapter.getCount() > 0) {
                        getListView().setSelection(0);
                    }
                }
            }
        });
        
        systemAppsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.setShowSystemApps(true);
                    installedAppsButton.setEnabled(true);
                    systemAppsButton.setEnabled(false);
                    appDetailsInfoText.setVisibility(View.VISIBLE);
                    adapter.reload();
                    adapter.notifyDataSetChanged();
                    if (adapter.getCount() > 0) {
                        getListView().setSelection(0);
                    }
                }
            }
        });
        
        // Installed apps are the first view shown, matching the adapter that refreshResults
        // creates with showSystemApps false.
        installedAppsButton.setEnabled(false);
    }

    private void loadStorageInfoSetting() {
        canUseStorageInfo = AppPrefs.getInstance(getApplicationContext()).getBoolean("can-use-storage-info-functionality", false);
    }

    /**
     * The first call builds the adapter, loads it and attaches it with setAdapter. Later calls
     * reload in place and notify observers so the ListView redraws with the new list.
     */
    @Override
    protected void refreshResults() {
        if (adapter == null) {
            adapter = new AppListAdapter(this, false);
            adapter.reload();
            getListView().setAdapter(adapter);
        } else {
            adapter.reload();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the spinner's selected text with each sort label string and sorts the list in
     * place. For example, the memory label selects memoryPointsOrder. Text that matches no label
     * leaves the cache's order. Matching works only because the spinner options are built from the
     * same string resources.
     */
    private void sortApps(List<PackageData> apps) {
        if (sortSpinner.getSelectedItem().toString().equals(getString(ResourceIds.string.sort_by_memory_message))) {
            Collections.sort(apps, PackageSortOrder.memoryPointsOrder);
        } else if (sortSpinner.getSelectedItem().toString().equals(getString(ResourceIds.string.sort_by_battery_message))) {
            Collections.sort(apps, PackageSortOrder.batteryPercentOrder);
        } else if (sortSpinner.getSelectedItem().toString().equals(getString(ResourceIds.string.sort_by_card_storage_usage_message))) {
            Collections.sort(apps, PackageSortOrder.storageTotalOrder);
        } else if (sortSpinner.getSelectedItem().toString().equals(getString(ResourceIds.string.sort_by_last_used_message))) {
            Collections.sort(apps, PackageSortOrder.lastUsedOrder);
        } else if (sortSpinner.getSelectedItem().toString().equals(getString(ResourceIds.string.sort_by_phone_storage_usage_message))) {
            Collections.sort(apps, PackageSortOrder.storageTotalOrder);
        } else if (sortSpinner.getSelectedItem().toString().equals(getString(ResourceIds.string.sort_by_name_message))) {
            Collections.sort(apps, PackageSortOrder.unsortedOrder);
        }
    }

    /**
     * Holds the list currently shown. reload sorts a fresh list before replacing the field, and
     * callers other than the first load must then call notifyDataSetChanged.
     */
    private class AppListAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private List<PackageData> apps = new ArrayList<PackageData>();
        private boolean showSystemApps = false;

        public AppListAdapter(Activity context, boolean showSystemApps) {
            this.inflater = context.getLayoutInflater();
            this.showSystemApps = showSystemApps;
        }

        /**
         * showSystemApps picks PackageFilter.system when true and PackageFilter.notSystem
         * otherwise, then the spinner's sort is applied before the list is swapped in.
         */
        public void reload() {
            List<PackageData> refreshedPackageList = PackageCache.getInstance().getPackages(
                    showSystemApps ? PackageFilter.system : PackageFilter.notSystem);
            sortApps(refreshedPackageList);
            apps = refreshedPackageList;
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so the same app gets a different id after each re-sort or filter
            // change.
            return position;
        }

        /**
         * A recycled convertView carries its ViewHolder in its tag, so the findViewById lookups
         * run once per inflated row. Every bind call sets its views again, because a recycled row
         * still holds the previous app's values.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the row's root layout params are not resolved
                // against the list.
                convertView = inflater.inflate(ResourceIds.layout.app_row, null);

                viewHolder.packageNameText = (TextView) convertView
                        .findViewById(ResourceIds.id.package_name);

                viewHolder.iconView = (ImageView) convertView
                        .findViewById(ResourceIds.id.app_icon);
                viewHolder.stopButton = (Button) convertView
                        .findViewById(ResourceIds.id.stop_button);
                viewHolder.uninstallButton = (Button) convertView
                        .findViewById(ResourceIds.id.uninstall_button);

                viewHolder.batteryBar = (ProgressBar) convertView
                        .findViewById(ResourceIds.id.batteryProgressBar);
                viewHolder.memoryBar = (ProgressBar) convertView
                        .findViewById(ResourceIds.id.memoryProgressBar);
                viewHolder.storageBar = (ProgressBar) convertView
                        .findViewById(ResourceIds.id.storageProgressBar);
                viewHolder.lastUsedText = (TextView) convertView
                        .findViewById(ResourceIds.id.last_used);
                viewHolder.storedOnText = (TextView) convertView
                        .findViewById(ResourceIds.id.stored_on);
                viewHolder.storageRow = (TableRow) convertView.findViewById(ResourceIds.id.storage_usage_row);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getItem returns the PackageData at this position of the sorted list, cast back from
            // Object.
            PackageData app = (PackageData) getItem(position);

            // bind visible portion of apps
            bindAppInfo(viewHolder, app);
            bindBattery(viewHolder, app);
            bindStopButton(viewHolder, app);
            bindUninstallButton(viewHolder, app.packageName);
            bindMemory(viewHolder, app);
            bindStoredOn(viewHolder, app);

            bindStorage(viewHolder, app);
            return convertView;
        }

        /**
         * The bar is scaled to a maximum of 100 and always filled from storagePercent. Its row is
         * visible only when storage info is enabled.
         */
        private void bindStorage(ViewHolder holder, PackageData app) {
            holder.storageBar.setMax(100);
            holder.storageBar.setProgress(app.storagePercent);
            if (!canUseStorageInfo) {
                holder.storageRow.setVisibility(View.GONE);
            } else {
                holder.storageRow.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Shows the device or memory-card label depending on isOnExternalStorage.
         */
        private void bindStoredOn(ViewHolder holder, PackageData app) {
            if (!app.isOnExternalStorage()) {
                holder.storedOnText.setText(ResourceIds.string.device);
            } else {
                holder.storedOnText.setText(ResourceIds.string.memory_card);
            }
        }

        private void bindMemory(ViewHolder holder, PackageData app) {
            holder.memoryBar.setMax(100);
            holder.memoryBar.setProgress(app.memoryPercent);
        }

        private void bindBattery(ViewHolder holder, PackageData app) {
            // A null app shows an empty bar (0 of 100).
            int percent = (app != null) ? app.batteryPercent : 0;
            holder.batteryBar.setMax(100);
            holder.batteryBar.setProgress(percent);
        }

        /**
         * Example: lastUsed 0 shows the not-available text even for a running app. A nonzero
         * lastUsed on a running app shows the currently-running text. Otherwise the last-used
         * prefix is followed by the date formatted MM/dd/yy.
         */
        private void bindAppInfo(ViewHolder holder, PackageData app) {
            holder.iconView.setImageDrawable(PackageUtil.getAppIcon(
                    getApplicationContext(), app.packageName));
            holder.packageNameText.setText(app.label);

            long lastUsedTimeMs = app.lastUsed;
            if (lastUsedTimeMs == 0) {
                holder.lastUsedText.setText(ResourceIds.string.last_used_not_available);
            } else {
                if (app != null && app.running) {
                    holder.lastUsedText.setText(ResourceIds.string.currently_running);
                } else {
                    holder.lastUsedText.setText(getString(ResourceIds.string.last_used)
                                                + DateFormat.format("MM/dd/yy", lastUsedTimeMs));                            
                }
            }
        }

        /**
         * Visible only for running packages that PackageData reports as running non-Android. The
         * listener is replaced on every bind, so a recycled row stops the app it now shows.
         * stopApp receives the activity, the package and three message strings.
         */
        private void bindStopButton(final ViewHolder holder,
                final PackageData app) {
            if (app.running && app.isRunningNonAndroid()) {
                holder.stopButton.setVisibility(View.VISIBLE);
            } else {
                holder.stopButton.setVisibility(View.GONE);
            }

            holder.stopButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AppDetailsActivity activity = AppDetailsActivity.this;
                    AppStopHelper.stopApp(activity, app, null, getString(ResourceIds.string.force_stop_progress_dialog_message),
                            getString(ResourceIds.string.app_not_stopped_warning), getString(ResourceIds.string.app_restart_warning), null);
                }
            });
        }

        /**
         * In system mode the button is INVISIBLE, keeping its space in the row. Otherwise a new
         * listener clears the receiver name in ServiceRegistry before opening the uninstall intent
         * for this package.
         */
        public void bindUninstallButton(ViewHolder holder, final String packageName) {
            if(showSystemApps) {
                holder.uninstallButton.setVisibility(View.INVISIBLE);
            } else {
                holder.uninstallButton.setVisibility(View.VISIBLE);
                holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Unset receiver name from registry
                        ServiceRegistry.getInstance(getApplicationContext()).setReceiverName((String) null);
                        AppStopHelper.openUninstallIntent(AppDetailsActivity.this, packageName, null);
                    }
                });
            }
        }

        /**
         * Caches a row's child views; stored as the row's tag so getView can skip lookups on
         * recycled rows.
         */
        final class ViewHolder {
            TextView packageNameText;
            ImageView iconView;
            Button stopButton;
            Button uninstallButton;
            ProgressBar batteryBar;
            ProgressBar memoryBar;
            ProgressBar storageBar;
            TextView lastUsedText;
            TextView storedOnText;
            TableRow storageRow;
        }

        public int getCount() {
            return apps.size();
        }

        public Object getItem(int position) {
            return apps.get(position);
        }

        public void setShowSystemApps(boolean shouldShowSystemApps) {
            showSystemApps = shouldShowSystemApps;
        }
    }
}
