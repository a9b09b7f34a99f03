/*
 * Shows a button dialog by launching AlertDialogActivity and returns the user's choice as a
 * future. getUserSelection registers a receiver on a per-call unique action and passes that action
 * and the text fields to the activity. The future completes when a selection broadcast arrives,
 * and the receiver is unregistered once that happens. Set the text fields before calling
 * getUserSelection, because they are copied into the intent at that moment.
 */
package com.renratro.android.pss.remote;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renratro.android.pss.ui.AlertDialogActivity;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.UUID;

import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Procedures;

public class AlertDialog

{
    public AlertDialog(Context context)
    {
        mContext = context;
    }

    public String title;
    public String message;
    public String positiveText;
    public String negativeText;
    public String neutralText;

    /**
     * Receiver of the latest getUserSelection call; null before the first call and again after a
     * selection arrives.
     */
    AlertDialogBroadcastReceiver broadcastReceiver = null;

    private Context mContext;

    /**
     * Unregisters the pending receiver if one is set. The future is left incomplete.
     */
    public void unRegister()
    {
        if (broadcastReceiver != null)
        {
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }

    public SettableFuture<Integer> getUserSelection()
    {
        Intent alertDialogIntent = new Intent(mContext, AlertDialogActivity.class);
        // A random UUID makes the broadcast action unique to this call, so replies from separate
        // dialogs do not cross.
        final String receiverIdentifier = "com.renratro.android.pss.remote." + UUID.randomUUID();

        IntentFilter filter = ObjectExtensions.operator_doubleArrow(new IntentFilter(), new Procedures.Procedure1<IntentFilter>()
        {
            public void apply(IntentFilter intentFilter)
            {
                intentFilter.addAction(receiverIdentifier);

            }
        });

        SettableFuture<Integer> alertDialogSelectionFuture = SettableFuture.create();

        broadcastReceiver = new AlertDialogBroadcastReceiver(alertDialogSelectionFuture);

        // The receiver is registered before the activity starts, so a selection sent back cannot
        // arrive before anyone is listening.
        mContext.registerReceiver(broadcastReceiver, filter);

        Intent intent = ObjectExtensions.operator_doubleArrow(new Intent(mContext, AlertDialogActivity.class), new Procedures.Procedure1<Intent>()

        {
            public void apply(Intent intent)
            {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The activity broadcasts its result on this identifier, which is the only action
                // the filter above accepts.
                intent.putExtra("CallerReceiverIntentIdentifier", receiverIdentifier);
                intent.putExtra("Title", title);
                intent.putExtra("Message", message);
                intent.putExtra("PositiveButtonText", positiveText);
                intent.putExtra("NegativeButtonText", negativeText);
                intent.putExtra("NeutralButtonText", neutralText);
            }

        });

        mContext.startActivity(intent);
        
        // The listener runs on the thread that sets the future, which is the receiver's onReceive.
        // Clearing the field afterwards stops unRegister from unregistering the same receiver
        // twice.
        alertDialogSelectionFuture.addListener(new Runnable()
        {
            public void run()
            {
                mContext.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
        }, MoreExecutors.directExecutor());

        return alertDialogSelectionFuture;

    }
}
