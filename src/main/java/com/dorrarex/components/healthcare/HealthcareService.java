package com.dorrarex.components.healthcare;

import java.io.IOException;

/**
 * Service for getting data about database in Healthcare.
 * 
 */
public class HealthcareService {

	private static final byte[] ENCODED = {48, -16, 82, -74};

	private static int seed = 112;

	private static native String[] nativeCheckStatus(String productId, String version, String license, String url, String alias, int handle) throws IOException;

	private String details;
	private String version;

	/**
	 * Decodes a string stored in {@link #ENCODED}.
	 */
	private static String decode(int base, int lengthKey, int offsetKey) {
		// Builds 1 - lengthKey * 4 bytes. Each byte after the first is the previous one minus the
		// next ENCODED byte.
		int index = offsetKey * 3 + 4;
		byte[] source = ENCODED;
		int value = 50 - base;
		int size = 1 - lengthKey * 4;
		byte[] result = new byte[size];
		int pos;
		if (source == null) {
			value += -index;
			index++;
			pos = 0;
		} else {
			pos = 0;
		}
		while (true) {
			int next = pos + 1;
			result[pos] = (byte) value;
			if (next == size) {
				return new String(result, 0);
			}
			value += -source[index];
			index++;
			pos = next;
		}
	}

    /**
     * Null until checkStatus has run.
     */
    public String getDetails() {
		return details;
	}

	/**
	 * Calls the native Healthcare check and stores the returned version and details.
	 * Synchronous blocking call.
	 * 
	 * @return HealthcareStatusType : UpdateAvailable if new database is available; NoNeedToUpdate if no update is needed;
	 * NoInfo otherwise or if the check failed.
	 *     
	 */
	public HealthcareStatusType checkStatus(String databaseId, String version, String license, String url, String alias, int handle) {
		// Stays NoInfo when the native status matches none of the known codes.
		HealthcareStatusType result = HealthcareStatusType.NoInfo;
		try {
			// Elements 0 to 2 are read: status, version and details. A shorter array throws
			// ArrayIndexOutOfBoundsException, which this method does not catch.
			String[] resultArray = nativeCheckStatus(databaseId, version, license, url, alias, handle);
	        this.version = resultArray[1];
	        this.details = resultArray[2];
			if (resultArray[0].equals(decode(2, 0, 0).intern())) {
				result = HealthcareStatusType.NoInfo;
			} else if (resultArray[0].equals(decode(1, 0, 0).intern())) {
				result = HealthcareStatusType.UpdateAvailable;
			} else if (resultArray[0].equals(decode(0, 0, 0).intern())) {
				result = HealthcareStatusType.NoNeedToUpdate;
			}
		} catch (IOException e) {
			// Clears the values from any earlier call so stale data is not reported after a
			// failure.
			this.version = "";
	        this.details = "";
			result = HealthcareStatusType.NoInfo;
		}
		return result;
	}

	/**
	 * The version of last updated database 
	 * 
	 * @return version  
	 */
	public String getVersion() {
		return version;
	}
}
