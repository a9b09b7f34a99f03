/*
 * Decides whether a report may be collected now by comparing the minutes since its last send with
 * the minimum interval configured for its key.
 */
package com.renratro.android.pss.datacollectors.validators;

import com.renratro.android.app.prefs.ReportPrefs;
import com.renratro.android.pss.datacollection.reportsconfigurations.ReportsConfigurationsRepository;
import com.renratro.android.pss.taskscompositions.Validator;

import java.util.Date;

public class ShouldCollectReportBasedOnMinIntervalConfiguration implements Validator
{
  private final ReportPrefs reportsPrefs;
  private final String reportKey;

  public ShouldCollectReportBasedOnMinIntervalConfiguration(ReportPrefs reportsPrefs, String reportKey)
  {
    this.reportsPrefs = reportsPrefs;
    this.reportKey = reportKey;
  }

  @Override
  public boolean validate()
  {
    long minInterval = ReportsConfigurationsRepository.get(reportKey).MinIntervalBetweenCollectionsInMinutes;

    if (minInterval == 0 )
      return true; // no restriction for this report collection

    // A report that was never sent defaults to the epoch, so the elapsed time is very large and
    // the check passes.
    Date lastSendDate = reportsPrefs.getLastSendTime(reportKey, new Date(0));
    Date now = new Date();

    // a last send time in the future does not block the collection
    if (lastSendDate.after(now))
      return true;

    long diff = now.getTime() - lastSendDate.getTime();
    // Integer division drops partial minutes. For example, 59 minutes 59 seconds gives 59, which
    // fails a minimum of 60.
    long mins = diff / (60 * 1000);

    return mins >= minInterval;
  }
}
