/*
 * Carries the outcome of one synced item: its ids on both sides, content type, operation, locator
 * and result, plus an optional message and size. The three constructors differ only in which
 * optional fields they set. toString prints the fields in bracketed form but leaves out the
 * message and the batch index.
 */
package com.renratro.android.sync.models;

public class Ack {
	public static final String CONTACT = "contact";
	public static final String LOCATION = "location";
	public static final String GROUP = "group";

	/**
	 * masterId, contentType, result, operation and locator are final; sourceId, message,
	 * batchResultArrayId and size can still be changed after construction.
	 */
	public final String masterId;
	public String sourceId;
	public final String contentType;
	public String message;
	public final String result;
	public final String operation;
	public final String locator;
	/**
	 * Stays -1 unless the third constructor supplies a value.
	 */
	public int batchResultArrayId;
	public long size;

	public Ack(String sourceId, String masterId, String contentType, String result, String operation, String locator) {
		this.masterId = masterId;
		this.sourceId = sourceId;
		this.contentType = contentType;
		this.result = result;
		this.operation = operation;
		this.locator = locator;
		this.batchResultArrayId = -1;
	}

	// Response with message and size.
	public Ack(String sourceId, String masterId, String contentType, String result, String operation, String locator, String message, long size) {
		this.masterId = masterId;
		this.sourceId = sourceId;
		this.contentType = contentType;
		this.message = message;
		this.result = result;
		this.operation = operation;
		this.locator = locator;
		this.batchResultArrayId = -1;
		this.size = size;
	}

	
	public Ack(String sourceId, String masterId, String contentType, String result, String operation, String locator, int batchResultArrayId) {
		this.masterId = masterId;
		this.sourceId = sourceId;
		this.contentType = contentType;
		this.result = result;
		this.operation = operation;
		this.locator = locator;
		this.batchResultArrayId = batchResultArrayId;
	}
	
	@Override
    public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("{");
		sb.append("[MasterId: ").append(masterId).append("]");
		sb.append("[SourceId: ").append(sourceId).append("]");
		sb.append("[ContentType: ").append(contentType).append("]");
		sb.append("[Operation: ").append(operation).append("]");
		sb.append("[Locator: ").append(locator).append("]");
		sb.append("[Size: ").append(size).append("]");
		sb.append("[Result: ").append(result).append("]");
		sb.append("}");

		return sb.toString();
	}
	
	
}
