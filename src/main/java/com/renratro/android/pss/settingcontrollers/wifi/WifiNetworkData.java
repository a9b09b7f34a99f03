/*
 * Serializable record of one scanned network, built by the advanced Wi-Fi controller. It shifts
 * the zero-based signal level onto the 1–4 scale of WifiSignalStrength, stores that band's name
 * and marks the network secure unless its capability string is exactly "[ESS]".
 */
package com.renratro.android.pss.settingcontrollers.wifi;

import java.io.Serializable;
import java.util.EnumSet;

public class WifiNetworkData implements Serializable {
    
    private static final long serialVersionUID = -37724715456783654L;
    private static final EnumSet<WifiSignalStrength> signalStrengthLevels = EnumSet.allOf(WifiSignalStrength.class);
    public String Name;
    public boolean IsCurrent;
    public int SignalLevel;
    public String SignalStrength;
    public String Security;
    public boolean IsSecure;
    
    public WifiNetworkData(String name, boolean isCurrent, int signalLevel, String security)
    {
        this.Name = name;
        this.IsCurrent = isCurrent;
        // The +1 shifts 0–3 to 1–4 to match the enum; for example, 3 becomes 4, which maps to
        // Excellent.
        this.SignalLevel = signalLevel + 1;
        this.SignalStrength = getSignalStrength(this.SignalLevel).toString();
        this.Security = security;
        // Security must be non-null; any string other than exactly "[ESS]" sets IsSecure true.
        this.IsSecure = !this.Security.equals("[ESS]");
    }
    
    @Override
    public String toString()
    {
        return String.format("%s, Signal: %s, Security: %s", Name, SignalStrength,
            Security);
    }
    
    public static WifiSignalStrength getSignalStrength(int signalLevel)
    {    
        // Linear match on the enum levels; anything outside 1–4 falls back to Poor.
        for (WifiSignalStrength level : signalStrengthLevels) {
            if (level.getSignalLevel() == signalLevel)
            {
                return level;
            }
        }
        
        return WifiSignalStrength.Poor;
    }
}
