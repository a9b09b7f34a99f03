/*
 * Runs one remote access session per intent. It registers overlay and disconnect receivers and
 * stores the anonymous id. It then verifies the signed request against a certificate bundled in
 * assets and validates the result. Once validated, it goes foreground with the supplied
 * notification, builds a MediaProjection screen capturer from the consent result, and starts a
 * RemoteAccessSession held in a static field. onDestroy stops that session and runs the queued
 * cleanup tasks, which unregister the receivers. Configuration changes are forwarded to the live
 * session as orientation changes.
 */
package com.renratro.android.pss.remote.access;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.renratro.android.pss.cryptography.SignedRequest;
import com.renratro.android.pss.remote.access.screencapture.MediaProjectionScreenCapturer;
import com.renratro.android.pss.ui.R;
import com.renratro.android.util.util.IoUtils;
import com.google.common.collect.Lists;
import com.google.gson.Gson;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RemoteAccessService extends IntentService {

    private static final Logger logger = LoggerFactory.getLogger(RemoteAccessService.class);
    /**
     * Static, so onDestroy, the receivers and onConfigurationChanged all reach the session started
     * in onHandleIntent.
     */
    private static RemoteAccessSession sRemoteAccessSession;
    /**
     * Each receiver registration adds its matching unregister step here, and onDestroy runs them
     * in order.
     */
    private ArrayList<Runnable> mCleanupTasks = Lists.newArrayList();

    public RemoteAccessService() {
        super("RemoteAccessService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // An intent without extras returns before any receiver is registered.
        if (workIntent.getExtras() == null)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            attachDrawOverlayListener();

        attachDisconnectButtonListener();

        // The extra holds the Gson JSON of a SignedRequest written by startSession.
        final SignedRequest remoteAccessSessionId = new Gson().fromJson(workIntent.getStringExtra("RemoteAccessSessionId"), SignedRequest.class);
        String relayHost = workIntent.getStringExtra("RelayHost");
        String anonymousId = workIntent.getStringExtra("AnonymousId");
        Notification notification = workIntent.getParcelableExtra("ForegroundNotification");

        SharedPreferences prefs = getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is stored before the session starts.
        prefs.edit().putString("AnonymousId", anonymousId).commit();

        String relaySessionId;
        try {
            // A failure in loading the certificate, extracting or validating returns before
            // startForeground, so no session starts; the receivers stay registered until
            // onDestroy.
            RemoteAccessRequest ras = extractRemoteAccessRequest(remoteAccessSessionId);
            new RemoteAccessRequestValidator(this).validate(ras);
            relaySessionId = ras.SessionId;
        } catch (Exception e) {
            logger.d("Failed to validate remote access request", e);
            return;
        }

        if (notification != null) {
            // These flags keep the notification from being cleared while the session runs, and
            // must be set before startForeground.
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            notification.icon = R.drawable.generic_notification_small_icon;
            startForeground(5836, notification);
        } else {
            logger.d("Failed to get foreground notification");
        }

        try {
            // onHandleIntent runs on a worker thread, so the toast is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RemoteAccessService.this, R.string.remote_session_toast_message, Toast.LENGTH_SHORT).show();
                }
            });

            // Defaults to 0 when the consent result is absent.
            int resultCode = workIntent.getIntExtra("MediaProjectionResultCode", 0);
            Intent resultData = workIntent.getParcelableExtra("MediaProjectionResultData");
            MediaProjectionScreenCapturer screenCapturer = new MediaProjectionScreenCapturer(this);
            screenCapturer.setMediaProjectResults(resultCode, resultData);

            sRemoteAccessSession = new RemoteAccessSession(this, relaySessionId, screenCapturer);
            sRemoteAccessSession.relayHost = relayHost;

            sRemoteAccessSession.start();
        } catch (Exception e) {
            logger.d("Error starting remote access session", e);
        }
    }

    @Override
    public void onDestroy() {
        // Cleared after stopping, so later configuration changes skip the finished session.
        if (sRemoteAccessSession != null) {
            sRemoteAccessSession.stop();
            sRemoteAccessSession = null;
        }

        for (Runnable cleanupTask : mCleanupTasks) {
            cleanupTask.run();
        }

        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void attachDrawOverlayListener() {
        // Starts screen drawing when the overlay permission activity broadcasts
        // INTENT_OVERLAY_RESULT.
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sRemoteAccessSession.startScreenDrawing();
            }
        };
        registerReceiver(receiver, new IntentFilter(LollipopRemoteAccessDialog.INTENT_OVERLAY_RESULT));

        mCleanupTasks.add(new Runnable() {
            @Override
            public void run() {
                unregisterReceiver(receiver);
            }
        });
    }

    private void attachDisconnectButtonListener() {
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // stopSelf leads to onDestroy, which stops the session and unregisters both
                // receivers.
                stopSelf();
            }
        };
        registerReceiver(receiver, new IntentFilter("com.renratro.android.pss.advancedsupport.STOP_REMOTE_ACCESS"));

        mCleanupTasks.add(new Runnable() {
            @Override
            public void run() {
                unregisterReceiver(receiver);
            }
        });
    }

    /**
     * Loads the bundled X.509 certificate and passes it to SignedRequest.extract, which yields the
     * payload as a RemoteAccessRequest; the asset stream is closed in finally even when extraction
     * throws.
     */
    private RemoteAccessRequest extractRemoteAccessRequest(SignedRequest request) throws Exception {
        InputStream is = null;
        try {
            is = getAssets().open("SolutoAdvancedSupport.cer");
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            Certificate ca = cf.generateCertificate(is);

            return request.extract(RemoteAccessRequest.class, ca);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (sRemoteAccessSession != null)
            sRemoteAccessSession.notifyOrientationChanged();
    }
}
