/*
 * Copies selected app state into the device-wide Settings.Global and reads it back into AppPrefs:
 * the session identifier, provisioning properties, lock settings, GCM values and the multi-profile
 * application ids. Each entry is stored under the package name followed by one of the key suffixes
 * below. Every value goes through putGlobalSetting and getGlobalSetting, which pass it through
 * AesCipher on the way in and out. Each save method has a restore counterpart that reads the same
 * JSON layout, and fillPartialUserProperties runs the restores for a profile that is not yet set
 * up. The profile checks compare the stored active and current ids with this device's
 * Settings.Secure android_id.
 */
package com.renratro.android.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.device.DeviceRegistrationHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.LockPrefs;
import com.renratro.android.pss.featureflags.ExperimentRepository;
import com.renratro.android.servicecommon.ama.util.SensitiveDataMasker;
import com.renratro.android.util.device.DeviceInfo;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.AesCipher;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.util.util.ServiceRegistry;

import java.util.Iterator;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper class to save app settings to the Global settings and restore them from there
 *
 */
public class GlobalSettingsHelper {
    private static final Logger logger = LoggerFactory.a(GlobalSettingsHelper.class);
	/**
	 * Key suffixes, always appended to context.getPackageName(). For example, package a.b stores
	 * its headers under a.bHeaders, and another package's entries never collide with them.
	 */
	public static String headersKey = "Headers";
	public static String propertiesKey = "Properties";
	public static String multiprofileEnabledKey = "Multiprofile_Enabled";
	public static String gcmSenderIdKey = "GCM_SEnderID";
    public static String gcmHandShakeTokenKey = "GCM_HandShakeToken";
    public static String lockPropertiesKey = "lock_properties";
	public static String androidOwnerUserIdKey = "android_owner_userId";
	public static String lockStateKey = "lockState";
	public static String eraseCommandKey = "erase_command";
	public static String syncCommandKey = "sync_command";
	public static String gcmRetryTimeKey = "gcm_retry_time_ms";
	public static String showMultiuserUnsupportedNotiKey = "show_multiuser_unsupported_noti";

    /**
     * The active id is written only by handleCompleteMultiUserSetup and initApplicationIds. The
     * current id is also written by setCurrentApplicationId, which handleIncompleteMultiUserSetup
     * calls.
     */
    public static String activeApplicationIdKey = "active_applicationID";
	public static String currentApplicationIdKey = "current_applicationID"; 


	/**
	 * Stores a JSON object holding the DeviceInfo IMEI under security-session-identifier, which is
	 * the field restoreHeaders reads. When the IMEI is null, an empty object {} is stored instead.
	 * A later restoreHeaders then fails on getString, logs the error and restores nothing.
	 */
	public static void backupHeaders(Context context) {
		String key = context.getPackageName() + headersKey;
		JSONObject json = new JSONObject();
		DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
		try {
		    if(deviceInfo.getImei() != null){
		        json.put("security-session-identifier", deviceInfo.getImei());
		    }
		       putGlobalSetting(key, json.toString(), context);
		} catch (Exception e) {
            logger.a("Exception while saving  Headers from Prefrences %s ", ExceptionUtil.getStackTraceString(e));
		}
	}

