package com.renratro.android.locate.schedule;

import android.content.Context;
import android.content.res.Resources;

import com.renratro.android.app.prefs.LocationPrefs;
import com.renratro.android.locate.ResourceIds;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class BackupIntervalResolver {

    private static final Logger log = LoggerFactory.a(BackupIntervalResolver.class);

    /**
     * Maps the stored interval to its display label through two parallel resource arrays. Example:
     * values {900, 3600} and labels {"15 min", "1 hour"}; a stored 3600 gives "1 hour" and a
     * stored 60 gives "15 min".
     */
    public static String resolveInterval(Context context, Resources res) {
        String rnVal = null;
        int[] secondsValues = res.getIntArray(ResourceIds.ArrayIds.INTARRAY_GPS_BACKUP_INTERVAL);
        String[] labelValues = res.getStringArray(ResourceIds.ArrayIds.STRINGARRAY_GPS_BACKUP_INTERVAL);

        // get the runtime setting value stored in preference
        int backupInterval = LocationPrefs.getInstance(context).getGpsAutoSyncTime();

        // something wrong with the arrays, check the resource file
        if (secondsValues == null) {
            throw new RuntimeException("Array INTARRAY_GPS_BACKUP_INTERVAL is missing.");
        }

        if (labelValues == null) {
            throw new RuntimeException("Array STRINGARRAY_GPS_BACKUP_INTERVAL is missing");
        }

        // The arrays are matched by index, so they must have equal length.
        if (secondsValues.length != labelValues.length) {
            throw new RuntimeException("Array element count for both " +
                    "INTARRAY_GPS_BACKUP_INTERVAL and STRINGARRAY_GPS_BACKUP_INTERVAL doesn't match.");
        }

        boolean isFound = false;

        for (int intex = 0; intex < secondsValues.length; ++intex) {
            if (backupInterval == secondsValues[intex]) {
                rnVal = labelValues[intex];
                isFound = true;
                break;
            }
        }

        // not found, value difference. Let's set it to default value.
        if (!isFound) {
            // Falls back to the first label. With empty arrays this index throws.
            rnVal = labelValues[0];

            log.c("Time value '" + backupInterval
                    + "' not found in array. Setting to default value: "
                    + rnVal);
        }

        return rnVal;
    }

}
