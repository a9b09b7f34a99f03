/*
 * Checked exception that carries, next to its message or cause, a response text that callers read
 * through getResponseText.
 */
package com.renratro.android.mts.util;

public class KanaUtilsException extends Exception {

	private static final long serialVersionUID = -1771778805216511726L;
	
	private String responseText;
	
	public KanaUtilsException(String detailMessage, String responseText) {
		super(detailMessage);
		this.responseText = responseText;
	}
	
	public KanaUtilsException(Throwable cause, String responseText) {
		super(cause);
		this.responseText = responseText;
	}

	public String getResponseText() {
		return responseText;
	}
}
