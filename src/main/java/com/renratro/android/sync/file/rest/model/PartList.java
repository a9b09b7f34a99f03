package com.renratro.android.sync.file.rest.model;

import java.util.List;

/**
 * The part upload URLs of one multipart upload, with its id, part size and completion URL.
 */
public class PartList {

	private String id;
	private int total;
	private long partSize;
	private String completionUrl;
	private List<Part> list;

	public String getId() {
		return id;
	}

	public int getTotal() {
		return total;
	}

	public long getPartSize() {
		return partSize;
	}

	public String getCompletionUrl() {
		return completionUrl;
	}

	public List<Part> getList() {
		return list;
	}
}
