/*
 * Maps each report-type string to the one collector that produces that report. The first
 * createDataCollector call builds a HashMap of all collectors from the Context it receives. Every
 * later call looks up that same map, whatever Context it passes, so each collector object is
 * created once per factory and then shared. getDataCollectors lists the same fifteen keys
 * separately, in the same order.
 */
package com.renratro.android.pss.datacollectors;

import android.content.Context;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.report.accelerometer.AccelerometerDataCollector;
import com.renratro.android.pss.report.age.AgeHeuristicDataCollector;
import com.renratro.android.pss.report.applist.AppListDataCollector;
import com.renratro.android.pss.report.appstart.AppStartDataCollector;
import com.renratro.android.pss.report.appusage.AppsUsageDataCollector;
import com.renratro.android.pss.report.battery.status.BatteryStatusDataCollector;
import com.renratro.android.pss.report.battery.usage.BatteryUsageDataCollector;
import com.renratro.android.pss.report.bluetooth.BluetoothDataCollector;
import com.renratro.android.pss.report.crash.CrashParser;
import com.renratro.android.pss.report.crash.CrashReportDataCollector;
import com.renratro.android.pss.report.datausage.DataUsageDataCollector;
import com.renratro.android.pss.report.networkusage.NetworkUsageDataCollector;
import com.renratro.android.pss.report.overview.OverviewDataCollector;
import com.renratro.android.pss.report.settings.SettingsDataCollector;
import com.renratro.android.pss.report.storage.StorageDataCollector;
import com.renratro.android.pss.report.storage.StorageInfoHelper;
import com.renratro.android.pss.report.wifi.WifiDataCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataCollectorFactory
{
  /**
   * Null until the first createDataCollector call. After that it holds the collectors built from
   * that call's Context.
   */
  private Map<String, DataCollectorBase> dataCollectorMapping;

  public DataCollectorBase createDataCollector(String reportType, Context context)
  {
    if (dataCollectorMapping == null)
      dataCollectorMapping = createDataCollectorMapping(context);

    // An unknown report type, such as "gps", is not a key and returns null, so callers must check
    // the result.
    return dataCollectorMapping.get(reportType);
  }

  /**
   * Each collector takes the Context directly. "crashes" also gets a new CrashParser, and
   * "storage" gets a StorageInfoHelper built on the same Context.
   */
  private Map<String, DataCollectorBase> createDataCollectorMapping(Context context)
  {
    Map<String, DataCollectorBase> mapping = new HashMap<>();
    mapping.put("overview", new OverviewDataCollector(context));
    mapping.put("settings", new SettingsDataCollector(context));
    mapping.put("wifi", new WifiDataCollector(context));
    mapping.put("bluetooth", new BluetoothDataCollector(context));
    mapping.put("appdata", new AppListDataCollector(context));
    mapping.put("crashes", new CrashReportDataCollector(context, new CrashParser()));
    mapping.put("appstart", new AppStartDataCollector(context));
    mapping.put("datausage", new DataUsageDataCollector(context));
    mapping.put("networkusage", new NetworkUsageDataCollector(context));
    mapping.put("batterystatus", new BatteryStatusDataCollector(context));
    mapping.put("batteryusage", new BatteryUsageDataCollector(context));
    mapping.put("storage", new StorageDataCollector(context, new StorageInfoHelper(context)));
    mapping.put("applicationsusagereport", new AppsUsageDataCollector(context));
    mapping.put("age", new AgeHeuristicDataCollector(context));
    mapping.put("accelerometer", new AccelerometerDataCollector(context));
    return mapping;
  }

  // WARNING: Developer need to know to add the new report type to this list
  public static List<String> getDataCollectors()
  {
    // A new list is built on each call and is not tied to the mapping. A type registered only in
    // createDataCollectorMapping is missing here, and one listed only here gets null from
    // createDataCollector.
    List<String> list = new ArrayList<>();
    list.add("overview");
    list.add("settings");
    list.add("wifi");
    list.add("bluetooth");
    list.add("appdata");
    list.add("crashes");
    list.add("appstart");
    list.add("datausage");
    list.add("networkusage");
    list.add("batterystatus");
    list.add("batteryusage");
    list.add("storage");
    list.add("applicationsusagereport");
    list.add("age");
    list.add("accelerometer");

    return list;
  }
}
