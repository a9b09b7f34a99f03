/*
 * Completes a dialog's selection future with the button value carried in the DialogSelection extra
 * of a broadcast.
 */
package com.renratro.android.pss.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.util.concurrent.SettableFuture;

public class AlertDialogBroadcastReceiver extends BroadcastReceiver
{
    private SettableFuture<Integer> alertDialogSelectionFuture;
    
    public AlertDialogBroadcastReceiver(SettableFuture<Integer> aAlertDialogSelectionFuture)
    {
        this.alertDialogSelectionFuture = aAlertDialogSelectionFuture;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 0 means no selection was passed
        int dialogSelection = intent.getIntExtra("DialogSelection", 0);
        // A missing extra reads as 0 and is skipped, leaving the future pending for a later
        // broadcast.
        if (dialogSelection != 0)
        {
            this.alertDialogSelectionFuture.set(dialogSelection);
        }
    }    

}
