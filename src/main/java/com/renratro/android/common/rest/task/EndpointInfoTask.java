/*
 * Asks DeviceRestClient to copy the endpoints of the given endpoint id on a worker thread, then
 * reports success as a Boolean to the callback on the UI thread. Unlike AccountDevicesTask it
 * shows no progress dialog, and the execute parameters are passed along but not used.
 */
package com.renratro.android.common.rest.task;

import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.common.rest.DeviceRestClient;
import com.renratro.android.common.rest.callback.BooleanCallback;
import com.renratro.android.util.exception.RequestFailedException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class EndpointInfoTask extends AsyncTask<Object, Integer, Boolean> {
    private static final Logger logger = LoggerFactory.a(EndpointInfoTask.class);

    private Context context;
    private String endpointId;
    private BooleanCallback callback;

    public EndpointInfoTask(Context context, String endpointId, BooleanCallback callback) {
        this.context = context;
        this.endpointId = endpointId;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return sendEndpointInfo(params);
    }

    /**
     * Returns true only when copyEndpoints returns without throwing. A RequestFailedException is
     * logged and yields false, so a failed request never gives the callback null.
     */
    protected Boolean sendEndpointInfo(Object... params) {
        try {
            DeviceRestClient.getInstance(context).copyEndpoints(endpointId);
            return true;
        } catch (RequestFailedException e) {
            logger.d("Error in sending Endpoint info to server", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        deliverResult(result);
    }

    protected final void deliverResult(Boolean result) {
        callback.onBooleanReceived(result);
    }

}
