/*
 * Holds a browser's package name, simple name and activity name as fixed values behind
 * SupportedBrowserInfo, and builds lists of them from parallel arrays.
 */
package com.norsavia.core;

import com.norsavia.webfilter.SupportedBrowserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements {@link SupportedBrowserInfo}
 * to provide basic information about supported browsers.
 */
public final class BrowserInfo2 implements SupportedBrowserInfo {
  private final String activityName;
  private final String packageName;
  private final String simpleName;

  public BrowserInfo2(String packageName, String simpleName, String activityName) {
    this.packageName = packageName;
    this.simpleName = simpleName;
    this.activityName = activityName;
  }

  /**
   * Entries are paired by index, and the count follows packageNames. With lengths 2, 2 and 3, two
   * records are built and the third activity name is ignored. A shorter simpleNames or
   * activityNames array throws ArrayIndexOutOfBoundsException.
   */
  public static List<SupportedBrowserInfo> fromArrays(String[] packageNames, String[] simpleNames, String[] activityNames) {
    List<SupportedBrowserInfo> browserInfoList = new ArrayList<>(packageNames.length);
    for (int i = 0; i < packageNames.length; i++) {
      browserInfoList.add(new BrowserInfo2(packageNames[i], simpleNames[i], activityNames[i]));
    }
    return browserInfoList;
  }

  @Override
  public String getActivityName() {
    return this.activityName;
  }

  @Override
  public String getPackageName() {
    return this.packageName;
  }

  @Override
  public String getSimpleName() {
    return this.simpleName;
  }
}
