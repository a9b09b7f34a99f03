package com.renratro.android.sync.contact.rest.model;

/*
 * A typed value of a contact (phone, email, ...). count is its 1-based position in its list.
 */
public class LabelValue {
	private int count;
	private String type;
	private String value;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
