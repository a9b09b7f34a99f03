package com.renratro.android.locate.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.rest.ActionRestClient;
import com.renratro.android.common.rest.model.LocateActionProgressUpdate;
import com.renratro.android.common.service.SmsAckService;
import com.renratro.android.common.service.beans.AckComponentBean;
import com.renratro.android.common.service.beans.AckQueueServiceBean;
import com.renratro.android.common.service.beans.FailureQueueServiceBean;
import com.renratro.android.common.util.PermissionUtil;
import com.renratro.android.common.util.ServerActionUtil;
import com.renratro.android.common.util.ServerActionUtil.AckDTO;
import com.renratro.android.common.util.ServerRetryUtil;
import com.renratro.android.locate.R;
import com.renratro.android.locate.location.LocationTracker;
import com.renratro.android.locate.schedule.AlarmScheduler;
import com.renratro.android.locate.schedule.LocationHistoryStore;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.util.device.LocationDao;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.LocationException;
import com.renratro.android.util.exception.QueueException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.exception.ServerUnavailableException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.ExceptionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Service that obtains the device location and syncs it to the server.
 */
public class LocationService extends LocationIntentService {
    private static final Logger logger = LoggerFactory.a(LocationService.class);

    private GpsStatusHandler handler;
    private LocationTracker locationListener; // Used to track newer locations
    /**
     * One ack is shared by the locate thread, the battery receiver and the handler.
     * resetLocationState clears it for each locate.
     */
    private final AckDTO ack = new AckDTO("gpsrefresh", "FAILED", "inprogress",
            currentGmtMillis(), "");

    private LocationHistoryStore locationBuffer; // Used to store location information (including previous locations)
    protected AppPrefs preferences; // Helper class to store integers to the settings
    /**
     * Set when the service is built and reset only when a start switches the trigger to user. The
     * timeout and timeToFix both count from it.
     */
    private long startTimeMillis = System.currentTimeMillis(); // Used to keep millis
    /**
     * Stays -1 until a battery reading arrives, and is copied into every received location.
     */
    private int batteryLevel = -1;
    /**
     * -1 while locating keeps the wait loop running. 0 is failed. evaluateLocation gives 1 for the
     * same place and 2 for moved.
     */
    private int locationStatus = -1;

