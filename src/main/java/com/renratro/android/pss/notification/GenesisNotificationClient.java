/*
 * Fetches the current endpoint's notification history with a blocking GET through the shared
 * RestClient and returns the JSON body parsed into GenesisNotification objects.
 */
package com.renratro.android.pss.notification;

import android.content.Context;

import com.renratro.android.common.reporting.genesis.GenesisEvent;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonResponseHandler;
import com.renratro.android.util.rest.RestClient;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

public class GenesisNotificationClient
{
    private Context context;

    public GenesisNotificationClient(Context context)
    {
        // Only the application context is kept, so the client does not hold a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
    }

    public List<GenesisNotification> getNotifications() throws IOException
    {
        RestClient restClient = RestClient.getInstance(context);

        String endpointId = restClient.getEndpointId();

        String path = "/v1/endpoint/" + endpointId;

        // A start of 0 and an end of Long.MAX_VALUE span the whole time range, so no time bound
        // narrows the query.
        String queryString = "tenantId=" + GenesisEvent.getTenantId() + "&startDate=0&endDate=" + Long.MAX_VALUE;

        JsonResponseHandler<List<GenesisNotification>> responseHandler = new JsonResponseHandler<List<GenesisNotification>>(
                new TypeToken<List<GenesisNotification>>()
                {
                });

        List<GenesisNotification> response = restClient.get(Gateway.NOTIFICATION_HISTORY,
                path,
                queryString,
                responseHandler);

        return response;
    }
}
