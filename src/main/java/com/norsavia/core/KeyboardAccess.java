package com.norsavia.core;

/**
 * The keyboard a TouchVelocityTracker tracks touches for.
 */
public interface KeyboardAccess {
}
