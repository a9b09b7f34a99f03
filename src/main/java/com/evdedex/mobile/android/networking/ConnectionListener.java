/*
 * Callback told whether the network became available (true) or went away (false).
 */
package com.evdedex.mobile.android.networking;

public interface ConnectionListener {
    void onConnectionChanged(boolean online);
}
