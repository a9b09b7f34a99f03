package com.renratro.android.pss.analytics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Basic Android's analytics DTO class.
 *
 */
public class AnalyticsEventEntity implements Serializable {

    /**
     * Entities are passed to AnalyticsService as a Serializable intent extra. Values put into the
     * maps must be serializable too, or the extra cannot be written.
     */
    private static final long serialVersionUID = -1888893748508192061L;

    /**
     * Event name.
     */
    public String Name;

    /**
     * Subject/scope of the event.
     */
    public String Scope;

    /**
     * Arbitrary key value pairs describing the event
     */
    public Map<String, Object> ExtraData = new HashMap<String, Object>();

    /**
     * Dictionary of identities
     */
    public Map<String, String> Identities = new HashMap<String, String>();

    public Map<String, Object> MetaData = new HashMap<String, Object>();
}
