/*
 * Application base that builds one process-wide JabberService and a JabberServiceDao filled with
 * account settings from ApplicationPreferences, then keeps that DAO in step with preference and
 * locale changes. onCreate creates the preferences, registers itself as their change listener,
 * configures logging from a raw resource the subclass names, and builds the service. Service and
 * DAO are static. onLowMemory drops both, and getJabberService rebuilds them on the next call.
 * Subclasses supply the sync resource bundle and the log config resource id.
 */
package com.renratro.android.bangles.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.dao.JabberServiceDao;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.JabberService;
import com.renratro.android.sync.service.JabberServiceLegacy;

import java.util.Locale;

import net.sf.microlog.core.PropertyConfigurator;
import net.sf.microproperties.Properties;

public abstract class BaseApplication extends Application implements OnSharedPreferenceChangeListener {
    private ApplicationPreferences mAppPrefs;
    /**
     * Static, so it is shared process-wide and outlives any single caller until onLowMemory clears
     * it.
     */
    private static JabberService sJabberService;
    private static JabberServiceDao sJabberServiceDao;

    @Override
    public void onCreate() {
        super.onCreate();
        mAppPrefs = new ApplicationPreferences(this);
        mAppPrefs.registerOnSharedPreferenceChangeListener(this);
        initializeLogger();
        initJabberService();

    }

    private void initializeLogger() {
        Properties properties = new Properties();
        // The raw resource id comes from the subclass through getLogConfigFileId.
        properties.load(getResources().openRawResource(getLogConfigFileId()));
        PropertyConfigurator configurator = new PropertyConfigurator();
        configurator.configure(properties, this);
    }

    @Override
    public void onLowMemory() {
        // The listener is removed as well, because onSharedPreferenceChanged would otherwise write
        // to a null DAO; getJabberService registers it again and rebuilds both.
        sJabberService = null;
        sJabberServiceDao = null;
        mAppPrefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onLowMemory();
    }

    /**
     * Lazy rebuild after onLowMemory. It registers the listener again because onLowMemory removed
     * it.
     */
    public JabberService getJabberService() {
        if (sJabberService == null) {
            mAppPrefs.registerOnSharedPreferenceChangeListener(this);
            initJabberService();
        }
        return sJabberService;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only these keys trigger a refresh. When one changes, every preference-backed field is
        // copied, not just the changed one. App version and locale are not reread here.
        if (key.equals("password") || key.equals("server_url") ||
                key.equals("persistent_server_url") || key.equals("account_identifier") ||
                key.equals("endpoint_identifier") || key.equals("device_identifier")
                || key.equals("phonenumber") ||
                key.equals("email") || key.equals("security_sessionid")) {
            sJabberServiceDao.setmAccountIdentifier(mAppPrefs.getAccountIdentifier());
            sJabberServiceDao.setmEndpointIdentifier(mAppPrefs.getEndpointIdentifier());
            sJabberServiceDao.setmDeviceIdentifier(mAppPrefs.getDeviceIdentifier());
            sJabberServiceDao.setmPhoneNumber(mAppPrefs.getPhoneNumber());
            sJabberServiceDao.setmPassword(mAppPrefs.getPassword());
            sJabberServiceDao.setmServerUrl(mAppPrefs.getServerUrl());
            sJabberServiceDao.setmPersistentServerUrl(mAppPrefs.getPersistentUrl());
            sJabberServiceDao.setmEmail(mAppPrefs.getEmail());
            sJabberServiceDao.setmSessionId(mAppPrefs.getSessionId());
            // The DAO is handed back to the service so the service picks up the new values.
            sJabberService.setJabberServiceDao(sJabberServiceDao);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Locale newLocale = newConfig.locale;
        // Locales are compared by their string form, so a change from en_US to fr_FR updates the
        // DAO, and the same locale does nothing. The null check skips this while the DAO has been
        // cleared.
        if (sJabberServiceDao != null
                && !newLocale.toString().equals(sJabberServiceDao.getmLocale().toString())) {
            sJabberServiceDao.setmLocale(newLocale);
            sJabberService.setJabberServiceDao(sJabberServiceDao);
        }
    }

    private void initJabberService() {
        // SDK levels below 5 get the legacy service class; any later level gets the standard one.
        if (AppStateUtils.getSDKVersion() < 5)
            sJabberService = new JabberServiceLegacy();
        else
            sJabberService = new JabberService();

        // Stays "unknown" if the package lookup throws, since the exception is swallowed.
        String appVersion = "unknown";
        try {
            PackageInfo pacakgeInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pacakgeInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // A new DAO is filled from preferences on every init, so values from any earlier DAO are
        // not carried over.
        sJabberServiceDao = new JabberServiceDao();
        sJabberServiceDao.setmAccountIdentifier(mAppPrefs.getAccountIdentifier());
        sJabberServiceDao.setmAppVersion(appVersion);
        sJabberServiceDao.setmDeviceIdentifier(mAppPrefs.getDeviceIdentifier());
        sJabberServiceDao.setmEndpointIdentifier(mAppPrefs.getEndpointIdentifier());
        sJabberServiceDao.setmPassword(mAppPrefs.getPassword());
        sJabberServiceDao.setmPersistentServerUrl(mAppPrefs.getPersistentUrl());
        sJabberServiceDao.setmPhoneNumber(mAppPrefs.getPhoneNumber());
        sJabberServiceDao.setmServerUrl(mAppPrefs.getServerUrl());
        sJabberServiceDao.setmEmail(mAppPrefs.getEmail());
        // The locale comes from the current configuration; later changes arrive through
        // onConfigurationChanged.
        sJabberServiceDao.setmLocale(getResources().getConfiguration().locale);
        sJabberServiceDao.setmSessionId(mAppPrefs.getSessionId());

        // Given the application context, so the service holds no reference to an activity.
        sJabberService.init(getApplicationContext(), sJabberServiceDao, getSyncResourceBundle());
    }

      protected abstract SyncResourceBundle getSyncResourceBundle();    
    protected abstract int getLogConfigFileId();
}
