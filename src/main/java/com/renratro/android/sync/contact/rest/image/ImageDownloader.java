/*
 * Downloads contact images by two routes, buffering each whole image in memory in 8 KB reads.
 * downloadFromAmazon sends a GET through the retrying executor and decrypts the body with a cipher
 * built from the given key. downloadFromServer goes through ContactRestClient's gateway and
 * returns the body as is. On that route a failed response makes the handler return null, which
 * becomes an IOException.
 */
package com.renratro.android.sync.contact.rest.image;

import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.rest.api.ContactRestClient;
import com.renratro.android.sync.http.RetryingHttpExecutor;
import com.renratro.android.sync.http.SyncResponseHandler;
import com.renratro.android.util.rest.HeaderSet;
import com.renratro.android.util.rest.ResponseHandler;
import com.renratro.android.util.util.CipherUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.methods.HttpGet;

public class ImageDownloader {
	private static Logger logger = LoggerFactory.a(ImageDownloader.class);
	private RetryingHttpExecutor executor;
	/**
	 * Read chunk size for both routes. decrypt enlarges its output buffer with
	 * CipherUtils.addIvSize so it can hold what a cipher call emits for one chunk.
	 */
	private static int bufferSize = 8 * 1024; // 8k

	public ImageDownloader(SyncManagerCallback callback) {
		executor = new RetryingHttpExecutor(callback);
	}

	public byte[] downloadFromAmazon(String uri, final String key) throws IOException {
		HttpGet get = new HttpGet(uri);
		get.addHeader("Expect", "100-continue");
		SyncResponseHandler<byte[]> responseHandler = new SyncResponseHandler<byte[]>() {

			@Override
			public byte[] parseResponse(int statusCode, HeaderSet headers, InputStream content) throws IOException {
				return parseImage(statusCode, headers, content);
			}

			public byte[] parseImage(int statusCode, HeaderSet headers, InputStream content) throws IOException {
				// The key captured from the enclosing call decrypts the entire response stream.
				return decrypt(content, key);
			}
		};

		byte[] image = executor.execute(get, responseHandler);
		logger.a("Downloaded contact image from amazon with size=" + image.length);
		return image;
	}

	public byte[] downloadFromServer(String uri, ContactRestClient client) throws IOException {
		byte[] image = client.downloadImage(uri, new ResponseHandler<byte[]>() {

			@Override
			public byte[] parseResponse(int statusCode, HeaderSet headers, InputStream content) throws IOException {
				return readImage(statusCode, headers, content);
			}

			// Returning null on failure makes downloadImage return null instead of a body, which
			// the check after the call turns into an IOException.
			@Override
			public byte[] handleFailure(int statusCode, HeaderSet headers, InputStream content) throws IOException {
				return onFailure(statusCode, headers, content);
			}

			public byte[] onFailure(int statusCode, HeaderSet headers, InputStream content) throws IOException {
				return null;
			}

			public byte[] readImage(int statusCode, HeaderSet headers, InputStream content) throws IOException {
				byte[] buffer = new byte[bufferSize];
				InputStream in = content;
				int numBytesRead = 0;
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// read may return fewer than 8192 bytes, so only numBytesRead bytes are copied on
				// each pass, until it returns -1 at end of stream.
				while ((numBytesRead = in.read(buffer)) != -1) {
					out.write(buffer, 0, numBytesRead);
				}
				out.flush();
				return out.toByteArray();
			}
		});
		if (image == null) {
			throw new IOException("Contact image download from our server failed");
		}
		logger.a("Downloaded contact image from our server with size=" + image.length);
		return image;
	}

	private byte[] decrypt(InputStream input, String key) throws IOException {
		try {
			Cipher cipher = CipherUtils.getCipher(key, Cipher.DECRYPT_MODE);
			byte[] readBuffer = new byte[bufferSize];
			byte[] writeBuffer = new byte[CipherUtils.addIvSize(bufferSize)];
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// cipher.update can emit fewer bytes than it reads, holding a partial block back, so
			// only the returned blockSize bytes are written.
			for (int read = 0; (read = input.read(readBuffer)) != -1; ) {
				int blockSize = cipher.update(readBuffer, 0, read, writeBuffer, 0);
				out.write(writeBuffer, 0, blockSize);
			}
			// doFinal emits whatever the cipher still holds after the last update, and those bytes
			// are appended last.
			int writeLen = cipher.doFinal(writeBuffer, 0);
			out.write(writeBuffer, 0, writeLen);
			out.flush();
			return out.toByteArray();
		} catch (GeneralSecurityException e) {
			IOException ex = new IOException();
			ex.initCause(e);
			throw ex;
		}
	}
}
