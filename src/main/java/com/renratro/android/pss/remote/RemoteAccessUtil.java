/*
 * Helps the remote-support flow work with a separate add-on package. It opens the add-on's store
 * page and polls until the add-on is installed, with a shared InstallingInProgress preference
 * marking the wait. It also builds the authorization dialog text and starts the add-on's remote
 * access service. startSession gives that service the signed request as JSON, the relay host, the
 * anonymous id and a foreground notification, then confirms authorization on the channel.
 */
package com.renratro.android.pss.remote;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SupporterPrefs;
import com.renratro.android.pss.cryptography.SignedRequest;
import com.renratro.android.pss.remote.communication.message.IDedicatedChannel;
import com.renratro.android.pss.ui.R;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.time.DateUtils;

public class RemoteAccessUtil
{
    private Context mContext;

    public RemoteAccessUtil(Context context)
    {
        mContext = context;
    }

    private Intent getNewServiceIntent(String packageName)
    {
        Intent serviceIntent = new Intent();
        // Uses an explicit component in the add-on's package; the service class name is fixed and
        // only the package varies.
        serviceIntent.setComponent(new ComponentName(packageName, "com.renratro.android.pss.advancedsupport.remote.RemoteAccessService"));
        return serviceIntent;
    }

    public void goToStore(String packageName)
    {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the activity start from a context that is not an activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try
        {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e)
        {
            // no store app on the device
        }
    }

    public SharedPreferences getRemotePrefs(Context context)
    {
        return context.getSharedPreferences("Remote", Context.MODE_PRIVATE);
    }

    /**
     * Sets InstallingInProgress, then on a new single thread checks for the package every 5
     * seconds until it is installed or the deadline passes. It then clears the flag and returns
     * the PackageInfo, or null. Example: 120 minutes allows about 120 × 60 / 5 = 1440 checks.
     */
    public ListenableFuture<PackageInfo> waitForStore(final String packageName, int storeInstallMaxWaitMinutes)
    {

        SharedPreferences sharedPrefs = getRemotePrefs(mContext);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean("InstallingInProgress", true);
        // commit writes synchronously, so a status check right after this call sees the flag.
        editor.commit();

        final Date targetTime = DateUtils.addMinutes(new Date(), storeInstallMaxWaitMinutes);

        final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
        return executor.submit(new Callable<PackageInfo>()
        {
            @Override
            public PackageInfo call() throws Exception
            {
                // poll until the package is installed or the deadline passes
                PackageInfo packageInfo = null;
                // Sleeping before the first check means even an already installed package is
                // reported only after about 5 seconds.
                do
                {
                    try
                    {
                        Thread.sleep(5000);
                    } catch (Exception exc)
                    {
                    }

                    try
                    {
                        // A package that is not yet installed throws and leaves packageInfo null,
                        // which keeps the loop going.
                        packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
                    } catch (Exception exc)
                    {
                    }

                } while (new Date().before(targetTime) && packageInfo == null);

                // Each wait owns its executor. shutdown lets this running task finish and then
                // stops the thread.
                executor.shutdown();

                SharedPreferences sharedPrefs = getRemotePrefs(mContext);
                SharedPreferences.Editor editor = sharedPrefs.edit();
                // The flag is removed whether or not the package was found, so a timed-out install
                // later reads as missing.
                editor.remove("InstallingInProgress");
                editor.commit();

                return packageInfo;
            }
        });

    }

    /**
     * Builds the consent dialog. A non-empty custom message line is used as is. Otherwise the
     * standard line is formatted with the supporter alias, falling back to the app name with
     * newlines turned into spaces.
     */
    public AlertDialog getAuthorizeDialog()
    {

        String customMsg = mContext.getString(R.string.remote_session_request_line_custom);

        String msgLine = null;

        if (TextUtils.isEmpty(customMsg))
        {
            String supporterAlias = SupporterPrefs.getInstance(mContext).getSupporterAlias();
            if (TextUtils.isEmpty(supporterAlias))
            {
                supporterAlias = mContext.getString(R.string.app_name).replace('\n',' ');
            }
            msgLine = mContext.getString(R.string.remote_session_request_line, supporterAlias);
        }
        else
        {
            msgLine = customMsg;
        }

        AlertDialog dialog = new AlertDialog(mContext);
        dialog.title = mContext.getString(R.string.remote_session_request_title);
        dialog.message = msgLine;
        dialog.positiveText = mContext.getString(R.string.remote_session_request_btn_allow);
        dialog.negativeText = mContext.getString(R.string.remote_session_request_btn_cancel);

        return dialog;
    }

    /**
     * Stops any running session service in the add-on, then starts it again with a new intent
     * carrying the session data. A null channel skips the confirmation.
     */
    public void startSession(String packageName, SignedRequest remoteAccessSessionId, String relayHost, IDedicatedChannel dedicatedChannel)
    {
        Intent serviceIntent = getNewServiceIntent(packageName);

        mContext.stopService(serviceIntent);
        serviceIntent = getNewServiceIntent(packageName);

        // The signed request is serialized with Gson, so the add-on receives it as a JSON string
        // extra.
        serviceIntent.putExtra("RemoteAccessSessionId", new Gson().toJson(remoteAccessSessionId));
        serviceIntent.putExtra("RelayHost", relayHost);
        serviceIntent.putExtra("AnonymousId", AppPrefs.getInstance(mContext).getSecuritySessionId());

        String actionStop = "com.renratro.android.pss.advancedsupport.STOP_REMOTE_ACCESS";

        Intent stopRemoteAccessIntent = new Intent(actionStop);

        Notification.Builder notifBuilder = new Notification.Builder(mContext);
        notifBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon));
        notifBuilder.setContentTitle(mContext.getString(R.string.remote_session_notification_title));
        notifBuilder.setContentText(mContext.getString(R.string.remote_session_notification_description));
        // Tapping the notification sends the STOP_REMOTE_ACCESS action as an implicit broadcast,
        // using request code 0.
        notifBuilder.setContentIntent(PendingIntent.getBroadcast(mContext, 0, stopRemoteAccessIntent, 0));
        // The notification is handed to the service as an extra rather than posted here.
        serviceIntent.putExtra("ForegroundNotification", notifBuilder.getNotification());

        mContext.startService(serviceIntent);

        JsonObject json = new JsonObject();
        json.addProperty("RelayHost", relayHost);

        if (dedicatedChannel != null)
        {
            // The confirmation carries only the relay host that the session was started with.
            dedicatedChannel.send("confirmauthorization", json);
        }

    }
}
