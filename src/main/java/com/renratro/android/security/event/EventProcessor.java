/*
 * Sends an Event to a server using a device key, and reports the format used for merging.
 */
package com.renratro.android.security.event;

import android.content.Context;

import java.io.Serializable;

public interface EventProcessor extends Serializable {

	public void processEvent(Event event, String serverUrl, String deviceKey,
			Context applicationContext);

	public String getFormat();
}
