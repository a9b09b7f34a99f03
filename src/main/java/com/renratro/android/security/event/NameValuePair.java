/*
 * Name/value pair for one event element; null values are stored as empty.
 */
package com.renratro.android.security.event;

public class NameValuePair {

	public String name;
	public String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		if (value == null) {
			value = "";
		}
		this.value = value;
	}

}
