/*
 * Base for sync tasks that post data files to the sync service over one shared HttpClient. The
 * constructor gathers the context, preferences, callback and reporters and creates the client.
 * buildPost assembles a POST with the common and sync headers, and execute sends it and passes any
 * status other than 200 to PropertyExchangeService.throwForStatus. releaseHttpClient shuts the
 * client down and clears the field; a later execute then creates a new one. checkCancelled lets
 * subclasses stop between steps when the callback reports a cancel.
 */
package com.renratro.android.sync;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.reporting.EventRecorder;
import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.servicecommon.ama.util.HeaderLogger;
import com.renratro.android.servicecommon.base.RestRequestBase;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public abstract class AbstractSyncTask extends RestRequestBase
{
    private final static Logger logger = LoggerFactory.a(AbstractSyncTask.class);

    protected final Context context;
    protected final AppPrefs appSettings;
    protected final SyncManagerCallback callback;
    protected final SyncReporter syncReporter;
    protected final EventRecorder amaReporter;

    /**
     * Mutable and shared by execute and releaseHttpClient; null only between a release and the
     * next execute.
     */
    protected HttpClient httpClient;

    public final void releaseHttpClient()
    {
        if (httpClient != null)
        {
            // Shutting down the connection manager closes its connections, so a response from
            // execute must be fully read before this is called.
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

    protected AbstractSyncTask(Context context, SyncManagerCallback callback)
    {
        this.context = context;
        this.appSettings = AppPrefs.getInstance(this.context);
        this.callback = callback;
        httpClient = createHttpClient(false);
        syncReporter = SyncReporter.getInstance(this.context);
        // May come back null; buildPost and getReporter both check for that before use.
        amaReporter = (EventRecorder) ServiceRegistry.getInstance().get(EventRecorder.class);
    }

    protected final HttpPost buildPost(String datatype, String dataFilePath,
                                       SyncDirection syncDirection, boolean firstSync, Map<String, ?> customHeaders)
    {
        String serviceURLString = getServiceUrl();

        HttpPost post = new HttpPost(serviceURLString);
        post.setParams(getHTTPParams());
        DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
        // Updates the shared DeviceInfo from the current settings each time a post is built,
        // before the common headers are written.
        deviceInfo.setRooted(SyncSettings.create(context).isCeHeaderSupported());
        super.writeHeaders(context, post, datatype, dataFilePath, firstSync, null, customHeaders);
        post.addHeader("x-ama-aws-multipart-upload", "true");
        if(syncDirection != null)
        {
            post.addHeader("sync-direction", syncDirection.toString());
        }
        if (amaReporter != null)
        {
            // -1 means there is no value, and the header is then left out.
            if (amaReporter.getRetryLimit() != -1)
                post.addHeader("x-ama-battery-level", String.valueOf(amaReporter.getRetryLimit()));
            // The header is skipped when the session id is "nil".
            if (!"nil".equals(amaReporter.getSessionId()))
                post.addHeader("x-ama-client-transaction-id", String.valueOf(amaReporter.getSessionId()));
        }
        HeaderLogger.logRequestHeaders(getClass(), logger, post);
        return post;
    }

    /**
     * Recreates the client lazily if releaseHttpClient ran earlier. Only 200 counts as success, so
     * a 201 or 204 also goes to throwForStatus.
     */
    protected final HttpResponse execute(HttpPost post, boolean logResponse) throws ClientProtocolException, IOException
    {
        if (httpClient == null)
            httpClient = createHttpClient(false);
        HttpResponse response = httpClient.execute(post);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK)
            PropertyExchangeService.throwForStatus(response, statusCode);

        return response;
    }

    protected final void checkCancelled(String message) throws SyncCancelledException
    {
        if (callback.isCancelled())
            throw new SyncCancelledException(message);
    }

    protected final EventReport getReporter()
    {
        // Returns an empty report when the recorder is missing or disabled, so callers get a
        // report object either way.
        return amaReporter != null && amaReporter.isEnabled() ? EventReport.create(context) : EventReport.createEmpty();
    }

    protected final String getServiceUrl()
    {
        // The service URL comes from one of two getters, chosen by the persistent-content setting.
        return SyncSettings.create(context).isUsePersistentContent() ? getJabberServiceDao().getDeviceModel() : getJabberServiceDao().getCarrier();
    }
}
