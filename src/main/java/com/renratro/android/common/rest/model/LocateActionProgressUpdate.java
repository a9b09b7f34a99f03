/*
 * Builds a progress report for a location refresh; its action id comes from the value stored under
 * gpsrefresh, the same key used as its action type.
 */
package com.renratro.android.common.rest.model;

import android.content.Context;

import com.renratro.android.util.util.ActionStore;

import java.util.Locale;

public class LocateActionProgressUpdate extends ActionProgressUpdate {

  public LocateActionProgressUpdate(Context context, String state) {
    super();

    setActionId(ActionStore.getInstance(context).getValue("gpsrefresh"));
    // The status is the state in upper case while the state keeps the caller's casing, e.g.
    // complete gives status COMPLETE. state must not be null.
    setStatus(state.toUpperCase(Locale.ENGLISH));
    setState(state);
    setActionType("gpsrefresh");
    setUpdateTime(System.currentTimeMillis());
  }
}
