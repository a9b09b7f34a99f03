/*
 * Reads and writes a single long through a ServiceStateStorage, creating a fresh LongState for
 * each call.
 */
package com.norsavia.core;

import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.EOFException;
import java.io.IOException;

class LongStateHolder {
  private final ServiceStateStorage storage;

  public LongStateHolder(ServiceStateStorage serviceStateStorage) {
    this.storage = serviceStateStorage;
  }

  public long load() {
    // Starting from 0 means an empty or unreadable store loads as 0.
    LongState longState = new LongState(0);
    try {
      this.storage.read(longState);
    } catch (EOFException ignored) {
    } catch (IOException ignored) {
    }
    return longState.getValue();
  }

  /**
   * Write failures are dropped, so the caller gets no sign that the value was not stored.
   */
  public void save(long value) {
    try {
      this.storage.write(new LongState(value));
    } catch (IOException ignored) {
    }
  }
}
