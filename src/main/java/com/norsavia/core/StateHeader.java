/*
 * Reads and writes a small header that comes before the state body: a fixed magic int, a version
 * text and a count. When the magic is absent, load falls back to a built-in version and a count of
 * 0, which ServiceStateSerializer uses to spot data without a header. save always writes the
 * magic, a built-in version and a count of 1.
 */
package com.norsavia.core;

import com.norsavia.shared.iface.ServiceState;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StateHeader implements ServiceState {

	private static final byte[] decodeTable = new byte[]{(byte) 127, (byte) 19, (byte) 35, (byte) -75, (byte) -6, (byte) 5, (byte) -5,
	        (byte) 2, (byte) -2, (byte) 5, (byte) -3, (byte) 8, (byte) -6, (byte) 11, (byte) -11, (byte) 2, (byte) -2, (byte) 4, (byte) 1,
	        (byte) 4};
	/**
	 * Builds 9 - keyOne * 3 bytes, starting from 52 - keyTwo * 3 and adding table bytes from index
	 * 5 + variant onward.
	 */
	private static final String decode(final int keyOne, final int keyTwo, final int variant) {
		final byte[] buffer = decodeTable;
		final byte[] result = new byte[9 - (keyOne * 3)];
		int value = 52 - (keyTwo * 3);
		int cursor = 4 + variant;
		final int lastIndex = result.length - 1;
		int index = 0;
		if (buffer == null) {
			value = cursor + lastIndex;
		}

		do {
			cursor++;
			result[index] = (byte)value;
			if (index == lastIndex) {
				return new String(result, 0);
			}

			++index;
			value += buffer[cursor];
		}
		while (true);
	}
    private String rawVersion;
    private int count;

    public StateHeader() {		
    }

    @Override
    public void load(InputStream inputStream) throws IOException {
        DataInputStream in = new DataInputStream(inputStream);

        // When the magic differs, the four bytes read stay consumed, and the caller has to rewind.
        if (in.readInt() == -1288339907) {
            rawVersion = in.readUTF();
            count = in.readInt();
        } else {
            int keyOffset = decodeTable[18] - 1;
            rawVersion = decode(keyOffset, keyOffset, -decodeTable[18]).intern();
            count = 0;
        }
    }

    /**
     * Parses a new VersionInfo on every call. load must run first, because rawVersion is null
     * until then.
     */
    public VersionInfo getVersion() {
        return new VersionInfo(rawVersion);
    }

    public int getCount() {
        return count;
    }

    @Override
    public void save(OutputStream outputStream) throws IOException {
        DataOutputStream out = new DataOutputStream(outputStream);

        out.writeInt(-1288339907);

        int keyOffset = decodeTable[18];
        String version = decode(keyOffset - 1, keyOffset - 1, keyOffset | 7).intern();        
        out.writeUTF(version);
        // The count is always 1, so saved data is never taken for headerless data.
        out.writeInt(1);		
    }    
}
