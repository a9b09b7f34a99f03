/*
 * Sends HTTP POSTs to a server URL and parses the XML replies with an AsyncmlReader. It does two
 * jobs: downloading an application flow for a partner code, and exchanging device properties
 * (anonymous or sync) for server properties, which a PropertyHandler writes into the given shared
 * preferences. Each public call creates its own HTTP client and builds a post through
 * createServerPost and writeHeaders. It sends the post through executeRequest and checkStatusCode,
 * then parses the body, and shuts the client's connection manager down in a finally block. Send,
 * status and parse failures are rethrown as AppFlowDownloadException or PropertyExchangeException
 * with a numeric code.
 */
package com.renratro.android.servicecommon.ama.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.servicecommon.ama.flow.ApplicationFlow;
import com.renratro.android.servicecommon.ama.exception.AppFlowDownloadException;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.servicecommon.ama.service.asyncml.AsyncmlException;
import com.renratro.android.servicecommon.ama.service.asyncml.core.AsyncmlReader;
import com.renratro.android.servicecommon.ama.service.asyncml.core.ResultHandler;
import com.renratro.android.servicecommon.ama.service.asyncml.core.TagParser;
import com.renratro.android.servicecommon.ama.service.asyncml.appflow.AppFlowHandler;
import com.renratro.android.servicecommon.ama.service.asyncml.appflow.AppFlowParser;
import com.renratro.android.servicecommon.ama.service.asyncml.propertyexchange.PropertyHandler;
import com.renratro.android.servicecommon.ama.service.asyncml.propertyexchange.PropertyXmlHandler;
import com.renratro.android.servicecommon.ama.service.asyncml.handlers.SurveyUrlUpdater;
import com.renratro.android.servicecommon.ama.service.entities.PropDownloadContentProducer;
import com.renratro.android.servicecommon.ama.service.entities.PropExchangeContentProducer;
import com.renratro.android.servicecommon.ama.util.PendingRequests;
import com.renratro.android.servicecommon.ama.util.HeaderLogger;
import com.renratro.android.servicecommon.base.RestRequestBase;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.tracking.NetworkTracker;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.params.HttpProtocolParams;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implementation for uploading properties to the server. It receives server
 * properties as the response and if there are any to be applied locally it
 * writes them to the shared preferences specified for this class.
 * 
 */
public class PropertyExchangeService extends RestRequestBase {
    private final static Logger LOG = LoggerFactory.a(PropertyExchangeService.class);

    /**
     * Each exchange dispatches Started under an Anonymous or Sync scope before its upload map is
     * validated, so a rejected call is still reported as started.
     */
    private IAnalyticsDispatcher analyticsDispatcher = Analytics.Instance.createDispatcher("PropertyExchange");
    /**
     * Receives server properties and the force-upgrade header, and is also handed to
     * SurveyUrlUpdater.
     */
    private final SharedPreferences sharedPreferences;
    private final Properties properties;
    /**
     * When false, sync exchanges upload an empty event report instead of the collected one.
     */
    private final boolean syncEnabled;

    /**
     * Creates a new instance of the <code>PropertyExchangeService</code> using
     * the shared preferences passed in the constructor. The
     * shared preferences are used to merge server properties onto the device.
     * 
     * @param sharedPreferences
     *            Shared preferences to which server properties are written.
     */
    public PropertyExchangeService(SharedPreferences sharedPreferences, Properties properties, boolean syncEnabled) {
        this.sharedPreferences = sharedPreferences;
        this.properties = properties;
        this.syncEnabled = syncEnabled;
    }

    /**
     * Returns null when the configuration has no such key.
     */
    public String getWebsiteBaseUrl() {
        return properties.getProperty("soluto_website_base_url");
    }

    public ApplicationFlow downloadAppFlow(String partnerCode) throws AppFlowDownloadException {
        return downloadAppFlow(partnerCode, null);
    }

