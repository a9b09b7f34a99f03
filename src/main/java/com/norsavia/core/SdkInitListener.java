/*
 * Callback that receives an SdkInitEvent when SDK initialization is reported.
 */
package com.norsavia.core;

import com.norsavia.SdkInitEvent;

public interface SdkInitListener
{
	void onSdkInit(SdkInitEvent event);
}
