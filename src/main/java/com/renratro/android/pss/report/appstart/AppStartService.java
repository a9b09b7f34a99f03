package com.renratro.android.pss.report.appstart;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.pss.service.ReportCollectionSettings;
import com.renratro.android.pss.service.ReportsCollectorAndDispatcher;

import java.util.Collections;

/**
 * Started by the app-start alarm: collects and dispatches the "appstart" report.
 */
public class AppStartService extends IntentService {

    public AppStartService() {
        super(AppStartService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new ReportsCollectorAndDispatcher(this).collectAndDispatchReports(Collections.singletonList("appstart"), new ReportCollectionSettings());
    }
}
