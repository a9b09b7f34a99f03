/*
 * The step of a sync session that SyncReporter last recorded.
 */
package com.renratro.android.sync.reporting;

public enum SyncEventState {

	SYNCSTART,
	CONTACTSYNCREQUEST,
	CONTACTSYNCCOMPLETE,
	FILESYNCREQUEST,
	FILESYNCCOMPLETE,
	STATENONE
}
