/*
 * Abstract engine base that declares only ScanningFailedException, an inner class that needs an
 * engine instance to be constructed.
 */
package com.renratro.android.threat_scan.sdk;

public abstract class BaseThreatScanEngine {
	
	public final class ScanningFailedException extends Exception {

		private static final long serialVersionUID = -7891771023066046509L;

		public ScanningFailedException(String msg) {
			super(msg);
		}
	}

}
