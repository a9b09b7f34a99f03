/*
 * Callback that StopRequestHandler invokes when a request matches its method and path prefix.
 */
package com.norsavia.core;

public interface StopListener {
	public void stop();
}
