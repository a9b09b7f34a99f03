/*
 * Maps an integer id to a string.
 */
package com.norsavia.core;

public interface StringLookup {
	String lookup(int id);
}
