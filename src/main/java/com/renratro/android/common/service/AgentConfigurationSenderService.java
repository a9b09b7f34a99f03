/*
 * Sends one agent configuration change to the server: the intent's action name selects between
 * posting a key and value and deleting a key through the configuration REST client.
 */
package com.renratro.android.common.service;

import android.app.IntentService;
import android.content.Intent;

import com.renratro.android.common.rest.ConfigurationRestClient;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class AgentConfigurationSenderService extends IntentService {
  private final static Logger logger = LoggerFactory.a(AgentConfigurationSenderService.class);


  public AgentConfigurationSenderService() {
    super(AccountPreferencesService.class.getName());
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    try{
      String actionName = intent.getStringExtra("ConfigurationAction");
      String configKey =  intent.getStringExtra("ConfigurationKey");
      String configValue =  intent.getStringExtra("ConfigurationValue");
      ConfigurationRestClient configurationRestClient = ConfigurationRestClient.getInstance(getApplicationContext());

      // valueOf is case-sensitive and throws for a null or unknown action name; both cases end in
      // the catch below, so such an intent is only logged.
      if(ConfigurationAction.valueOf(actionName) == ConfigurationAction.Post){
        configurationRestClient.postConfiguration(configKey, configValue);

      } else if (ConfigurationAction.valueOf(actionName) == ConfigurationAction.Delete){
        configurationRestClient.deleteConfiguration(configKey);
      }
    }catch (Exception e){
      logger.d("Unable to send AgentConfigurationUpdate request", e);
    }
  }

  /**
   * Constant names must match the ConfigurationAction extra exactly, for example "Post" or
   * "Delete".
   */
  public enum ConfigurationAction{
    Post,
    Delete,
  }
}
