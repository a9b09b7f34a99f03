/*
 * Asks the API gateway whether this device is already registered and connected, then passes the
 * parsed status to a callback on the UI thread. doInBackground builds a GET URL from the device id
 * and the carrier name, sends it through HttpExecutor and parses the JSON body into
 * InitialDeviceStatus with JsonResponseHandler. The carrier parameter is left empty when no usable
 * phone number is found. An IOException is printed and becomes a null result for the callback.
 */
package com.renratro.android.common.rest.task;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.rest.callback.InitialDeviceStatusCallback;
import com.renratro.android.common.rest.model.InitialDeviceStatus;
import com.renratro.android.common.util.DeviceIdUtil;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.HttpExecutor;
import com.renratro.android.util.rest.JsonResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.methods.HttpGet;

public class DeviceRegistrationStateTask extends AsyncTask<Object, Integer, InitialDeviceStatus> {
    private static final Logger logger = LoggerFactory.a(DeviceRegistrationStateTask.class);
    private static String registrationStatePath = "/v0/deviceRegistrationState";
    private static int timeoutMillis = 50000;
    private HttpExecutor httpClient;
    private Context context;
    private JsonResponseHandler<InitialDeviceStatus> statusParser;
    InitialDeviceStatusCallback callback;

    public DeviceRegistrationStateTask(Context context, InitialDeviceStatusCallback callback) {
        // createRequestClient can be overridden so a subclass can supply its own HttpExecutor. It
        // runs before context and callback are assigned, so an override must not rely on them.
        httpClient = createRequestClient();
        this.context = context;
        this.callback = callback;

        statusParser = new JsonResponseHandler<>(InitialDeviceStatus.class);
    }

    /**
     * Runs on the worker thread. The URL is rebuilt on each call, so the carrier and phone number
     * are read fresh every time.
     */
    public <T> InitialDeviceStatus fetchDeviceRegistrationState()
            throws IOException {
        String url = buildRequestUrl(Gateway.API, registrationStatePath);

        HttpGet request = new HttpGet(url);
        return httpClient.execute(request, statusParser);
    }

    /**
     * Produces e.g. <API url>/v0/deviceRegistrationState?duid=<id>&carrier=<encoded name>. The
     * base URL comes from Gateway.API, and the duid is appended without encoding.
     */
    private String buildRequestUrl(final Gateway gateway, final String path) {
        String duid = DeviceIdUtil.getDeviceIdOrMac(context);
        String carrierName = getCarrierName();
        //encode the carrier name, e.g. a space becomes %20
        String carrier = null;
        try {
            carrier = URLEncoder.encode(carrierName, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            logger.d("UnsupportedEncodingException", e);
        }

        boolean hasPhone = hasPhoneNumber();
        // Without a usable phone number the carrier becomes an empty string, so the URL ends in
        // &carrier=.
        carrier = (hasPhone) ? carrier : carrier.replace(carrier, "");
        StringBuilder builder = new StringBuilder();
        builder.append(Gateway.API.getUrl()).append(path).append("?duid=")
                .append(duid).append("&carrier=").append(carrier);

        return builder.toString();
    }

    /**
     * From Android M on, the line number is read from the telephony service only when
     * PermissionUtil reports the permission; otherwise the number saved in AppPrefs is used.
     */
    private boolean hasPhoneNumber() {
        String mLine1Number = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PermissionUtil.hasPermission(context, Manifest.permission_group.PHONE)) {
                mLine1Number = telephonyManager.getLine1Number();
            } else {
                mLine1Number = AppPrefs.getInstance(context).getPhonenumber();
            }
        } else {
            mLine1Number = telephonyManager.getLine1Number();
        }
        // Numbers longer than ten characters are normalized first. After that only the digits are
        // kept and at most the first five are parsed, which keeps Integer.parseInt within int
        // range. Any nonzero value counts as a number, e.g. 555-1234 gives 55512 and true, while
        // 0000000 gives 0 and false.
        if (!TextUtils.isEmpty(mLine1Number)) {
            mLine1Number = (mLine1Number.length() > 10) ? AppHelper.normalizePhoneNumber(mLine1Number) : mLine1Number;
            String mTempPhoneNum = mLine1Number.replaceAll("[^0-9]", "");
            mTempPhoneNum = mTempPhoneNum.substring(0, Math.min(5, mTempPhoneNum.length()));
            int mPhonNum = mTempPhoneNum.isEmpty() ? 0 : Integer.parseInt(mTempPhoneNum);
            return (mPhonNum != 0 ? true : false);
        }
        return false;

    }

    private String getCarrierName() {
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    @Override
    protected InitialDeviceStatus doInBackground(Object... params) {
        return requestInBackground(params);
    }

    /**
     * Returns null when the request throws an IOException, so the callback must accept null. The
     * params are not used.
     */
    protected InitialDeviceStatus requestInBackground(Object... params) {
        InitialDeviceStatus status = null;
        try {
            status = fetchDeviceRegistrationState();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;

    }

    @Override
    protected void onPostExecute(final InitialDeviceStatus result) {
        deliverStatus(result);
    }

    /**
     * Final so the callback is always called on the UI thread with whatever doInBackground
     * returned, including null.
     */
    protected final void deliverStatus(final InitialDeviceStatus status) {
        callback.onInitialDeviceStatusReceived(status);
    }

    protected HttpExecutor createRequestClient() {
        return new HttpExecutor();
    }
}
