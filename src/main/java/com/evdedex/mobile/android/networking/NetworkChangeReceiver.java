/*
 * Turns connectivity-change broadcasts into online and offline transitions on the shared
 * NetworkConnectionHandler, and notifies its listeners only when the state actually flips. Each
 * broadcast first copies the handler's current state. A compare-and-set against that copy then
 * decides whether to update the handler and call the listeners.
 */
package com.evdedex.mobile.android.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdedex.mobile.android.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Taken from the handler's known state at each broadcast, so a change from what init recorded
     * notifies once, whether the app started online or offline.
     */
    private static AtomicBoolean connected = new AtomicBoolean(true);

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkConnectionHandler networkConnectionHandler = NetworkConnectionHandler.getInstance();
        connected.set(networkConnectionHandler.isOnline());
        if (Logger.isDebugEnabled()) {
            Logger.debug("Network connectivity change");
        }
        // Broadcasts without extras are ignored once the state has been copied.
        if (intent.getExtras() != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // Example: the handler is offline and a broadcast arrives with a connected active
                // network. The copy is false, the swap to true succeeds, the handler is set online
                // and listeners get true. A repeat broadcast finds the handler online and does
                // nothing.
                if (connected.compareAndSet(false,true)) {
                    Logger.info("<NetworkChangeReceiver> Network " + networkInfo.getTypeName() + " connected");
                    networkConnectionHandler.setOnline(true);
                    networkConnectionHandler.notifyCallbacks(true);
                }
            } else {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // Going offline needs both Wi-Fi and mobile to be neither connected nor
                // connecting, so a network that is still connecting keeps the state online.
                boolean atLeastOneIsConnected = ((wifiInfo != null) && wifiInfo.isConnectedOrConnecting())
                        || ((mobileInfo != null) && mobileInfo.isConnectedOrConnecting());
                if (!atLeastOneIsConnected) {
                    if (connected.compareAndSet(true,false)) {
                        Logger.info("<NetworkChangeReceiver> There's no network connectivity");
                        networkConnectionHandler.setOnline(false);
                        networkConnectionHandler.notifyCallbacks(false);
                    }
                }
            }
        }
    }
}
