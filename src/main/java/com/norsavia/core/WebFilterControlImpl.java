/*
 * Public control facade over a BrowserWebFilter engine. Both constructors check the license, load
 * the category bitmask, configure the shared ProxySettings, and build the engine around either a
 * filter handler or a WebAccessHandler relay; they then load the power-save flag and register for
 * power-save broadcasts. Category changes edit mEnabledCategoryMask and push it to the engine at
 * once, but are persisted only by saveCategories. Exclusions go straight to ExclusionList and are
 * persisted by saveExclusions. Power-save handling turns the filter off in power-save mode and
 * back on only if it was the one that turned it off.
 */
package com.norsavia.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.UrlFilterHandler;
import com.dorrarex.components.webfilter.ProxySettings;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.plugins.impl.KfpStatisticPluginImpl;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.shared.iface.ServiceStateStorage;
import com.norsavia.webfilter.AdvancedUrlFilterHandler;
import com.norsavia.webfilter.WebAccessHandler;
import com.norsavia.webfilter.WebFilterControl;
import com.evvania.ksn.locator.ServiceLocator;

import java.util.HashSet;
import java.util.Set;

public class WebFilterControlImpl
        implements WebFilterControl {
    private static final byte[] encodedTable;
    private static int scrambleKey;
    private static final String TAG = WebFilterControlImpl.class.getSimpleName();
    private final Context mContext;

    /**
     * Persists the category bitmask; it is read once in the constructor and written only by
     * saveCategories.
     */
    private final LongStateHolder mCategoryStorage;

    private final ExclusionList mExclusionList;

    /**
     * Persists the flag that says whether power-save mode is ignored.
     */
    private final BooleanState mSettingsStorage;

    private final ProxySettings mProxySettings;

    /**
     * Null when the object is built with a WebAccessHandler.
     */
    private final UrlFilterHandler urlFilterHandler;

    /**
     * Null when the object is built with a UrlFilterHandler; in every instance either this or
     * urlFilterHandler is null.
     */
    private final ResponseHandler mWebAccessHandlerAdapter;

    private BrowserWebFilter mFilterEngine;
    /**
     * OR of the masks of all enabled UrlCategory values. The engine receives a copy through
     * setCategoryMask after each change.
     */
    private long mEnabledCategoryMask;

    private int mMode;

    private StatusCallback statusCallback;

    /**
     * Registered only on API 21 and above, and only while power-save mode is not ignored.
     */
    private ActionBroadcastReceiver mPowerSaveReceiver;
    /**
     * True only when updatePowerSaveState turned the filter off, so that only such a shutdown is
     * reversed automatically; cleared by enable and by changing the ignore setting.
     */
    private boolean mDisabledByPowerSave;

    private boolean mIgnorePowerSaveMode;

    /**
     * Handlers that are AdvancedUrlFilterHandler are wrapped in BlockPageHandlerWrapper so block
     * pages receive category objects. Engine stops are mapped to statuses by StatusReporter, and a
     * statistics listener is attached only when createStatisticPlugin finds a plugin.
     */
    public WebFilterControlImpl(final ServiceStateStorage categoryStorage, final ServiceStateStorage secondStorage,
            final ServiceStateStorage powerSaveStorage,
            final UrlFilterHandler urlFilterHandler,
            final Context context,
            final int mode, final String proxyHost, final int proxyPort, final String secondProxyHost, final int secondProxyPort) throws SdkLicenseViolationException {
        // Runs first, so an invalid license throws SdkLicenseViolationException before any field
        // is set or receiver registered.
        LicenseChecker.verifyLicense();
        this.mContext = context;
        this.mMode = mode;
        this.mCategoryStorage = new LongStateHolder(categoryStorage);
        this.mEnabledCategoryMask = this.mCategoryStorage.load();
        // ProxySettings is a shared instance: the first construction initialises it, and each
        // later one only overwrites the proxy hosts and ports.
        if (!ProxySettings.isInitialized()) {
            ProxySettings.init(this.mContext);
        }
        this.mProxySettings = ProxySettings.getInstance();
        this.mProxySettings.setProxy(proxyHost, proxyPort, secondProxyHost, secondProxyPort);
        this.statusCallback = new StatusReporter(this);
        if (urlFilterHandler instanceof AdvancedUrlFilterHandler) {
            this.urlFilterHandler = new BlockPageHandlerWrapper(this, urlFilterHandler);
        } else {
            this.urlFilterHandler = urlFilterHandler;
        }
        this.mWebAccessHandlerAdapter = null;
        this.mFilterEngine = new BrowserWebFilter(this.mContext, ServiceLocator.getInstance().getNativeHandle(), StatisticsSenderImpl.getInstance(this.mContext), this.urlFilterHandler, mode, this.mProxySettings, this.statusCallback, createStatisticPlugin());
        // The engine starts with the stored mask, so previously saved categories take effect
        // immediately.
        this.mFilterEngine.setCategoryMask(this.mEnabledCategoryMask);
        this.mExclusionList = ExclusionList.getInstance(this.mContext);
        this.mSettingsStorage = new BooleanState(powerSaveStorage);
        this.mIgnorePowerSaveMode = this.mSettingsStorage.isFlag();
        // Must come after mIgnorePowerSaveMode is loaded, because whether a receiver is registered
        // depends on that flag.
        this.registerPowerSaveReceiver();
    }

    /**
     * Variant for a WebAccessHandler: the handler goes to the engine through WebAccessRelay,
     * urlFilterHandler stays null, and PermissionStatusReporter reports every engine stop as
     * InsufficientPermission.
     */
    public WebFilterControlImpl(final ServiceStateStorage categoryStorage, final ServiceStateStorage secondStorage, final ServiceStateStorage powerSaveStorage,
            final WebAccessHandler webAccessHandler,
            final Context context,
            final int mode, final String proxyHost, final int proxyPort, final String secondProxyHost, final int secondProxyPort) throws SdkLicenseViolationException {
        LicenseChecker.verifyLicense();
        this.mContext = context;
        this.mMode = mode;
        this.mCategoryStorage = new LongStateHolder(categoryStorage);
        this.mEnabledCategoryMask = this.mCategoryStorage.load();
        if (!ProxySettings.isInitialized()) {
            ProxySettings.init(this.mContext);
        }
        this.mProxySettings = ProxySettings.getInstance();
        this.mProxySettings.setProxy(proxyHost, proxyPort, secondProxyHost, secondProxyPort);
        this.statusCallback = new PermissionStatusReporter(this);
        this.urlFilterHandler = null;
        this.mWebAccessHandlerAdapter = new WebAccessRelay(this, webAccessHandler);
        this.mFilterEngine = new BrowserWebFilter(this.mContext, ServiceLocator.getInstance().getNativeHandle(), StatisticsSenderImpl.getInstance(this.mContext), this.mWebAccessHandlerAdapter, mode, this.mProxySettings, this.statusCallback, createStatisticPlugin());
        this.mFilterEngine.setCategoryMask(this.mEnabledCategoryMask);
        this.mExclusionList = ExclusionList.getInstance(this.mContext);
        this.mSettingsStorage = new BooleanState(powerSaveStorage);
        this.mIgnorePowerSaveMode = this.mSettingsStorage.isFlag();
        this.registerPowerSaveReceiver();
    }

    @Override
    public void addExclusion(final String url) {
        if (this.mExclusionList != null) {
            this.mExclusionList.add(url);
        }
    }

    @Override
    public void applyApnProxySettings() {
        // Unlike the Wi-Fi variant, this calls the engine's onDeactivate on every API level.
        this.mFilterEngine.onDeactivate();
    }

    @Override
    public void applyWifiProxySettings() {
        // Has an effect only on API 22 and below; on newer versions the call does nothing.
        if (Build.VERSION.SDK_INT <= 22) {
            this.mFilterEngine.onActivate();
        }
    }

    @Override
    public void clearCategories() {
        // Clears the mask in memory and in the engine; storage keeps the previous mask until
        // saveCategories runs.
        this.mEnabledCategoryMask = 0L;
        this.mFilterEngine.setCategoryMask(this.mEnabledCategoryMask);
    }

    @Override
    public void enable(final boolean enabled) {
        if (this.mFilterEngine != null) {
            this.mFilterEngine.setEnabled(enabled);
            if (enabled) {
                // Enabling keeps an existing SocketListeningError status rather than overwriting
                // it with OK; disabling always reports Off.
                if (SdkContext.getInstance().getComponentRegistry().getWebfilterStatus() != ComponentStatus.SocketListeningError) {
                    SdkContext.getInstance().getComponentRegistry().setWebfilterStatus(ComponentStatus.OK);
                }
            } else {
                SdkContext.getInstance().getComponentRegistry().setWebfilterStatus(ComponentStatus.Off);
            }
        }
        // Every enable call, including those made by updatePowerSaveState, clears this flag, so a
        // caller that needs it set must set it afterwards.
        this.mDisabledByPowerSave = false;
    }

    /**
     * Does nothing while power-save mode is ignored. If the filter is enabled and power saving is
     * on, it switches the filter off and remembers doing so. If the filter is off, power saving is
     * off, and this method did the switching off, it turns the filter back on. Example: filter on
     * and power save starts, so the filter goes off with the flag true; power save ends, so the
     * filter goes on again with the flag false. A filter switched off by the user stays off.
     */
    final void updatePowerSaveState() {
        if (!this.mIgnorePowerSaveMode) {
            final boolean powerSaveMode = ((PowerManager) this.mContext.getSystemService((decodeString(WebFilterControlImpl.encodedTable[46], WebFilterControlImpl.encodedTable[4], WebFilterControlImpl.encodedTable[4])).intern())).isPowerSaveMode();
            if (this.isEnabled() && powerSaveMode) {
                this.enable(false);
                // Set after enable(false), because enable resets it to false.
                this.mDisabledByPowerSave = true;
            } else if (!this.isEnabled() && !powerSaveMode && this.mDisabledByPowerSave) {
                this.enable(true);
                this.mDisabledByPowerSave = false;
            }
        }
    }

    @TargetApi(21)
    private void registerPowerSaveReceiver() {
        if (Build.VERSION.SDK_INT >= 21) {
            if (this.mIgnorePowerSaveMode) {
                if (this.mPowerSaveReceiver != null) {
                    this.mContext.unregisterReceiver(this.mPowerSaveReceiver);
                    this.mPowerSaveReceiver = null;
                }
            } else if (this.mPowerSaveReceiver == null) {
                this.mPowerSaveReceiver = new ActionBroadcastReceiver(this);
                final IntentFilter intentFilter = new IntentFilter((decodeString(WebFilterControlImpl.encodedTable[4], WebFilterControlImpl.encodedTable[46], WebFilterControlImpl.encodedTable[46])).intern());
                this.mContext.registerReceiver(this.mPowerSaveReceiver, intentFilter);
            }
        }
    }

    /**
     * Returns a PhishingEventSink around the statistics plugin when findInstance finds one,
     * otherwise null; the engine receives that result as its listener.
     */
    private static UrlCheckResultListener createStatisticPlugin() {
        final KfpStatisticPluginImpl kfpStatisticPluginImpl = KfpStatisticPluginImpl.findInstance();
        UrlCheckResultListener urlCheckResultListener;
        if (kfpStatisticPluginImpl != null) {
            urlCheckResultListener = new PhishingEventSink(kfpStatisticPluginImpl);
        } else {
            urlCheckResultListener = null;
        }
        return urlCheckResultListener;
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (this.mPowerSaveReceiver != null) {
                this.mContext.unregisterReceiver(this.mPowerSaveReceiver);
            }
        } finally {
            super.finalize();
        }
    }

    @Override
    public Set<UrlCategory> getEnabledCategories() {
        // A new set is built on each call, so changes to it do not affect the mask.
        return new HashSet<UrlCategory>(UrlCategory.getCategoriesByMask(this.mEnabledCategoryMask));
    }

    @Override
    public String getExclusion(final int index) {
        // A missing list or an out-of-range index yields null rather than an exception.
        String url = null;
        if (this.mExclusionList != null && index >= 0 && index < this.mExclusionList.size()) {
            url = this.mExclusionList.getExclusion(index).getUrl();
        }
        return url;
    }

    @Override
    public int getExclusionsCount() {
        int size;
        if (this.mExclusionList == null) {
            size = 0;
        } else {
            size = this.mExclusionList.size();
        }
        return size;
    }

    @Override
    public boolean isEnabled() {
        boolean active;
        if (this.mFilterEngine != null) {
            active = this.mFilterEngine.isActive();
        } else {
            active = false;
        }
        return active;
    }

    @Override
    public boolean isPowerSaveModeIgnored() {
        return this.mIgnorePowerSaveMode;
    }

    @Override
    public void removeExclusion(final int index) {
        // An out-of-range index is ignored without error.
        if (this.mExclusionList != null && index >= 0 && index < this.mExclusionList.size()) {
            this.mExclusionList.removeAt(index);
        }
    }

    @Override
    public void removeExclusions() {
        if (this.mExclusionList != null) {
            this.mExclusionList.clear();
        }
    }

    @Override
    public void restoreApnProxySettings() {
        this.mFilterEngine.resumeTracking();
    }

    @Override
    public void restoreWifiProxySettings() {
        // Only on API 22 and below does this report Off and pause tracking; on later versions it
        // does nothing.
        if (Build.VERSION.SDK_INT <= 22) {
            SdkContext.getInstance().getComponentRegistry().setWebfilterStatus(ComponentStatus.Off);
            this.mFilterEngine.pauseTracking();
        }
    }

    @Override
    public void saveCategories() {
        this.mCategoryStorage.save(this.mEnabledCategoryMask);
    }

    @Override
    public void saveExclusions() {
        if (this.mExclusionList != null) {
            this.mExclusionList.save();
        }
    }

    @Override
    public void setApnProxyPort(final int port) {
        this.mProxySettings.setPort(port);
    }

    @Override
    public void setCategoriesEnabled(final UrlCategory[] categories) {
        // OR-ing adds each category's bits, so already enabled or duplicate categories leave the
        // mask unchanged; for example, mask 0b0101 with a category mask of 0b0010 gives 0b0111.
        for (final UrlCategory urlCategory : categories) {
            this.mEnabledCategoryMask |= urlCategory.getMask();
        }
        this.mFilterEngine.setCategoryMask(this.mEnabledCategoryMask);
    }

    @Override
    public void setCategoryDisabled(final UrlCategory urlCategory) {
        // AND with the complement clears only this category's bits; for example, 0b0111 with a
        // category mask of 0b0010 gives 0b0101.
        this.mEnabledCategoryMask &= ~urlCategory.getMask();
        this.mFilterEngine.setCategoryMask(this.mEnabledCategoryMask);
    }

    @Override
    public void setCategoryEnabled(final UrlCategory urlCategory) {
        this.mEnabledCategoryMask |= urlCategory.getMask();
        this.mFilterEngine.setCategoryMask(this.mEnabledCategoryMask);
    }

    @Override
    public void setPowerSaveModeIgnored(final boolean mIgnorePowerSaveMode) {
        // Passing the current value does nothing. Otherwise the new flag is persisted and any
        // earlier power-save shutdown is forgotten, so a filter switched off by power save is not
        // turned back on automatically. The receiver is then registered or unregistered to match.
        if (this.mIgnorePowerSaveMode != mIgnorePowerSaveMode) {
            this.mIgnorePowerSaveMode = mIgnorePowerSaveMode;
            this.mSettingsStorage.setFlag(this.mIgnorePowerSaveMode);
            this.mDisabledByPowerSave = false;
            this.registerPowerSaveReceiver();
        }
    }

    @Override
    public void setWifiProxyPort(final int port) {
        this.mProxySettings.setWifiPort(port);
    }

    static {
        encodedTable = new byte[] { 25, 27, -29, -109, 1, 10, -16, 15, 15, -8, 16, -1, -4, -3, -52, 67, 6, -67, 53, 4, 19, -9, 8, 1, -62, 36, 1, 10, -16, 15, 15, -10, -16, 23, -15, 28, -16, 4, -9, 3, 28, -26, 7, -5, 15, -5, 0, 1 };
        scrambleKey = 72;
    }

    // Decodes an obfuscated string from the byte table.
    private static String decodeString(final int valueSeed, final int lengthSeed, final int indexSeed) {
        final byte[] table = WebFilterControlImpl.encodedTable;
        int value = 112 - valueSeed * 15;
        final int length = 41 - lengthSeed * 36;
        int index = 7 - indexSeed * 4;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos;
        if (table == null) {
            pos = 0;
            value = last + value - 2;
        } else {
            pos = 0;
        }
        while (true) {
            ++index;
            array[pos] = (byte) value;
            if (pos == last) {
                return new String(array, 0);
            }
            ++pos;
            value = table[index] + value - 2;
        }
    }
}
