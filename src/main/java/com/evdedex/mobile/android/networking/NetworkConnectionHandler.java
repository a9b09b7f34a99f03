/*
 * Process-wide singleton that holds the online state and the set of connection listeners. init
 * takes the first reading from the system connectivity service. NetworkChangeReceiver later
 * updates the state and notifies listeners through the protected setters.
 */
package com.evdedex.mobile.android.networking;

import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evdedex.mobile.android.Logger;

import java.util.HashSet;

public class NetworkConnectionHandler {

    private static NetworkConnectionHandler instance = new NetworkConnectionHandler();
    /**
     * Because this is a set, registering the same listener (by equals) twice notifies it once; no
     * method here removes listeners.
     */
    private HashSet<ConnectionListener> callbacks;
    /**
     * Null means init has not taken a reading yet; isOnline reports false in that case.
     */
    private Boolean online;


    private NetworkConnectionHandler() {
        callbacks = new HashSet<ConnectionListener>();
        online = null;
    }

    public static NetworkConnectionHandler getInstance() {
        return instance;
    }

    protected void notifyCallbacks(boolean isConnected) {
        for (ConnectionListener cb : callbacks) {
            cb.onConnectionChanged(isConnected);
        }
    }

    public void registerCallback(ConnectionListener callback) {
        if (Logger.isDebugEnabled()) Logger.debug("NetworkConnectionHandler register callback = " +
                callback.getClass());
        callbacks.add(callback);
    }

    public boolean isOnline() {
        return online == null ? false : online;
    }

    protected void setOnline(boolean isOnline) {
        Logger.info("setIsOnline to " + isOnline);
        this.online = isOnline;
    }

    public void init(ContextWrapper handler) {
        if (Logger.isDebugEnabled()) Logger.debug("Start NetworkConnectionHandler init isOnline = " + online);
        // Reads connectivity only on a call that finds no state yet; later calls, or calls after
        // the receiver has set a value, keep the current state.
        if (this.online == null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) handler.getSystemService(handler.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                setOnline(true);
            } else {
                setOnline(false);
            }
            if (Logger.isDebugEnabled()) Logger.debug("In NetworkConnectionHandler init set isOnline to " + this.online);
        }
    }
}
