/*
 * Wraps one long that load and save move as eight big-endian bytes through DataInputStream and
 * DataOutputStream, letting a ServiceStateStorage persist it.
 */
package com.norsavia.core;

import com.norsavia.shared.iface.ServiceState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class LongState implements ServiceState {
  private long value;

  public LongState(long value) {
    this.value = value;
  }

  @Override
  public void load(InputStream inputFile) throws IOException {
    this.value = new DataInputStream(inputFile).readLong();
  }

  @Override
  public void save(OutputStream inputFile) throws IOException {
    new DataOutputStream(inputFile).writeLong(this.value);
  }

  public long getValue() {
    return this.value;
  }
}
