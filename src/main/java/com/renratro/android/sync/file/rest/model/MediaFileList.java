package com.renratro.android.sync.file.rest.model;

import java.util.List;

/**
 * One page of media files with the total the server holds.
 */
public class MediaFileList {

	private int total;
	private List<MediaFile> list;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MediaFile> getList() {
		return list;
	}

	public void setList(List<MediaFile> list) {
		this.list = list;
	}
}
