/*
 * Turns a finished cloud app upload into a queued "appUploaded" event instead of sending it
 * directly. The constructor prepares an HTTP client through the base class and fetches the shared
 * EventRecorder from the ServiceRegistry. ServerClient calls notifyAppUploaded only after the file
 * has reached its locator.
 */
package com.renratro.android.security.http;

import android.content.Context;

import com.renratro.android.security.cloud.CloudRequest;
import com.renratro.android.security.event.EventMessages;
import com.renratro.android.security.event.EventQueue;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.base.RestRequestBase;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;

public class CloudUploader extends RestRequestBase
{
    private final static Logger LOG = LoggerFactory.a(CloudUploader.class);

    protected final Context context;
    protected final HttpClient httpClient;
    protected final EventRecorder reporter;

    /**
     * Protected, so ServerClient.createUploader or a subclass builds it; the registry lookup
     * happens once, here, so reporter is fixed for the object's life.
     */
    protected CloudUploader(Context context)
    {
        this.context = context;

        httpClient = createHttpClient(false);
        reporter = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
    }

    /**
     * Reads only the name, hash and package from the request and enqueues the event on the queue
     * for this context; this method itself sends nothing over HTTP.
     */
    public void notifyAppUploaded(CloudRequest request) throws ClientProtocolException, IOException
    {
        String appName = request.getAppName();
        String appHash = request.getAppHash();
        String packageName = request.getPackageName();

        EventQueue.getInstance(context).addEvent("appUploaded" ,
                EventMessages.appUploadedEvent(appName , appHash , packageName));
    }
}
