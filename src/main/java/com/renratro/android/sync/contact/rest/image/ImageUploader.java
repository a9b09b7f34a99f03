/*
 * Uploads an image with an HTTP PUT whose body is encrypted as it is sent. ImageUploadEntity wraps
 * the bytes, precomputes the padded length for Content-Length, and encrypts in 8 KB chunks when
 * the HTTP client calls writeTo. strip decides whether Content-Type is removed or set to
 * application/octet-stream.
 */
package com.renratro.android.sync.contact.rest.image;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.http.RetryingHttpExecutor;
import com.renratro.android.sync.http.SyncResponseHandler;
import com.renratro.android.util.util.CipherUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPut;

public class ImageUploader {
	private static int bufferSize = 8 * 1024; // 8k
	private static Logger logger = LoggerFactory.a(ImageUploader.class);
	private RetryingHttpExecutor executor;

	public ImageUploader(SyncManagerCallback callback) {
		executor = new RetryingHttpExecutor(callback);
	}

	public void uploadImage(byte[] picture, String uri, String key, boolean strip) throws IOException {
		logger.a("Uploading image with size="+picture.length);
		ByteArrayInputStream data = new ByteArrayInputStream(picture);
		long contentLength = picture.length;
		ImageUploadEntity entity = new ImageUploadEntity(data, contentLength, key);
		HttpPut put = new HttpPut(uri);
		put.addHeader("Expect", "100-continue");
		put.setEntity(entity);
		// The entity's getContentType returns null, so when strip is true no Content-Type is set
		// by this code.
		if (strip) {
			put.removeHeaders("Content-Type");
		} else {
			put.addHeader("Content-Type", "application/octet-stream");
		}
		// The handler's result is discarded; only whether execute completes matters here.
		SyncResponseHandler<?> responseHandler = new SyncResponseHandler();
		executor.execute(put, responseHandler);
	}

	protected static class ImageUploadEntity implements HttpEntity {
		private InputStream input;
		private byte[] readBuffer;
		private byte[] writeBuffer;
		private long contentLength;
		private Cipher cipher;

		/**
		 * The cipher is created once per entity and shared by every writeTo call. A
		 * GeneralSecurityException is rethrown as the cause of an IOException.
		 */
		public ImageUploadEntity(InputStream data, long contentLength, String key) throws IOException {
			try {
				cipher = CipherUtils.getCipher(key, Cipher.ENCRYPT_MODE);
				this.input = data;
				this.contentLength = paddedLength(cipher, contentLength);

				readBuffer = new byte[bufferSize];
				writeBuffer = new byte[CipherUtils.addIvSize(bufferSize)];
			} catch (GeneralSecurityException e) {
				IOException ex = new IOException();
				ex.initCause(e);
				throw ex;
			}
		}

		/**
		 * Rounds up to whole cipher blocks and always adds at least one byte. With a 16-byte
		 * block, 100 bytes gives 16*(6+1)=112, and 96 bytes also gives 16*(6+1)=112.
		 */
		private long paddedLength(Cipher cipher, long contenLength) {
			int blockSize = cipher.getBlockSize();
			return blockSize * ((contenLength / blockSize) + 1);
		}

		public void consumeContent() throws IOException {
		}

		/**
		 * The body is available only through writeTo; no readable stream is exposed.
		 */
		public InputStream getContent() throws IOException, IllegalStateException {
			return null;
		}

		public Header getContentEncoding() {
			return null;
		}

		public long getContentLength() {
			return contentLength;
		}

		public Header getContentType() {
			return null;
		}

		public boolean isChunked() {
			return false;
		}

		/**
		 * writeTo consumes the input stream without resetting it, so the entity reports that it
		 * cannot be replayed.
		 */
		public boolean isRepeatable() {
			return false;
		}

		public boolean isStreaming() {
			return true;
		}

		/**
		 * Reads the plaintext in chunks, writes only the bytes each update returns, then appends
		 * what doFinal emits. The output is flushed but not closed, since the HTTP client owns it.
		 */
		public void writeTo(OutputStream output) throws IOException {
			try {
				InputStream in = input;
				for (int numRead = 0; (numRead = in.read(readBuffer)) != -1; ) {
					int blockSize = cipher.update(readBuffer, 0, numRead, writeBuffer, 0);
					output.write(writeBuffer, 0, blockSize);
				}
				int writeLen = cipher.doFinal(writeBuffer, 0);
				output.write(writeBuffer, 0, writeLen);
				output.flush();
			} catch (GeneralSecurityException e) {
				IOException ex = new IOException();
				ex.initCause(e);
				throw ex;
			}
		}
	}
}
