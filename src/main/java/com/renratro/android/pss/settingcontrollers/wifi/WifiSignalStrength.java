/*
 * Four signal bands tied to levels 1 to 4; WifiNetworkData looks up a band by its shifted level.
 */
package com.renratro.android.pss.settingcontrollers.wifi;

public enum WifiSignalStrength {
    Excellent(4),
    Good(3),
    Fair(2),
    Poor(1);
    
    private int signalLevel;
    
    private WifiSignalStrength(int signalLevel)
    {
        this.signalLevel = signalLevel;
    }
    
    public int getSignalLevel()
    {
        return signalLevel;
    }
    
    @Override
    public String toString()
    {
        // Returns the constant name, such as "Good".
        return super.toString();
    }
}
