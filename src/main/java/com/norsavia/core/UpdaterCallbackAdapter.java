/*
 * Implements Checker with a check that ignores all three arguments and always returns false.
 */
package com.norsavia.core;

import com.norsavia.updater.UpdaterImpl;

public class UpdaterCallbackAdapter implements Checker {
  final UpdaterImpl updater;

  public UpdaterCallbackAdapter(UpdaterImpl updaterImpl) {
    this.updater = updaterImpl;
  }

  @Override
  public boolean check(int i, int i2, ToggleSource toggleSource) {
    return false;
  }
}
