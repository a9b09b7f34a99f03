/*
 * Client handle for a remote object's ref; newCall aims calls at it.
 */
package com.norsavia.core;

public class RemoteProxy implements EngineBuffer {

  private RpcConnection connection;
  private ObjectRef ref;

  public RemoteProxy(RpcConnection connection, ObjectRef ref) {
    this.connection = connection;
    this.ref = ref;
  }

  public ObjectRef getRef() {
    return ref;
  }


  @Override
  public void release() {
    // Target id 0 makes the peer treat this as control action 1, which releases this proxy's ref;
    // send expects no reply.
    AbstractCall call = connection.newCall(new ObjectRef(0, false));
    call.write(1);
    call.write(this);
    call.send();
  }

  public EngineCall newCall() {
    return connection.newCall(this.ref);
  }
}
