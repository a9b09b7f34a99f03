/*
 * Mutable holder for the intro reply's URLs, engagement id, cookie header and form URL. Its
 * getters and setters read and write the fields directly, with no checks.
 */
package com.evdedex.mobile.android.networking.sse;

/**
 * Holds values returned by the intro request. Fields are package-private, and type has a setter
 * but no getter.
 */
public class IntroChatResponse {

	// Following parameters are the response from the INTRO request
	String type;
	String sseUrl;
	String postUrl;
	String mediaUrl;
	String engagementId;
	String cookieHeader;
	String pciFormUrl;

	
	/**
	 * Leaves every field null for the setters to fill.
	 */
	public IntroChatResponse() {
		super();
	}

	/**
	 * The SSE URL comes before type, an order that differs from the field declarations, so
	 * positional arguments must follow this parameter list.
	 */
	public IntroChatResponse(String sseURL, String type, String postURL,
			String mediaURL, String engagementId,
			String cookieHeader, String pciUrl) {
		super();
		this.sseUrl = sseURL;
		this.type = type;
		this.postUrl = postURL;
		this.mediaUrl = mediaURL;
		this.engagementId = engagementId;
		this.cookieHeader = cookieHeader;
		this.pciFormUrl = pciUrl;
	}

	public String getSseUrl() {
		return sseUrl;
	}

	public void setSseUrl(String sseURL) {
		sseUrl = sseURL;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMediaUrl() {
		return mediaUrl;
	}

	public String getPostUrl() {
		return postUrl;
	}

	public void setPostUrl(String postURL) {
		postUrl = postURL;
	}

	public String getEngagementId() {
		return engagementId;
	}

	public String getCookieHeader() {
		return cookieHeader;
	}

	public void setMediaUrl(String mediaURL) {
		mediaUrl = mediaURL;
	}

	public String getPciFormUrl() {
		return pciFormUrl;
	}

	public void setEngagementId(String engagementId) {
		this.engagementId = engagementId;
	}

	public void setCookieHeader(String cookieHeader) {
		this.cookieHeader = cookieHeader;
	}

	public void setPciFormUrl(String pciUrl) {
		pciFormUrl = pciUrl;
	}

	@Override
	public String toString() {
		// Prints every field, including the cookie header, so any log of this object carries that
		// header value.
		return "IntroChatResponse{" +
				"sseURL='" + sseUrl + '\'' +
				", type='" + type + '\'' +
				", postURL='" + postUrl + '\'' +
				", mediaURL='" + mediaUrl + '\'' +
				", engagementId='" + engagementId + '\'' +
				", cookieHeader=" + cookieHeader + '\'' +
				", pciform_url=" + pciFormUrl +
				'}';
	}
}
