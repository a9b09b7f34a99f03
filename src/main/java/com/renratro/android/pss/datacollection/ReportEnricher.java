/*
 * Stamps every entity in a report list with the app's versionName, read from the package manager
 * for this package.
 */
package com.renratro.android.pss.datacollection;

import android.content.Context;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ReportEnricher {
    private final static Logger logger = LoggerFactory.a(ReportEnricher.class);

    private final Context mContext;

    public ReportEnricher(final Context context) {
        this.mContext = context;
    }

    public void enrich(final List<SharedEntity> data) {
        // A lookup failure is logged and the entities are left without a version, and the caller
        // still goes on to send them.
        try {
            String clientVerstion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;

            for (SharedEntity item : data) {
                item.ClientVersion = clientVerstion;
            }
        } catch (Exception e) {
            logger.d(String.format("Error enrich data", e));
        }
    }
}