    private boolean gpsEnabled = false;
    /**
     * This value outlives a single start: an intent carrying neither extra leaves it as it was.
     */
    private int triggerType = 1; // 1 = automatic, 2 = user, 3 = battery level
    private LocationDao bestLocation; // Used to store the most accurate location
    private LocationDao referenceLocation; // Used to store older location
    private LocationDao lastLocation; // Used to store the most recent updated location
    /**
     * Set only after an intermediate location was sent successfully, and cleared on each
     * user-triggered start.
     */
    private boolean multipleLocationSent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without location permission the service stops itself and sets up nothing else.
        if (!PermissionUtil.hasPermission(getApplicationContext(), "android.permission-group.LOCATION")) {
            stopSelf();
        } else {
            preferences = AppPrefs.getInstance(getApplicationContext());
            // Stop if the server is marked as unavailable
            if (preferences.isServerDown()) {
                // The server-down retry is scheduled here. The handler and tracker below are still
                // created.
                handleServerUnavailable(null);
                stopSelf();
            }

            // Built on onCreate's thread, so its messages run on the main thread even when sent
            // from the locate thread.
            handler = new GpsStatusHandler(this);

            try {
                locationListener = new LocationTracker(getApplicationContext()) {
                    @Override
                    public void handleLocation(final LocationDao location) {
                        // Each fix is stamped with the latest battery level, the time since
                        // startTimeMillis and the 'r'/'b' type before it is evaluated.
                        location.batteryLevel = batteryLevel;
                        location.timeToFix = Math.abs(System.currentTimeMillis() - startTimeMillis);
                        location.locationType = getLocationTypeCode();

                        try {
                            // Errors are logged here so one bad fix does not break later
                            // callbacks.
                            onLocationReceived(location);
                        } catch (Exception e) {
                            logger.c("Failed to save location", e);
                        }

                    }
                };
            } catch (Error e) {
                // A tracker that cannot be built is reported as a failed locate (F105). The error
                // is then rethrown so that creation fails.
                locationStatus = 0;
                ack.content = "OnCreate method failed: " + ExceptionUtil.getStackTraceString(e);
                ack.errorCode = "F105";
                reportLocateResult();
                logger.c(e);
                throw e;
            }
        }
    }

    private long currentGmtMillis() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
    }

    @Override
    public void onDestroy() {
        // Stops updates and turns Wi-Fi back off before the service goes.
        releaseLocationListener();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        logger.b("Device Locate has started...");

        // A null intent leaves the trigger type and lastLocation untouched.
        if (intent != null) {
            // Allows us to differentiate between tasks
            if (triggerType != 2
                    && intent.getBooleanExtra("com.renratro.android.extra.sms.invoked", false)) {
                triggerType = 2;
                startTimeMillis = System.currentTimeMillis(); // If this is a user, save millis when SMS was first invoked
            } else if (intent.getBooleanExtra("com.renratro.android.extra.battery.level.invoked", false)) {
                triggerType = 3;
            }
            // Forgetting the last fix lets the next fix count as new even if it matches.
            lastLocation = null;
        }

        if (triggerType == 2) {
            multipleLocationSent = false;
            // Enable Wi-Fi in order to get a faster location if GPS was set to automatic
            if (!gpsEnabled) {
                // Keeps enableWifi's result. When true, releaseLocationListener disables Wi-Fi
                // again.
                gpsEnabled = AppHelper.enableWifi(getApplicationContext());
            }
        }

        startLocating();
        return START_NOT_STICKY;
    }

    private void startLocating() {
        // Check if we're already trying to get a location
        if (locationBuffer == null) {
            locationBuffer = new LocationHistoryStore(getApplicationContext());
            // Start updating listener on a separate thread and release wake lock
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        performLocate();
                    } catch (Throwable e) {
                        // Any throwable becomes a reported F105 failure.
                        locationStatus = 0;
                        ack.content = ExceptionUtil.getStackTraceString(e);
                        ack.errorCode = "F105";
                        reportLocateResult();
                        logger.c(e);
                    } finally {
                        AppHelper.releaseWakeLock(AppConstants.LOCATE_WAKE_LOCK);
                        stopSelf();
                    }

                }
            }).start();
        }
    }

    private void performLocate() throws InterruptedException, LocationException, BaseException {
        resetLocationState();

        // This local shadows the Wi-Fi field. Here it decides whether to locate at all.
        boolean gpsEnabled = true;
        LocationPrefs locationPrefs = LocationPrefs.getInstance(getApplicationContext());

        if (triggerType == 3) {
            // Check battery level first. Only send a location when battery level >= user battery
            //level, which leads to gpsEnabled being true.

            // Get Current Battery Level
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // A null receiver just returns the sticky battery intent without registering anything.
            Intent battery = getApplicationContext().registerReceiver(null, ifilter);
            batteryLevel = BatteryUtils.getBatteryLevel(battery);

            // Check if we should send a new location
            if (batteryLevel >= locationPrefs.getUserBatteryLevel()) {
                gpsEnabled = true;
            } else {
                gpsEnabled = false;
            }
        } else if (triggerType == 1) {
            // The next automatic run is scheduled before locating, so a failure below still leaves
            // an alarm pending.
            AlarmScheduler.scheduleNextAt(getApplicationContext(), -1L);

        }

        // Skip locating in airplane mode unless the user requested it
        if (NetworkUtil.isAirplaneModeOn(getApplicationContext()) && triggerType != 2) {
            gpsEnabled = false;
        } else if (triggerType == 1) { // Check if cell tower changed
            int cellTower = AppHelper.getCellLocationCode(getApplicationContext());
            // The cell check applies only once a previous cell id is stored. Example: with a
            // 3600000 ms backoff and the last backup 2 h ago, a locate runs even on the same
            // tower.
            if (locationPrefs.getLastCellId() != -1) {
                if (locationPrefs.getGpsLastBackupTime() != -1
                        && System.currentTimeMillis()
                        - locationPrefs.getGpsLastBackupTime() > locationPrefs
                        .getCellIdBackoffTime()) {
                    if (logger.g()) {
                        logger.b("cell id back off time exceeded should get the new location");
                    }
                } else if (locationPrefs.getLastCellId() == cellTower) {
                    if (logger.g()) {
                        logger.b("connected to same cell tower");
                    }
                    gpsEnabled = false;
                }
            }

            // The current cell is stored on every automatic run, including skipped ones.
            locationPrefs.setLastCellId(cellTower);
        }

        if (gpsEnabled) {
            // Battery-triggered locates have already checked the battery level
            if (triggerType == 3) {
                handler.sendEmptyMessage(0);
            } else {
                // Example: a user level of 30 gives a threshold of 30. A user level of -1 with a
                // GPS level of 20 gives 20.
                final int threshold =
                        locationPrefs.getUserBatteryLevel() > -1 ? locationPrefs
                                .getUserBatteryLevel() : locationPrefs
                                .getGpsBatteryLevel(); // If user battery level is > -1,
                //then we check if battery level is still lower or not.

                // Register a receiver for battery life
                registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            this.handleBatteryChanged(context, intent);
                        } catch (Throwable e) {
                            // Setting status 0 ends the wait loop.
                            locationStatus = 0;
                            ack.content = ExceptionUtil.getStackTraceString(e);
                            ack.errorCode = "F105";
                            logger.c(e);
                        }
                    }

                    private void handleBatteryChanged(Context context, Intent intent) throws Exception {
                        batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);

                        if (logger.g()) {
                            logger.b("Current battery level: " + batteryLevel);
                        }
                        // Release receiver
                        unregisterReceiver(this);

                        // Check if we should send a new location
                        if (triggerType != 2 && batteryLevel < threshold) {
                            locationStatus = 0;
                            ack.content = "Battery Level too low: [" + batteryLevel + " < " + threshold + "]";
                            ack.errorCode = "F105";
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }

                }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }


            // Polls every 10 s until the status leaves -1. The timeout is checked only after each
            // sleep. Example: with a 60000 ms timeout counted from just before the loop, the loop
            // ends at the 70 s check, because 60 s is not greater than the timeout.
            while (locationStatus == -1) {
                try {
                    Thread.sleep(10000L);
                } catch (InterruptedException e) {
                    // Ignore wake up
                }

                long timeSinceStarted = System.currentTimeMillis() - startTimeMillis;
                // Check whether the locate attempt has timed out
                if (timeSinceStarted > locationPrefs.getGpsAccuracyTimeout()) {
                    if (bestLocation == null && !multipleLocationSent) {
                        // We timed-out trying to get an ideal location
                        logger.b("Timed-out waiting for an 'ideal' location");
                        locationStatus = 0;
                        ack.content = "Locate - Not able to get any location, Timeout";
                        ack.errorCode = "F106";
                    } else if (bestLocation != null) {
                        // Check if we found a different location
                        locationStatus =
                                evaluateLocation(referenceLocation, bestLocation,
                                        locationPrefs.getGpsAccuracyRangeForSameLocation());
                    } else if (multipleLocationSent) {
                        // A location was already sent, so finish
                        locationStatus = 1;
                    }
                }
            }

            // The next battery-triggered locate then needs at least this level. Example: user
            // level 30, current 45, stored 45.
            if (triggerType == 3 && (
                    locationStatus == 2
                            || locationStatus == 1)) {
                locationPrefs.setUserBatteryLevel(batteryLevel);
            }

            saveAndSyncLocation(); // Save first since we may encounter Server Unavailable error
        } else if (this.triggerType == 1) {
            logger.b("Device not moved skipping gps check-In");
            // Since Gps is not enabled, schedule next gps check in time.
            AlarmScheduler.scheduleNextAt(getApplicationContext(), -1L);
        }

        // Reported on every path, including skipped locates.
        reportLocateResult();
    }

    /**
     * Returns 1 when closer than minDistance to the reference, else 2, including when there is no
     * reference. Example: with a minimum of 100 and a distance of 40, it returns 1.
     */
    private int evaluateLocation(LocationDao refLocation, LocationDao currentLocation, float minDistance) {
        return (refLocation != null && refLocation.distanceTo(currentLocation) < minDistance)
                ? 1 : 2;
    }

    private void resetLocationState() {
        // Reset our best coordinates to a defaults
        bestLocation = null;
        referenceLocation = null;
        locationStatus = -1;
        ack.content = null;
        ack.errorCode = null;
        ack.timestamp = System.currentTimeMillis();

        LocationPrefs locationPrefs = LocationPrefs.getInstance(getApplicationContext());
        double latitude = locationPrefs.getGpsPreviousLatitude();
        double longitude = locationPrefs.getGpsPreviousLongitude();

        // If latitude or longitude is -1, then we don't care
        if (latitude != -1.0 && longitude != -1.0) {
            referenceLocation = new LocationDao();
            referenceLocation.provider = LocationManager.GPS_PROVIDER;
            referenceLocation.latitude = latitude;
            referenceLocation.longitude = longitude;
        }
    }

    private void saveAndSyncLocation() throws LocationException, BaseException {
        // STOP listening to GPS!
        releaseLocationListener();

        LocationPrefs locationPrefs = LocationPrefs.getInstance(getApplicationContext());

        // If we still don't have a good location, use the most accurate location we have
        if (bestLocation != null && (triggerType != 2 || !multipleLocationSent)) {
            bestLocation.locationType = getLocationTypeCode();

            int size = locationBuffer.readAll().size();
            int maximumNumberToStore = locationPrefs.getMaximumNumberOfLocationsToBeStored();
            // At or above the maximum, appendTrimmed is given that maximum. Below it, the fix is
            // simply appended.
            if (size >= maximumNumberToStore) {
                locationBuffer.appendTrimmed(bestLocation, maximumNumberToStore);
            } else {
                locationBuffer.append(bestLocation);
            }

            // Save this location (for battery saver purposes)
            locationPrefs.setGpsPreviousLatitude(bestLocation.latitude);
            locationPrefs.setGpsPreviousLongitude(bestLocation.longitude);
            locationPrefs.setGpsLastBackupTime(bestLocation.timestamp);
            bestLocation = null;
        } else if (locationStatus == -1) {
            locationStatus = 0;
            ack.content = "Locate - Not able to get any location, Timeout";
            ack.errorCode = "F106";
        }

        // Place a PropertyExchange every 30 locations
        int indexer = locationPrefs.getPropertyExchangeCountDown();
        // Counts every save call, even one with no fix. At 0 properties sync and the counter
        // restarts; example: 0 then 30, stored as 29, reaching 0 again after 29 more calls.
        if (indexer == 0) {
            // Updates the cell tracking property
            resetCellTracking();
            indexer = 30;
        }

        // Lower the index whenever we save a location
        locationPrefs.setPropertyExchangeCountDown(--indexer);

        if (triggerType == 2 && isRealtimeEnabled()) {
            SecurityPrefs.getInstance(getApplicationContext()).setLastRecoveryEvent(getString(R.string.recent_event_location_sent));
        }

        // If locations are stored, sync them to the server
        if (locationBuffer.hasHistory()) {
            try {
                sendLocations(true, locationBuffer.readAll());
                locationBuffer.clear();
            } catch (final BaseException e) {
                logger.d("Failed to do location sync, operation[" + e.getOperation() + "]", e);
                handleSyncError(e);
            }
        }
    }

    private void resetCellTracking() {
        AppHelper.syncPropertiesIfNeeded(getApplicationContext());
    }

    protected void handleSyncError(BaseException e) {
        // 503 schedules a server retry. 1 resets the app and cancels locates. 2 starts the ack
        // service. 3 also starts the failure service first.
        if (503 == e.getOperation()) {
            handleServerUnavailable(e.getException());
        } else if (1 == e.getOperation()) {
            AppHelper.resetApp(getApplicationContext());
            finishWithoutLocation();
        } else if (2 == e.getOperation()) {
            sendAckService();
            resetCellTracking();
        } else if (3 == e.getOperation()) {
            this.startFailureService();
            this.sendAckService();
            resetCellTracking();
        }
    }

    private void handleServerUnavailable(ServerUnavailableException sue) {
        long retryDelay = ServerRetryUtil.computeRetryDelay(getApplicationContext(), sue);
        // Long.compare exists only from API 19, so older versions compare boxed values. Both mean:
        // a -1 delay schedules no locate, otherwise one runs a minute after the delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Long.compare(retryDelay, -1) != 0) {
                AlarmScheduler.scheduleNextAt(getApplicationContext(), retryDelay + 60000L);
            }
        } else {
            if (Long.valueOf(retryDelay).compareTo(Long.valueOf(-1)) != 0) {
                AlarmScheduler.scheduleNextAt(getApplicationContext(), retryDelay + 60000L);
            }
        }
        // Registered even when no locate was scheduled. sue is null when called from onCreate.
        ServerRetryUtil.scheduleServerUnavailableRetry(getApplicationContext(), sue, "sync");
    }

    /**
     * Cancels scheduled locates and clears the stored locations.
     */
    protected void finishWithoutLocation() {
        AlarmScheduler.cancelScheduled(getApplicationContext());
        com.renratro.android.common.util.AlarmScheduler.cancelAlarm(getApplicationContext());

        try {
            // A failed clear is only logged.
            locationBuffer.clear();
        } catch (LocationException le) {
            logger.d("Failed to get location", le);
        }

    }

    /**
     * Subclass hook; the default always marks a new fix for sending.
     */
    protected boolean shouldSendLocation() {
        return true;
    }

    protected void onLocationReceived(LocationDao location) throws Exception {
        // A fix matching the previous one is ignored.
        if (lastLocation == null || !lastLocation.isSameLocation(location)) {
            lastLocation = location;
            boolean sendTheLocation = this.shouldSendLocation();
            // Check if this is still newer/more accurate than the previous location
            if (bestLocation == null || location.accuracy < bestLocation.accuracy) {
                bestLocation = location;
                sendTheLocation = true;
            }

            LocationPrefs locationPrefs = LocationPrefs.getInstance(getApplicationContext());
            // Reaching the goal sets status 1 or 2, which ends the wait loop. Example: goal 50,
            // accuracy 35.
            if (bestLocation.accuracy <= locationPrefs.getGpsAccuracyMeters()) {
                // Check if location is still in moving range
                locationStatus = evaluateLocation(referenceLocation, bestLocation,
                        locationPrefs.getGpsAccuracyRangeForSameLocation());
            } else {
                logger.b(String.format("Location not accurate enough. Current {%f} <= Goal {%d}",
                        bestLocation.accuracy, locationPrefs.getGpsAccuracyMeters()));
                // Intermediate fixes are sent only for user-triggered locates with multi-send
                // enabled.
                if (locationPrefs.isSendMultipleLocationsForLocate() && triggerType == 2
                        && sendTheLocation) {
                    logger.b("sending the new better location, send multiple location is enable");
                    sendLocationNow(location);
                }
            }
        }

    }

    private void sendLocationNow(final LocationDao location) {
        if (logger.f()) {
            logger.a("Sending Location to Server: " + location.toString());
        }

        // The network send runs on its own thread, away from the location callback.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    List<LocationDao> locations = new ArrayList<LocationDao>();
                    locations.add(location);

                    LocationService.this.sendLocations(true, locations);

                    // Clear bestLocation once it has been sent
                    if (location != null && location.isSameLocation(bestLocation)) {
                        bestLocation = null;
                    }

                    multipleLocationSent = true;
                } catch (BaseException e) {
                    logger.d("Error in sending multiple location", e);
                    handleSyncError(e);
                }
            }
        }).start();
    }

    protected void reportLocateResult() {
        logger.a("Location type: " + triggerType);

        // If the service was triggered by a user, we need to report the status
        if (triggerType == 2) {
            // Update status
            try {
                Log.d(getClass().getSimpleName(), "Reporting real-time location");
                ack.status = ServerActionUtil.getStatusName(locationStatus);
                ack.content = "gps=on";
                ServerActionUtil.queueAck(getApplicationContext(), ack);
            } catch (QueueException e) {
                logger.d("Failed to queue ack", e);
            }
        }
        // With the flag on, progress goes by REST. A ConfigurationException falls back to the SMS
        // ack. A RequestFailedException is only printed.
        if (ConfigurationManager.getInstance().get("UseGenesisApiForLocateEvents", Boolean.class, false)) {
            try {
                ActionRestClient.getInstance(getApplicationContext()).sendActionProgress(
                        new LocateActionProgressUpdate(getApplicationContext(), "complete"));
            } catch (RequestFailedException e) {
                e.printStackTrace();
            } catch (ConfigurationException e) {
                sendSmsAck();
            }
        } else {
            sendSmsAck();
        }
    }

    private void sendSmsAck() {
        // Send the ack details to the server.
        AppHelper.acquireWakeLock(getApplicationContext(),
                AppConstants.SMS_ACK_LOCK, 1);
        getApplicationContext().startService(
                new Intent(getApplicationContext(), SmsAckService.class));
    }


    private void sendAckService() {
        // Without a registered ack queue, nothing is started.
        Class<?> smsQueue = ImplementationRegistry.getInstance().resolveImplementation(AckQueueServiceBean.class, null);
        if (smsQueue != null) {
			AppHelper.enableComponent(this, ImplementationRegistry.getInstance().getImplementationClass(AckComponentBean.class).getName());
            // Record the queue state in the app preferences
            AppPrefs.getInstance(getApplicationContext())
                    .addApplicationState(1);

            Intent sendQueuedRegs = new Intent(this, smsQueue);
            sendQueuedRegs.putExtra("sendAck", true);
            AppHelper.acquireWakeLock(this, AppConstants.SEND_ACK_LOCK,
                    1);

            startService(sendQueuedRegs);
        }
    }


    private void startFailureService() {

        Class<?> failureSmsQueueService = ImplementationRegistry.getInstance().resolveImplementation(FailureQueueServiceBean.class, null);
        if (failureSmsQueueService != null) {
            AppHelper.acquireWakeLock(this, AppConstants.START_FAILURE_LOCK,
                    1);
            Intent failureQueue = new Intent(this, failureSmsQueueService);
            startService(failureQueue);
            AppPrefs.getInstance(getApplicationContext())
                    .addApplicationState(16);
        }
    }

    protected void releaseLocationListener() {
        // Disable Wi-Fi in order to get a faster location if GPS was set to
        // automatic
        if (gpsEnabled) {
            AppHelper.disableWifi(getApplicationContext());
            gpsEnabled = false;
        }

        if (locationListener != null) {
            locationListener.stopUpdates();
        }

        // Nulled so that the second call, from onDestroy, does nothing.
        locationListener = null;
    }

    private char getLocationTypeCode() {
        // 'r' for user-triggered, 'b' for everything else.
        return triggerType == 2
                ? 'r' : 'b';
    }

    protected boolean isRealtimeEnabled() {
        return true;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed service alive.
     */
    private static class GpsStatusHandler extends Handler {
        private WeakReference<LocationService> serviceRef;

        public GpsStatusHandler(LocationService service) {
            serviceRef = new WeakReference<LocationService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            LocationService service = serviceRef.get();
            // A collected service means the message is dropped.
            if (service != null) {
                // Check GPS status
                if (!AppHelper.isGpsEnabled(service.getApplicationContext())
                        && !AppHelper.isNetworkProviderEnabled(service.getApplicationContext())) {
                    service.ack.content = "Locate - Device GPS is Off";
                    service.ack.errorCode = "F103";
                    service.ack.status = "FAILED";

                } else {
                    // Start listening for location updates
                    LocationPrefs locationPrefs = LocationPrefs.getInstance(service.getApplicationContext());
                    service.locationListener.startUpdates(locationPrefs.getGpsAccuracyRange());
					if(ConfigurationManager.getInstance().get("UseGenesisApiForLocateEvents", Boolean.class, false)) {
						sendInProgressUpdate(service.getApplicationContext());
					}
				}
            }
        }

		private void sendInProgressUpdate(final Context context) {
			// Network work runs on its own thread. A ConfigurationException is ignored here.
			new Thread() {
				@Override
				public void run() {
					try {
						ActionRestClient.getInstance(context).sendActionProgress(new LocateActionProgressUpdate(
								context, "inprogress"));
					} catch (RequestFailedException e) {
						e.printStackTrace();
					} catch (ConfigurationException ex) {
						//do nothing
					}
				}
			}.start();
		}
	}

}
