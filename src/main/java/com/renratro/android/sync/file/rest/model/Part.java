/*
 * Pairs a part number with its URL as a mutable bean, with accessors named getNumber and getUrl.
 */
package com.renratro.android.sync.file.rest.model;

public class Part {

	private int partNumber;
	private String partUrl;

	public int getNumber() {
		return partNumber;
	}

	public void setNumber(int partNumber) {
		this.partNumber = partNumber;
	}

	public String getUrl() {
		return partUrl;
	}

	public void setUrl(String partUrl) {
		this.partUrl = partUrl;
	}
}
