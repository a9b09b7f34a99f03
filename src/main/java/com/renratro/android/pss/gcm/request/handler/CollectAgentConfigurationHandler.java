/*
 * Handles a request to collect the agent configuration and send it at once. handle reads a JSON
 * string from the CollectorParameters extra and turns it into ConfigurationCollectorParameters
 * with Gson. It then runs ConfigurationDataCollector with those parameters and passes the
 * resulting SharedEntity list to DataDispatcher.sendDataImmediately. Collection returns its full
 * list before sending begins.
 */
package com.renratro.android.pss.gcm.request.handler;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.pss.datacollection.DataDispatcher;
import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.gcm.request.RequestHandler;
import com.renratro.android.pss.report.configuration.ConfigurationCollectorParameters;
import com.renratro.android.pss.report.configuration.ConfigurationDataCollector;
import com.renratro.android.pss.sharedentities.AndroidRequestType;
import com.google.gson.GsonBuilder;

import java.util.List;

public class CollectAgentConfigurationHandler implements RequestHandler {
    @Override
    public boolean canHandle(AndroidRequestType action) {
        return action == AndroidRequestType.Action_CollectAgentConfigurationReport;
    }

    @Override
    public void handle(Intent intent, Context context) {
        // getExtras must return a bundle here. A missing CollectorParameters key yields null,
        // which falls back to default parameters in deserializeCollectorParameters.
        String collectorParametersSerialized = intent.getExtras().getString("CollectorParameters");

        ConfigurationCollectorParameters params = deserializeCollectorParameters(collectorParametersSerialized);

        List<SharedEntity> collectedEntities = collectConfiguration(context, params);

        sendConfiguration(context, collectedEntities);
    }

    private ConfigurationCollectorParameters deserializeCollectorParameters(String json) {
        // Absent parameters produce a default-constructed parameters object rather than an error.
        if (json == null) {
            return new ConfigurationCollectorParameters();
        }

        // Malformed JSON makes Gson throw a runtime exception; it propagates out of handle to the
        // facade, which logs it.
        return new GsonBuilder().create().fromJson(json, ConfigurationCollectorParameters.class);
    }

    private List<SharedEntity> collectConfiguration(Context context, ConfigurationCollectorParameters parameters) {
        return new ConfigurationDataCollector(context, parameters).collect();
    }

    private void sendConfiguration(Context context, List<SharedEntity> entities) {
        new DataDispatcher(context).sendDataImmediately(entities);
    }
}
