/*
 * Process-wide wrapper around a native locator object. initialize creates SystemSettings and then
 * the single instance once, passing those settings, the current network state, connection info and
 * the proxy holder to native init; getInstance throws until that has happened. The instance keeps
 * the native handle for its lifetime, forwards settings refreshes and proxy changes to native
 * code, and releases the handle when finalized. lockConfigs and unlockConfigs work as a pair:
 * unlockConfigs releases the lock handle that lockConfigs stored.
 */
package com.evvania.ksn.locator;

import android.content.Context;

import com.norsavia.core.CallbackDispatcher;
import com.norsavia.core.ConnectionInfo;
import com.norsavia.core.ProxyAuthHolder;
import com.norsavia.core.SdkContext;
import com.norsavia.core.StatusCallback2;
import com.norsavia.impl.NetworkStateNotifier;

import java.io.IOException;

public final class ServiceLocator implements StatusCallback2 {
    private static native int init(
            SystemSettings systemSettings,
            int netStateIndex,
            ConnectionInfo connectionInfo,
            ProxyAuthHolder proxyAuthHolder,
            String host,
            int port
    );

    private static native void release(int nativeHandle);

    private static native void updateSettings(int nativeHandle);

    private static native void updateProxySettings(int nativeHandle, String host, int port);

    private static native int lockKsnConfigs(int nativeHandle) throws IOException;

    private static native int unlockKsnConfigs(int nativeHandle);

    // Packed table the messages of this class are rebuilt from, see decode()
    private static final byte[] STRING_DATA = {18, 120, -62, -106, 26, 7, 2, -8, -2, -69, 83, -6, -80, 72, 4, -6, 10,
            -12, -9, 10, -4, 16, -22, -70, 50, 17, 12, 3, -14, -7, 1, -26, 34, -13, -3, 18, -6, 2, 17, 12, 3, -14, -7,
            1, -26, 34, -13, -3, 18, -6, 2, -83, 86, -23, 17, -84, 77, 0, 4, -85, 72, 4, -6, 10, -12, -9, 10, -4, 16,
            -22, -2};
    private static int KSN_CONFIG_VERSION = 104;

    /**
     * volatile so that the unsynchronized getInstance sees the instance written inside
     * synchronized initialize.
     */
    private static volatile ServiceLocator instance = null;

    public static ServiceLocator getInstance() {
        if (instance == null) {
            throw new IllegalStateException(decode(STRING_DATA[30], STRING_DATA[57], STRING_DATA[30]).intern());
        }
        return instance;
    }

    // Rebuilds a string from STRING_DATA: each character is the previous one plus the next table byte plus one.
    private static String decode(int offset, int length, int seed) {
        // The output is length + 34 bytes long, its first byte is seed * 13 + 70 truncated to a
        // byte, and table reading starts at offset * 34 + 4.
        int size = length + 34;
        int current = seed * 13 + 70;
        int position = offset * 34 + 4;
        byte[] data = STRING_DATA;
        byte[] chars = new byte[size];
        int last = size - 1;
        int index = 0;
        if (data == null) {
            position++;
            current = current + last + 1;
        }
        while (true) {
            chars[index] = (byte) current;
            if (index == last) {
                // With a high byte of zero, each stored byte becomes one char in the range 0–255,
                // taken as unsigned.
                return new String(chars, 0);
            }
            index++;
            byte step = data[position];
            position++;
            current = step + current + 1;
        }
    }

    /**
     * synchronized, so concurrent first calls build just one instance. Once an instance exists,
     * later calls return without effect and their arguments are ignored.
     */
    public static synchronized void initialize(
            Context context,
            String dataDir,
            String ksnProductType,
            String ksnProductVersion,
            int partnerNumber,
            String host,
            int port,
            boolean succeedCTR,
            long updateTarget) {

        if (instance == null) {
            // Settings must be created first, because the constructor reads
            // SystemSettings.getInstance().
            SystemSettings.initialize(context, dataDir, ksnProductType, ksnProductVersion, partnerNumber, updateTarget);
            instance = new com.evvania.ksn.locator.ServiceLocator(SystemSettings.getInstance(), context, host, port);
        }
    }

    private final int nativeHandle;
    /**
     * Zero means no lock is held, and unlockConfigs relies on that.
     */
    private int lockHandle;

    private ServiceLocator(
            SystemSettings systemSettings,
            Context context,
            String host,
            int port
    ) {
        // The network state is sampled once here; later proxy changes reach native code only
        // through onStatus.
        nativeHandle = init(systemSettings, NetworkStateNotifier.getNetworkState(context).getNativeIndex(), SdkContext.getInstance().getConnectionInfo(), SdkContext.getInstance().getProxyAuthHolder(), host, port);

        // A zero handle means native init failed. The throw leaves instance null, so a later
        // initialize call tries again.
        if (nativeHandle == 0) {
            throw new RuntimeException(decode(STRING_DATA[57], STRING_DATA[30], STRING_DATA[57]).intern());
        }

        // The handle is registered with the dispatcher only after init has succeeded.
        CallbackDispatcher.getInstance().dispatch(nativeHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The static field keeps the instance reachable, so this only runs if that instance is
            // ever collected.
            release(nativeHandle);
        } finally {
            super.finalize();
        }
    }

    public void refreshSettings() throws Exception {
        updateSettings(nativeHandle);
    }

    public void unlockConfigs() {
        // The guard makes repeated unlocks harmless and skips the native call when no lock was
        // taken.
        if(lockHandle != 0) {
            unlockKsnConfigs(lockHandle);
            lockHandle = 0;
        }
    }

    public int getNativeHandle() {
        return nativeHandle;
    }

    public boolean lockConfigs() {
        boolean result = false;
        try {
            // If an IOException is thrown, lockHandle keeps its previous value and false is
            // returned; the exception is only printed.
            lockHandle = lockKsnConfigs(nativeHandle);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onStatus(final String host, final int port) {
        // Proxy host and port reported through StatusCallback2 go straight to the native object.
        updateProxySettings(nativeHandle, host, port);
    }

    /**
     * Returns system settings.
     *
     * @return system settings
     */
    public SystemSettings getSettings() {
        // Reads the shared SystemSettings rather than a field, so it returns whichever settings
        // object is current.
        return SystemSettings.getInstance();
    }
}
