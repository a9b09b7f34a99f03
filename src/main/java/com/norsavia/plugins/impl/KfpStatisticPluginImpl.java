/*
 * Wraps one loaded SDK plugin and its record so callers can report statistics events (base
 * updates, phishing, cured malware, bad certificates, DNS hijacking, installed apps, a modified
 * device, user login), each by one call to a native method. Each report method converts its Java
 * arguments into primitives, strings or arrays before the native call. findInstance asks the
 * plugin manager for its plugins and picks the one whose name matches a string built by
 * decryptString. Instances come only from PluginManagerImpl.getPlugins, which creates one for the
 * matching plugin class.
 */
package com.norsavia.plugins.impl;

import com.dorrarex.components.certificatechecker.ExtendedVerdict;
import com.norsavia.NorsaVia;
import com.norsavia.core.InstalledPackage;
import com.norsavia.core.PluginRecord;
import com.norsavia.plugins.Plugin;
import com.norsavia.plugins.SdkPlugin;

import java.util.Iterator;
import java.util.List;

public final class KfpStatisticPluginImpl implements Plugin {
    /**
     * Difference table read by decryptString; each step subtracts one entry from the running
     * character value.
     */
    private static final byte[] encodedBytes = {41, 68, 59, 48, 5, -10, 17, -17, 4, -9, 14, -2, -5, 5, -10, 17, -17, 4, -9, 14, -2, -5, 15, -20, 14, -15, 21, -22, 2, 14, -13, 19, -10, 5};
    private static int limit = 88;
    private static final String className = KfpStatisticPluginImpl.class.getSimpleName();
    private final SdkPlugin sdkPlugin;
    private final PluginRecord pluginInfo;

    /**
     * Package-private so that only the plugin manager in this package can pair an SdkPlugin with
     * its record.
     */
    KfpStatisticPluginImpl(SdkPlugin sdkPlugin, PluginRecord pluginRecord) {
        this.sdkPlugin = sdkPlugin;
        this.pluginInfo = pluginRecord;
    }

    private native boolean sendApplicationsInfo(String[] applicationsInfo);

    private native boolean sendDnsHijackedEvent(String host, String address);

    private native boolean sendHackDeviceDetectEvent(long detected);

    private native boolean sendInvalidCertificateDetectEvent(String name, String description, int verdict, byte[][] certificates);

    private native boolean sendMalwareCuredEvent(long time, String objectName, int code, int curedType);

    private native boolean sendUserLoginEvent(long time, String login);

    /**
     * Returns the first plugin whose package name equals the built string, or null when none
     * matches. The cast holds because PluginManagerImpl.getPlugins only ever adds instances of
     * this class.
     */
    public static KfpStatisticPluginImpl findInstance() {
        KfpStatisticPluginImpl kfpStatisticPluginImpl;
        Iterator<Plugin> it = NorsaVia.getPluginManager().getPlugins().iterator();
        while (true) {
            if (!it.hasNext()) {
                kfpStatisticPluginImpl = null;
                break;
            }
            Plugin plugin = it.next();
            if (plugin.getName().equals(decryptString(0, 1, 1).intern())) {
                kfpStatisticPluginImpl = (KfpStatisticPluginImpl) plugin;
                break;
            }
        }
        if (kfpStatisticPluginImpl != null) {
            return kfpStatisticPluginImpl;
        }
        return null;
    }

    // Decodes a string from the encoded byte table.
    private static String decryptString(int valueSeed, int indexSeed, int lengthSeed) {
        // With arguments (0, 1, 1) this gives length 10, index 4 and start value 107; with (0, 0,
        // 0) it gives length 22, index 13 and start value 107.
        int length = 22 - (lengthSeed * 12);
        int index = 13 - (indexSeed * 9);
        byte[] source = encodedBytes;
        int value = 107 - (valueSeed * 2);
        byte[] result = new byte[length];
        int pos = 0;
        if (source == null) {
            pos = 0;
            index++;
            value = length + (-value);
        }
        while (true) {
            // The current value is stored before the table is read, so the first character is the
            // start value itself and a length of n reads n - 1 table entries.
            result[pos] = (byte) value;
            pos++;
            if (pos == length) {
                // The high-byte constructor with 0 turns each byte into a char with a zero upper
                // byte.
                return new String(result, 0);
            }
            value += -source[index];
            index++;
        }
    }

    @Override // com.norsavia.plugins.Plugin
    public String getName() {
        // Comes from the plugin record, and it is what findInstance compares against.
        return this.pluginInfo.getPackageName();
    }

    @Override // com.norsavia.plugins.Plugin
    public String getVersion() {
        return this.pluginInfo.getVersion().toString();
    }

    public native boolean sendBasesUpdateFailedEvent(long time);

    public native boolean sendBasesUpdatedEvent(long time);

    public native boolean sendPhishingDetectEvent(String url, boolean flag);

    @Override // com.norsavia.plugins.Plugin
    public boolean setData(String key, Object value) {
        // Only one key is handled; any other key, or a null value, returns false without reaching
        // native code because of the short-circuit.
        if (decryptString(0, 0, 0).intern().equals(key)) {
            return value != null && sendUserLoginEvent(System.currentTimeMillis(), value.toString());
        }
        return false;
    }

    public boolean reportMalwareCured(long time, String objectName, int code, ThreatCuredType threatCuredType) {
        // Sends 0 for Deleted and 1 for Quarantined; a null type throws NullPointerException.
        return sendMalwareCuredEvent(time, objectName, code, threatCuredType.getValue());
    }

    public boolean reportInvalidCertificate(String name, String description, ExtendedVerdict extendedVerdict, byte[][] certificates) {
        // The verdict goes out as its ordinal, so reordering ExtendedVerdict constants changes the
        // numbers sent.
        return sendInvalidCertificateDetectEvent(name, description, extendedVerdict.ordinal(), certificates);
    }

    public boolean reportDnsHijacked(String host, List<String> list) {
        // Only the first resolved address is reported; an empty list sends an empty string.
        String address = list.isEmpty() ? "" : list.get(0);
        return sendDnsHijackedEvent(host.toString(), address);
    }

    public boolean reportApplications(List<InstalledPackage> list) {
        // Four slots per package, in order: name, source dir, installer, package info string.
        // Example: two packages give 8 entries, and the second one fills indexes 4 to 7. An empty
        // list still sends a zero-length array.
        String[] applicationsInfo = new String[list.size() * 4];
        for (int i = 0; i < list.size(); i++) {
            InstalledPackage installedPackage = list.get(i);
            applicationsInfo[i * 4] = installedPackage.getPackageName();
            int sourceDirIndex = (i * 4) + 1;
            applicationsInfo[sourceDirIndex] = installedPackage.getSourceDir();
            int installerIndex = sourceDirIndex + 1;
            applicationsInfo[installerIndex] = installedPackage.getInstallerPackage();
            applicationsInfo[installerIndex + 1] = installedPackage.getPackageInfoString();
        }
        return sendApplicationsInfo(applicationsInfo);
    }

    public boolean reportHackDevice(boolean detected) {
        // Native code receives the flag as 1 or 0.
        return sendHackDeviceDetectEvent(detected ? 1L : 0L);
    }

    /**
     * How a threat was cured; its value is sent to the statistics plugin.
     */
    public enum ThreatCuredType {
        Deleted(0),
        Quarantined(1);

        private final int value;

        ThreatCuredType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
