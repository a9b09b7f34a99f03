/*
 * Turns the usage accumulated in NetworkUsageDatabase since its last reset into one
 * NetworkUsageReport, then clears those aggregates so the next report starts from zero. The
 * database lock is held for the whole read-and-reset and released by close in the finally block,
 * so no other lock holder can add usage between reading and resetting.
 */
package com.renratro.android.pss.report.networkusage;

import android.content.Context;
import android.os.Build;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

public class NetworkUsageDataCollector extends DataCollectorBase {

    public NetworkUsageDataCollector(Context context) {
        super(context);
    }

    @Override
    public List<SharedEntity> collect() {
        NetworkUsageDatabase db = new NetworkUsageDatabase(mContext);

        try {
            db.initiateLock();

            // getResetTime returns 0 when the metadata table has no row yet.
            if (db.getResetTime() == 0) {
                // usage database was not initialized so we have no data to return.
                return null;
            }

            NetworkUsageReport data = new NetworkUsageReport();
            data.AnonymousId = AppPrefs.getInstance(mContext).getSecuritySessionId();
            data.DeviceMake = Build.MANUFACTURER;
            data.DeviceModel = Build.MODEL;
            data.OSVersion = Build.VERSION.RELEASE;
            data.SinceTime = db.getResetTime();

            // Rows whose six per-network aggregates sum to zero are skipped; the since-boot
            // columns are not part of the sum.
            for (NetworkUsageDatabase.Row row : db.getAppNetworkUsages()) {
                long totalBytes = row.mobileBytesReceived + row.mobileBytesTransmitted + row.wifiBytesReceived
                    + row.wifiBytesTransmitted + row.otherBytesReceived + row.otherBytesTransmitted;

                if (totalBytes != 0) {
                    // do not report apps with zero network usage
                    data.addUsageData(row);
                }
            }

            // Both early null returns skip the reset, so the stored aggregates carry over into the
            // next collection.
            if (data.AppsUsageData.isEmpty()) {
                // nothing to report
                return null;
            }

            // clear the aggregate values and move the reset time forward
            db.resetAggregateValues();

            List<SharedEntity> sharedEntities = new ArrayList<SharedEntity>(1);
            sharedEntities.add(data);

            return sharedEntities;
        } finally {
            db.close();
        }
    }

}
