/*
 * Marker interface with no members, implemented by both change collectors.
 */
package com.renratro.android.sync.contact.asyncml.changes;

public interface SyncChanges {
}
