/*
 * Sync run kinds as bare constants, with no fields or methods.
 */
package com.renratro.android.sync.models;

public enum SyncType {
	AUTOMATIC, MANUAL, WEB;
}
