/*
 * Serializable holder for an open map of named values keyed by string.
 */
package com.renratro.android.pss.notification;

import java.io.Serializable;
import java.util.Map;

public class DynamicTemplate implements Serializable
{
    public Map<String, Object> dynamicDataParams;

    public DynamicTemplate()
    {

    }
}
