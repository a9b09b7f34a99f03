/*
 * Singleton over SurveyDatabase that lends EventReport up to 100 pending rows at a time and later
 * deletes them or returns them to the queue. All methods synchronize on the instance. When REST
 * reporting is configured, loadPending returns an empty list so rows are left for
 * EventReportUploader.
 */
package com.renratro.android.servicecommon.ama.reporting;

import android.content.Context;

import com.renratro.android.servicecommon.ama.reporting.models.EventDataRow;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;

import java.util.ArrayList;
import java.util.List;

public class EventRowBuffer {
    private static EventRowBuffer instance;
    
    private SurveyDatabase store;
    
    public static synchronized EventRowBuffer getInstance(Context context) {
        if (instance == null) {
            instance = new EventRowBuffer(context.getApplicationContext());
        }
        return instance;
    }
    
    private EventRowBuffer(Context context) {
        this.store = SurveyDatabase.getInstance(context);
    }
    
    public synchronized List<EventDataRow> loadPending() {
        if(EventReportUploader.RestApiConfig.getInstance().isUseRestApi()){
            return new ArrayList<EventDataRow>();
        }else {
            // Rows checked out here are released with setEventsCheckedOut(rows, false) in
            // requeueRows.
            return store.checkOutEvents(100);
        }
    }

    public synchronized void requeueRows(List<EventDataRow> rows) {
        store.setEventsCheckedOut(rows, false);
    }

    public synchronized void removeRows(List<EventDataRow> rows) {
        store.deleteEvents(rows);
    }
}
