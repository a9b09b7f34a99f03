/*
 * Holds the three strings of a push registration, pns, pnsHandle and primaryTag, each set on its
 * own and possibly null. toString prints them in that order inside quotes, e.g. [pns: "x",
 * pnsHandle: "y", primaryTag: "z"].
 */
package com.renratro.android.common.rest.model;

public class GCMRegistrationRequest {

	private String pns;

	private String pnsHandle;

	private String primaryTag;

	public String getPns() {
		return pns;
	}

	public void setPns(String pns) {
		this.pns = pns;
	}

	public String getPnsHandle() {
		return pnsHandle;
	}

	public void setPnsHandle(String pnsHandle) {
		this.pnsHandle = pnsHandle;
	}

	public String getPrimaryTag() {
		return primaryTag;
	}

	public void setPrimaryTag(String primaryTag) {
		this.primaryTag = primaryTag;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[pns: \"").append(pns).append("\", ");
		builder.append("pnsHandle: \"").append(pnsHandle).append("\", ");
		builder.append("primaryTag: \"").append(primaryTag).append("\"]");
		return builder.toString();
	}
}
