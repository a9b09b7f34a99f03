/*
 * Converts the fields of a HealthcareInfoFactory to and from a binary stream. save writes a
 * StateHeader, then every field in one fixed order with DataOutputStream. load parses the header,
 * rewinds when no header is present, and reads the same order, taking each group of fields only
 * when the header version is new enough. The payload byte array is framed by writeBlob and
 * readBlob with a marker, a length and a hash check. The order in save and load must stay in step,
 * because nothing in the stream names the fields.
 */
package com.norsavia.core;

import com.norsavia.shared.iface.ServiceState;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

final class ServiceStateSerializer implements ServiceState {
	/**
	 * Delta table for decode; entry 11 is also read as a small constant to build decode arguments.
	 */
	private static final byte[] decodeTable = new byte[]{(byte) 86, (byte) 112, (byte) -120, (byte) -84, (byte) -28,
			(byte) -18, (byte) 20, (byte) 66, (byte) -66, (byte) -11, (byte) -2, (byte) 1, (byte) -2, (byte) 6,
			(byte) -3, (byte) 16, (byte) 2, (byte) -30, (byte) -2, (byte) 69, (byte) -69, (byte) -8, (byte) -2,
			(byte) 6, (byte) 13, (byte) -18};

	/**
	 * Builds pointerLength * 4 + 10 bytes. The first byte is 68 - shiftKey * 2, and each next byte
	 * subtracts the table byte after the cursor and adds 1; the cursor starts at 16 - keyOne * 13.
	 */
	private static final String decode(final int keyOne, final int shiftKey, final int pointerLength) {
		final byte[] buffer = decodeTable;
		int value = 68 - shiftKey * 2;
		int cursor = 16 - keyOne * 13;
		final int length = pointerLength * 4 + 10;
		final byte[] result = new byte[length];
		int index = 0;
		if (buffer == null) {
			value = -value + length + 1;
		}

		do {
			result[index] = (byte)value;
			index++;
			cursor++;
			if (index == length) {
				return new String(result, 0);
			}

			value = -buffer[cursor] + value + 1;
		}
		while (true);
	}
	

    final HealthcareInfoFactory holder;

    ServiceStateSerializer(HealthcareInfoFactory holder) {
        this.holder = holder;
    }

    /**
     * Frame layout: marker byte 42, an int length, then for a non-empty array an int hash and the
     * bytes. A null or empty array writes only the marker and a zero length.
     */
    private void writeBlob(DataOutputStream out, byte[] data) throws IOException {
        out.writeByte(42);

        int length = (data == null) ? 0 : data.length;
        out.writeInt(length);
        if (length > 0) {
            // Arrays.hashCode over the content lets readBlob detect a truncated or altered body.
            int hash = Arrays.hashCode(data);
            out.writeInt(hash);
            out.write(holder.payload, 0, length);
        }
    }

    /**
     * Returns null for a zero length, so an empty payload comes back as null after a round trip.
     */
    private byte[] readBlob(DataInputStream in) throws IOException {
        byte marker = in.readByte();
        if (marker != 42) {
            throw new IOException(decode(decodeTable[11], decodeTable[11] - 1, decodeTable[11]).intern());
        }

        byte[] result = null;
        int length = in.readInt();
        if (length > 0) {
            int hash = in.readInt();
            // A huge stored length can make the allocation fail. Catching Throwable turns that,
            // like a short read, into an IOException, which the factory constructor already
            // handles.
            try {
                result = new byte[length];
                in.readFully(result, 0, length);
            } catch (Throwable e) {
                throw new IOException(decode(decodeTable[11] - 1, decodeTable[11], decodeTable[11] - 1).intern(), e);
            }

            int check = Arrays.hashCode(result);
            // A hash mismatch rejects the blob with the same message as a bad marker.
            if (check != hash) {
                throw new IOException(decode(decodeTable[11], decodeTable[11] - 1, decodeTable[11]).intern());
            }
        }

        return result;
    }

