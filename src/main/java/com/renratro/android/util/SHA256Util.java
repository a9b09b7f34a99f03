package com.renratro.android.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA256Util
{
    /*
     * returns raw byte data.
     */
    public static byte[] generateSHA256Hash(byte[] data)
    {
        try
        {
            // A new MessageDigest per call means no state is shared between threads. Every Java
            // platform must provide SHA-256, so the catch only satisfies the checked exception.
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(data);
            return hash;
        }
        catch (NoSuchAlgorithmException nsae)
        {
            // this won't happen.
            throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
        }
    }

    /*
     * returns a string representation of the bytes, intended for the case
     * where you want a string (display or otherwise) without specifically dealing with
     * bytes.
     */
    public static String generateSHA256HashString(byte[] data)
    {
        byte[] hash = generateSHA256Hash(data);
        return NiceString.varByte(hash, HexPrinter.getPrinter());
    }

    /*
     * returns a raw byte representation of raw byte input stream data.
     */
    public static byte[] generateSHA256Hash(InputStream is) throws IOException
    {
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException nsae)
        {
            // this won't happen.
            throw new RuntimeException("Couldn't getInstance of SHA-256 MessageDigest");
        }
        // Reading in 4096-byte chunks keeps memory fixed however long the stream is.
        byte[] chunk = new byte[4096];
        int nRead;
        // The loop stops at the first read returning 0 or less (-1 is end of stream). An empty
        // stream yields the hash of zero bytes.
        do
        {
            nRead = is.read(chunk);
            if (nRead > 0)
            {
                md.update(chunk, 0, nRead);
            }
        } while (nRead > 0);

        // The stream is left open, so the caller must close it.
        return md.digest();
    }

    /*
     * returns a string representation of raw byte input stream data.
     * See generateSHA256HashString(byte[] data) for difference with generateSHA256Hash(inputStream)
     */
    public static String generateSHA256HashString(InputStream is) throws IOException
    {
        byte[] hash = generateSHA256Hash(is);
        return NiceString.varByte(hash, HexPrinter.getPrinter());
    }
}
