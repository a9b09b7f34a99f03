/*
 * Mutable bean reporting storage use for one source and id: total and used capacity, plus the used
 * amounts for videos, photos and trash. The accessors use "Size" names over fields named
 * "Capacity", e.g. getVideoUsedSize reads videosUsedCapacity. No total is checked against its
 * parts, and the units are whatever the setters receive.
 */
package com.renratro.android.sync.file.rest.model;

public class MediaStorageInfo {
	private String source;
	private String id;
	private long videosUsedCapacity;

	private long photosUsedCapacity;
	private long trashUsedCapacity;
	private long totalCapacity;
	private long usedCapacity;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getVideoUsedSize() {
		return videosUsedCapacity;
	}

	public void setVideoUsedSize(long videosUsedCapacity) {
		this.videosUsedCapacity = videosUsedCapacity;
	}

	public long getPhotoUsedSize() {
		return photosUsedCapacity;
	}

	public void setPhotoUsedSize(long photosUsedCapacity) {
		this.photosUsedCapacity = photosUsedCapacity;
	}

	public long getTrashUsedSize() {
		return trashUsedCapacity;
	}

	public void setTrashUsedSize(long trashUsedCapacity) {
		this.trashUsedCapacity = trashUsedCapacity;
	}

	public long getTotalSize() {
		return totalCapacity;
	}

	public void setTotalSize(long totalCapacity) {
		this.totalCapacity = totalCapacity;
	}

	public long getUsedSize() {
		return usedCapacity;
	}

	public void setUsedSize(long usedCapacity) {
		this.usedCapacity = usedCapacity;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

}
