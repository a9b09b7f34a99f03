package com.renratro.android.util.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static MD5 helpers. Each call creates its own MessageDigest, so no digest state is shared
 * between calls or threads.
 */
public class Md5Util {
	
	/**
	 * Returns the MD5 digest of the contents of the given file.
	 */
	public static byte[] digestFile(File file) throws IOException{
		// Declared outside the try so the finally can close whatever was opened. If opening fails,
		// the finally receives null.
		InputStream in = null;
        try {
                in = new FileInputStream(file);
                return digest(in);
        } finally {
                IoUtils.closeQuietly(in);
        }
	}
	
	/**
	 * Returns the hex-encoded MD5 digest of the contents of the given file.
	 */
	public static String hexDigestFile(File file) throws IOException {
	        return ByteConverter.formatBytes(digestFile(file), HexByteFormatter.getInstance());
	}
	
	/**
	 * Performs an MD5 digest of the given byte array.  The byte array is passed directly into MD5.
	 * @param data 
	 * @return The MD5 digest of the given data
	 */
	public static byte[] digest(byte[] data) {
	        MessageDigest digest;
	        try {
	                digest = MessageDigest.getInstance("MD5");
	        } catch (NoSuchAlgorithmException e) {
	                // Java platforms are required to support MD5, so its absence is treated as
	                // unrecoverable and turned into an unchecked exception.
	                throw new RuntimeException("Couldn't getInstance of MD5 MessageDigest");
	        }
	        return digest.digest(data);
	}
	
	public static String hexDigest(byte[] data) {
	        return ByteConverter.formatBytes(digest(data), HexByteFormatter.getInstance());
	}

	/**
	 * Returns the MD5 digest of everything read from the given stream.
	 */
	public static byte[] digest(InputStream in) throws IOException{
        MessageDigest digester;
        try {
                digester = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("Couldn't getInstance of MD5 MessageDigest");
        }
        int read = 0;
        // Reads in 4096-byte chunks to the end of the stream. The stream is not closed here;
        // closing it is left to the caller.
        byte[] buffer = new byte[4096];
        while ((read = in.read(buffer)) != -1) {
                // A zero-length read adds nothing and is skipped. Only -1 ends the loop.
                if (read > 0) {
                        digester.update(buffer, 0, read);
                }
        }
        return digester.digest();
	}
	
	public static String hexDigest(InputStream in) throws IOException {
        return ByteConverter.formatBytes(digest(in), HexByteFormatter.getInstance());
	}

    /**
     * Perform an MD5 digest of the passed in text.
     *
     * @param text The text to perform the MD5 digest over.
     * @return The digest bytes decoded as a UTF-8 string, or null if text is null.
     * @throws UnsupportedEncodingException If the platform cannot accommodate a UTF-8 encoding.
     * @throws NoSuchAlgorithmException If MD5 is not supported on this platform.
     */
    public static String digestText(String text)
        throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String digestedText = null;
        // Null text yields null rather than an exception.
        if(text != null) {
            byte[] textBytes = text.getBytes("UTF-8");
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digestedBytes = messageDigest.digest(textBytes);
            // The result is not hex, unlike hexDigest. Values produced here compare only with
            // other results of this same method.
            digestedText = new String(digestedBytes, "UTF-8");
        }
        return digestedText;
    }

}
