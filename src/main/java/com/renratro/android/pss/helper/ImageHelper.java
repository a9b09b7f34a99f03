package com.renratro.android.pss.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Static helpers for reading image files and decoding them into bitmaps.
 */
public class ImageHelper
{
    /**
     * Attempts to read a file into a byte array as long as it exists. If it fails, for
     * any reason, it returns null and fails nicely.
     *
     * @param imagePath The file name to read
     * @return Byte array representing the Image file if it exists; NULL if it doesn't exist or fails
     * reading.
     */
    public static byte[] readFileIfAvailable(String imagePath)
    {
        // imagePath must not be null. A missing file and an unreadable file both give null, so
        // callers cannot tell them apart.
        byte[] image = null;

        // Create file object from filename
        File file = new File(imagePath);

        // Ensure file exists before reading it
        if (file.exists())
        {
            try
            {
                image = FileUtils.readFileToByteArray(file);
            }
            catch (IOException e)
            {
                // Do nothing; the image stays null.
            }
        }
        return image;
    }

    /**
     * Creates a bitmap from the given data; returns null if the data cannot be decoded.
     *
     * @param imageData The byte array containing bitmap data
     * @return the Bitmap from the byte array on success; null otherwise.
     */
    public static Bitmap getBitmap(byte[] imageData)
    {
        // imageData must not be null. Data the decoder cannot read comes back as null.
        Bitmap image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);

        Bitmap returnVal;
        // if the data was bad
        if (image == null)
        {
            returnVal = null;
        }
        else
        {
            returnVal = image;
        }
        return returnVal;
    }
}
