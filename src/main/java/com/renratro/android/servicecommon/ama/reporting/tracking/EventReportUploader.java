/*
 * Uploads stored event rows to a REST endpoint when configuration enables REST reporting.
 * reportEvents lets only one run proceed at a time. uploadEvents peeks up to 100 rows, skips rows
 * without JSON, posts the rest, and deletes the rows the server reports with status 200.
 * RestApiConfig reads the setting once and is shared with EventRowBuffer, which sends nothing over
 * the XML path while REST is on.
 */
package com.renratro.android.servicecommon.ama.reporting.tracking;

import android.content.Context;

import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.reporting.SurveyDatabase;
import com.renratro.android.servicecommon.ama.reporting.models.EventDataRow;
import com.renratro.android.servicecommon.ama.reporting.models.EventDataRowList;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonResponseHandler;
import com.renratro.android.util.rest.RestClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class EventReportUploader {
    
    private static final Logger logger = LoggerFactory.a(EventReportUploader.class);
    private EventDataRowListWriter serializer;
    private JsonResponseHandler<EventDataRowList> listType;
    private static EventReportUploader instance;
    /**
     * Guarded by the instance monitor; marks an upload in progress.
     */
    private boolean running;
    private RestClient restClient;
    private SurveyDatabase store;
    
    /**
     * Public, so instances outside the singleton are possible, each with its own running flag.
     */
    public EventReportUploader(Context context) {
        this.running = false;
        this.serializer = new EventDataRowListWriter();
        this.listType = new JsonResponseHandler<>(EventDataRowList.class);
        this.store = SurveyDatabase.getInstance(context);
        this.restClient = RestClient.getInstance(context);
    }
    
    public static synchronized EventReportUploader getInstance(Context context) {
        if (instance == null) {
            instance = new EventReportUploader(context);
        }
        return instance;
    }
    
    public void reportEvents() throws IOException {
        synchronized(this) {
            // A concurrent call returns at once instead of waiting, and does not upload.
            if (this.running) {
                return;
            }
            this.running = true;
        }
        try {
            // With REST off nothing happens here; rows go out through EventReport instead.
            if(RestApiConfig.getInstance().isUseRestApi()) {
                uploadEvents();
            }
        } finally {
            // Reset in finally so a thrown error cannot leave the uploader stuck as running.
            synchronized(this) {
                running = false;
            }
        }
    }
    
    private void uploadEvents() {
        try {
            // Peeking does not remove rows; they stay stored until deleteEvents is called.
            List<EventDataRow> rows = store.peekEvents(100);
            if (rows.size() > 0) {
                List<EventDataRow> validRows = filterValidRows(rows);
                EventDataRowList responseData = null;
                if (validRows.size() > 0) {
                    EventDataRowList dataList = new EventDataRowList();
                    dataList.setList(validRows);
                    responseData = this.restClient.post(Gateway.API, "/v1/reportEvents", dataList, this.serializer, this.listType);
                }
                if (responseData != null && responseData.getList() != null) {
                    List<EventDataRow> successfullyReported = new ArrayList<>();
                    for (EventDataRow row : responseData.getList()) {
                        // Only rows the response marks 200 are deleted; the others are peeked
                        // again next call. In this branch, rows without JSON also stay stored.
                        if (row.getStatusCode() == 200) {
                            successfullyReported.add(row);
                        }
                    }
                    store.deleteEvents(successfullyReported);
                } else {
                    // This branch runs when no valid rows were posted or the post returned no
                    // list. Only peeked rows that were not posted (null JSON) are deleted; posted
                    // rows stay stored for the next call.
                    List<EventDataRow> unsentRows = new ArrayList<>(rows);
                    // removeAll matches rows with equals. Example: of 5 peeked rows, 2 have null
                    // JSON and the post returns no list, so those 2 are deleted and 3 remain. If
                    // all 5 lack JSON, nothing is posted and all 5 are deleted.
                    unsentRows.removeAll(validRows);
                    store.deleteEvents(unsentRows);
                }
            }
        } catch (Exception e) {
            // Every exception is logged and swallowed, so reportEvents never throws IOException
            // from the upload.
            logger.d("Error while reporting events.", e);
        }
    }
    
    private List<EventDataRow> filterValidRows(List<EventDataRow> rows) throws IOException {
        List<EventDataRow> validRows = new ArrayList<>();
        for (EventDataRow row : rows) {
            // A row counts as valid only when getJson returns non-null.
            if (row.getJson() != null)
                validRows.add(row);
        }
        
        return validRows;
    }
    
    public final static class RestApiConfig {
        
        private static final Logger logger = LoggerFactory.a(RestApiConfig.class);
        private static RestApiConfig instance;
        private boolean useRestApi;

        static {
            // Created eagerly when the class loads, so the setting is read once, at first use from
            // either this class or EventRowBuffer.
            instance = new RestApiConfig();
        }

        public static RestApiConfig getInstance() {
            return instance;
        }

        private RestApiConfig() {
            // Defaults to false when no value is configured, and never changes afterwards.
            this.useRestApi = ConfigurationManager.getInstance().get("UseRestApiForReporting", Boolean.class, false);
            logger.a("useRestApiForReporting=" + this.useRestApi);
        }

        public boolean isUseRestApi() {
            return this.useRestApi;
        }
    }
}
