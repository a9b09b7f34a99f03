/*
 * One outgoing call to the object in ref: arguments go through the inherited writer. Then send
 * fires the call one-way, or get sends it and blocks until the connection hands the reply to
 * setReply.
 */
package com.norsavia.core;

import com.norsavia.remoting.IllegalCallException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PendingCall extends AbstractCall {
  private int threadId = 0;
  private int callId;
  private boolean failed = false;
  private ObjectRef ref;
  private MessageChannel transport;
  private ByteBuffer pendingBuffer;

  public PendingCall(RpcConnection connection, ObjectRef ref, MessageChannel transport, int callId) {
    super(connection);

    this.connection = connection;
    this.ref = ref;
    this.transport = transport;
    this.callId = callId;
  }

  private static void rejectReentry() {
    throw new IllegalCallException();
  }

  private byte[] buildRequest() {
    PacketHeader head = new PacketHeader(callId, 0, ref.objectId, ref.local);
    this.writer.setHeader(head);
    return this.writer.toBytes();
  }

  @Override
  public void markFailed() {
    this.failed = true;
  }

  @Override
  public synchronized void send() {
    // Id 0 tells the receiving handleInvoke not to answer, and this call is never registered for a
    // reply.
    this.callId = 0;
    transport.send(buildRequest());
  }

  @Override
  synchronized public EngineResult get() {
    return get((Runnable) null);
  }

  @Override
  synchronized public EngineResult get(Runnable onSent) {
    if (Thread.currentThread().getId() == threadId) {
      rejectReentry();
    }

    byte[] packet = buildRequest();
    EngineResult result = null;
    pendingBuffer = null;
    // get holds this monitor, which sendAndWait waits on, so the reply thread's setReply and
    // notify land while the caller waits. A wake from close leaves pendingBuffer null, so get
    // returns null.
    connection.sendAndWait(this, packet, onSent);

    if (pendingBuffer != null) {
      ByteBuffer header = ByteBuffer.allocate(pendingBuffer.remaining() + 12);
      header.order(ByteOrder.LITTLE_ENDIAN);

      // The prefix is a Boolean entry, tag 0 and length 4, valued 0 after markFailed and 1
      // otherwise, so a reader's first value is the success flag.
      header.putInt(0);
      header.putInt(4);
      header.putInt(failed ? 0 : 1);
      header.put(pendingBuffer);
      header.rewind();

      result = new MessageReader(header);
    }

    return result;
  }


  @Override
  public void setReply(ByteBuffer buffer) {
    this.pendingBuffer = buffer;
  }


  @Override
  public int getCallId() {
    return callId;
  }
}
