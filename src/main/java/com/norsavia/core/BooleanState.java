/*
 * Keeps one boolean that goes through a ServiceStateStorage. Each set writes it out and each get
 * reads it back. The storage drives load and save, which use the DataInput and DataOutput boolean
 * encoding.
 */
package com.norsavia.core;

import com.norsavia.shared.iface.ServiceState;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class BooleanState implements ServiceState {
  private boolean flag;
  private final ServiceStateStorage storage;


  public BooleanState(ServiceStateStorage serviceStateStorage) {
    this.storage = serviceStateStorage;
  }

  @Override
  public void load(InputStream inputFile) throws IOException {
    this.flag = new DataInputStream(inputFile).readBoolean();
  }

  @Override
  public void save(OutputStream outputFile) throws IOException {
    new DataOutputStream(outputFile).writeBoolean(this.flag);
  }

  /**
   * The value is changed in memory before the write, and write failures are dropped, so the new
   * value stays held here even if storing fails.
   */
  public void setFlag(boolean flag) {
    this.flag = flag;
    try {
      this.storage.write(this);
    } catch (IOException ignored) {
    }
  }

  /**
   * When the read fails, including end of stream on an empty store, the value currently held in
   * memory is returned unchanged.
   */
  public boolean isFlag() {
    try {
      this.storage.read(this);
    } catch (EOFException ignored) {
    } catch (IOException ignored) {
    }
    return this.flag;
  }
}