    /**
     * extraHeaders may be null, as the one-argument overload passes; it goes to writeHeaders
     * together with a null context.
     */
    public ApplicationFlow downloadAppFlow(String partnerCode, Map<String, ?> extraHeaders) throws AppFlowDownloadException {
        LOG.b("Performing App Flow Download");
        // A fresh client per call; the finally block shuts its connection manager down, so the
        // response must be fully read inside the try.
        HttpClient client = createHttpClient(false);

        // Codes: protocol errors, including any non-200 status, give 30; a null server URL
        // surfaces from createServerPost as IllegalArgumentException and gives 35; other I/O
        // failures give 31. ClientProtocolException is caught before IOException because it is a
        // subclass of it.
        try {
            HttpResponse response = sendAppFlowDownloadRequest(client, partnerCode, extraHeaders);

            LOG.b("Handling App Flow response");
            AppFlowHandler handler = new AppFlowHandler();
            readAppFlowResponse(response, handler);
            LOG.b("Finished downloading the App Flow; Returning the App Flow.");
            return handler.getFlow();
        } catch (ClientProtocolException e) {
            throw new AppFlowDownloadException(e.getMessage(), 30, null);
        } catch (IllegalArgumentException e) {
            throw new AppFlowDownloadException(e.getMessage(), 35, -1, e);
        } catch (IOException e) {
            throw new AppFlowDownloadException("Failed to send app flow download request",
                    31, -1, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * The anonymous exchange always sends an empty event report and never triggers
     * EventReportUploader afterwards.
     */
    public Properties exchangeAnonymousProperties(boolean onboarding, Map<String, ?> uploadProperties,
            Map<String, ?> extraHeaders, Context context) throws PropertyExchangeException {
        analyticsDispatcher.createScopedDispatcher("Anonymous")
                .dispatch("Started");

        LOG.b("Performing property exchange: property-exchange-anonymous");

        // A null map is rejected with code 2 before any network work; an empty map passes.
        validateUploadProperties(uploadProperties);

        return exchangeProperties("property-exchange-anonymous",
                onboarding, context, uploadProperties, extraHeaders);
    }

    /**
     * Takes context before extraHeaders, unlike the anonymous variant, though both end in
     * exchangeProperties.
     */
    public Properties exchangeSyncProperties(boolean onboarding, Map<String, ?> uploadProperties,
            Context context, Map<String, ?> extraHeaders) throws PropertyExchangeException {
        analyticsDispatcher.createScopedDispatcher("Sync")
                .dispatch("Started");
        LOG.b("Performing property exchange: property-exchange-sync");

        validateUploadProperties(uploadProperties);

        return exchangeProperties("property-exchange-sync", onboarding,
                context, uploadProperties, extraHeaders);
    }

    /**
     * A single AppFlowParser feeds the handler, whose flow is read only after this returns. I/O
     * errors give code 34, XML errors 30, and asyncml errors 30 with the exception's error message
     * and operation carried over.
     */
    private void readAppFlowResponse(HttpResponse response, AppFlowHandler handler)
            throws AppFlowDownloadException {
        AsyncmlReader asyncmlReader = new AsyncmlReader(new TagParser[]{new
                AppFlowParser()}, new ResultHandler[]{handler});

        try {
            asyncmlReader.read(response.getEntity()
                    .getContent());
        } catch (IOException e) {
            throw new AppFlowDownloadException("Failed to read server properties due to IOException",
                    34, null, -1, e);
        } catch (XmlPullParserException e) {
            throw new AppFlowDownloadException(
                    "Failed to read server properties due to XmlPullParserException",
                    30, null, -1, e);
        } catch (AsyncmlException e) {
            throw new AppFlowDownloadException(
                    "Failed to read server properties due to AsyncmlException",
                    30, e.getErrorMessage(), e.getOperation(), e);
        }
    }

    private void validateUploadProperties(Map<String, ?> uploadProperties)
            throws PropertyExchangeException {
        if (uploadProperties == null) {
            throw new PropertyExchangeException("Failed to send client properties",
                    2,
                    "upload properties are not defined: " + uploadProperties);
        }
    }

    /**
     * Shared body of both exchanges. A ServerUnavailableException, raised by throwForStatus when
     * the device should retry, becomes 503 in both code positions; other protocol errors give 3
     * and other I/O errors 4. Parsing runs inside the try, so it finishes before the connection
     * manager is shut down.
     */
    private Properties exchangeProperties(String urlSuffix, boolean onboarding, Context context,
            Map<String, ?> uploadProperties, Map<String, ?> extraHeaders)
            throws PropertyExchangeException {
        HttpClient client = createHttpClient(false);
        try {
            HttpResponse response = sendPropertyExchangeRequest(urlSuffix, onboarding, client,
                    uploadProperties, extraHeaders, context);
            return readPropertyExchangeResponse(response, context);
        } catch (ClientProtocolException e) {
            if (e instanceof ServerUnavailableException) {
                throw new PropertyExchangeException("Failed to send client properties",
                        503, null, 503, e);
            } else {
                throw new PropertyExchangeException("Failed to send client properties",
                        3, null, -1, e);
            }
        } catch (IOException e) {
            throw new PropertyExchangeException("Failed to send client properties",
                    4, null, -1, e);
        } finally {
            client.getConnectionManager()
                    .shutdown();
        }
    }

    private HttpResponse sendPropertyExchangeRequest(String urlSuffix, boolean onboarding,
            HttpClient client, Map<String, ?> uploadProperties, Map<String, ?> extraHeaders,
            Context context) throws IOException {
        HttpPost httppost = createServerPost();
        writeHeaders(context, httppost, urlSuffix, null, onboarding, null, extraHeaders);

        // Only a sync exchange with sync enabled attaches the collected event report; every other
        // case sends an empty one.
        EventReport eventReport = syncEnabled && urlSuffix.equals("property-exchange-sync")
                ? EventReport.create(context) : EventReport.createEmpty();

        httppost.setEntity(new EntityTemplate(new PropExchangeContentProducer(uploadProperties,
                eventReport)));
        // With network tracking on, the upload is logged with the entity's reported length and the
        // number of properties.
        if (NetworkTracker.isEnabled()) {
            new NetworkTracker(context).writeTransfer(
                    httppost.getEntity()
                            .getContentLength(),
                    1,
                    "Property Exchange Upload",
                    "Number of properties :" + uploadProperties.size());
        }
        HttpResponse result;
        // markUploaded is reached only after a 200 status, while commit runs even when sending or
        // the status check throws.
        try {
            result = executeRequest(client, httppost);
            storeForceUpgradeHeader(result);
            checkStatusCode(result);
            eventReport.markUploaded();
        } finally {
            eventReport.commit();
        }

        // Reached only when the request succeeded; any exchange other than anonymous then asks
        // EventReportUploader to send pending events.
        if (!"property-exchange-anonymous".equals(urlSuffix)) {
            EventReportUploader.getInstance(context)
                    .reportEvents();
        }

        return result;
    }

    /**
     * The property handler comes first, then SurveyUrlUpdater, then any pending requests. With no
     * PendingRequests in InstanceRegistry, the array holds just the first two.
     */
    private ResultHandler[] buildAsyncmlHandlers(Context context,
            PropertyHandler propertyHandler) {
        List<ResultHandler> handlers = new ArrayList<ResultHandler>();
        handlers.add(propertyHandler);
        handlers.add(new SurveyUrlUpdater(sharedPreferences, properties, context));

        PendingRequests pendingRequests = InstanceRegistry.getInstance()
                .get(PendingRequests.class);
        if (pendingRequests != null) {
            handlers.addAll(pendingRequests.getRequests());
        }
        return handlers.toArray(new ResultHandler[handlers.size()]);
    }

    /**
     * Stores the force-upgrade header and maps a non-200 status to code 5. It then streams the
     * body through PropertyXmlHandler into the handlers, and the PropertyHandler, writing through
     * a preferences editor, yields the server properties at the end.
     */
    private Properties readPropertyExchangeResponse(HttpResponse response, Context context)
            throws PropertyExchangeException {
        storeForceUpgradeHeader(response);
        try {

            checkStatusCode(response);
        } catch (ClientProtocolException e) {
            throw new PropertyExchangeException(e.getMessage(),
                    5, null);
        }
        LOG.b("Handling Property Exchange response");

        PropertyHandler propertyHandler = new PropertyHandler(sharedPreferences.edit());
        AsyncmlReader
                asyncmlReader =
                new AsyncmlReader(new TagParser[]{new PropertyXmlHandler()},
                        buildAsyncmlHandlers(context, propertyHandler));

        HttpEntity entity = response.getEntity();
        InputStream stream = null;
        // XML and asyncml errors give code 6, I/O errors 7.
        try {
            stream = entity.getContent();
            asyncmlReader.read(stream);
            return propertyHandler.getProperties();
        } catch (XmlPullParserException e) {
            throw new PropertyExchangeException("Failed to read server properties",
                    6, null, -1,
                    e);
        } catch (IOException e) {
            throw new PropertyExchangeException("Failed to read server properties",
                    7, null, -1,
                    e);
        } catch (AsyncmlException e) {
            throw new PropertyExchangeException("Failed to read server properties",
                    6,
                    e.getErrorMessage(), e.getOperation(), e);
        } finally {
            // Stream and entity are closed quietly on both the success and the failure path.
            IoUtils.closeQuietly(stream);
            IoUtils.closeQuietly(entity);
        }
    }

    /**
     * Only the first x-force-upgrade header is used; its value overwrites any stored one and is
     * written with commit, which writes synchronously. Without the header, a previously stored
     * value stays.
     */
    protected void storeForceUpgradeHeader(HttpResponse response) {
        Header forceUpgradeHeader = response.getFirstHeader("x-force-upgrade");
        if (forceUpgradeHeader != null) {
            sharedPreferences.edit()
                    .putString("x-force-upgrade", forceUpgradeHeader.getValue())
                    .commit();
        }
    }

    /**
     * Posts the partner code to property-download without a context and without storing a
     * force-upgrade header; a non-200 status throws before the response is returned.
     */
    private HttpResponse sendAppFlowDownloadRequest(HttpClient client, String partnerCode,
            Map<String, ?> extraHeaders)
            throws IOException {
        HttpPost httppost = createServerPost();
        writeHeaders(null, httppost, "property-download", null, false, null, extraHeaders);

        HttpEntity entity = new EntityTemplate(new PropDownloadContentProducer(partnerCode));
        httppost.setEntity(entity);
        HttpResponse result = executeRequest(client, httppost);
        checkStatusCode(result);
        return result;
    }

    /**
     * A null URL from getJabberServiceDao().getCarrier() throws IllegalArgumentException, which
     * downloadAppFlow maps to code 35.
     */
    private HttpPost createServerPost() {
        String serverUrl = getJabberServiceDao().getCarrier();
        if (serverUrl == null) {
            throw new IllegalArgumentException("Server URL is null.");
        }

        return new HttpPost(serverUrl);
    }

    /**
     * Disables Expect: 100-continue, so the body is sent without waiting for an interim server
     * reply.
     */
    private HttpResponse executeRequest(HttpClient client, HttpUriRequest request)
            throws IOException {
        HeaderLogger.logRequestHeaders(getClass(), LOG, request);
        HttpProtocolParams.setUseExpectContinue(client.getParams(), false);
        return client.execute(request);
    }

    /**
     * Any status other than 200 counts as failure, including other 2xx codes such as 204.
     */
    private void checkStatusCode(HttpResponse response) throws ClientProtocolException {
        int status = response.getStatusLine()
                .getStatusCode();
        if (status != HttpStatus.SC_OK) {
            throwForStatus(response, status);
        }
    }

    /**
     * createIfDeviceShouldRetry inspects the status and all headers; a non-null result is thrown
     * as is. Otherwise a plain ClientProtocolException names the status, e.g. 404 gives "Invalid
     * status code received from server: 404".
     */
    public static void throwForStatus(HttpResponse response, int status)
            throws ClientProtocolException {
        ServerUnavailableException serverUnavailableException =
                ServerUnavailableException.createIfDeviceShouldRetry(status,
                        response.getAllHeaders());
        if (serverUnavailableException != null) {
            throw serverUnavailableException;
        } else {
            throw new ClientProtocolException("Invalid status code received from server: " + status);
        }
    }
}
