/*
 * Lists installed or system packages from the shared PackageCache with per-app battery, memory and
 * storage bars, and lets the user sort the list, switch between the two sets, force-stop running
 * apps and open uninstall. onCreate builds the header, the sort spinner and the two toggle
 * buttons. The AppListAdapter is created lazily by updateListContent, which the base class calls
 * on resume and on results updates, and which the spinner calls on each selection. Each refresh
 * reloads the chosen set from the cache, sorts it by the spinner's current text and swaps it into
 * the adapter.
 */
package com.renratro.android.mts.activity;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.mts.AppResourceIds;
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
     * Read from AppPrefs during onCreate; it decides which sort options exist and whether each row
     * shows its storage usage row.
     */
    private boolean canUseStorageInfo;
    /**
     * Set during construction through createInfoProvider, which by default returns the
     * PackageCache singleton.
     */
    private final PackageCache infoProvider;
    /**
     * Null until the first updateListContent call, then kept for the activity's lifetime.
     */
    private AppListAdapter appAdapter;

    private Button installedAppsButton;
    private Button systemAppsButton;

    private Spinner sortSpinner;

    private View infoText;

    /**
     * Private, so this method and the base class's private updateHelpIcon are separate; this one
     * only loads the storage-info flag, which defaults to false when the preference is missing.
     */
    private void updateHelpIcon() {
        canUseStorageInfo = AppPrefs.getInstance(getApplicationContext())
                .getBoolean("can-use-storage-info-functionality", false);
    }

    public AppDetailsActivity() {
        infoProvider = createInfoProvider();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below and before the base
        // onResume reaches getListView through updateListContent.
        setContentView(AppResourceIds.LayoutRes.app_details_mts);
        updateHelpIcon();
        ListView list = getListView();

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setIcon(android.R.drawable.ic_dialog_alert);
        adb.setTitle(AppResourceIds.StringRes.please_wait);
        adb.setMessage(getString(AppResourceIds.StringRes.another_operation_in_progress));
        adb.setCancelable(false);
        installedAppsButton = (Button) findViewById(AppResourceIds.IdRes.installed_apps_button);
        systemAppsButton = (Button) findViewById(AppResourceIds.IdRes.system_apps_button);

        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
                AppResourceIds.LayoutRes.system_app_detail_header, list, false);
        // Added as a non-selectable header, so it sits at list position 0 ahead of the adapter
        // rows.
        list.addHeaderView(view, null, false);

        infoText = view.findViewById(AppResourceIds.IdRes.app_details_info_text);
        // Hidden while installed apps are shown; the system-apps button makes it visible.
        infoText.setVisibility(View.GONE);

        String sort_by_battery_message = getString(AppResourceIds.StringRes.sort_by_battery_message);
        String sort_by_memory_message = getString(AppResourceIds.StringRes.sort_by_memory_message);
        String sort_by_last_used_message = getString(AppResourceIds.StringRes.sort_by_last_used_message);
        String sort_by_name_message = getString(AppResourceIds.StringRes.sort_by_name_message);
        String[] sortOptions;

        // Three option sets result: storage info usable with SDK at least FROYO gives six entries
        // with both storage sorts, storage usable below FROYO gives five without the card entry,
        // and otherwise four with no storage sort.
        if (canUseStorageInfo) {
            String sort_by_phone_storage_usage_message = getString(AppResourceIds.StringRes.sort_by_phone_storage_usage_message);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {

                String sort_by_card_storage_usage_message = getString(AppResourceIds.StringRes.sort_by_card_storage_usage_message);

                // FROYO and above: card storage sort option included
                sortOptions = new String[] { sort_by_battery_message,
                                             sort_by_phone_storage_usage_message,
                                             sort_by_card_storage_usage_message,
                                             sort_by_memory_message,
                                             sort_by_last_used_message,
                                             sort_by_name_message};
            } else {
                // Below FROYO: card storage sort option excluded
                String[] FROYO_TO_JELLYBEAN_SORT_OPTS = {sort_by_battery_message,
                                                         sort_by_phone_storage_usage_message,
                                                         sort_by_memory_message,
                                                         sort_by_last_used_message,
                                                         sort_by_name_message};
                sortOptions = FROYO_TO_JELLYBEAN_SORT_OPTS;
            }
        } else {
            // Storage info not usable: storage sort options excluded
            String[] KEYS_UP_TO_GINGERBREAD_MR1 = {sort_by_battery_message,
                                                   sort_by_memory_message,
                                                   sort_by_last_used_message,
                                                   sort_by_name_message};
            sortOptions = KEYS_UP_TO_GINGERBREAD_MR1;
        }

        sortSpinner = (Spinner) findViewById(AppResourceIds.IdRes.spinner);

        // The entries are the localized strings themselves; sortList later matches the selected
        // text against the same resources rather than using the position.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sortOptions);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(adapter);
        // Index 0 is the battery sort in every option set, so that is the initial order.
        sortSpinner.setSelection(0);
        // For sorting by different parameters
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateListContent();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        installedAppsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until updateListContent has created the adapter.
                if (appAdapter != null) {
                    appAdapter.setShowSystemApps(false);
                    // reload fetches the non-system set and re-sorts it; the button states then
                    // mark which set is showing, and notifyDataSetChanged redraws the rows.
                    appAdapter.reload();
                    installedAppsButton.setEnabled(false);
                    systemAppsButton.setEnabled(true);
                    infoText.setVisibility(View.GONE);
                    appAdapter.notifyDataSetChanged();
                    if (appAdapter.getCount() > 0) {
                        // Scrolls to the top; position 0 is the header row added in onCreate.
                        getListView().setSelection(0);
                    }
                }
            }
        });

        systemAppsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (appAdapter != null) {
                    // Mirrors the installed handler, but for system packages and with the info
                    // text shown.
                    appAdapter.setShowSystemApps(true);
                    appAdapter.reload();
                    installedAppsButton.setEnabled(true);
                    systemAppsButton.setEnabled(false);
                    infoText.setVisibility(View.VISIBLE);
                    appAdapter.notifyDataSetChanged();
                    if (appAdapter.getCount() > 0) {
                        getListView().setSelection(0);
                    }
                }
            }
        });

        // The adapter starts in installed mode, so the installed button begins disabled to match.
        installedAppsButton.setEnabled(false);
    }



    @Override
    protected void updateListContent() {
        // The first call creates the adapter in installed mode and attaches it; later calls keep
        // its current mode, so a resume or re-sort stays on whichever set the user picked.
        if (appAdapter == null) {
            appAdapter = new AppListAdapter(this, false);
            appAdapter.reload();
            // setAdapter draws the rows itself, so no notifyDataSetChanged is needed on this path.
            getListView().setAdapter(appAdapter);
        } else {
            appAdapter.reload();
            appAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Sorts in place by comparing the spinner's selected text with each option string, and both
     * storage options use storageTotalOrder. It needs sortSpinner set and holding a selection,
     * which onCreate provides before any refresh can run.
     */
    private void sortList(List<PackageData> packageList) {

        if (sortSpinner.getSelectedItem().toString().equals(getString(AppResourceIds.StringRes.sort_by_memory_message))) {
            Collections.sort(packageList, PackageSortOrder.memoryPointsOrder);

        } else if (sortSpinner.getSelectedItem().toString().equals(getString(AppResourceIds.StringRes.sort_by_battery_message))) {
            Collections.sort(packageList, PackageSortOrder.batteryPercentOrder);

        } else if (sortSpinner.getSelectedItem().toString()
                .equals(getString(AppResourceIds.StringRes.sort_by_card_storage_usage_message))) {
            Collections.sort(packageList, PackageSortOrder.storageTotalOrder);

        } else if (sortSpinner.getSelectedItem().toString().equals(getString(AppResourceIds.StringRes.sort_by_last_used_message))) {
            Collections.sort(packageList, PackageSortOrder.lastUsedOrder);

        } else if (sortSpinner.getSelectedItem().toString()
                .equals(getString(AppResourceIds.StringRes.sort_by_phone_storage_usage_message))) {
            Collections.sort(packageList, PackageSortOrder.storageTotalOrder);

        } else if (sortSpinner.getSelectedItem().toString().equals(getString(AppResourceIds.StringRes.sort_by_name_message))) {
            Collections.sort(packageList, PackageSortOrder.unsortedOrder);
        }
    }

    /**
     * Adapter over one snapshot list of PackageData; showSystemApps picks which filter reload
     * applies and whether rows offer uninstall.
     */
    private class AppListAdapter extends BaseAdapter {

        /**
         * Replaced wholesale by reload; it starts empty, so getCount is 0 before the first reload.
         */
        private List<PackageData> items = new ArrayList<>();
        private boolean showSystemApps = false;
        private final LayoutInflater inflater;

        public AppListAdapter(Activity activity, boolean showSystemApps) {
            inflater = activity.getLayoutInflater();
            this.showSystemApps = showSystemApps;
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so a row's id changes when the list is re-sorted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A row is inflated only when no recycled view is offered, and its child views are
            // cached in a ViewHolder tag. Recycled rows reuse that holder, so the update calls
            // below must reset every field of the row.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so the row layout's root layout params are not
                // applied.
                convertView = inflater.inflate(AppResourceIds.LayoutRes.app_row, null);
                holder.packageName = (TextView) convertView.findViewById(AppResourceIds.IdRes.package_name);
                holder.appIcon = (ImageView) convertView.findViewById(AppResourceIds.IdRes.app_icon);
                holder.stopButton = (Button) convertView.findViewById(AppResourceIds.IdRes.stop_button);
                holder.uninstallButton = (Button) convertView.findViewById(AppResourceIds.IdRes.uninstall_button);
                holder.batteryBar = (ProgressBar) convertView.findViewById(AppResourceIds.IdRes.batteryProgressBar);
                holder.memoryBar = (ProgressBar) convertView.findViewById(AppResourceIds.IdRes.memoryProgressBar);
                holder.storageBar = (ProgressBar) convertView.findViewById(AppResourceIds.IdRes.storageProgressBar);
                holder.lastUsed = (TextView) convertView.findViewById(AppResourceIds.IdRes.last_used);
                holder.storedOn = (TextView) convertView.findViewById(AppResourceIds.IdRes.stored_on);
                holder.storageUsageRow = (TableRow) convertView.findViewById(AppResourceIds.IdRes.storage_usage_row);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PackageData item = (PackageData) getItem(position);

            updateHeader(holder, item);
            updateBattery(holder, item);
            setupStopButton(holder, item);

            setupUninstall(holder, item.packageName);

            updateMemory(holder, item);
            updateInstallLocation(holder, item);
            updateStorage(holder, item);

            return convertView;
        }



        private void updateStorage(ViewHolder holder, PackageData item) {
            // All three bars use a 0 to 100 scale, so each percent field is shown as-is; for
            // example storagePercent 37 fills 37 of 100.
            holder.storageBar.setMax(100);
            holder.storageBar.setProgress(item.storagePercent);

            // The storage bar is filled even when its row is hidden.
            if (!canUseStorageInfo) {
                holder.storageUsageRow.setVisibility(View.GONE);
            } else {
                holder.storageUsageRow.setVisibility(View.VISIBLE);
            }

        }

        private void updateInstallLocation(ViewHolder holder, PackageData item) {
            if (!item.isOnExternalStorage()) {
                holder.storedOn.setText(AppResourceIds.StringRes.device);
            } else {
                holder.storedOn.setText(AppResourceIds.StringRes.memory_card);
            }

        }

        private void updateMemory(ViewHolder holder, PackageData item) {
            holder.memoryBar.setMax(100);
            holder.memoryBar.setProgress(item.memoryPercent);

        }

        private void updateBattery(ViewHolder holder, PackageData item) {
            // A null item shows an empty battery bar rather than failing here.
            int batteryPercent = 0;

            if (item != null) {
                batteryPercent = item.batteryPercent;
            }

            holder.batteryBar.setMax(100);
            holder.batteryBar.setProgress(batteryPercent);
        }

        /**
         * The icon is fetched by package name on every bind; nothing here caches it.
         */
        private void updateHeader(ViewHolder holder, PackageData item) {
            // update apk icon
            holder.appIcon.setImageDrawable(PackageUtil.getAppIcon(getApplicationContext(), item.packageName));

            holder.packageName.setText(item.label);

            long lastUsed = item.lastUsed;

            // A lastUsed of 0 means no usage time and takes precedence over the running state;
            // otherwise running apps show a fixed running label and the rest show the time
            // formatted as two-digit month, day and year.
            if (lastUsed == 0) {
                holder.lastUsed.setText(AppResourceIds.StringRes.last_used_not_available);
            } else {
                if (item != null && item.running) {
                    holder.lastUsed.setText("Currently Running");
                } else {
                    holder.lastUsed.setText("Last Used:" + DateFormat.format("MM/dd/yy", lastUsed));
                }
            }
        }

        private void setupStopButton(ViewHolder holder, PackageData item) {
            // The button is shown only for items that are both running and isRunningNonAndroid;
            // the click listener is attached either way and stops the item captured for this bind.
            boolean visible = item.running && item.isRunningNonAndroid();

            if (visible) {
                holder.stopButton.setVisibility(View.VISIBLE);
            } else {
                holder.stopButton.setVisibility(View.GONE);
            }

            holder.stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppStopHelper.stopApp(
                            AppDetailsActivity.this,
                            item,
                            null,
                            getString(AppResourceIds.StringRes.force_stop_progress_dialog_message),
                            getString(AppResourceIds.StringRes.app_not_stopped_warning),
                            getString(AppResourceIds.StringRes.app_restart_warning),
                            null);
                }
            });
        }

        /**
         * Sets up the uninstall button.
         * 
         * @param holder
         * @param packageName
         */
        public void setupUninstall(ViewHolder holder, final String packageName) {
            if (showSystemApps) {
                // disable for system apps
                holder.uninstallButton.setVisibility(View.INVISIBLE);
            } else {
                holder.uninstallButton.setVisibility(View.VISIBLE);
                holder.uninstallButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ServiceRegistry instance = ServiceRegistry.getInstance(getApplicationContext());
                        instance.setReceiverName(null);
                        AppStopHelper.openUninstallIntent(AppDetailsActivity.this, packageName, null);
                    }
                });
            }
        }

        /**
         * Pulls a fresh list for the current filter from the package cache, sorts it and then
         * replaces items; callers must call notifyDataSetChanged or setAdapter afterwards for the
         * list to redraw.
         */
        public void reload() {
            List<PackageData> packages;

            if (showSystemApps) {
                packages = infoProvider.getPackages(PackageFilter.system);
            } else {
                packages = infoProvider.getPackages(PackageFilter.notSystem);
            }

            sortList(packages);
            items = packages;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        public void setShowSystemApps(boolean showSystemApps) {
            // Only changes which set the next reload loads; it does not refresh the rows by
            // itself.
            this.showSystemApps = showSystemApps;
        }

        /**
         * Holds a row's child views, filled once at inflation and kept as the row's tag.
         */
        final class ViewHolder {
            TextView packageName;
            ImageView appIcon;
            Button stopButton;
            Button uninstallButton;
            ProgressBar batteryBar;
            ProgressBar memoryBar;
            ProgressBar storageBar;
            TextView lastUsed;
            TextView storedOn;
            TableRow storageUsageRow;
        }
    }
}
