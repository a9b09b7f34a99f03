/*
 * Data holder for the settings report, sent as a SharedEntity with a fixed listener path and key.
 * The boxed Boolean fields can be null: IsMobileDataEnabled when its flag is off, and
 * IsGoogleLocationServiceEnabled when the read fails.
 */
package com.renratro.android.pss.report.settings;

import com.renratro.android.pss.datacollection.SharedEntity;
import com.renratro.android.pss.report.bluetooth.Bluetooth;
import com.renratro.android.pss.report.wifi.Wifi;

public class SettingsReport extends SharedEntity {
    private static final long serialVersionUID = 7774960761777611709L;

    public boolean AutoSync;
    public Screen Screen;
    public Bluetooth Bluetooth;
    public Wifi Wifi;
    public boolean GPSEnabled;
    public Boolean IsMobileDataEnabled;
    public boolean IsRoaming;
    public Boolean IsGoogleLocationServiceEnabled;

    @Override
    public String getListenerUrlPath() {
        return "android-settings";
    }

    @Override
    public String getKey() {
        return "settings";
    }
}
