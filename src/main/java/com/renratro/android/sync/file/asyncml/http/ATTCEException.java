/*
 * Carries an ATT CE failure: the HTTP status, the server's numeric error code and its error
 * string. It also maps a numeric code to the action the sync should take for that file.
 */
package com.renratro.android.sync.file.asyncml.http;

import com.renratro.android.sync.exceptions.CloudException;

import java.util.Arrays;

public class ATTCEException extends CloudException {
    private static final long serialVersionUID = 1L;
    // ATTCE only error code indicating a timeout on the ATT CE server
    public static final int CETIMEOUT = 153;

    /**
     * Holds the server's numeric code; it is 0 when the response gave none.
     */
    private int ATTCEErrorCode;
    private String ATTCEErrorMessage;
    private String errorReporting;
    private int httpStatusCode;

    public ATTCEException(String message, String errorReporting,
	    int httpStatusCode, int ATTCEErrorCode) {
	super(message);
	this.httpStatusCode = httpStatusCode;
	this.ATTCEErrorCode = ATTCEErrorCode;
	// The error message field keeps the same text that is passed to the superclass.
	this.ATTCEErrorMessage = message;
	this.errorReporting = errorReporting;
    }

    @Override
    public int getHttpStatusCode() {
	return httpStatusCode;
    }

    public int getATTCEErrorCode() {
	return ATTCEErrorCode;
    }

    public String getATTCEErrorMessage() {
	return ATTCEErrorMessage;
    }

    @Override
    public String getErrorCode() {
	return errorReporting;
    }

    @Override
    public CloudExceptionError determineCEErrorAction(int erroCode) {
		// Matching is done on the decimal string, and the retry list is checked before the renew
		// list. 153 gives RETRY_FILE, 169 gives RENEW_FILE, and any code in neither list, such as
		// 0, gives SKIP_FILE. The argument is used here, not the stored code.
		String str_erroCode = String.valueOf(erroCode);
		String[] retryList = new String[]{"153","141","126","148","107","109","140","115"};
		String[] renewList = new String[]{"169","170","120","123","119","120","128","110"};
		return Arrays.asList(retryList).contains(str_erroCode) ? CloudExceptionError.RETRY_FILE 
			    						  : (Arrays.asList(renewList).contains(str_erroCode) ? CloudExceptionError.RENEW_FILE : CloudExceptionError.SKIP_FILE);
    }
}
