/*
 * Holds a new endpoint id and an errors string. The accessors named NewEndpointid read and write
 * the newEndpointId field, and toString prints both values in quotes, with null shown as the text
 * null.
 */
package com.renratro.android.common.rest.model;

public class ChangeEndpointResponse {

	private String newEndpointId;
	private String errors;

	public String getErrors() {
		return errors;
	}

	public void setErrors(String errors) {
		this.errors = errors;
	}

	public String getNewEndpointid() {
		return newEndpointId;
	}

	public void setNewEndpointid(String newEndpointId) {
		this.newEndpointId = newEndpointId;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[newEndpointId: \"").append(newEndpointId)
				.append("\", ");
		builder.append("errors: \"").append(errors).append("\"]");
		return builder.toString();
	}
}
