/*
 * Reads an object entry as tag 9 (checked only when accept is true), then length 8, then an object
 * id and a local flag, mirroring MessageWriter.writeRef; any mismatch throws WrongCastException.
 */
package com.norsavia.core;

import com.norsavia.remoting.protocol.WrongCastException;

import java.nio.ByteBuffer;

public class MessageReader extends ValueReader {
  public MessageReader(ByteBuffer buffer) {
    super(buffer);
  }

  @Override
  protected ObjectRef readObject(boolean accept) throws WrongCastException {
    if (accept) {
      if (buffer.getInt() != 9) {
        throw new WrongCastException();
      }
    }

    if (buffer.getInt() != 8) {
      throw new WrongCastException();
    }

    int objectId = buffer.getInt();
    boolean local = buffer.getInt() != 0;

    return new ObjectRef(objectId, local);
  }
}
