/*
 * Reads and writes 4-byte ints over raw streams: the reader decodes in the platform's native byte
 * order, and the writer always encodes little-endian.
 */
package com.renratro.android.pss.utils;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NativeStreamFactory implements INativeStreamFactory {
	@Override
	public INativeStreamReader create(final InputStream stream) {
		return new INativeStreamReader() {
			@Override
			public int readInt() throws IOException {
				ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.SIZE / 8);
				byteBuffer.order(ByteOrder.nativeOrder());
				byte[] bytes = byteBuffer.array();
				int offset = 0;
				// read may return fewer bytes than requested, so the loop runs until all four
				// bytes are filled; end of stream before that throws EOFException.
				while (offset < bytes.length) {
					int count = stream.read(bytes, offset, bytes.length - offset);
					if (count < 0)
						throw new EOFException();
					offset += count;
				}
				// bytes is the buffer's backing array, so the stream data is already in the buffer
				// and getInt decodes from position 0.
				return byteBuffer.getInt();
			}
		};
	}

	@Override
	public INativeStreamWriter create(final OutputStream stream) {
		return new INativeStreamWriter() {
			@Override
			public void writeInt(int value) throws IOException {
				ByteBuffer byteBuffer = ByteBuffer.allocate(Integer.SIZE / 8);
				byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
				// Little-endian output puts the low byte first, so 1 is written as 01 00 00 00.
				byteBuffer.putInt(value);
				stream.write(byteBuffer.array());
			}
		};
	}
}
