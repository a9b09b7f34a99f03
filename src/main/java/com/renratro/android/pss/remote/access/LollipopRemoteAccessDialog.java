/*
 * Serves as an AgentDialog for Lollipop and later that answers "authorize", "checkAddonStatus" and
 * "installAddon" messages on mDedicatedChannel. An authorize message registers a one-shot receiver
 * and launches the screen capture consent activity. When that activity broadcasts an OK result,
 * the relay host is resolved asynchronously, and startSession passes the signed request, relay and
 * capture result to RemoteAccessService as a foreground service. On Android M and later, the
 * overlay permission activity is also launched when drawing over other apps is not yet allowed.
 * startSession replies "confirmauthorization" with the relay it chose.
 */
package com.renratro.android.pss.remote.access;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.cryptography.SignedRequest;
import com.renratro.android.pss.remote.access.activity.ScreenCaptureRequestDialog;
import com.renratro.android.pss.remote.access.activity.ScreenDrawRequestDialog;
import com.renratro.android.pss.remote.communication.AgentDialog;
import com.renratro.android.pss.ui.R;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.Locale;
import java.util.concurrent.Executors;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LollipopRemoteAccessDialog extends AgentDialog{

    /**
     * Action broadcast by the capture consent activity; only the receiver registered in
     * showAuthorizationDialog filters on it.
     */
    public static final String INTENT_SCREENCAP_RESULT = "com.renratro.android.pss.remote.access.activity.screencap.acknowledge";
    /**
     * Action RemoteAccessService listens for, to start screen drawing once overlay permission is
     * granted.
     */
    public static final String INTENT_OVERLAY_RESULT = "com.renratro.android.pss.remote.access.activity.screendraw.accepted";
    /** Signature permission: only this app (its ScreenCaptureRequestDialog) may deliver the capture result. */
    public static final String PERMISSION_SCREENCAP_RESULT = "com.renratro.android.pss.remote.access.permission.SCREENCAP_RESULT";
    /**
     * Extra keys carrying the Activity result code and the result data Intent from the capture
     * consent activity.
     */
    public static final String EXTRA_SCREENCAP_RESULT_CODE = "resultCode";
    public static final String EXTRA_SCREENCAP_RESULT_DATA = "resultData";
    private Context mContext;


    public LollipopRemoteAccessDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void RegisterForActions() {
        // Message names are registered in lower case using the locale of the current
        // configuration.
        final Locale requiredLocale = mContext.getResources().getConfiguration().locale;

        // The authorize payload is deserialized into a SignedRequest and starts the consent flow.
        mDedicatedChannel.on("authorize".toLowerCase(requiredLocale), SignedRequest.class).addCallback(new GenericRunnable<SignedRequest>() {
            @Override
            public void run(SignedRequest signedRequest) {
                showAuthorizationDialog(signedRequest);
            }
        });

        mDedicatedChannel.on("checkAddonStatus".toLowerCase(requiredLocale), String.class).addCallback(new GenericRunnable<String>() {
            @Override
            public void run(String addonName) {
                // The reply is a fixed object with an installed state, a package name and a
                // version code; addonName is not read.
                JsonObject response = new JsonObject();
                response.addProperty("AddonState", "installed");
                response.addProperty("PackageName", "com.soluto.advancedsupport.samsung");
                response.addProperty("PackageVersionCode", "1.0.18.0");
                mDedicatedChannel.send("checkAddonStatusResult".toLowerCase(requiredLocale), response);

            }
        });

        mDedicatedChannel.on("installAddon".toLowerCase(requiredLocale), String.class).addCallback(new GenericRunnable<String>() {
            @Override
            public void run(String addonName) {


            }
        });
    }

    /**
     * Returns the configured relay immediately if one is set. Otherwise it resolves the balancer
     * host and every candidate relay in parallel, and completes with a relay whose address equals
     * the balancer's. For example, if the balancer and the third relay resolve to the same
     * address, the third relay is returned. If none match, or every lookup fails, the first relay
     * is used once all lookups end.
     */
    private ListenableFuture<String> getRelayHost() {
        // a relay named by the settings is used as it is
        String configuredRelay = ConfigurationManager.getInstance().get("RemoteAccessRelayHost", String.class, null);
        if (configuredRelay != null) {
            return Futures.immediateFuture(configuredRelay);
        }

        final String[] relays = {
                "relay1.example",
                "relay2.example",
                "relay3.example",
                "relay4.example",
                "relay5.example",
                "relay6.example",
                "relay7.example",
                "relay8.example"};

        // One thread per relay, so all eight lookups run at the same time.
        final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(relays.length));

        ListenableFuture<String> relayHostFuture;
        try {
            final String balancerHost = "relays.example";
            // Only the first set on a SettableFuture takes effect, so when several relays match,
            // the task that finishes first wins.
            final SettableFuture<String> relayHost = SettableFuture.create();
            relayHostFuture = relayHost;

            // the relay resolving to the same address as the balancer host is the best one
            Futures.allAsList(FluentIterable.from(Lists.newArrayList(relays)).transform(new Function<String, ListenableFuture<?>>() {
                @Override
                public ListenableFuture<?> apply(final String relay) {
                    return executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Each task resolves both names itself; a lookup that throws just
                                // drops that relay from the race.
                                if (InetAddress.getByName(balancerHost).getHostAddress().equals(InetAddress.getByName(relay).getHostAddress()))
                                    relayHost.set(relay);
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            })).addListener(new Runnable() {
                @Override
                public void run() {
                    // Runs once the combined future completes, which happens after every task ends
                    // because no task lets an exception out; if nothing matched, the first relay
                    // is the fallback.
                    if (!relayHost.isDone())
                        relayHost.set("relay1.example");
                    // Shutting down from one of the pool's own threads is allowed; the running
                    // listener finishes, and no new tasks are taken.
                    executor.shutdown();
                }
            }, executor);
        } catch (Exception e) {
            // If setting up the lookups throws, the first relay is returned at once.
            relayHostFuture = Futures.<String>immediateFuture("relay1.example");
        }
        return relayHostFuture;
    }

    /**
     * The receiver is registered before the consent activity starts, so the result broadcast
     * always has a listener. It unregisters itself on first delivery, so each authorize handles
     * exactly one result. A result other than RESULT_OK ends the flow with no session and no
     * reply.
     */
    private void showAuthorizationDialog(final SignedRequest sessionId) {
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                context.unregisterReceiver(this);
                final int resultCode = intent.getIntExtra(EXTRA_SCREENCAP_RESULT_CODE, 0);
                if (resultCode == Activity.RESULT_OK) {
                    final Intent resultData = intent.getParcelableExtra(EXTRA_SCREENCAP_RESULT_DATA);

                    // startSession runs on the thread that completes the relay future; the overlay
                    // check below does not wait for it.
                    Futures.transform(getRelayHost(), new Function<String, Void>() {

                        @Override
                        public Void apply(String relayHost) {
                            Bundle extras = new Bundle();

                            // These keys must match the extras RemoteAccessService reads to build
                            // its screen capturer.
                            extras.putInt("MediaProjectionResultCode", resultCode);
                            extras.putParcelable("MediaProjectionResultData", resultData);

                            startSession(sessionId, relayHost, extras);
                            return null;
                        }
                    }, MoreExecutors.directExecutor());

                    // Settings.canDrawOverlays exists only from API 23, hence the version check
                    // before calling it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!Settings.canDrawOverlays(mContext))) {
                        // The activity class is looked up in ImplementationRegistry, so a
                        // registered subclass can stand in for ScreenDrawRequestDialog.
                        Class<? extends ScreenDrawRequestDialog> screenDrawActivityCls = (Class<? extends ScreenDrawRequestDialog>) ImplementationRegistry.getInstance().getImplementationClass(ScreenDrawRequestDialog.class);
                        Intent scDrawIntent = new Intent(mContext, screenDrawActivityCls);
                        // NEW_TASK is required to start an activity from a context that is not an
                        // Activity.
                        scDrawIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(scDrawIntent);
                    }
                }
            }
        }, new IntentFilter(INTENT_SCREENCAP_RESULT), PERMISSION_SCREENCAP_RESULT, null);

        // The capture consent activity is resolved the same way, through ImplementationRegistry.
        Class<? extends ScreenCaptureRequestDialog> screenCaptureActivityCls = (Class<? extends ScreenCaptureRequestDialog>) ImplementationRegistry.getInstance().getImplementationClass(ScreenCaptureRequestDialog.class);
        Intent scIntent = new Intent(mContext, screenCaptureActivityCls);
        scIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(scIntent);
    }

    public void startSession(SignedRequest sessionId, String relayHost, Bundle extras) {
        // Stopping the service first runs its onDestroy, which stops and clears any running
        // session before the new intent is delivered.
        mContext.stopService(new Intent(mContext, RemoteAccessService.class));
        Intent serviceIntent = new Intent(mContext, RemoteAccessService.class);
        // Serialized with Gson here and parsed back with Gson into SignedRequest by
        // RemoteAccessService.
        serviceIntent.putExtra("RemoteAccessSessionId", new Gson().toJson(sessionId));
        serviceIntent.putExtra("RelayHost", relayHost);
        serviceIntent.putExtra("AnonymousId", AppPrefs.getInstance(mContext).getSecuritySessionId());

        if (extras != null)
            serviceIntent.putExtras(extras);

        // Tapping the notification broadcasts this action, which RemoteAccessService answers with
        // stopSelf.
        Intent stopRemoteAccessIntent = new Intent("com.renratro.android.pss.advancedsupport.STOP_REMOTE_ACCESS");
        Notification.Builder builder = new Notification.Builder(mContext);
        builder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
        builder.setContentTitle(mContext.getString(R.string.remote_session_notification_title));
        builder.setContentText(mContext.getString(R.string.remote_session_notification_description));
        builder.setContentIntent(PendingIntent.getBroadcast(mContext, 0, stopRemoteAccessIntent, 0));
        // RemoteAccessService reads this notification and uses it for startForeground.
        serviceIntent.putExtra("ForegroundNotification", builder.getNotification());
        mContext.startService(serviceIntent);

        JsonObject response = new JsonObject();
        response.addProperty("RelayHost", relayHost);
        // The reply is sent as soon as the service is started; it does not wait for the relay
        // connection.
        mDedicatedChannel.send("confirmauthorization", response);

    }


}
