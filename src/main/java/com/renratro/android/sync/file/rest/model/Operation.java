/*
 * Names three operations: CREATE, DELETE and TRANSMIT.
 */
package com.renratro.android.sync.file.rest.model;

public enum Operation {
	CREATE,
	DELETE,
	TRANSMIT
}
