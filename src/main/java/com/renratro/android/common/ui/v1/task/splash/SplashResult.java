/*
 * Lists the outcomes a splash task can report, each carrying mutable extra details.
 */
package com.renratro.android.common.ui.v1.task.splash;

import com.renratro.android.util.exception.ServerUnavailableException;

public enum SplashResult {
    NEW_USER(), RETURN_USER(), LOGGED_IN(), RETURN_LOCKED_USER(), MPP_NEW_USER_ELIGIBLE(), MPP_NEW_USER_INELIGIBLE(), MPP_NEW_USER_ENROLED(), MPP_RETURN_USER_ELIGIBLE(), MPP_RETURN_USER_INELIGIBLE(), MPP_RETURN_USER_ENROLED(), MPP_SETUP_COMPLETE_ENROLLED(), MPP_SETUP_COMPLETE_MT_ONLY(), ML_RETURN_USER_ENROLED(), MPP_FRICTIONLESS_SUPPORT(), MPP_NEW_PILOT_CANDIDATE_USER(), MT1_RETURN_USER(), MPP_ENROLLED(), MPP_ELIGIBLE(), MT_ELIGIBLE(), LOCK_WIPE_NEW_USER(), LOCK_WIPE_RETURN_USER(), LOCK_WIPE_LOGGED_IN(), LOCK_WIPE_ELIGIBLE_NEW_USER(), LOCK_WIPE_ELIGIBLE_RETURN_USER(), LOCK_WIPE_ELIGIBLE_LOGGED_IN(), ERROR(), SERVERUNAVAILABLE();

    /**
     * Never null: the constructor and setter both turn null into an empty string.
     */
    private String description;
    /**
     * Set by the splash task only for ERROR results, carrying the operation code from a failed
     * property exchange.
     */
    public int operationCodeFromServer;
    /**
     * Set by the splash task only for SERVERUNAVAILABLE; read when scheduling a server retry.
     */
    private ServerUnavailableException exception;

    public ServerUnavailableException getException() {
        return exception;
    }

    public void setException(ServerUnavailableException exception) {
        this.exception = exception;
    }

    /**
     * Values stored on a constant are shared by every user of that constant and stay until
     * overwritten.
     */
    private SplashResult() {
        description = "";
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
    }
}
