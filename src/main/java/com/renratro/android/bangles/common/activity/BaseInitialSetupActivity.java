/*
 * Runs a device's first-time setup behind a horizontal progress dialog, then lets the user
 * continue into the app's main flow. onCreate builds the preferences, wires the optional next
 * button, shows the dialog and starts InitialSetupThread. That thread reads an XML config resource
 * and fills in any missing identifiers from the device. It stores everything, plus a derived
 * handshake token and auto-sync schedule, in the shared ApplicationPreferences, then runs a
 * property exchange with the server. Subclasses supply the layout, texts, config stream, resource
 * bundle and the activity to open next.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.AutoSyncDayOfMonth;
import com.renratro.android.bangles.common.AutoSyncDayOfWeek;
import com.renratro.android.bangles.common.AutoSyncFrequency;
import com.renratro.android.bangles.common.AutoSyncTimeOfDay;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.exception.ConfigurationException;
import com.renratro.android.bangles.common.handlers.DefaultProgressUpdater;
import com.renratro.android.bangles.common.handlers.ProgressCallback;
import com.renratro.android.bangles.common.handlers.SubTaskProgressUpdater;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.sync.ProgressUpdater;
import com.renratro.android.sync.exception.PropertyExchangeException;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.JabberService;
import com.renratro.android.util.Md5Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseInitialSetupActivity extends Activity {
	private static final Logger s_logger = LoggerFactory.getLogger(BaseInitialSetupActivity.class);

	/**
	 * Created in onCreate before the setup thread starts, because the thread writes every setup
	 * value into it.
	 */
	protected ApplicationPreferences mAppPrefs;
	/**
	 * Created and shown in onCreate; cancelProgress dismisses it when the setup thread ends,
	 * whether or not setup succeeded.
	 */
	private ProgressDialog f_progressDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayout must be usable here, since getNextButton is called right after and may look up
        // a view in this layout.
        setContentView(getLayout());
		
		mAppPrefs = new ApplicationPreferences(this);

		//adding only if button exists...
		Button introLeftButton = getNextButton();
		if(introLeftButton != null) {
			introLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View iv_unused) {
					// Request code 0; onActivityResult does not check it and reacts only to the
					// result code.
					startActivityForResult(new Intent(getApplicationContext(), getApplicationFlowActivityClass()), 0);
				}
			});
		}

		f_progressDialog = new ProgressDialog(this);
		f_progressDialog.setIndeterminate(false);
		f_progressDialog.setCancelable(false);

		f_progressDialog.setTitle(getProgressTitle());
		f_progressDialog.setMessage(getProgressMessage());
		f_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		f_progressDialog.setMax(100);
		f_progressDialog.show();

		//create a thread that can update the progress dialog
		ProgressCallback progressCallback = new ProgressCallback(f_progressDialog);
		// The Handler is built on the thread that runs onCreate, so messages posted to it by the
		// background updater are handled by ProgressCallback on that thread's looper.
		Handler progressHandler = new Handler(progressCallback);
		DefaultProgressUpdater progressUpdater = new DefaultProgressUpdater(progressHandler);
		InitialSetupThread initialSetupThread = new InitialSetupThread(this, progressUpdater);
		initialSetupThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 100 from the started flow activity closes this setup screen too; any
		// other code leaves it open.
		if (resultCode == 100) {
			this.finish();
		}      
	}

	/**
	 * Called from the end of InitialSetupThread.run after success and after either caught
	 * exception.
	 */
	public void cancelProgress() {
		f_progressDialog.dismiss();
	}

	/**
	 * Prefix added in front of the device identifier; the default of an empty string leaves the
	 * identifier unchanged, and subclasses may override it.
	 */
	protected String appendExtraIdentifier() {
		return "";
	}

	/*------------------------------------------------------------------
	 * ABSTRACT METHODS - MUST be implemented by subclasses
	 *------------------------------------------------------------------*/
	
	protected abstract Class<?> getApplicationFlowActivityClass();
	
	protected abstract int getLayout();
	
	/**
	 * May return null, in which case onCreate attaches no click listener.
	 */
	protected abstract Button getNextButton();

	protected abstract String getProgressTitle();
	
	protected abstract String getProgressMessage();

	protected abstract String getProgressInitialSetupStartText();

	protected abstract String getProgressConnectingText();

	protected abstract String getProgressDoneText();

	protected abstract SyncResourceBundle getSyncResourceBundle();

	/**
	 * Stream read as Java XML properties format; failures to read or parse it become a
	 * ConfigurationException in loadConfigProperties.
	 */
	protected abstract InputStream getConfigResource();

	/**
	 * Inner class so it can use mAppPrefs and the subclass getters of the outer activity;
	 * f_activity is that same activity, passed in explicitly.
	 */
	private class InitialSetupThread extends Thread {
		private final Logger s_logger = LoggerFactory.getLogger(InitialSetupThread.class);

		private final BaseInitialSetupActivity f_activity;
		private final ProgressUpdater f_progressUpdater;

		public InitialSetupThread(BaseInitialSetupActivity activity, ProgressUpdater progressUpdater) {
			f_activity = activity;
			f_progressUpdater = progressUpdater;
		}

		@Override
		public void run() {
			try {
				// Enum valueOf calls in doInitialSetup can throw runtime exceptions for a missing
				// or unknown config value; those are not caught here.
				doInitialSetup();
			} catch (ConfigurationException e) {
				s_logger.error("Failed to do initial setup.", e);
				// Unlike a failed property exchange, a config failure ends the activity; the
				// progress dialog is still dismissed below.
				f_activity.finish();
			} catch (PropertyExchangeException e) {
				//this one is not really an error to us
				s_logger.error("Failed to do property-exchange during initial setup. Allowing user to proceed regardless.", e);
			}

			f_activity.cancelProgress();
		}

		private void doInitialSetup() throws ConfigurationException, PropertyExchangeException {
			f_progressUpdater.updateProgress(0.1f, getProgressInitialSetupStartText());
			Properties configProperties = loadConfigProperties();

			//Load properties from the config resource
			String endpointIdentifier = configProperties.getProperty("endpoint-identifier");
			s_logger.debug("Found Config EndpointIdentifier: " + endpointIdentifier);
			// A configured endpoint-identifier overrides the device lookup; only a missing key
			// (null) triggers it.
			if (endpointIdentifier == null) {
				//lookup actual endpoint identifier
				endpointIdentifier = this.lookupEndpointIdentifier();
		        s_logger.debug("Found Actual EndpointIdentifier: " + endpointIdentifier);
			}
			
	    	String deviceIdentifier = lookupDeviceIdentifier();
	        s_logger.debug("Found DeviceIdentifier: " + deviceIdentifier);

	        String phoneNumber = configProperties.getProperty("phonenumber");
	        s_logger.debug("Found Config PhoneNumber: " + phoneNumber);
	        if (phoneNumber == null) {
	        	phoneNumber = lookupPhoneNumber();
		        s_logger.debug("Found Actual PhoneNumber: " + phoneNumber);
                
	        }

	        //account identifier is equal to phone number
	        String accountIdentifier = phoneNumber;
	        s_logger.debug("Found AccountIdentifier: " + accountIdentifier);

	        String serverUrl = configProperties.getProperty("serverUrl");
	        s_logger.debug("Found ServerUrl: " + serverUrl);

	        String autoSyncInterval = configProperties.getProperty("autosync-interval");
	        s_logger.debug("Found AutoSyncInterval: " + autoSyncInterval);

	        String autoSyncDayOfMonthStr = configProperties.getProperty("autosync-dayofmonth");
	        s_logger.debug("Found AutoSyncDayOfMonth: " + autoSyncDayOfMonthStr);

	        String autoSyncDayOfWeekStr = configProperties.getProperty("autosync-dayofweek");
	        s_logger.debug("Found AutoSyncDayOfWeek: " + autoSyncDayOfWeekStr);

	        String autoSyncTimeOfDayStr = configProperties.getProperty("autosync-timeofday");
	        s_logger.debug("Found AutoSyncTimeOfDay: " + autoSyncTimeOfDayStr);

	        String smsSender = configProperties.getProperty("sms-sender");
	        s_logger.debug("Found SmsSender: " + smsSender);

	        String plainHandshakeToken = "socks" + accountIdentifier;
	        // The token is the MD5 hash string of a fixed prefix joined to the account identifier,
	        // encoded with the platform default charset.
	        String handshakeToken = Md5Util.generateMd5HashString(plainHandshakeToken.getBytes());
	        s_logger.debug("Generated HandshakeToken");
                
	        mAppPrefs.setHandshakeToken(handshakeToken);

	        f_progressUpdater.updateProgress(0.2f, getProgressInitialSetupStartText());

	        //determine pseudo-random values for the auto-sync fields if they weren't specified
	        Random random = new Random(System.currentTimeMillis());
	        // Each schedule field is taken from config by enum name; only the explicit NONE value
	        // is replaced by a random choice.
	        AutoSyncDayOfMonth autoSyncDayOfMonth = AutoSyncDayOfMonth.valueOf(autoSyncDayOfMonthStr);
	        if (autoSyncDayOfMonth == AutoSyncDayOfMonth.NONE) {
		        autoSyncDayOfMonth = getRandomDayOfMonth(random);
	        }

	        AutoSyncDayOfWeek autoSyncDayOfWeek = AutoSyncDayOfWeek.valueOf(autoSyncDayOfWeekStr);
	        if (autoSyncDayOfWeek == AutoSyncDayOfWeek.NONE) {
		        autoSyncDayOfWeek = getRandomDayOfWeek(random);
	        }

	        AutoSyncTimeOfDay autoSyncTimeOfDay = AutoSyncTimeOfDay.valueOf(autoSyncTimeOfDayStr);
	        if (autoSyncTimeOfDay == AutoSyncTimeOfDay.NONE) {
		        autoSyncTimeOfDay = getRandomTimeOfDay(random);
	        }

	        //actually set the properties into the application preferences
			mAppPrefs.setAccountIdentifier(accountIdentifier);
			mAppPrefs.setEndpointIdentifier(endpointIdentifier);
			mAppPrefs.setDeviceIdentifier(deviceIdentifier);
			mAppPrefs.setPhoneNumber(phoneNumber);
			mAppPrefs.setServerUrl(serverUrl);
			mAppPrefs.setSmsSender(smsSender);

			// The interval has no random fallback; its config value is used as given.
			mAppPrefs.setAutosyncFrequency(AutoSyncFrequency.valueOf(autoSyncInterval));
			mAppPrefs.setAutosyncDayOfMonth(autoSyncDayOfMonth);
			mAppPrefs.setAutosyncDayOfWeek(autoSyncDayOfWeek);
			mAppPrefs.setAutosyncTimeOfDay(autoSyncTimeOfDay);

			// Tags later log output with the endpoint identifier.
			LoggerFactory.getLoggerRepository().setDefaultClientId(endpointIdentifier);

			f_progressUpdater.updateProgress(0.3f, getProgressConnectingText());
			//do a property-exchange with the server
			JabberService jabberService = ((BaseApplication)getApplication()).getJabberService();
			// Progress during the exchange is reported through a SubTaskProgressUpdater wrapping
			// the main updater, between the 0.3 step above and the final 1.0 step.
			jabberService.doPropertyExchange(
				true, mAppPrefs, 
				new SubTaskProgressUpdater(f_progressUpdater, 0.6f, 0.3f), 
				false, false, null);

			f_progressUpdater.updateProgress(1.0f, getProgressDoneText());
		}

		private AutoSyncDayOfMonth getRandomDayOfMonth(Random random) {
			//use 28 as the max value (ie, no need to deal with 29,30,31)
			int randomVal = random.nextInt(28);
			AutoSyncDayOfMonth retVal = AutoSyncDayOfMonth.getByNumericalDayOfMonth(randomVal);
			return retVal;
		}

		private AutoSyncDayOfWeek getRandomDayOfWeek(Random random) {
			// nextInt(5) yields 0 to 4, so only Sunday through Thursday can be chosen; the default
			// branch is never reached.
			int randomVal = random.nextInt(5);
			AutoSyncDayOfWeek retVal;
			switch (randomVal) {
				case 0:
					retVal = AutoSyncDayOfWeek.SUNDAY;
					break;
				case 1:
					retVal = AutoSyncDayOfWeek.MONDAY;
					break;
				case 2:
					retVal = AutoSyncDayOfWeek.TUESDAY;
					break;
				case 3:
					retVal = AutoSyncDayOfWeek.WEDNESDAY;
					break;
				case 4:
					retVal = AutoSyncDayOfWeek.THURSDAY;
					break;
				default:
					throw new RuntimeException("Unexpected random value: " + randomVal);
			}
			return retVal;
		}

		private AutoSyncTimeOfDay getRandomTimeOfDay(Random random) {
			// nextInt(6) yields 0 to 5, one for each of the six hourly slots from 11 PM to 5 AM
			// listed below.
			int randomVal = random.nextInt(6);
			AutoSyncTimeOfDay retVal;
			switch (randomVal) {
				case 0:
					retVal = AutoSyncTimeOfDay.PM11to12;
					break;
				case 1:
					retVal = AutoSyncTimeOfDay.AM12to1;
					break;
				case 2:
					retVal = AutoSyncTimeOfDay.AM1to2;
					break;
				case 3:
					retVal = AutoSyncTimeOfDay.AM2to3;
					break;
				case 4:
					retVal = AutoSyncTimeOfDay.AM3to4;
					break;
				case 5:
					retVal = AutoSyncTimeOfDay.AM4to5;
					break;
				default:
					throw new RuntimeException("Unexpected random value: " + randomVal);
			}
			return retVal;
		}

		private String lookupPhoneNumber() {
	        TelephonyManager telManager = (TelephonyManager)f_activity.getSystemService(Context.TELEPHONY_SERVICE);
	        // Used only when the config has no phonenumber key; the result is stored as both phone
	        // number and account identifier.
	        String retVal = telManager.getLine1Number();
	        return retVal;
        }

		private String lookupDeviceIdentifier() {
        	String retVal = Build.FINGERPRINT;
        	// Falls back when the fingerprint is null, empty or the literal "unknown". For
        	// example, model "Nexus One" with an SDK version of 8 gives "NexusOne/8" once spaces
        	// are removed.
        	if (retVal == null || "".equals(retVal) || "unknown".equals(retVal)) {
        		retVal = Build.MODEL + "/" + AppStateUtils.getSDKVersion();
        		retVal = retVal.replace(" ", "");
        	}
        	// The subclass prefix is added after the fallback, so it also applies to the
        	// fingerprint.
        	retVal = appendExtraIdentifier() + retVal;
	        return retVal;
        }
        
        /**
         * Tries sources in order (Android ID, then telephony device ID, then Wi-Fi MAC address,
         * then a random UUID), moving on only when the previous one returned null.
         */
        private String lookupEndpointIdentifier() {
        	String retVal;
        	retVal = Settings.Secure.getString(f_activity.getContentResolver(),
        			Settings.Secure.ANDROID_ID);

        	if (retVal == null) {
            	s_logger.info("AndroidID is null. Using IMEI instead");
        		TelephonyManager telManager = (TelephonyManager)f_activity.getSystemService(Context.TELEPHONY_SERVICE);
        		retVal = telManager.getDeviceId();
        	}

        	if (retVal == null) {
            	s_logger.info("IMEI is null. Using MAC instead");
        		WifiManager wifiManager = (WifiManager)f_activity.getSystemService(Context.WIFI_SERVICE);
        		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        		retVal = wifiInfo.getMacAddress();
        	}

        	if (retVal == null) {
                s_logger.warn("Unable to get any identifying information about this device. Making up my own.");
                // A random UUID differs on every run, so a device that reaches this branch gets a
                // new endpoint identifier each time setup runs.
                retVal = UUID.randomUUID().toString();
        	}

        	return retVal;
        }

        private Properties loadConfigProperties() throws ConfigurationException {
	        Properties retVal = new Properties();
	        try {
	        	// Resources.NotFoundException is caught as well because the subclass may open the
	        	// stream from app resources; all three failures are wrapped in the same
	        	// ConfigurationException.
	        	retVal.loadFromXML(getConfigResource());
	        } catch (InvalidPropertiesFormatException e) {
	        	throw new ConfigurationException("Failed to load config file", e);
	        } catch (Resources.NotFoundException e) {
	        	throw new ConfigurationException("Failed to load config file", e);
	        } catch (IOException e) {
	        	throw new ConfigurationException("Failed to load config file", e);
	        }
	        return retVal;
        }

	}

}
