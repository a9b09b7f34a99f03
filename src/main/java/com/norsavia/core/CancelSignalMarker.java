/*
 * Empty class; CancellationSignalStub's public constructor takes an instance of it.
 */
package com.norsavia.core;

public class CancelSignalMarker {
}
