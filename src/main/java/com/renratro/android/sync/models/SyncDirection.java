/*
 * Sync directions whose toString gives the lowercase label.
 */
package com.renratro.android.sync.models;

public enum SyncDirection {
	
	Backup("backup"), Restore("restore"), Sync("sync");
	
	private final String name;
	
	private SyncDirection(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Compares against the constant name ignoring case, so "backup" or "BACKUP" both give Backup;
	 * null or unknown text gives Sync.
	 */
	public static SyncDirection fromString(String text) {
		for(SyncDirection direction : SyncDirection.values()) {
			if(direction.name().equalsIgnoreCase(text)) {
				return direction;
			}
		}
		
		// Default
		return SyncDirection.Sync;
	}
}
