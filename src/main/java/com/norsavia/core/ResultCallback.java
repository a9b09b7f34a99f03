/*
 * Single-method callback that computes an int result from a ToggleSource.
 */
package com.norsavia.core;

public interface ResultCallback {
  int evaluate(ToggleSource toggleSource);
}
