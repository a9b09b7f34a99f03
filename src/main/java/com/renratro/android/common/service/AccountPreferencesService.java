/*
 * Fetches account preferences to learn the partner brand client name and stores it, and schedules
 * itself again through an alarm when the fetch yields nothing or returns a known client name. The
 * work only runs when the EnablePartnerBrandIdFromAgent configuration flag is on and no partner
 * brand identifier is stored yet. Retry intents carry the time of the first attempt, so retries
 * stop once 50 hours have passed since then.
 */
package com.renratro.android.common.service;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.pss.analytics.Analytics;
import com.renratro.android.pss.analytics.IAnalyticsDispatcher;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.PreferencesFetcher;
import com.renratro.android.servicecommon.ama.service.models.PreferencesResponseModel;
import com.renratro.android.util.alarm.AlarmScheduler;
import com.renratro.android.util.locator.InstanceRegistry;
import com.google.common.base.Strings;

import java.util.HashSet;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AccountPreferencesService extends IntentService {
  private final static Logger logger = LoggerFactory.a(AccountPreferencesService.class);
  /**
   * Shared static set of lowercased names, compared using the English locale; onCreate adds the
   * same entry on every service start, and the set keeps only one copy.
   */
  public static HashSet<String> knownClientNames = new HashSet<String>();
  private IAnalyticsDispatcher dispatcher;

  public AccountPreferencesService() {
    super(AccountPreferencesService.class.getName());
  }

  @Override
  public void onCreate() {
    dispatcher = Analytics.Instance.createDispatcher(AccountPreferencesService.class.getSimpleName());
    knownClientNames.add("Renratro".toLowerCase(Locale.ENGLISH));
    super.onCreate();
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    boolean flagEnabled = ConfigurationManager.getInstance().get("EnablePartnerBrandIdFromAgent", Boolean.class, false);

    if(flagEnabled){

      // Only call to get Account Preferences if we have not done it before.
      AppPrefs appPrefs = AppPrefs.getInstance(this);
      // Once an identifier is saved, later intents fall through without any network call.
      if (Strings.isNullOrEmpty(appPrefs.getPartnerBrandIdentifier())){
       try {
          logger.a("Call to get Account Preferences");
          PreferencesFetcher preferencesFetcher = InstanceRegistry.getInstance().get(PreferencesFetcher.class);

          PreferencesResponseModel preferencesModel = preferencesFetcher.fetchPreferences(this);
          if(preferencesModel != null){
            String clientName = preferencesModel.getAdditionalPreferences().getGeClientName();
            // A name in the known set is still saved below, so the scheduled retry finds a stored
            // identifier and does nothing; a null client name throws here and lands in the catch.
            if(knownClientNames.contains(clientName.toLowerCase(Locale.ENGLISH))){
              scheduleRetry(intent);
            }
            appPrefs.setPartnerBrandIdentifier(clientName);
            dispatcher.dispatch("PartnerBrandIdRequest_Completed");
          } else{
            scheduleRetry(intent);
          }
        } catch (Exception e) {
          // Failures caught here are only logged and never schedule a retry.
          logger.d("Error in Account Preferences Service", e);
        }
      }
    }
  }

  private void scheduleRetry(Intent intent) {
    // The first intent has no such extra, so the window starts now; each retry intent copies the
    // original time forward.
    long initialRestCallTime = intent.getLongExtra("FirstRetryTimeMilliseconds", System.currentTimeMillis());
    long currentTimeInMillis = System.currentTimeMillis();
    // 50*60*60*1000 = 180,000,000 ms, so no retry is scheduled once 50 hours have passed since the
    // first attempt.
    if(currentTimeInMillis < initialRestCallTime + 50*60*60*1000){
      Intent accountPreferencesServiceIntent = new Intent(this, getClass());
      accountPreferencesServiceIntent.putExtra("FirstRetryTimeMilliseconds", initialRestCallTime);
      int retryIntervalMinutes =  ConfigurationManager.getInstance().get("PartnerBrandIdRetryCallIntervalInMinutes", Integer. class, 4*60);
      // With the default of 240 minutes, the alarm fires 240*60*1000 = 14,400,000 ms (4 hours)
      // from now.
      AlarmScheduler.scheduleServiceAlarm(this, accountPreferencesServiceIntent, retryIntervalMinutes*60 * 1000 + System.currentTimeMillis());
    }
  }
}
