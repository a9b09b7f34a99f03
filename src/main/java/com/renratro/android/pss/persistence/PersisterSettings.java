/*
 * Per-key persister limits; Default is one shared, mutable instance.
 */
package com.renratro.android.pss.persistence;

/**
 * Container for persister settings.
 */
public class PersisterSettings {
	public static final PersisterSettings Default = new PersisterSettings();

	public int maxElements = -1;
	public long maxDataSizeInBytes = Long.MAX_VALUE;
}
