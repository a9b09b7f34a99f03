/*
 * Wraps the antivirus SDK in one engine object. initialize() brings up the SDK, the license and
 * the antivirus core; updateBases() downloads new virus bases; scanApplication and scanFile pass
 * work to a cached Scanner that reports to the shared AntivirusEventListener. The SDK objects and
 * the listeners are created lazily by their getters and then reused for the life of the engine.
 * The services in this program call initialize() before anything else, and it returns 0 on success
 * or -1 when an SDK step fails. pauseScan and resumeScan only reload or refresh the listener's
 * view of installed apps.
 */
package com.renratro.android.threat_scan.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import com.renratro.android.common.application.BaseApplication;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.threat_scan.R;
import com.renratro.android.threat_scan.callback.AntivirusEventListener;
import com.renratro.android.threat_scan.callback.UpdateListener;
import com.renratro.android.threat_scan.state.ServiceStateFile;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.locator.InstanceRegistry;
import com.norsavia.NorsaVia;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.AntivirusInstance;
import com.norsavia.antivirus.Scanner;
import com.norsavia.antivirus.VirusDbInfo;
import com.norsavia.license.SdkLicense;
import com.norsavia.license.SdkLicenseException;
import com.norsavia.license.SdkLicenseNetworkException;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.updater.Updater;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AntivirusScanEngine extends BaseThreatScanEngine {

    private static final Logger LOG = LoggerFactory.a(AntivirusScanEngine.class);

    /**
     * Cached by getAntivirus(). Every SDK call in this class goes through that getter rather than
     * this field, so the instance is filled on first use.
     */
    private Antivirus antivirus = null;
    /**
     * Filled by getLicense() inside initSdk. logLicenseExpiration reads this field directly, so it
     * relies on initSdk having set it first.
     */
    private SdkLicense license;
    /**
     * Created once from the antivirus instance by getScanner(). initialize() also caches it.
     */
    private Scanner scanner;

    private UpdateListener updateListener;
    private Context context;
    private AntivirusEventListener scanListener;
    /**
     * Read once at construction from AppConfiguration. It is null when the configuration fails to
     * load.
     */
    private String updateUrl;

    /**
     * context is assigned first because getScanListener() builds the AntivirusEventListener from
     * it. The update URL and the listener are fixed here and are not looked up again on each call.
     */
    public AntivirusScanEngine() {
        context = getContext();
        updateUrl = getUpdateUrl();
        scanListener = getScanListener();
    }

    //Initialize sdk
    public int initialize() {
    	// initSdk returns 0 when the SDK, the license and the antivirus core all came up, and -1
    	// when any step fails.
    	int result = initSdk();
    	if (result != 0) {
    		try {
    			// If notifying the listener throws, the failing code is returned at once.
    			// Otherwise the steps below still run, and the failing code is returned after
    			// them.
    			if (scanListener != null)
    				scanListener.notifyScanError("");
    		} catch (Exception ex) {
    			return result;
    		}
    	}
    	getAntivirus().setMonitorCleanMode(1);
    	getAntivirus().setMonitorScanMode(0);
        // Caches the scanner so that later scans reuse the same instance.
        scanner = getScanner();
        return result;
    }

    /**
     * The steps run in a fixed order: SDK bootstrap, license check and activation, expiry logging,
     * then antivirus core init. A bootstrap or license failure returns -1 at once, skipping the
     * rest. A core init failure sets result to -1 and falls through to the common return.
     */
    private int initSdk() {
    	int result = 0;
    	  
        // getDir creates the private "bases" directory if it is missing, and the SDK is given it
        // as its data directory.
        File dateDir = context.getDir("bases", 0x0000); // Context.MODE_PRIVATE = 0x0000
		ServiceStateFile state = new ServiceStateFile(context, 4);
		// Get application lib location - for location of .SO files.
		String nativeLibraryDir = null;
		// If the package lookup fails, the stack trace is printed and nativeLibraryDir stays null.
		// That null is still passed to initSafe.
		try {
			String packageName = context.getPackageName();
			ApplicationInfo appInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0 /* no flags */).applicationInfo;
			
			nativeLibraryDir = appInfo.nativeLibraryDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Init kaspersky API
			NorsaVia.initSafe(context, dateDir, state, R.raw.avbases, nativeLibraryDir);
		} catch (IOException e) {
			LOG.d("Error Initializing Kaspersky SDK" + e); 
			return -1;
		}
		// Validate Kaspersky License
		try {
			// Activation is tried only when the license reports itself invalid. Validity is logged
			// again afterwards, which shows whether activation worked.
			license = getLicense();
			// Activate license if not valid
			if (!(license.isValid())) {
				license.activate("XXXXX-XXXXX-XXXXX-XXXXX");
			}
			LOG.b("Is License Valid After Activate : "+license.isValid());
				
		} catch (SdkLicenseNetworkException e1) {
			// Check for invalidated license due to invalid network setup
			
			LOG.d("Kaspersky License failure,Cannot init SDK: network problems");
			return -1;
		} catch (SdkLicenseException e) {
			// If license for some other reason is bad
			LOG.d("Kaspersky License failure:Bad license ", e);
			return -1;
		}
		
		// Runs only after a license object was obtained, because it reads the license field.
		logLicenseExpiration();
		// Initialize antivirus engine
			
		File scanTmpDir = context.getDir("scan_tmp", 0);
		File monitorTmpDir = context.getDir("monitor_tmp", 0);
		
		// The scan and monitor temp directories are passed as absolute paths. A license violation
		// here sets result to -1, but the method still reaches the common return.
		try {
			
			getAntivirus().initAntivirus(context, scanTmpDir.getAbsolutePath(), monitorTmpDir.getAbsolutePath());
		} catch (SdkLicenseViolationException e) {
			LOG.d("Error initializing Kaspersky SDK." + e.getMessage());
			result = -1;
		}
    
		return result;
    }

    /**
     * Logs the Kaspersky SDK license expiration date
     */
    private void logLicenseExpiration() {
    	GregorianCalendar calendar = new GregorianCalendar();
    	// The 1000L literal makes the product a long, so a seconds value such as 2000000000
    	// becomes 2000000000000 ms without int overflow.
    	calendar.setTimeInMillis(license.getLicenseKeyExpireDate()*1000L); //Getting seconds - so multiplying by 1000 for milliseconds
    	LOG.b("License Expiration Date : " +  DateUtils.formatDateTime(context, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
    }



    /**
     * Returns 0 once an update request has been handed to the Updater. It returns -1 when there is
     * no update listener or when both update calls raise a license violation.
     */
    public int updateBases() {
    	int result = -1;

    	if (getUpdateListener() == null)
    		LOG.d("UpdateListener was null!");
    	else {
    		Updater updater = Updater.getInstance();
    		// If this fails, use default url
    		try{
    			// updateUrl may be null here if the configuration failed to load at construction.
    			updater.updateAntivirusBases(updateUrl, getUpdateListener());
    		} catch (SdkLicenseViolationException e) {
    			try {
    				// This overload takes no URL. A second license violation ends the method with
    				// -1.
    				updater.updateAntivirusBases(getUpdateListener());
    			} catch (SdkLicenseViolationException ex) {
    				LOG.d("License Error ", e);
    				return result;
    			}
    		}
    		result = 0;
    	}

    	return result;

    }

    /**
     * Delegates to the cached Scanner, which reports its findings through scanListener.
     */
    public void scanApplication(ApplicationInfo appInfo) {
    	if (scanListener == null)
    		LOG.d("ScanListener was null!");
    	
    	if (appInfo == null)
    		LOG.d("appInfo was null!");
    	
    	getScanner().scanInstalledApplication(appInfo, 2, scanListener, true);
    }

    /**
     * Delegates to the cached Scanner, which reports the file's results through scanListener.
     */
    public void scanFile(String filePath) {
    	if (scanListener == null)
    		LOG.d("ScanListener was null!");
    	
    	if (filePath == null)
    		LOG.d("FilePath was null!");
    	
    	getScanner().scanFile(filePath, 514, 2, scanListener, true);
    }

    /**
     * Takes the SDK's shared antivirus instance on first call and keeps it for later calls.
     */
    public Antivirus getAntivirus() {
    	if (antivirus == null)
    		antivirus = AntivirusInstance.getInstance();
    	
    	return antivirus;
    }
    
	public SdkLicense getLicense() {
		if (license == null)
			license = NorsaVia.getLicense();
		
		return license;
	}

	/**
	 * Builds the listener on the first call; it stays null if construction throws IOException. The
	 * installed-app list is refreshed on every call, including the one made from the constructor.
	 */
	public AntivirusEventListener getScanListener() {
		if (scanListener == null) {
			try {
				scanListener = new AntivirusEventListener(context, null);
			} catch (IOException e) {
				LOG.d("Could not initialize threat scan engine; Scan Listener failed. " + e);
			}
		}
		
		if (scanListener != null)
			scanListener.refreshInstalledApps();
		return scanListener;
	}

	/**
	 * Creates the scanner from the antivirus instance on the first call only.
	 */
	public Scanner getScanner() {
		if (scanner == null) 
			scanner = getAntivirus().createScanner();
    	
		return scanner;
	}

	/**
	 * Creates the update listener on first use, with the engine's context. updateBases reaches it
	 * only through this getter.
	 */
	public UpdateListener getUpdateListener() {
		if (updateListener == null)
    		updateListener = new UpdateListener(context);
    	
		return updateListener;
	}

	/**
	 * The application singleton is the context used for the directories, the package lookup and
	 * the listeners.
	 */
	public Context getContext() {
		return BaseApplication.getInstance();
	}

	/**
	 * Loads AppConfiguration from the instance registry on each call and returns its AV update
	 * URL. It returns null when loading throws ConfigurationException.
	 */
	public String getUpdateUrl() {
		// get the AppConfiguration class and a url for updating
		String url = null;
		try {
			InstanceRegistry reg = InstanceRegistry.getInstance();
			AppConfiguration appConfig = reg.get(AppConfiguration.class);
			appConfig.load();
			url = appConfig.getAvUpdateUrl();
		} catch (ConfigurationException e) {
			LOG.d("Failed to get AV Update Url");
		}
		return url;
		
	}
	
	/**
	 * Reloads the listener's installed-app list, and does nothing when no listener exists.
	 */
	public void pauseScan() {
		if (scanListener != null) {
			scanListener.reloadInstalledApps();
		}
	}
	
	/**
	 * Refreshes the listener's installed-app list. ThreatScanService calls it before each run of
	 * its queue.
	 */
	public void resumeScan() {
		scanListener.refreshInstalledApps();
	}

	/**
	 * The virus database details come straight from the antivirus instance.
	 */
	public VirusDbInfo getVirusDbInfo() {
		return getAntivirus().getVirusDbInfo();
	}

}
