/*
 * Pairs a handler with a reference count that starts at one.
 */
package com.norsavia.core;

class CacheEntry {
	public CacheEntry(EventHandler handler) {
		this.handler = handler;
		refCount = 1;
	}

	public EventHandler handler;
	public int refCount;
}
