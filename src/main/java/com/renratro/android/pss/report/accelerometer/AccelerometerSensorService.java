package com.renratro.android.pss.report.accelerometer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import com.renratro.android.pss.utils.ConfigurationManager;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Foreground-less sticky service that caches accelerometer readings in a static double buffer and
 * hands full or hour-old batches to AccelerometerDataFile.
 */
public class AccelerometerSensorService extends Service implements SensorEventListener {
    public static final int MAX_BATCH_LATENCY_MICRO_SEC = 1000000000; //API Level 19 to 1000 sec or 16.66 min
    private static final long FORCE_WRITE_INTERVAL_NANO = 3600000000000L;//1 hour
    /**
     * A reading is cached only if some axis differs by more than this from the last cached
     * reading, not the last event, so slow drift still adds up to a new entry.
     */
    private static final float EPSILON_ACCELEROMETER = 2.5f;
    /**
     * Read once at class load. Both buffers are sized from it, so changing the setting takes
     * effect only in a new process.
     */
    private static final int WRITE_THRESHOLD = ConfigurationManager.getInstance().get("AccelerometerReportCacheSize", Integer.class, 5000);
    public static final long MICROSECOND_CONVERSION = 1000000L;
    private static final Logger sLogger = LoggerFactory.getLogger(AccelerometerSensorService.class);
    /**
     * Filled by onSensorChanged. It is swapped with dataSetWriter on flush, so neither reference
     * may be cached elsewhere across events.
     */
    private static AccelerometerDataFile.DataSet dataSetEvent = new AccelerometerDataFile.DataSet(WRITE_THRESHOLD);
    private static AccelerometerDataFile.DataSet dataSetWriter = new AccelerometerDataFile.DataSet(WRITE_THRESHOLD);
    private SensorManager sensorManager;
    private int accelerometerWriteCount;
    private long bootEventTimeStamp;
    private long bootTime;
    private AccelerometerDataFile dataFile;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onStartCommand uses it before any sensor event arrives.
        dataFile = new AccelerometerDataFile(this);
        // Device boot time as Unix time in nanoseconds
        bootTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) * MICROSECOND_CONVERSION;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        sLogger.a("Starting sensor monitoring of Accelerometer", new Object[0]);
        File parentFile = dataFile.getParentFile();
        // A failed mkdirs is only logged. The listener is still registered and later writes go to
        // the same path.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            sLogger.d(String.format("Failed to make parent folder: %s", parentFile.getAbsolutePath()));
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The four-argument registerListener needs API 19. The last argument lets the sensor hold
        // events for up to 1000 s and deliver them in a batch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sLogger.a("Registering Accelerometer Sensor listener with latency in microSeconds: " + MAX_BATCH_LATENCY_MICRO_SEC, new Object[0]);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL, MAX_BATCH_LATENCY_MICRO_SEC);
        } else {
            sLogger.d("SensorManager (pre SDK_INT 19) does not allow batching.TODO: Do we need to support this feature on pre SDK_INT 19?");
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The system recreates the service after killing it, and onStartCommand registers the
        // listener again.
        return START_STICKY;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        sLogger.c("AccelerometerSensorService has been notified of a low memory event!");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        sLogger.c("AccelerometerSensorService has been asked to trim its memory footprint to avoid being killed, Level: " + level);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        sLogger.c("AccelerometerSensorService has been destroyed!");
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        sLogger.b(String.format("Accuracy changed in %s new accuracy %d", sensor.getName(), accuracy));
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // bootTime plus the event's nanosecond timestamp gives the Unix-time nanoseconds stored
        // with the reading.
        bootEventTimeStamp = event.timestamp + bootTime;
        //Cache the reading if it is the first one, if the change on any axis is > EPSILON or if the Emulator is used
        if (accelerometerWriteCount == 0 || (Math.abs(event.values[0] - dataSetEvent.xValues[accelerometerWriteCount - 1]) > EPSILON_ACCELEROMETER ||
                                             Math.abs(event.values[1] - dataSetEvent.yValues[accelerometerWriteCount - 1]) > EPSILON_ACCELEROMETER ||
                                             Math.abs(event.values[2] - dataSetEvent.zValues[accelerometerWriteCount - 1]) > EPSILON_ACCELEROMETER
        ) || Build.FINGERPRINT.startsWith("generic")) {
            dataSetEvent.xValues[accelerometerWriteCount] = event.values[0];
            dataSetEvent.yValues[accelerometerWriteCount] = event.values[1];
            dataSetEvent.zValues[accelerometerWriteCount] = event.values[2];
            dataSetEvent.timestamps[accelerometerWriteCount] = bootEventTimeStamp;
            accelerometerWriteCount++;
        }

        // This is checked on every event, even one that was not cached. The count > 0 guard keeps
        // timestamps[0] from being read when it holds an old batch's value.
        if (accelerometerWriteCount == WRITE_THRESHOLD || (accelerometerWriteCount > 0 && bootEventTimeStamp - dataSetEvent.timestamps[0] > FORCE_WRITE_INTERVAL_NANO)) {
            sLogger.a("Resetting counts and persisting current sensor data cache", new Object[0]);
            // A file write is still in progress, so the datasets cannot be swapped yet.
            // The newest slot is released and the swap is retried on a later event.
            if (AccelerometerDataFile.fileWriteOperation) {
                // Dropping back to WRITE_THRESHOLD - 1 keeps the next cached index inside the
                // arrays.
                accelerometerWriteCount--;
            } else {
                // This class only sets the flag. Later flushes wait here until it reads false
                // again.
                AccelerometerDataFile.fileWriteOperation = true;
                //Swap event with writer objects, write data from dataSetWriter object.
                AccelerometerDataFile.DataSet temp = dataSetWriter;
                dataSetWriter = dataSetEvent;
                dataSetEvent = temp;
                // The sensor travels with the batch so the writer can describe its source.
                dataSetWriter.sensor = event.sensor;
                dataFile.writeToDataFile(dataSetWriter, accelerometerWriteCount);
                // The new event buffer still holds old values. Only indexes below the count are
                // meaningful.
                accelerometerWriteCount = 0;
                // The default Long.MAX_VALUE means no limit. stopSelf leads to onDestroy, which
                // unregisters the listener.
                if (dataFile.length() > ConfigurationManager.getInstance().get("AccelerometerReportMaxSize", Long.class, Long.MAX_VALUE)) {
                    sLogger.c("Stopping accelerometer service since size has hit max allowed");
                    stopSelf();
                }
            }
        }
    }
}
