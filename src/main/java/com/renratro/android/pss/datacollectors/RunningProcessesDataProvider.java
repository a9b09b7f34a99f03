/*
 * Wraps a RunningProcessesReport given at construction so it can be returned as a collector's
 * result.
 */
package com.renratro.android.pss.datacollectors;

import com.renratro.android.pss.datacollection.IDataCollector;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.sharedentities.runningprocesses.RunningProcessesReport;

import java.util.ArrayList;
import java.util.List;

public class RunningProcessesDataProvider implements IDataCollector
{
  private RunningProcessesReport mReport;

  public RunningProcessesDataProvider(RunningProcessesReport report)
  {
    mReport = report;
  }

  @Override
  public List<SharedEntity> collect()
  {
    // Each call returns a new one-element list holding the same report object. Nothing is gathered
    // at collect time.
    List<SharedEntity> report = new ArrayList<SharedEntity>(1);
    report.add(mReport);

    return report;
  }
}
