/*
 * Frames ValueWriter output behind a PacketHeader, writing EngineBuffer arguments as ObjectRefs
 * taken from the connection.
 */
package com.norsavia.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MessageWriter extends ValueWriter {
  private RpcConnection connection;
  private PacketHeader header;


  public MessageWriter(RpcConnection connection) {
    this.connection = connection;
  }


  public void setHeader(PacketHeader header) {
    this.header = header;
  }


  @Override
  protected void writeRef(ByteBuffer buffer, EngineBuffer engineBuffer) {
    // Same layout as ArgSerializer's tag 9 entry; local refs are then unexported.
    buffer.putInt(9);
    buffer.putInt(8);
    ObjectRef r = connection.toRef(engineBuffer);
    buffer.putInt(r.objectId);
    buffer.putInt(r.local ? 1 : 0);
    if (r.local) {
      connection.unexport(engineBuffer);
    }
  }

  @Override
  public byte[] toBytes() {
    // Needs setHeader first. The header's checksum receives the body length, so a 40-byte body
    // gives 40 and a 64-byte packet.
    byte[] result = super.toBytes();
    ByteBuffer buffer = ByteBuffer.allocate(result.length + 24);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    header.setChecksum(result.length);
    buffer.put(header.toBytes());
    buffer.put(result);

    return buffer.array();
  }

}
