/*
 * Base for outgoing calls: the constructor builds one MessageWriter on the connection, and each
 * write overload appends its argument to that writer in call order. Subclasses then only add the
 * framing and sending of the collected bytes.
 */
package com.norsavia.core;

import java.util.Vector;

public abstract class AbstractCall implements EngineCall {
  protected RpcConnection connection;
  protected MessageWriter writer;

  public AbstractCall(RpcConnection connection) {
    this.connection = connection;
    this.writer = new MessageWriter(connection);
  }

  @Override
  public void write(int arg) {
    this.writer.addInt(arg);
  }


  @Override
  public void write(long arg) {
    this.writer.addLong(arg);
  }

  @Override
  public void write(SizedObjectArray arg) {
    this.writer.addArray(arg);
  }

  @Override
  public void write(EngineBuffer arg) {
    this.writer.addRef(arg);
  }

  @Override
  public void write(String arg) {
    this.writer.addString(arg);
  }

  @Override
  public void write(Vector<?> arg) {
    this.writer.addVector(arg);
  }

  @Override
  public void write(boolean arg) {
    this.writer.addBoolean(arg);
  }
}
