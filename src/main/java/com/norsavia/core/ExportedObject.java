/*
 * Local object tied to a ConnectionManager under a local ObjectRef. release removes it from the
 * table by key and by value and nulls its fields, so repeats do nothing, and finalize calls
 * release on collection.
 */
package com.norsavia.core;

public class ExportedObject implements EngineBuffer {
  public ExportedObject(ConnectionManager table, int id, EventHandler service) {
    this.ref = new ObjectRef(id, true);
    this.service = service;
    this.table = table;
  }

  @Override
  protected void finalize() throws Throwable {
    try {
      release();
    } finally {
      super.finalize();
    }
  }


  private ObjectRef ref;
  private ConnectionManager table;
  private EventHandler service;

  @Override
  public void release() {
    if (ref != null) {
      table.evictKey(ref);
      table.unregister(this);
      ref = null;
      table = null;
      service = null;
    }
  }
}
