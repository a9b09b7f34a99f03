/*
 * Checks a firmware file against a signature file in native code, passing the ServiceLocator
 * handle; native init runs once when the class loads.
 */
package com.dorrarex.components.firmware;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.IOException;

public final class FirmwareVerification {

	private static native Result checkFirmware(String path, String signature, int handle) throws IOException;

	private static native void init();

	static {
	    init();
	}

	public Result verifyFirmware(String firmwarePath, String signaturePath) throws IOException {
	    if (firmwarePath == null || signaturePath == null) {
	        throw new IllegalArgumentException();
	    }
	    return checkFirmware(firmwarePath, signaturePath, ServiceLocator.getInstance().getNativeHandle());
	}


}
