/*
 * Asks the user to authorize a remote session for an add-on package, using the package name, relay
 * host and JSON signed request read from the incoming intent. If the package is not installed, it
 * opens the store through RemoteAccessUtil and polls for up to 120 seconds until the package
 * appears. The authorization step blocks the worker thread for up to 300 seconds. It waits until
 * the dialog's selection callback sets authorizeButtonClicked, or until onDestroy sets
 * cancelService, which ends both waiting loops early. A positive selection starts the session for
 * the package name kept in mPackageName.
 */
package com.renratro.android.pss.remote;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.renratro.android.pss.cryptography.SignedRequest;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.Date;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONObject;

public class RemoteService extends IntentService {
    private static final Logger logger = LoggerFactory.getLogger(RemoteService.class);
    /**
     * Set only by onDestroy, and checked on each pass of both waiting loops, so a destroyed
     * service stops holding its worker thread.
     */
    private boolean cancelService = false;
    private String mPackageName = null;
    /**
     * Set by the dialog selection callback, which runs on whichever thread completes the selection
     * future, and polled by waitForAuzorizeAction.
     */
    boolean authorizeButtonClicked = false;
    /**
     * Rebuilt on each handleRemote call and reused by the dialog and session steps of that same
     * call.
     */
    private RemoteAccessUtil remoteUtil = null;



    public RemoteService() {
        super("RemoteService");
        logger.a("RemoteService const");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        logger.a("RemoteService onDestroy");
        cancelService = true;

    }
    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent is ignored.
        if(intent != null)
            handleRemote(getApplicationContext(), intent);
    }

    public void handleRemote(Context context, Intent intent)
    {
        logger.a("RemoteService handleRemote");
        remoteUtil = new RemoteAccessUtil(context);
        String packageName = intent.getStringExtra("AddonPackageName");
        String relayHost = intent.getStringExtra("Relay");
        // The extra key is read exactly as spelled here, so a sender must use the same key.
        String signedRequestString = intent.getStringExtra("SingedRequest");

        SignedRequest signedRequest = new SignedRequest();
        if (signedRequestString != null)
        {
            logger.a( "signedRequestString : " + signedRequestString);

        }
        // Failures here are swallowed: a null string, bad JSON, or a missing Signature or Payload
        // all leave signedRequest with its constructor defaults and carry on.
        try {
            JSONObject jObj = new JSONObject(signedRequestString);
            String signature = jObj.getString("Signature");
            String payload = jObj.getString("Payload");
            logger.a( "Signature: " + signature);
            logger.a( "Payload : " + payload);

            signedRequest.Signature = signature;
            signedRequest.Payload = payload;
        }
        catch (Exception e)
        {

        }

        PackageInfo pi = null;
        if (signedRequest != null ) {
            // A null or empty package name ends the call with no dialog.
            if (StringUtils.isNotEmpty(packageName)) {

                try {
                    // getPackageInfo throws when the package is not installed; pi then stays null
                    // and the store branch below runs.
                    pi = context.getPackageManager().getPackageInfo(packageName, 0);
                } catch (Exception e) {
                    logger.a("Exception while retrieving PackageInfo ");
                }
                if (pi != null) {

                    mPackageName = pi.packageName;
                    showAuthorizationDialog(context, signedRequest, relayHost);

                }
                else
                {
                    remoteUtil.goToStore(packageName);
                    waitForTheAddonInstallation(context, packageName, signedRequest, relayHost);

                }
            }

        }
        else
        {
            logger.a("Signed request is null");
        }

    }

    private void waitForTheAddonInstallation(Context context, String packageName, SignedRequest signedRequest, String relayHost)
    {
        logger.a("waitForTheAddonInstallation enter");
        PackageInfo pi = null;
        Date waitingStart = new Date();
        // The deadline is 120 seconds out, and each pass sleeps 5 seconds, so there are at most
        // about 24 lookups.
        Date waitingEnd = DateUtils.addSeconds(waitingStart, 120);
        while (!cancelService && new Date().before(waitingEnd) && pi == null) {

            try {
                // The sleep comes before the lookup, so the first check happens 5 seconds after
                // entry.
                Thread.sleep(5000);
            } catch (Exception e) {
                logger.a("Exception while waiting ");
            }
            try {
                pi = context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception e) {
                logger.a("waitForTheAddonInstallation:Exception while getting package ");
            }

        }
        // If the deadline passes or the service is destroyed first, no dialog is shown and the
        // intent simply finishes.
        if (pi != null)
        {
            mPackageName = pi.packageName;
            showAuthorizationDialog(context,signedRequest, relayHost);
        }
    }

    private void showAuthorizationDialog(final Context context,final SignedRequest signedRequest, final String relayHost)
    {
        final AlertDialog authorizeDialog = remoteUtil.getAuthorizeDialog();
        // With directExecutor, the callback runs on the thread that completes the user's
        // selection, not on this worker thread.
        Futures.transform(authorizeDialog.getUserSelection(), new Function<Integer, Void>() {
            @Override
            public Void apply(Integer userSelection) {
                authorizeButtonClicked = true;
                logger.a("RemoteService authorizeButtonClicked ");
                // -1 is the positive button
                if (userSelection.equals(-1)) {


                    remoteUtil.startSession(mPackageName, signedRequest, relayHost, null);


                }
                return null;
            }
        }, MoreExecutors.directExecutor());
        // Blocks until the callback fires, 300 seconds pass or the service is destroyed;
        // unRegister then runs in every one of these cases.
        waitForAuzorizeAction(context);
        authorizeDialog.unRegister();

    }
    private void waitForAuzorizeAction(Context context) {
        Date waitingStart = new Date();
        // The 300-second deadline with 2-second sleeps allows about 150 polls.
        Date waitingEnd = DateUtils.addSeconds(waitingStart, 300);
        while (!cancelService && !authorizeButtonClicked && new Date().before(waitingEnd) ) {
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
                logger.a("Exception while waiting for user Action ");
            }
        }
        logger.a(" RemoteService waitForAuzorizeAction exit");

    }



}
