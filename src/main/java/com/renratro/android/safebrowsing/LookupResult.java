package com.renratro.android.safebrowsing;

public class LookupResult {

	private final long timestamp;
	//The progress or result of the lookup, as an integer. 204 for clean and 200 for hit
	private int statusCode = -1;
	//URL In Report
	private final String url;
	//Verdict on the URL: passed in from server
	private final String verdict;

	/**
	 * Only the three factories below call this; the timestamp is the creation time in epoch
	 * milliseconds.
	 */
	private LookupResult(int statusCode, String url, String verdict) {
		this.statusCode = statusCode;
		this.url = url;
		this.verdict = verdict;
		this.timestamp = System.currentTimeMillis();
	}
	//Result when no threat was detected
	public static LookupResult notDetected(String url){
		// -1 is neither 204 nor 200, so the status code alone tells a miss apart from both other
		// outcomes.
		return new LookupResult(-1, url, "not_detected");
	}
	//Static method to get clean status
	public static LookupResult clean(String url){
		return new LookupResult(204, url, "good");
	}
	//Static method to get hit status
	public static LookupResult threat(String url, String state){
		return new LookupResult(200, url, state);
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}

	public String getVerdict() {
		return verdict;
	}

	public long getTimestamp(){
		return timestamp;
	}
}
