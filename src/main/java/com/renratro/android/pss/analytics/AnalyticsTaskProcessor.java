/*
 * Sends a list of event entities to the configured analytics URL as a single JSON POST. Success is
 * logged per event. A NoContentHttpResponseException from the post is not treated as a failure,
 * while any other failure is logged and rethrown so the calling task handler sees it.
 */
package com.renratro.android.pss.analytics;

import com.renratro.android.pss.taskscompositions.TaskHandler;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.web.HttpHelper;
import com.renratro.android.util.json.Json;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.methods.HttpPost;

/**
 * Task processor used to send events to the Android analytics endpoint
 *
 */
public class AnalyticsTaskProcessor implements
        TaskHandler<AnalyticsEventEntity> {
    private static final Logger logger = LoggerFactory
            .getLogger(AnalyticsTaskProcessor.class);

    private final String mAnalyticsUrl;

    public AnalyticsTaskProcessor(String analyticsUrl) {
        mAnalyticsUrl = analyticsUrl;
    }

    @Override
    public void handle(List<AnalyticsEventEntity> items)
            throws RequestFailedException, NoContentHttpResponseException {
        logger.a("Analytics... There are %d events to send.", items.size());

        for (AnalyticsEventEntity analyticsEventEntity : items) {
            logger.a("Analytics... Event scope[%s] name[%s] will be sent",
                    analyticsEventEntity.Scope, analyticsEventEntity.Name);
        }

        HttpPost method = new HttpPost(mAnalyticsUrl);
        method.addHeader("User-Agent", System.getProperty("http.agent"));

        // The whole list is serialized with the shared Gson instance into one JSON array body.
        byte[] content = Json.GSON.toJson(items).getBytes();
        try {
            HttpHelper.postBytes(method, content, "application/json");
            logger.d("Analytics... sent %d events.", items.size());

            for (AnalyticsEventEntity analyticsEventEntity : items) {
                logger.d("Analytics... Sent event scope[%s] name[%s]",
                        analyticsEventEntity.Scope, analyticsEventEntity.Name);
            }
        } catch (Exception e) {
            // A no-content exception skips both the failure logging and the rethrow, and the
            // success logging in the try block was already bypassed, so such a batch is logged
            // neither as sent nor as failed.
            if (!(e instanceof NoContentHttpResponseException)) {
                logger.d("Analytics... Failed to send %d events.", e,
                        items.size());

                for (AnalyticsEventEntity analyticsEventEntity : items) {
                    logger.d(
                            "Analytics... Failed to send event scope[%s] name[%s] will be sent",
                            analyticsEventEntity.Scope,
                            analyticsEventEntity.Name);
                }

                // The exception is rethrown so the caller can treat the whole batch as failed.
                throw e;
            }
        }
    }
}
