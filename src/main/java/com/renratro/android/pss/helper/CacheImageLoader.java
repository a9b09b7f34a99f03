/*
 * Loads a bitmap for a URL on a background thread and shows it in the given ImageView, using the
 * app cache directory as a disk cache keyed by an MD5 hash of the URL. doInBackground reads the
 * cached file when it exists, otherwise the network, and writes newly downloaded images to the
 * cache. onPostExecute sets the bitmap only when one was decoded.
 */
package com.renratro.android.pss.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.renratro.android.pss.utils.CryptographyHelper;
import com.renratro.android.util.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CacheImageLoader extends AsyncTask<String, Void, Bitmap>
{

    private static final Logger logger = LoggerFactory.a(CacheImageLoader.class);

    private ImageView mImageView;

    private final Context mContext;

    public CacheImageLoader(ImageView image)
    {
        mImageView = image;
        mContext = mImageView.getContext();
    }

    @Override
    protected Bitmap doInBackground(String... params)
    {
        Bitmap supporterImage = null;
        InputStream in = null;
        FileOutputStream fos = null;

        try
        {
            // params[0] is the URL. Hashing it gives a fixed, filesystem-safe name, so the same
            // URL always maps to the same cache file.
            String filename = CryptographyHelper.MD5_Hash(params[0]);
            String fileLocation = mContext.getCacheDir().getPath() + "/" + filename;
            File imgTempFile = new File(fileLocation);

            if (!imgTempFile.exists())
            {
                URL url = new URL(params[0]);
                in = url.openStream();
                logger.b("loaded image from url");
            }
            else
            {
                in = new FileInputStream(imgTempFile);
                logger.b("loaded image from cache");
            }

            supporterImage = BitmapFactory.decodeStream(in);

            // The file is still absent here only after a network load, so cached images are not
            // rewritten. An undecodable stream gives null, and then nothing is saved.
            if (supporterImage != null && !imgTempFile.exists())
            {
                logger.b("saved image to cache");
                fos = new FileOutputStream(imgTempFile);
                supporterImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        }
        catch (Exception e)
        {
            logger.d("Error download supporter image", e);
            e.printStackTrace();
            // Any failure, including a network error, yields null, which leaves the ImageView
            // unchanged.
            supporterImage = null;
        }
        finally
        {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fos);
        }

        return supporterImage;
    }

    @Override
    protected void onPostExecute(Bitmap supporterImage)
    {
        if (supporterImage != null)
        {
            mImageView.setImageBitmap(supporterImage);
        }
    }
}
