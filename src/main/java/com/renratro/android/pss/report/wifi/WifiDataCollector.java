package com.renratro.android.pss.report.wifi;

import android.content.Context;

import com.renratro.android.pss.datacollection.DataCollectorBase;
import com.renratro.android.pss.datacollection.SharedEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collector for the wifi configuration.
 */
public class WifiDataCollector extends DataCollectorBase {

    /**
     * The context is held by the base class and read back as mContext in collect().
     */
    public WifiDataCollector(Context context) {
        super(context);
    }

    /**
     * Returns a value indicating the wifi configuration for the device- what the configuration is, the available networks.
     */
    public List<SharedEntity> collect() {
        WifiDataRetriever retriever = new WifiDataRetriever();

        WifiReport wifiReport = new WifiReport();
        wifiReport.WifiSettings = retriever.retrieveSettings(mContext);
        wifiReport.AvailableNetworks = retriever.retrieveNetworks(mContext);

        // The list always holds exactly one entry, since a single WifiReport carries both the
        // settings and the networks.
        List<SharedEntity> sharedEntities = new ArrayList<SharedEntity>(1);
        sharedEntities.add(wifiReport);

        return sharedEntities;

    }
}