    @Override
    public void load(InputStream inputStream) throws IOException {
        // Buffered so the start can be marked. 200 bytes covers the four magic bytes StateHeader
        // consumes when no header exists.
        BufferedInputStream in = new BufferedInputStream(inputStream);
        in.mark(200);

        holder.header.load(in);
        // A count of 0 means the header magic was absent. Rewinding makes the body read start at
        // the first byte, which handles data written without a header.
        if (holder.header.getCount() == 0) {
            in.reset();
        }

        // Set once the header is handled and before any field, so the factory constructor logs
        // only failures in the body.
        holder.loaded = true;
        DataInputStream dataInputStream = new DataInputStream(in);

        holder.dirty = dataInputStream.readBoolean();
        holder.created = dataInputStream.readLong();
        holder.lastRead = dataInputStream.readLong();
        holder.ttl = dataInputStream.readLong();
        holder.maxAge = dataInputStream.readLong();

        // save writes null strings as empty text, so these fields read back as an empty string,
        // never null.
        holder.owner = dataInputStream.readUTF();
        holder.keyName = dataInputStream.readUTF();

        holder.modified = dataInputStream.readLong();


        // Each gate adds fields introduced by a later minor version, read in save order. Major and
        // minor are compared together, so a later major such as 5.0 passes every gate.
        VersionInfo version = holder.header.getVersion();
        // Example: version 4.6 passes the 4.4, 4.5 and 4.6 gates and leaves autoSave and the 4.8
        // and 4.9 groups at their defaults.
        if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 4)) {
            holder.lastWrite = dataInputStream.readLong();
            holder.closed = dataInputStream.readBoolean();

            holder.payload = readBlob(dataInputStream);
        }

        if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 5)) {
            holder.tag = dataInputStream.readUTF();
            holder.label = dataInputStream.readUTF();
            holder.verbose = dataInputStream.readBoolean();
            holder.lastCheck = dataInputStream.readLong();
            holder.budget = dataInputStream.readLong();
            holder.lastSync = dataInputStream.readLong();
            holder.name = dataInputStream.readUTF();
        }

        if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 6)) {
            holder.version = dataInputStream.readInt();
            holder.mode = dataInputStream.readInt();
            holder.expiry = dataInputStream.readLong();
        }

        if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 7)) {
            holder.autoSave = dataInputStream.readBoolean();
        }

        if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 8)) {
            holder.enabled = dataInputStream.readBoolean();
            holder.offset = dataInputStream.readLong();
            holder.maxSize = dataInputStream.readInt();
            holder.capacity = dataInputStream.readLong();
            holder.priority = dataInputStream.readInt();
        }
       
        if (version.getMajor() > 4 || (version.getMajor() == 4 && version.getMinor() >= 9)) {
            holder.level = dataInputStream.readShort();
            holder.retryCount = dataInputStream.readInt();
            holder.paused = dataInputStream.readBoolean();

        }

    }

    @Override
    public void save(OutputStream outputStream) throws IOException {

        // The header carries whatever version text StateHeader.save writes, and the body below
        // always includes every gated group.
        holder.header.save(outputStream);
        DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

        dataOutputStream.writeBoolean(holder.dirty);
        dataOutputStream.writeLong(holder.created);
        dataOutputStream.writeLong(holder.lastRead);
        dataOutputStream.writeLong(holder.ttl);
        dataOutputStream.writeLong(holder.maxAge);
        // DataOutputStream.writeUTF throws on null, so null strings are written as empty text.
        dataOutputStream.writeUTF(holder.owner == null ? "" : holder.owner);
        dataOutputStream.writeUTF(holder.keyName == null ? "" : holder.keyName);
        dataOutputStream.writeLong(holder.modified);

        dataOutputStream.writeLong(holder.lastWrite);
        dataOutputStream.writeBoolean(holder.closed);
        writeBlob(dataOutputStream, holder.payload);

        dataOutputStream.writeUTF(holder.tag == null ? "" : holder.tag);
        dataOutputStream.writeUTF(holder.label == null ? "" : holder.label);
        dataOutputStream.writeBoolean(holder.verbose);
        dataOutputStream.writeLong(holder.lastCheck);
        dataOutputStream.writeLong(holder.budget);
        dataOutputStream.writeLong(holder.lastSync);
        dataOutputStream.writeUTF(holder.name == null ? "" : holder.name);

        dataOutputStream.writeInt(holder.version);
        dataOutputStream.writeInt(holder.mode);
        dataOutputStream.writeLong(holder.expiry);
        dataOutputStream.writeBoolean(holder.autoSave);
        dataOutputStream.writeBoolean(holder.enabled);
        dataOutputStream.writeLong(holder.offset);
        dataOutputStream.writeInt(holder.maxSize);

        dataOutputStream.writeLong(holder.capacity);
        dataOutputStream.writeInt(holder.priority);
    
        // writeShort keeps only the low 16 bits; setLevel already turns values above 255 into 0.
        dataOutputStream.writeShort(holder.level);
        dataOutputStream.writeInt(holder.retryCount);
        dataOutputStream.writeBoolean(holder.paused);
    }
}
