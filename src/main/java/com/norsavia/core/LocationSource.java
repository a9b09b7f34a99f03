/*
 * Contract for starting and stopping location updates; GpsLocationSource implements it on a looper
 * thread.
 */
package com.norsavia.core;

import android.location.LocationListener;

public interface LocationSource {
    boolean start6(int type, LocationListener listener, int value, int accuracy, LocationCallback callback);

    void stop();
}
