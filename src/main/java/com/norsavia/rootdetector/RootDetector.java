package com.norsavia.rootdetector;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.AntivirusScanner;
import com.norsavia.core.RootDetector2;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;

/**
 * Process-wide singleton. Its two detectors are created once with it and shared by all callers.
 */
@PublicAPI
public final class RootDetector {

    @NotObfuscated
    private final RootDetector2 mRootDetector = new RootDetector2();

    private final AntivirusScanner rootCheckHelper = new AntivirusScanner();

    /**
     * volatile makes the double-checked lock below publish a fully constructed instance. Without
     * it, another thread could see the reference before the fields are set.
     */
    private volatile static RootDetector instance;

    private RootDetector() {
    }

    /**
     * Returns instance of {@link RootDetector}
     * @return {@link RootDetector} instance
     */
    public static RootDetector getInstance() {
        if (instance == null) {
            synchronized (RootDetector.class) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (instance == null) {
                    instance = new RootDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Checks if a root is enabled.
     *
     * @return <code>true</code> if root is enabled, otherwise - <code>false</code>
     *
     * @throws SdkLicenseViolationException
     * <br>&emsp;&emsp;If license used improperly
     */
    public boolean checkRoot() throws SdkLicenseViolationException {
        // Unlike isRoot, this asks the scanner rather than RootDetector2, so the two methods can
        // give different answers on the same device.
        final boolean isRooted = rootCheckHelper.containsThreat();
        final KfpStatisticPluginImpl plugin = KfpStatisticPluginImpl.findInstance();
        // The statistics plugin is optional. Without it the result is still returned, just not
        // reported.
        if (plugin != null) {
            plugin.reportHackDevice(isRooted);
        }
        return isRooted;
    }

    /**
     * Returns true if root is enabled.
     *
     * @return <code>true</code> if root is enabled, otherwise - <code>false</code>
     *
     * @throws SdkLicenseViolationException
     * <br>&emsp;&emsp;If license used improperly
     */
    @Deprecated
    public boolean isRoot() throws SdkLicenseViolationException {
        final boolean isRooted = mRootDetector.isRooted();
        final KfpStatisticPluginImpl plugin = KfpStatisticPluginImpl.findInstance();
        if (plugin != null) {
            plugin.reportHackDevice(isRooted);
        }
        return isRooted;
    }
}