	/**
	 * Snapshots the contact and lock settings from AppPrefs and LockPrefs into one JSON object.
	 * restoreLockProperties later writes each of these keys back into AppPrefs with putString.
	 */
	public static void saveLockProperties(Context context) {
		AppPrefs appPrefs = AppPrefs.getInstance(context);
		LockPrefs lockPrefs = LockPrefs.getInstance(context);
		try {
			JSONObject json = new JSONObject();
			json.put("password", appPrefs.getPassword());
			json.put("phonenumber", appPrefs.getPhonenumber());
			json.put("email", appPrefs.getEmail());
			json.put("lock_boot_no_alarm", lockPrefs.isLockBootNoAlarm());
			json.put("lock_top_ignore_screens_reg_ex", lockPrefs.getLockTopIgnoreScreensRegEx());
			json.put("no_keyguard_impl_in_native_lock", lockPrefs.isNoKeyguardImplInNativeLock());
			json.put("show_both_app_and_native_lock", lockPrefs.isShowBothAppAndNativeLock());
			json.put("show_lock_home_activity", lockPrefs.isLockHomeActivityShown(context));
			String key=context.getPackageName() + lockPropertiesKey;
			putGlobalSetting(key, json.toString(), context);
		} catch (Exception e) {
            logger.a("Exception setLockRelatedPropertiess %s ", ExceptionUtil.getStackTraceString(e));
		}
	}
	/**
	 * Restore lock related stuff like lock password etc..
	 * 
	 * @param context
	 */
	private static void restoreLockProperties(Context context) {
		// Any failure in reading, decrypting or parsing the stored JSON, or in reading a value,
		// jumps to the catch. AppPrefs stays unchanged in that case, because apply runs only after
		// the whole loop finishes.
		String key = context.getPackageName() + lockPropertiesKey;
		try {
			JSONObject json = new JSONObject(getGlobalSetting(context, key));
			if (json != null) {
				Iterator<String> iterator = json.keys();
				SharedPreferences.Editor editor = AppPrefs.getInstance(context).edit();
				while (iterator.hasNext()) {
					String keyFromSetting = iterator.next();
					String vaueFromSetting = json.getString(keyFromSetting);
					editor.putString(keyFromSetting, vaueFromSetting);
                    if (logger.f()) {
                        logger.a("Lock Realted properties Key:%s and Value:%s", keyFromSetting,
                                SensitiveDataMasker.maskSensitiveValue(keyFromSetting, vaueFromSetting));
					}
				}
				editor.apply();
			}
		} catch (Exception e) {
            logger.a("Exception reteriveLockRelatedPropertiesFromGlobalSettings %s ",
                    ExceptionUtil.getStackTraceString(e));
		}
	}

	/**
	 * Reverses backupHeaders. The stored identifier becomes both the AppPrefs security session id
	 * and the DeviceInfo IMEI, and then ExperimentRepository is refreshed. A null setting skips
	 * everything: this happens below API 17, when the key is absent, or when decryption fails.
	 */
	public static void restoreHeaders(Context context) {
        String headers = getGlobalSetting(context, context.getPackageName() + headersKey);
		//Only on Android 4.2 devices or above.
		if (headers != null) {
			try {
				JSONObject json = new JSONObject(headers);
				DeviceInfo deviceInfo = (DeviceInfo) ServiceRegistry.getInstance().get(DeviceInfo.class);
				String securitySessionId = json.getString("security-session-identifier");
				
                AppPrefs.getInstance(context).setSecuritySessionId(securitySessionId);
				deviceInfo.setCharging(true);
                if (logger.f()) {
                    logger.a("Security Session Identifier from Global settings %s ",
                            SensitiveDataMasker.maskValue(securitySessionId));
                }
				deviceInfo.setImei(securitySessionId);
                InstanceRegistry.getInstance().get(ExperimentRepository.class).refresh();
			} catch (Exception e) {
                logger.a("Exception while Settings  Headers from Global settings %s ",
                        ExceptionUtil.getStackTraceString(e));
			}
		}
	}

	/**
	 * Saves only the listed properties whose AppPrefs value is non-null. For example, with
	 * ["a","b"] and only a set, the result is {"a":…,"sub_level":…}. sub_level is always added
	 * last, so it overwrites a listed property of the same name, and an empty array still stores
	 * that one entry.
	 */
	public static void savePropertiesToGlobal(Context context, String[] partialProvisionalProperties) {
		String key = context.getPackageName() + propertiesKey;
		try {
			JSONObject json = new JSONObject();
			AppPrefs appPrefs = AppPrefs.getInstance(context);
			for (String property : partialProvisionalProperties) {
				String valueFromSetting = appPrefs.getString(property, null);
				if (valueFromSetting != null) {
					try {
                        if (logger.f()) {
                            logger.a("saving to Global settings Key %s And Value: %s", property, SensitiveDataMasker
                                    .maskSensitiveValue(property, valueFromSetting));

						}
						// A JSONException on one property is swallowed here so that the remaining
						// properties are still saved.
						json.put(property, valueFromSetting);
					} catch (JSONException e) {
					}
				}
			}
			json.put("sub_level", appPrefs.getSubLevel());
			
			if (json != null) {
				putGlobalSetting(key, json.toString(), context);
			}
		} catch (Exception e) {
            logger.a("Exception while saving  properties from Prefrences %s ", ExceptionUtil.getStackTraceString(e));
		}
	
	}
	
