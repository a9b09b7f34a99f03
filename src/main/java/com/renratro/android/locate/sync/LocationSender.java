package com.renratro.android.locate.sync;

import android.content.Context;

import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.common.rest.LocationRestClient;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.servicecommon.base.BaseCancelledException;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.servicecommon.base.RestRequestBase;
import com.renratro.android.util.device.LocationDao;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.rest.model.LocationModel;
import com.renratro.android.util.util.ActionStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;

/**
 * Posts pending locations either through the REST client or as an asyncml sync request. Transport
 * failures are mapped to BaseException codes.
 */
public class LocationSender extends RestRequestBase {

    private final Context context;


    public LocationSender(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that one instance never runs two uploads at once.
     */
    public synchronized void sendLocations(boolean canstandbyRetry, List<LocationDao> locations)
            throws BaseException {
        HttpClient httpClient = createHttpClient(false);

        // Thread.interrupted clears the flag, so a cancelled thread's interrupt is consumed here.
        if (Thread.interrupted()) {
            throw new BaseCancelledException("Sync cancelled");
        }

        try {

            postLocations(httpClient, canstandbyRetry, locations);

        } catch (ClientProtocolException ex2) {
            // Checked before the generic branch, so a server-unavailable failure surfaces with
            // code 503 and the original exception attached.
            if (ex2 instanceof ServerUnavailableException) {
                ServerUnavailableException serverEx = (ServerUnavailableException) ex2;
                BaseException exN = new BaseException("Failed to send client locations", 503, null, 503, ex2);
                exN.setException(serverEx);
                throw exN;
            } else {
                // Codes 9 and 10 separate protocol errors from other I/O errors.
                throw new BaseException("Failed to send client locations", 9,
                        null, -1, ex2);
            }
        } catch (IOException ex3) {
            throw new BaseException("Failed to send client locations", 10,
                    null, -1, ex3);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    protected void postLocations(HttpClient httpClient, boolean canstandbyRetry,
            List<LocationDao> locations) throws ClientProtocolException, IOException, BaseException {

        SyncXmlWriter syncXml = new SyncXmlWriter(locations);

        // Defaults to false, so the XML sync is used unless this setting is turned on.
        Boolean genesisEnabled = ConfigurationManager.getInstance().get("UseGenesisApiForLocateEvents", Boolean.class, false);

        if (genesisEnabled) {
            try {
                LocationRestClient restClient = LocationRestClient
                        .getInstance(context);

                String deviceId = restClient.fetchLocations();
                String defaultSessionId = ActionStore.getInstance(context)
                        .getValueOrDefault("gpsrefresh", null);

                List<LocationModel> locationsModel = syncXml.toLocationModels(
                        deviceId, defaultSessionId);
                LocationModel[] locationsModelArray = new LocationModel[locationsModel
                        .size()];
                locationsModelArray = locationsModel.toArray(locationsModelArray);

                restClient.uploadLocations(locationsModelArray);

                // A successful REST upload returns here and skips the XML post entirely.
                return;
            } catch (ConfigurationException ce) {
                // fall back to the XML sync below
            } catch (IOException e) {
                // Only a configuration error falls back to XML. An I/O failure on the REST path
                // aborts the send.
                throw new BaseException("Failed to report locations to rest client", e);
            }
        }

        String url = LocationPrefs.getInstance(context).isUsePersistentLocation() ? getJabberServiceDao().getDeviceModel() :
                getJabberServiceDao().getCarrier();
        HttpPost httpPost = new HttpPost(url);
        writeHeaders(context, httpPost, "differential-sync", "location", canstandbyRetry, null, null);

        // SyncXmlWriter writes the body when the request executes, and the timestamp filtering
        // happens at that point.
        EntityTemplate entity = new EntityTemplate(syncXml);
        httpPost.setEntity(entity);
        HttpResponse httpResponse = httpClient.execute(httpPost);
        int statusCode = httpResponse.getStatusLine().getStatusCode();

        // throwForStatus turns non-200 statuses into exceptions. A 200 response may still carry an
        // error element, which is checked below.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            PropertyExchangeService.throwForStatus(httpResponse, statusCode);
        }

        SyncErrorHandler handler = new SyncErrorHandler();
        // parseError only ever returns a BaseException or null, so this cast holds.
        BaseException response = (BaseException) handler.parseError(httpResponse);
        if (response != null) {
            throw response;
        }

    }
}
