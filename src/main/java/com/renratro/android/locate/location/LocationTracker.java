/*
 * Wraps the system LocationManager so a subclass only implements handleLocation. startUpdates
 * registers this object as a listener, each fix arriving in onLocationChanged is copied into a
 * LocationDao and passed on, and stopUpdates unregisters it. An analytics dispatcher records a
 * Started event on each start and a Stopped event with the milliseconds elapsed since the last
 * start.
 */
package com.renratro.android.locate.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.util.device.LocationDao;
import com.renratro.android.util.general.Extra;

import java.util.Date;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/***
 * Wrapper to the LocationManager. Use startUpdates(float) and stopUpdates() to
 * receive location updates, which are passed on to handleLocation(LocationDao).
 */
public abstract class LocationTracker implements LocationListener
{
    private static final Logger logger = LoggerFactory.a(LocationTracker.class);
    protected LocationManager locationManager;
    /**
     * Final copy of the manager obtained at construction; the mutable locationManager field can be
     * nulled and is reset from this one.
     */
    private final LocationManager systemLocationManager;
    private IAnalyticsDispatcher analytics = Analytics.Instance.createDispatcher("Locate");
    private long startTime;
    
    public LocationTracker(Context context)
    {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.systemLocationManager = this.locationManager;
    }
    
    /***
     * Starts receiving location updates from LocationManager, using the network
     * and GPS providers or, if neither exists, the best available provider.
     * 
     * @param distance
     *            The minimum distance requested between location updates.
     */
    public void startUpdates(float distance)
    {
        startTime = new Date().getTime();
        analytics.dispatch("Started");
    
        if (locationManager == null)
        {
            locationManager = systemLocationManager;
        }
        List<String> providers = locationManager.getAllProviders();
        // The Started event is already dispatched before this early return, so a start with no
        // providers is still counted.
        if (providers == null)
        {
            logger.d("Unable to request for locations because there are no providers to use.");
            return;
        }

        boolean hasProviderBeenEnabled = false;

        // Network and GPS are not alternatives: when both exist, both are registered, and fixes
        // from each arrive through onLocationChanged. The minimum time is 0, so only the distance
        // argument limits how often updates come.
        if (providers.contains(LocationManager.NETWORK_PROVIDER))
        {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, distance, this);
            hasProviderBeenEnabled = true;
        }

        if (providers.contains(LocationManager.GPS_PROVIDER))
        {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, distance, this);
            hasProviderBeenEnabled = true;
        }

        if (!hasProviderBeenEnabled)
        {
            // Fallback only when neither provider exists: asks for the best fine-accuracy
            // provider, passing false so disabled providers are also considered.
            Criteria c = new Criteria();
            c.setAccuracy(Criteria.ACCURACY_FINE);
            String provider = locationManager.getBestProvider(c, false);
            logger.b("Network and GPS provider is not available. Will use '" + provider + "' instead.");
            locationManager.requestLocationUpdates(provider, 0, distance, this);
        }
    }
    
    /***
     * Stop receiving location updates from LocationManager.
     */
    public void stopUpdates()
    {
        if (locationManager != null)
        {
            locationManager.removeUpdates(this);
        }
        // After this, removeUpdates is skipped on repeat calls. startUpdates restores the manager
        // if called again on this instance.
        locationManager = null;
        
        long time = new Date().getTime();
        // Duration runs from the latest startUpdates call to now.
        long duration = time - startTime;
        analytics.dispatch("Stopped", new Extra("DurationMilliseconds", duration));
    }

    /**
     * Receives a new LocationDao for every fix from any registered provider.
     */
    public abstract void handleLocation(LocationDao location);

    @Override
    public void onLocationChanged(Location location)
    {
        logger.b("Saving new Location " + location.toString());
        LocationDao locationDao = new LocationDao();
        locationDao.provider = location.getProvider();
        locationDao.latitude = location.getLatitude();
        locationDao.longitude = location.getLongitude();
        locationDao.accuracy = location.getAccuracy();
        locationDao.altitude = location.getAltitude();
        // The timestamp is the device clock at receipt, not the fix time reported by
        // Location.getTime.
        locationDao.timestamp = System.currentTimeMillis();
        handleLocation(locationDao);
    }

    /**
     * Provider changes are ignored; the registrations made in startUpdates stay in place.
     */
    @Override
    public void onProviderDisabled(String providerName)
    {
    }

    @Override
    public void onProviderEnabled(String providerName)
    {
    }

    @Override
    public void onStatusChanged(String providerName, int status, Bundle extras)
    {
    }
}