	/**
	 * Copies every key of the saved JSON, sub_level included, into AppPrefs as a string, then
	 * commits once with apply. A failure part way through therefore leaves AppPrefs untouched.
	 */
	public static void restoreProperties(Context context) {
        String properties = getGlobalSetting(context, context.getPackageName() + propertiesKey);
		if (properties != null) {
			try {
				JSONObject json = new JSONObject(properties);
				if (json != null) {
					logger.a("Global settings entry point");
					Iterator<String> iterator = json.keys();
					SharedPreferences.Editor editor = AppPrefs.getInstance(context).edit();
					while (iterator.hasNext()) {
						String keyFromSetting = iterator.next();
						String vaueFromSetting = json.getString(keyFromSetting);
                        if (logger.f()) {
                            logger.a("Global settings Key: %s   And Value: %s", keyFromSetting, 
                                    SensitiveDataMasker.maskSensitiveValue(keyFromSetting, vaueFromSetting));
						}
                        editor.putString(keyFromSetting, vaueFromSetting);
					}
					editor.apply();
				}
			} catch (Exception e) {
                logger.a("Exception while filling Application Prefrences %s ", ExceptionUtil.getStackTraceString(e));
			}
		}
	}

	/**
	 * Does nothing below API 17. A null value is stored as null without passing through AesCipher,
	 * and the clearing methods depend on that. Write failures, such as the SecurityException
	 * Settings.Global throws without the needed permission, are logged and swallowed, so callers
	 * cannot tell that a write failed.
	 */
	@SuppressLint("NewApi")
	private static void putGlobalSetting(String key, String value, Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
                String encryptedValue = value != null ? AesCipher.encryptText(value): value;
                Settings.Global.putString(context.getContentResolver(), key, encryptedValue);
			} catch (Exception e) {
                logger.a("Exception while saving  settings to Global %s ", ExceptionUtil.getStackTraceString(e));
			}
		}

	}

	/**
	 * Fetches key from Global settings and decrypts its value.
	 * @param context
	 * @param key
	 * @return null if settings are not found otherwise global setting
	 */
	@SuppressLint("NewApi")
	public static String getGlobalSetting(Context context, String key) {
		// Returns null below API 17, when the key is absent, or when reading or decrypting throws.
		// Every caller in this class treats null as "not set".
		String globalSettings = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				globalSettings =   Settings.Global.getString(context.getContentResolver(), key);
				if(globalSettings != null){
				      globalSettings = AesCipher.decryptText(globalSettings);
				}
			} catch (Exception e) {
					logger.a("Exception while getting  settings from Global %s ", ExceptionUtil.getStackTraceString(e));
			}
		}
		return globalSettings;
	}

	public static void setCurrentApplicationId(Context context, String currentId) {
	    String key = context.getPackageName() + currentApplicationIdKey;
		putGlobalSetting(key, currentId, context);
    }
	
	/**
	 * Sets both the current and the active application id to this device's id.
	 */
	 public static void initApplicationIds(Context context) {
	        // This profile's application id is the Settings.Secure android_id, the same value
	        // isActiveUser and isCurrentApplication compare against.
	        String currentKey = context.getPackageName() + currentApplicationIdKey;
	        String activeKey = context.getPackageName() + activeApplicationIdKey;
	        String applicationID = Settings.Secure.getString(context.getContentResolver(), "android_id");
	        putGlobalSetting(currentKey, applicationID, context);
	        putGlobalSetting(activeKey, applicationID, context);
	    }
	 
    public static void setActiveApplicationId(Context context, String activeId) {
        String key = context.getPackageName() + activeApplicationIdKey;
        putGlobalSetting(key, activeId, context);
    }

    public static void setMultiprofileEnabled(Context context, String enabled) {
        String key = context.getPackageName() + multiprofileEnabledKey;
        putGlobalSetting(key, enabled, context);
    }
    
    public static void setGcmRetryTime(Context context, String time) {
        String key = context.getPackageName() + gcmRetryTimeKey;
        putGlobalSetting(key, time, context);
    }
    
    public static void setShowMultiuserUnsupportedNoti(Context context, String show) {
        String key = context.getPackageName() + showMultiuserUnsupportedNotiKey;
        putGlobalSetting(key, show, context);
    }

    /**
     * Clears only these eight keys. The multiprofile flag, GCM retry time, erase and sync
     * commands, owner id and notification flag keep their stored values.
     */
    public static void clearGlobalSettings(Context context) {
        String packName = context.getPackageName(); 
        
        putGlobalSetting(packName + currentApplicationIdKey, null, context);
        putGlobalSetting(packName + activeApplicationIdKey, null, context);
        putGlobalSetting(packName + headersKey, null, context);
        putGlobalSetting(packName + propertiesKey, null, context);
        putGlobalSetting(packName + gcmSenderIdKey, null, context);
        putGlobalSetting(packName + gcmHandShakeTokenKey, null, context);
        putGlobalSetting(packName + lockPropertiesKey, null, context);
        putGlobalSetting(context.getPackageName() + lockStateKey, null, context);
    }
    
	public static void restoreMultiprofileEnabled(Context context) {
	    // When nothing is stored, null is passed on to setMultiUserSupported.
	    String enabled = getGlobalSetting(context, context.getPackageName() + multiprofileEnabledKey);
        AppPrefs.getInstance(context).setMultiUserSupported(enabled);
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any letter case, so any other stored text, an
	 * absent value or an API below 17 all give false.
	 */
	public static boolean isMultiprofileEnabled(Context context) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        String enabled = getGlobalSetting(context, context.getPackageName() + multiprofileEnabledKey);
	        if (enabled != null) {
	            return Boolean.valueOf(enabled);	            
	        } 
	    }
        return false;   
	}
	
    /**
     * True whenever any active id is stored, even when it belongs to this profile. isActiveUser is
     * the method that compares the id with this profile's.
     */
    public static boolean hasActiveApplicationId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            String key = context.getPackageName() + activeApplicationIdKey;
            String activeId = getGlobalSetting(context, key);
            return (activeId != null);
        } else {
            return false;
        }
    }
	
	public static boolean isPartialUser(Context context){
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        AppPrefs appPrefs = AppPrefs.getInstance(context);
	        if (!appPrefs.isSetupDone()) {
	            boolean isMultiUser = appPrefs.isMultiUserSupported() || isMultiprofileEnabled(context);
	            // A partial user is a profile whose setup is not done, on a multi-user setup,
	            // where a different profile is already recorded as active. Example: setup not
	            // done, multi-user on, stored active id X and this android_id Y gives true. If the
	            // active id equals Y, the result is false.
	            boolean partialUser = isMultiUser &&  hasActiveApplicationId(context) && !isActiveUser(context)? true : false;
                logger.a("Checking Partial User %s", partialUser);
	            return partialUser;
	        } 
	    }
	    return false;
	}
	
	/**
	 * True only when an active id is stored and it equals this profile's android_id. An absent id,
	 * or an API below 17, gives false.
	 */
	public static boolean isActiveUser(Context context) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        String key = context.getPackageName() + activeApplicationIdKey;
	        String activeId = getGlobalSetting(context, key);
	        if (activeId != null) {
	            String applicationID = Settings.Secure.getString(context.getContentResolver(), "android_id");
	            return activeId.equals(applicationID);
	        }
	    } 
	    return false;
	}
	
	/**
	 * Runs only if some profile is already active. The GCM sender id, handshake token and retry
	 * time are copied into AppPrefs before registerForGcm runs. Then the headers, properties,
	 * multiprofile flag and lock settings are restored. A property sync is requested only when
	 * registerForGcm reports that no request was sent.
	 */
	public static void fillPartialUserProperties(Context context) {
        if (hasActiveApplicationId(context)) {
            logger.a(" Filling Partial User Properties");
            AppPrefs prefs = AppPrefs.getInstance(context);
            prefs.setGcmSenderIdentifier(getGlobalSetting(context, context.getPackageName() + gcmSenderIdKey));
            prefs.setHandshakeToken(getGlobalSetting(context, context.getPackageName() + gcmHandShakeTokenKey));
            prefs.setGcmRetryTimeMs(getGlobalSetting(context, context.getPackageName() + gcmRetryTimeKey));
            boolean gcmReqSent = DeviceRegistrationHelper.registerForGcm(context);
            restoreHeaders(context);
            restoreProperties(context);
            restoreMultiprofileEnabled(context);
            restoreLockProperties(context);
            
            if (!gcmReqSent) {
                AppHelper.syncPropertiesIfNeeded(context);
            }
        }
	}
	
	   /**
	    * Marks this profile as current without claiming the active id, then pulls in the active
	    * profile's saved state. Nothing happens when no active id is stored.
	    */
	   public static void handleIncompleteMultiUserSetup(Context context) {
	        if (hasActiveApplicationId(context)) {
	            logger.a("handleSetUpInCompleteMultiUserProfile only if active user is  set");
	            setCurrentApplicationId(context, Settings.Secure.getString(context.getContentResolver(), "android_id"));
	            fillPartialUserProperties(context);	            
	        } 
	    }
	   
	   /**
	    * Unlike the incomplete path, this needs no existing active id. It claims both the active
	    * and the current id for this profile, overwriting any earlier values.
	    */
	   public static void handleCompleteMultiUserSetup(Context context) {
	       logger.a("handleSetUpCompleteMultiUserProfile");
	       boolean gcmReqSent = DeviceRegistrationHelper.registerForGcm(context);
	       String applicationID = Settings.Secure.getString(context.getContentResolver(), "android_id");
           setActiveApplicationId(context, applicationID);
	       setCurrentApplicationId(context, applicationID);
	       if (!gcmReqSent) {
	           AppHelper.syncPropertiesIfNeeded(context);
	       }
	    }
       /**
        * These are the values fillPartialUserProperties later copies into a partial user's
        * AppPrefs.
        */
       public static void setGcmSenderAndToken(Context context,String gcmSenderID, String handShakeToken) {
           putGlobalSetting(context.getPackageName() + gcmSenderIdKey, gcmSenderID, context);
           putGlobalSetting(context.getPackageName() + gcmHandShakeTokenKey, handShakeToken, context);
           
        }
       
        /**
         * Defaults to true. It gives false only when multi-user is supported, both ids are
         * non-null, and they differ.
         */
        public static boolean isCurrentApplication(Context context) {
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            boolean isCurrentApp = true;
            if (appPrefs.isMultiUserSupported()) {
                String applicationId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                String currentApplicationId = getGlobalSetting(context, context.getPackageName() + currentApplicationIdKey);
                if (applicationId != null && currentApplicationId != null) {
                    isCurrentApp =  (applicationId.equals(currentApplicationId)) ? true : false;
                }
            }
            return isCurrentApp;
        }
        
        /**
         * A state of -1 clears the entry. getLockState then returns -1 again, so -1 round-trips as
         * "no lock state".
         */
        public static void setLockState(Context context, int state) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (state != -1) {
                   putGlobalSetting(context.getPackageName() + lockStateKey, String.valueOf(state), context);
                } else {
                   putGlobalSetting(context.getPackageName() + lockStateKey, null, context);
                }
            }
         }
        
        public static int getLockState(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String stateStr = getGlobalSetting(context, context.getPackageName() + lockStateKey);
                if (stateStr != null) {
                    // Integer.valueOf throws NumberFormatException on non-numeric text and nothing
                    // here catches it. Every write of this key in this class is either
                    // String.valueOf of an int or null.
                    return Integer.valueOf(stateStr);
                }
            } 
             return -1;
        }

        /**
         * Defaults to true. It gives false only when an owner id is stored and differs from this
         * android_id.
         */
        public static boolean isOwnerUser(Context context) {
            boolean ownerUser = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                String applicationId = Settings.Secure.getString(context.getContentResolver(), "android_id");
                String ownerId = getGlobalSetting(context, context.getPackageName() + androidOwnerUserIdKey);
                if (ownerId != null && !applicationId.equals(ownerId)) {
                    ownerUser = false;
                }
            } 
            return ownerUser;
        }
        
        /**
         * A null erase value is ignored rather than stored, so clearing goes through
         * clearEraseCommand instead.
         */
        public static void setEraseCommand(Context context, String erase){
            String key = context.getPackageName() + eraseCommandKey;
            if (erase != null){
                putGlobalSetting(key, erase, context);
            }
        }

        /**
         * Clears the entry only when multi-user is supported. Otherwise the stored command is left
         * in place.
         */
        public static void clearEraseCommand(Context context) {
            AppPrefs appPrefs = AppPrefs.getInstance(context);
            if (appPrefs.isMultiUserSupported()) {
                putGlobalSetting(context.getPackageName() + eraseCommandKey, null, context);
            }
        }

        /**
         * Returns null without reading Settings.Global unless multi-user is supported.
         */
        public static String getEraseCommand(Context context) {
            String eraseCommand = null;
            if (AppPrefs.getInstance(context).isMultiUserSupported()) {
                eraseCommand = getGlobalSetting(context, context.getPackageName() + eraseCommandKey);
            }
            return eraseCommand;
        }

        /**
         * As with setEraseCommand, a null sync value is ignored.
         */
        public static void setSyncCommand(Context context, String sync){
            String key = context.getPackageName() + syncCommandKey;
            if (sync != null){
                putGlobalSetting(key, sync, context);
            }
        }
        
        /**
         * Returns null without reading Settings.Global unless multi-user is supported.
         */
        public static String getSyncCommand(Context context) {
            String syncCommand = null;
            if (AppPrefs.getInstance(context).isMultiUserSupported()) {
                syncCommand = getGlobalSetting(context, context.getPackageName() + syncCommandKey);
            }
            return syncCommand;
        }
}
