/*
 * Collects media files into separate image and video queues for a sync operation, keeping running
 * byte totals and counts that subclasses read when they work through the queues. Callers fill the
 * queues through queueFile before a subclass processes images and videos, and files whose kind was
 * turned off at construction are never queued. The class also holds the collaborators a subclass
 * needs: the content resolver, the local record store, the server media API and the progress and
 * sync callbacks. It adds a helper that records a failed cloud call together with the file's
 * details.
 */
package com.renratro.android.sync.file.rest.download;

import android.content.ContentResolver;
import android.content.Context;

import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.file.rest.database.FileRecordStore;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.Operation;
import com.renratro.android.sync.reporting.SyncReporter;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Base class for media sync tasks. Queues images and videos and keeps track of their counts and sizes.
 */
public abstract class AbstractMediaSync extends ETagVerifier
{
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /*
     * Composite variables
     */
    protected List<MediaFile> images;
    /**
     * Both queues stay null until the first matching file is queued, so readers should go through
     * hasImages, hasVideos or the count getters, which treat null as empty.
     */
    protected List<MediaFile> videos;
    /**
     * Running sums of getSize over every file queued of each kind; nothing in this class subtracts
     * from them.
     */
    protected long imageBytes;
    protected long videoBytes;

    protected final Operation operation;
    protected final Context context;
    protected final SyncEventListener progressCallback;
    protected final SyncManagerCallback syncCallback;
    protected final ContentResolver contentResolver;
    protected final boolean syncImages, syncVideos;
    protected final MediaFileApi serverStore;
    protected final FileRecordStore localStore;

    public AbstractMediaSync(final Context context, final SyncManagerCallback syncCallback,
            final SyncEventListener progressCallback, final boolean syncImages, final boolean syncVideos,
            final Operation operation, final MediaFileApi storageClient)
    {
        this.context = context;
        this.contentResolver = context.getContentResolver();
        this.syncCallback = syncCallback;
        this.progressCallback = progressCallback;
        this.operation = operation;
        this.syncImages = syncImages;
        this.syncVideos = syncVideos;
        // The record store comes from FileRecordStore.getInstance, unlike the server API, which
        // the caller passes in.
        this.localStore = FileRecordStore.getInstance(context);
        this.serverStore = storageClient;
    }

    public final void queueFile(MediaFile mediaFile)
    {
        // The image check comes first, so a file that reports both kinds goes only to the image
        // queue; a file of neither kind, or of a disabled kind, is dropped without a log entry.
        if (mediaFile.isImage() && syncImages)
        {
            imageBytes += mediaFile.getSize();
            if (images == null)
            {
                images = new ArrayList<MediaFile>();
            }
            images.add(mediaFile);
            logger.a("File [" + mediaFile.getName() + "] queued for transmit.");
        }
        else if (mediaFile.isVideo() && syncVideos)
        {
            videoBytes += mediaFile.getSize();
            if (videos == null)
            {
                videos = new ArrayList<MediaFile>();
            }
            videos.add(mediaFile);
            logger.a("File [" + mediaFile.getName() + "] queued for transmit.");
        }
    }

    public final long getTotalBytes()
    {
        return imageBytes + videoBytes;
    }

    public final long getImageBytes()
    {
        return imageBytes;
    }

    public final long getVideoBytes()
    {
        return videoBytes;
    }

    public final int getImageCount()
    {
        return images == null ? 0 : images.size();
    }

    public final int getVideoCount()
    {
        return videos == null ? 0 : videos.size();
    }

    public final boolean hasMedia()
    {
        return hasImages() || hasVideos();
    }

    public final boolean hasImages()
    {
        return images != null && !images.isEmpty();
    }

    public final boolean hasVideos()
    {
        return videos != null && !videos.isEmpty();
    }

    protected final String getDownloadUrl(MediaFile mediaFile)
    {
        return mediaFile.getMediaDownloadUrl();
    }

    protected final String getEncryptionKey(MediaFile mediaFile)
    {
        return mediaFile.getEncryptionKey();
    }
    
    protected void reportFailure(AmazonException pE, MediaFile pSyncedFile, String pMessage)
    {
        SyncReporter reporter = SyncReporter.getInstance(context);
        int statusCode = pE.getHttpStatusCode();
        String errorCode = pE.getErrorCode();
        // The error field joins the HTTP status and the error code with a dash, so status 403 and
        // code AccessDenied give "403-AccessDenied".
        reporter.recordCloudExceptionDetailed(pSyncedFile.getName(), pSyncedFile.getHash(),pSyncedFile.getMimeType(),pSyncedFile.getSize(),pSyncedFile.getLastModified(),statusCode + "-" + errorCode,false,pMessage);
    }

}
