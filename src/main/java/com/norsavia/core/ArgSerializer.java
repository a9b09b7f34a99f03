/*
 * Encodes an argument array as entries, each an int type tag, an int payload length and the
 * payload, in DataOutputStream's big-endian form. Vectors and SizedObjectArrays are encoded by a
 * recursive call and embedded with their byte length and element count. An EngineBuffer becomes
 * the connection's ObjectRef for it, and a local ref is then passed to the connection's unexport.
 */
package com.norsavia.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ArgSerializer {
  private static final byte[] TABLE = {106, -16, 54, 117, 6, -7, -18, 18};

  private RpcConnection connection;

  private static int tableSeed = 190;

  public ArgSerializer(RpcConnection connection) {
    this.connection = connection;
  }


  // Decodes a string from the static table.
  private static String remove(int startN, int startX, int startM) {
    // The output holds 5 - startM * 3 bytes; the first is 85 - startN * 2, and each later byte
    // adds the next table byte, read from index startX * 2 + 4 onward, minus 7.
    int n = 85 - startN * 2;
    int m = 5 - startM * 3;
    byte[] pn = TABLE;
    int x = startX * 2 + 4;
    byte[] pm = new byte[m];
    int xm = m - 1;
    int i;

    if (pn == null) {
      i = 0;
      x++;
      n = n + xm - 7;
    } else {
      i = 0;
    }

    while (true) {
      pm[i] = (byte) (n);
      if (i == xm) {
        // The hibyte-0 String constructor gives each char the low 8 bits of its byte.
        return new String(pm, 0);
      }
      i++;
      byte b = pn[x];
      x++;
      n = b + n - 7;
    }
  }


  /**
   * Synchronized and reentrant, so the recursive calls for nested collections run under the same
   * lock.
   */
  synchronized public byte[] serialize(Object[] args) {
    ByteArrayOutputStream bstream = new ByteArrayOutputStream();
    DataOutputStream stream = new DataOutputStream(bstream);

    try {
      // Each type has its own if and no value matches two of them; a null element or an unlisted
      // type writes nothing, leaving fewer entries than array elements.
      for (Object o : args) {

        if (o instanceof Integer) {
          stream.writeInt(4);
          stream.writeInt(4);
          stream.writeInt((Integer) o);
        }


        if (o instanceof Boolean) {
          stream.writeInt(0);
          stream.writeInt(4);
          // Example: true is written as the ints 0, 4, 1.
          stream.writeInt(o.equals(true) ? 1 : 0);
        }

        if (o instanceof Long) {
          stream.writeInt(5);
          stream.writeInt(8);
          stream.writeLong((Long) o);
        }

        if (o instanceof Byte) {
          stream.writeInt(2);
          stream.writeInt(1);
          stream.writeByte((byte) o);
        }

        if (o instanceof Character) {
          stream.writeInt(1);
          stream.writeInt(2);
          stream.writeChar((Character) o);
        }

        if (o instanceof Short) {
          stream.writeInt(3);
          stream.writeInt(2);
          stream.writeShort((Short) o);
        }

        if (o instanceof Double) {
          stream.writeInt(7);
          stream.writeInt(8);
          stream.writeDouble((Double) o);
        }

        if (o instanceof Float) {
          stream.writeInt(6);
          stream.writeInt(4);
          stream.writeFloat((Float) o);
        }

        if (o instanceof String) {
          stream.writeInt(8);
          String string = (String) o;
          // The length field counts encoded bytes in the charset remove() yields, not characters.
          byte[] bytes = string.getBytes(remove(0, 0, 0).intern());
          stream.writeInt(bytes.length);
          stream.write(bytes);
        }

        if (o instanceof EngineBuffer) {
          stream.writeInt(9);
          stream.writeInt(8);
          ObjectRef r = connection.toRef((EngineBuffer) o);
          stream.writeInt(r.objectId);
          stream.writeInt(r.local ? 1 : 0);

          if (r.local) {
            connection.unexport((EngineBuffer) o);
          }
        }

        if (o instanceof Vector) {
          stream.writeInt(10);
          // The nested bytes are built first because their length must precede them.
          byte[] array = serialize(((Vector) o).toArray());
          stream.writeInt(array.length);
          stream.writeInt(((Vector) o).size());
          stream.write(array);
        }

        if (o instanceof SizedObjectArray) {
          stream.writeInt(11);
          byte[] array = serialize(((SizedObjectArray) o).items);
          stream.writeInt(array.length);
          stream.writeInt(((SizedObjectArray) o).getCount());
          stream.write(array);
        }
      }
    } catch (IOException e) {
      // On failure, the entries written so far are still returned.
      e.printStackTrace();
    }

    return bstream.toByteArray();
  }
}
