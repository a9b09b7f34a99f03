/*
 * Builds the progress report for a wipe or factory-wipe action. The constructor sets the action
 * id, time, type, status and state, and the fluent setters then change the status, state or
 * acknowledgement before the object is sent on. Each setter returns this so calls can be chained,
 * e.g. new EraseActionProgressUpdate(ctx, type).setSyncStarted().setAckMessage(msg).
 */
package com.renratro.android.common.rest.model;

import android.content.Context;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.util.util.ActionStore;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class EraseActionProgressUpdate extends ActionProgressUpdate {
  /**
   * Acknowledgement message for the wipe
   */
  @SerializedName("wiped")
  private String mWiped = null;
  /**
   * Action type for device wipe
   */
  public static final String ACTION_TYPE_WIPE = "wipe";
  /**
   * Action type for device factory wipe.
   */
  public static final String ACTION_TYPE_FACTORY_WIPE = "WIPEFACTORY";
  private static final String FACTORY_WIPE_ON = "wipefactory=on";

  /**
   * Both action types take their id from the value stored under the wipe key. actionType must not
   * be null because equalsIgnoreCase is called on it.
   */
  public EraseActionProgressUpdate(Context context, String actionType) {
    super();
    boolean lockApplied;

    setActionId(ActionStore.getInstance(context).getValue(ACTION_TYPE_WIPE));
    setUpdateTime(System.currentTimeMillis());
    setActionType(actionType);

    // A factory wipe is reported as complete at once. Any other type reports whether a lock flag
    // is set in the stored application state, e.g. status lock=on.
    if (actionType.equalsIgnoreCase(ACTION_TYPE_FACTORY_WIPE)) {
      setStatus(FACTORY_WIPE_ON);
      setState("complete");
    } else {
      lockApplied = AppHelper.isAnyFlagSet(AppPrefs.getInstance(context).getApplicationState());
      setStatus("lock=" + (lockApplied ? "on" : "off"));
      // In progress while a lock is on, complete otherwise.
      setState(lockApplied ? "inprogress" : "complete");
    }
  }

  /**
   * Sets the value that Gson serializes under the JSON name wiped; it stays null until this is
   * called.
   */
  public EraseActionProgressUpdate setAckMessage(String wiped) {
    mWiped = wiped;
    return this;
  }

  /**
   * Appends to the status that is already set, e.g. lock=off becomes lock=off;sync started.
   */
  public EraseActionProgressUpdate setSyncStarted() {
    setStatus(getStatus() + ";sync started");
    return this;
  }

  /**
   * Writes the state in upper case, INPROGRESS or COMPLETE, while the constructor writes
   * lower-case values, so the final casing depends on whether this method was called.
   */
  public EraseActionProgressUpdate setWipeInProgressState(boolean inProgress) {
    String wipeState = inProgress ? "inprogress" : "complete";
    setState(wipeState.toUpperCase(Locale.ENGLISH));
    return this;
  }
}
