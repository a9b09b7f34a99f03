/*
 * Sends action acknowledgements and action progress reports through the shared RestClient to two
 * Genesis gateway entries. I/O failures are rethrown as RequestFailedException, or as
 * ConfigurationException when the failure message is "config_off". getInstance hands out one
 * lazily created instance. Progress can be sent either from loose fields, with the action id
 * looked up in ActionStore under the action type, or as a ready-built ActionProgressUpdate. The
 * nested ActionFlags reads two feature switches from ConfigurationManager once, when that class is
 * first loaded.
 */
package com.renratro.android.common.rest;

import android.content.Context;

import com.renratro.android.common.rest.model.ActionProgressUpdate;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.rest.Gateway;
import com.renratro.android.util.rest.JsonBodySerializer;
import com.renratro.android.util.rest.RestClient;
import com.renratro.android.util.rest.StringResponseHandler;
import com.renratro.android.util.util.ActionStore;

import java.io.IOException;
import java.util.Locale;

public class ActionRestClient {

  private static ActionRestClient instance;

  private Context context;
  private RestClient restClient;

  public ActionRestClient(Context context) {
    // Keeps the application context rather than the caller's, so the long-lived singleton holds no
    // reference to a short-lived component such as an activity.
    this.context = context.getApplicationContext();
    this.restClient = RestClient.getInstance(context);
  }

  /**
   * Synchronized lazy creation: only the first caller's context is used, and later context
   * arguments are ignored. The public constructor can still build separate instances.
   */
  public synchronized static ActionRestClient getInstance(Context context) {
    if (instance == null) {
      instance = new ActionRestClient(context);
    }

    return instance;
  }

  public String sendAck(String ack) throws RequestFailedException {
    try {
      String queryString = null;
      // A null ack sends the request with no query string at all; otherwise the value is appended
      // as given, so "abc" gives "ack=abc".
      if (ack != null) {
        queryString = "ack=" + ack;
      }

      StringResponseHandler responseHandler = new StringResponseHandler();
      return restClient.get(Gateway.GENESIS_ACTION_DETAIL, null, queryString, responseHandler);
    } catch (IOException e) {
      throw new RequestFailedException(e.getMessage(), e);
    }
  }

  public String sendActionProgress(String actionType, String state, String message, long updateTime)
      throws RequestFailedException, ConfigurationException {
    try {
      ActionStore actionStore = ActionStore.getInstance(context);
      // The store is keyed by the action type exactly as passed, before the upper-casing below.
      String actionId = actionStore.getValue(actionType);

      ActionProgressUpdate actionProgressUpdate = new ActionProgressUpdate();
      actionProgressUpdate.setActionId(actionId);
      // Locale.ENGLISH keeps the upper-casing independent of the device language. A null
      // actionType throws NullPointerException here, and the IOException handler does not catch
      // it.
      actionProgressUpdate.setActionType(actionType.toUpperCase(Locale.ENGLISH));
      actionProgressUpdate.setState(state);
      actionProgressUpdate.setStatus(message);
      actionProgressUpdate.setUpdateTime(updateTime);

      JsonBodySerializer<ActionProgressUpdate> jsonBodySerializer = new JsonBodySerializer<ActionProgressUpdate>(
          ActionProgressUpdate.class);

      return restClient.put(Gateway.GENESIS_ACTION_PROGRESS, null, actionProgressUpdate, jsonBodySerializer, null);
    } catch (IOException e) {
      e.printStackTrace();
      // Only an IOException whose message is exactly "config_off" becomes a
      // ConfigurationException; any other message, including null, becomes RequestFailedException.
      if (isConfigOff(e)) {
        throw new ConfigurationException("Config is off... fallback", e);
      } else {
        throw new RequestFailedException(e.getMessage(), e);
      }
    }
  }

  /**
   * Sends a caller-built update unchanged, with no action id lookup and no upper-casing.
   */
  public String sendActionProgress(ActionProgressUpdate actionProgressUpdate) throws RequestFailedException, ConfigurationException {
    try {
      JsonBodySerializer<ActionProgressUpdate> jsonBodySerializer = new JsonBodySerializer<ActionProgressUpdate>(
          ActionProgressUpdate.class);

      return restClient.put(Gateway.GENESIS_ACTION_PROGRESS, null, actionProgressUpdate, jsonBodySerializer, null);
    } catch (IOException e) {
      e.printStackTrace();
      if (isConfigOff(e)) {
        throw new ConfigurationException("Config is off... fallback", e);
      } else {
        throw new RequestFailedException(e.getMessage(), e);
      }
    }
  }

  private boolean isConfigOff(IOException e) {
    return "config_off".equals(e.getMessage());
  }

  public static final class ActionFlags {
    /**
     * Created eagerly when the class loads, so both flags reflect the configuration at that moment
     * and are never read again afterwards.
     */
    private static ActionFlags instance = new ActionFlags();

    private boolean useGenesisApiForActionEvents;
    private boolean useGenesisApiForMobileRecoveryEventActions;

    private ActionFlags() {
      ConfigurationManager configurationManager = ConfigurationManager.getInstance();

      // False is passed as the default for a setting that has no value.
      useGenesisApiForActionEvents = configurationManager.get("UseGenesisApiForActionEvents", Boolean.class, false);
      useGenesisApiForMobileRecoveryEventActions = configurationManager.get("UseGenesisApiForMobileRecoveryEventActions",
          Boolean.class, false);
    }

    public static ActionFlags getInstance() {
      return instance;
    }

    public boolean getUseGenesisApiForActionEvents() {
      return useGenesisApiForActionEvents;
    }

    public boolean getUseGenesisApiForMobileRecoveryEventActions() {
      return useGenesisApiForMobileRecoveryEventActions;
    }
  }
}
