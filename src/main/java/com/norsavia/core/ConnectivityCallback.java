/*
 * Listener that ignores the value it receives and reruns ConnectivityScheduler.connectivity with
 * its stored context.
 */
package com.norsavia.core;

import android.content.Context;

final class ConnectivityCallback implements ValueListener
{
    final Context context;
    
    ConnectivityCallback(final Context context) {
        this.context = context;
    }
    
    @Override
    public void onValue(final int value) {
        ConnectivityScheduler.connectivity(this.context);
    }
}
