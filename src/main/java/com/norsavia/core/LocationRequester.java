package com.norsavia.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.norsavia.fingerprint.LocationProviders;
import com.norsavia.fingerprint.LocationReceiver;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Requests a location from the chosen providers and delivers the first fresh and accurate enough
 * location to the receiver, or an error once all requested providers are disabled.
 */
class LocationRequester implements LocationListener, LocationCallback {
    private static final byte[] ENCODED = {25, 27, -29, -109, -9, -3, 9, -15, -3, 8, -3, 7, -6, -7, -30, -13, 71, -77,
            84, -82, 13, -12, -4, 16, -14, -1, 84, -76, -3, 12, 2, -19, 11, -6, 1, 52, 26, -65, -13, -1, -5, 12, 3, -13,
            82, -82, 13, -12, -4, 16, -14, -1, 84, -73, -10, 83, -80, -2, 3, 12, -2, -14, 0, 10, -5, 7, 57, 14, -67, 2,
            -13, 11, -2, -7, 32, -35, 12, 2, -19, 11, -6, 1, 28, -19, -12, -4, 16, -14, -1, 76, -1, 9, -83, 11, -7, -6,
            9, 8, 68, -66, -3, 69, -67, 2, -11, 0, 7, 1, 54};

    private static int decodeKey = 203;

    private final LocationSource locator;

    private LocationReceiver receiver;

    private LocationProviders providers;

    private Location lastLocation;

    private volatile boolean requesting = false;

    private boolean networkRequested = false;

    private boolean gpsRequested = false;

    private final int gpsAccuracy;
    private final int networkAccuracy;

   /**
    * The limits are read once, at construction. gpsAccuracy comes from getMaxUsers and
    * networkAccuracy from getRetryCount. Both are compared with Location.getAccuracy, which is in
    * meters.
    */
   public LocationRequester(LocationSource locator) {
        LicenseSettings licenseSettings = LicenseSettings.getInstance();
        this.locator = locator;
        this.gpsAccuracy = licenseSettings.getMaxUsers();
        this.networkAccuracy = licenseSettings.getRetryCount();
    }

    private void notifyError() {
        locator.stop();

        // Codes are -12 for All, -13 for Gps and -14 for Network; any other providers value
        // reports 0.
        int errorCode = 0;
        if (providers == LocationProviders.All) {
            errorCode = -12;
        } else if (providers == LocationProviders.Gps) {
            errorCode = -13;
        } else if (providers == LocationProviders.Network) {
            errorCode = -14;
        }

        receiver.onError(errorCode);
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        // A rejected fix is dropped silently. The request keeps running until an acceptable fix
        // arrives or every requested provider is disabled.
        if (isAcceptable(newLocation)) {
            lastLocation = newLocation;
            deliverLocation(lastLocation);
        }
    }

    /**
     * Checks if the received location can be used.
     */
    private boolean isAcceptable(Location loc) {
        boolean res = false;

        String timeZone = decode(ENCODED[62], ENCODED[34], -ENCODED[22]).intern();

        // Fixes older than 2 minutes (120000 ms) are rejected. A fix stamped in the future passes
        // this check.
        final long timestampTimeout = 2 * 60 * 1000;
        // Date.getTime counts milliseconds since the epoch, so the calendar's time zone has no
        // effect on the comparison.
        Date date = GregorianCalendar.getInstance(TimeZone.getTimeZone(timeZone)).getTime();
        long newDate = date.getTime();

        if(newDate - loc.getTime() <= timestampTimeout) {
            String gps = decode(ENCODED[62], -ENCODED[40], 36).intern();
            if (gps.equals(loc.getProvider())) {
                res = loc.getAccuracy() <= gpsAccuracy;
            } else {
                int offset = -ENCODED[22];
                String network = decode(offset, offset, 43).intern();
                if (network.equals(loc.getProvider())) {
                    res = loc.getAccuracy() <= networkAccuracy;
                } else {
                    res = loc.getAccuracy() <= networkAccuracy;
                }
            }
        }

        return res;
    }

    // Decodes a string from the delta-encoded table.
    private static String decode(int lengthSeed, int offsetSeed, int valueSeed) {
        // The result has lengthSeed + 3 bytes and starts at valueSeed + 67. position advances
        // before each read, and each table byte is subtracted. With offsetSeed 2, position starts
        // at 9, so ENCODED[10] is read first.
        int value = valueSeed + 67;
        int length = lengthSeed + 3;
        int position = 13 - offsetSeed * 2;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            index = -1;
            value = position + -last;
        } else {
            index = -1;
        }
        while (true) {
            index++;
            result[index] = (byte) value;
            position++;
            if (index == last) {
                return new String(result, 0);
            }
            value += -data[position];
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Each flag is cleared only when its own provider is disabled. On a single-provider
        // request the other flag is already false, so disabling that one provider is enough to
        // call notifyError.
        if (gpsRequested && decode(ENCODED[62], -ENCODED[40], 36).intern().equals(provider))
            gpsRequested = false;

        if (networkRequested) {
            int offset = -ENCODED[22];
            if (decode(offset, offset, 43).intern().equals(provider))
                networkRequested = false;
        }

        if (!gpsRequested && !networkRequested) {
            notifyError();
        }
    }

    @Override
    public void onProviderEnabled(String provider) { //Uninteresting method
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) { //Uninteresting method
    }

    @Override
    public boolean isAsync() {
        // This clears requesting. After that, stopRequest does nothing and startRequest accepts a
        // new request.
        requesting = false;
        return true;
    }

    @Override
    public void onStarted() { //Uninteresting method
    }

    /**
     * Stops the location source and passes the location to the receiver.
     */
    public void deliverLocation(Location location) {
        // requesting stays set here; only stopRequest or isAsync clears it.
        locator.stop();
        receiver.onSuccess(location);
    }

    public void startRequest(LocationReceiver receiver, LocationProviders providers) {
        // A second request while one is active throws IllegalStateException and leaves the running
        // request's receiver and providers in place.
        if (requesting) {
            byte offset = ENCODED[62];
            throw new IllegalStateException(decode(93, offset, offset).intern());
        }

        requesting = true;

        this.receiver = receiver;

        this.providers = providers;

        // The flags record which providers were asked for, so onProviderDisabled can tell when
        // none remain.
        if (this.providers == LocationProviders.All) {
            gpsRequested = networkRequested = true;
        } else if (this.providers == LocationProviders.Gps) {
            gpsRequested = true;
        } else if (this.providers == LocationProviders.Network) {
            networkRequested = true;
        }
        // This object is passed both as the listener and as the callback.
        locator.start6(providers.getValue(), this, 0, 0, this);
    }

    public void stopRequest() {
        if (requesting) {
            locator.stop();
            requesting = false;
        }
    }
}
