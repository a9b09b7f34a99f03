/*
 * Declares a public class with no fields, methods or behavior.
 */
package com.evdedex.mobile.android.resources;

public class EmptyStub {
	
}
