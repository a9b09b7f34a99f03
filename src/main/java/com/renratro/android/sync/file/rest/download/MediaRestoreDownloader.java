/*
 * Restores backed-up media files from the server into a media directory on device storage. Each
 * file is fetched over HTTP, decrypted chunk by chunk and appended to a partial file named from
 * its hash and size, or from its server id. The partial file is checked against the expected size
 * and either a SHA-256 hash or a sampled fingerprint, then renamed into place. A partial file left
 * by an earlier attempt lets the download resume with a Range request that starts one 16-byte
 * block early, and that block serves as the IV. Each result goes to the progress tracker and
 * callbacks, and successful files are saved to the local and server stores.
 */
package com.renratro.android.sync.file.rest.download;

import android.content.Context;

import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncCompletionListener;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.file.rest.mediafile.MediaFileApi;
import com.renratro.android.sync.file.rest.model.MediaFile;
import com.renratro.android.sync.file.rest.model.Operation;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.reporting.model.FileInformation;
import com.renratro.android.sync.util.AmazonErrorParser;
import com.renratro.android.sync.util.FileSampler;
import com.renratro.android.sync.util.MediaScanHelper;
import com.renratro.android.sync.util.ProgressOutputStream;
import com.renratro.android.sync.util.ProgressTracker;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.sync.util.UniqueFileNamer;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.util.http.ConfiguredHttpClient;
import com.renratro.android.util.util.ByteConverter;
import com.renratro.android.util.util.CipherUtils;
import com.renratro.android.util.util.HexByteFormatter;
import com.renratro.android.util.util.IoUtils;
import com.renratro.android.util.util.SizeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Implements SyncCompletionListener so that downloadFiles can register it and onComplete can close
 * the HTTP client that downloadContent is using.
 */
public class MediaRestoreDownloader extends AbstractMediaSync implements SyncCompletionListener
{

    /**
     * Fixes the operation to Operation.CREATE and derives both directories from the usable storage
     * path. The partial directory sits inside the media directory.
     */
    public MediaRestoreDownloader( Context context, SyncManagerCallback syncCallback,
                                   SyncEventListener progressCallback, boolean allowCancel, boolean allowPause,
                                   MediaFileApi mediaFileApi )
    {
        super( context, syncCallback, progressCallback, allowCancel, allowPause, Operation.CREATE, mediaFileApi );
        mMediaDir = StorageUtil.getUsableStoragePath( context ) + "/media/";
        mPartialDir = mMediaDir + "/~asurion~ama~/";
    }

    /**
     * Despite the method name, this downloads the images list, and does nothing when hasImages is
     * false.
     */
    public final void downloadNewFiles( ProgressTracker sizeTracker ) throws IOException, SyncException,
                    SyncCancelledException, GeneralSecurityException
    {
        if( hasImages() )
        {
            downloadFiles( sizeTracker, images );
        }
    }

    /**
     * Despite the method name, this downloads the videos list, and does nothing when hasVideos is
     * false.
     */
    public final void downloadModifiedFiles( ProgressTracker sizeTracker ) throws IOException, SyncException,
                    SyncCancelledException, GeneralSecurityException
    {
        if( hasVideos() )
        {
            downloadFiles( sizeTracker, videos );
        }
    }

    /**
     * Downloads each entry into its partial file, validates it and renames it to a unique final
     * name. A file that fails with a retryable error is tried once more at the same index before
     * the loop moves on. Every outcome reaches sizeTracker through exactly one of onItemCompleted,
     * onItemFailed, or the byte-report helpers used before a retry.
     */
    private void downloadFiles( ProgressTracker sizeTracker, List<MediaFile> mediaFiles ) throws IOException,
                    SyncException, SyncCancelledException, GeneralSecurityException
    {
        File finalDir = new File( mMediaDir );
        File partialDir = new File( mPartialDir );
        // mkdirs failures are not checked here; a missing directory surfaces later as a
        // FileNotFoundException when the partial file is opened, which is reported as permission
        // denied.
        ensureDirectory( finalDir );
        ensureDirectory( partialDir );

        Set<String> usedNames = localStore.findFileNames();
        // True while the current index is on its second attempt; it is set from keepPortionGreyOut
        // at the end of each pass.
        boolean resetTimeout = false;
        // A file marked for retry keeps its index for the next pass
        for( int index = 0; index < mediaFiles.size(); index = resetTimeout ? index : index + 1 )
        {
            // onStarted fires only on the first attempt of a file, not on its retry.
            if( !resetTimeout )
            {
                syncCallback.onStarted();
            }
            
            MediaFile pendingInfo = mediaFiles.get( index );
            progressCallback.onRemoteStatus( "Sync cancelled while downloading file: " + pendingInfo.getName() );
            sizeTracker.setFileInformation( pendingInfo.getName(), pendingInfo.getHash(), pendingInfo.getMimeType(),
                            pendingInfo.getSize(), pendingInfo.getLastModified(), SyncDirection.Restore.toString() );

            // The final name must avoid existing names, while the partial name is deterministic so
            // a later run finds the same partial file and resumes it.
            String uniqueName = UniqueFileNamer.uniqueNameInDirectory( pendingInfo.getName(),
                            pendingInfo.getMimeType(), usedNames, finalDir );
            String uniquePartialName = partialFileName( pendingInfo, ".partial" );

            File finalFile = new File( finalDir, uniqueName );
            File partialFile = new File( partialDir, uniquePartialName );

            // File.length returns 0 for a file that does not exist, so a fresh download starts at
            // offset 0.
            long startOffset = partialFile.length();
            // A partial file of 16 bytes or less is discarded and the file is fetched from the
            // start. The File is re-created so its length is read again and comes back as 0.
            if( partialFile.exists() && startOffset <= 16L )
            {
                if( !partialFile.delete() )
                    throw new FileNotFoundException( "Failed to delete partial file " + partialFile.getPath() );

                partialFile = new File( partialDir, uniquePartialName );
                startOffset = partialFile.length();
            }
            logger.debug( "Partial file " + partialFile.getPath() + " has size " + startOffset, new Object[0] );

            String message = context.getString( ResourceIds.StringIds.receiving_file_colon ) + " " + pendingInfo.getName() + " (" +
                            SizeUtils.formatBytes( pendingInfo.getSize(), null, 100 ) + ")";
            syncCallback.reportInfo( message );
            // The state flag is raised only for files larger than 5242880 bytes; the finally block
            // always lowers it.
            syncCallback.onStateFlag( pendingInfo.getSize() > 5242880L );
            boolean keepPortionGreyOut = false;

            FileOutputStream outStream = null;
            boolean didRename = false;
            ProgressOutputStream progressStream = null;
            MessageDigest digest = null;
            try
            {
                // A SHA-256 digest is used only when no fingerprint is known. Otherwise digest
                // stays null and validateDownload compares fingerprints instead.
                if( pendingInfo.getFingerprint() == null )
                {
                    digest = MessageDigest.getInstance( "SHA-256" );
                }
                // Seeding the digest with the bytes already on disk makes the final hash cover the
                // whole file, not just the resumed part.
                updateDigestFromFile( digest, partialFile );

                // Opened in append mode, so newly decrypted bytes follow the resumed content.
                outStream = new FileOutputStream( partialFile, true );
                progressStream = new ProgressOutputStream( outStream, sizeTracker, progressCallback,
                                pendingInfo.getName() );
                // Starting the count at startOffset keeps the progress figures in whole-file
                // terms; reportBytesDownloaded later reads this count.
                progressStream.setBytesWritten( startOffset );

                // Only with this setting enabled can a sync completion close the client through
                // onComplete.
                if( SyncSettings.create( context ).isTriggerHttpHangFix() )
                {
                    syncCallback.setCompletionListener( this );
                }
                
                downloadContent( pendingInfo, progressStream, startOffset, digest );
                // A failed check deletes the partial file so the next attempt starts from zero.
                // The exception thrown here is handled by the GeneralSecurityException catch
                // below.
                if( !validateDownload( pendingInfo, partialFile, digest ) )
                {
                    IoUtils.closeQuietly( outStream );
                    partialFile.delete();
                    throw new GeneralSecurityException( "Validation of decrypted content failed" );
                }

                // The rename result alone decides, in the finally block, whether the file counts
                // as completed.
                didRename = partialFile.renameTo( finalFile );
                // The tracker's file information gets the final name and timestamp before the
                // rename is checked.
                FileInformation information = sizeTracker.getFileInformation();
                if( information != null )
                {
                    information.filename = finalFile.getName();
                    information.timestamp = finalFile.lastModified();
                }

                if( !didRename )
                    throw new FileNotFoundException( "Failed to rename file from " + partialFile.getPath() + " to " + finalFile.getPath() );
                if( didRename )
                {
                    MediaScanHelper.scanSingleFile( context, finalFile.getAbsolutePath(), null );
                    // When no fingerprint was known, one is computed from the finished file and
                    // stored on pendingInfo, which the finally block then saves.
                    if( pendingInfo.getFingerprint() == null )
                    {
                        pendingInfo.setFingerprint( FileSampler.digestFile( finalFile ) );
                    }
                }
            }
            catch( ClientProtocolException e )
            {
                // ClientProtocolException is a subclass of IOException; catching it first sends it
                // straight to the caller, skipping the retry logic below.
                logger.error( "Encountered ClientProtocolException while backing up contents" );
                throw e;
            }
            catch( GeneralSecurityException cryptoException )
            {
                // The partial file is deleted so a retry decrypts from the start. Only a first
                // attempt is marked for retry; on the second attempt the file is counted as failed
                // in finally and skipped.
                logger.error( "GeneralSecurityException while downloading file " + pendingInfo.getName() + ".",
                                cryptoException, new Object[0] );
                partialFile.delete();
                syncCallback.onMessage( 30012, "Decryption Failure", null );
                if( !resetTimeout )
                {
                    keepPortionGreyOut = true;
                }
                reportBytesDownloaded( sizeTracker, progressStream );
            }
            catch( SyncException e )
            {
                // Marking the item keeps finally from counting it as failed while the exception
                // propagates.
                keepPortionGreyOut = true;
                throw e;
            }
            catch( SyncCancelledException e )
            {
                keepPortionGreyOut = true;
                throw e;
            }
            catch( IOException ioException )
            {
                logger.debug( "IOException while downloading file " + pendingInfo.getName() + ". " +
                                ioException.getClass().getName() + ": " + ioException.getMessage(), new Object[0] );
                // Closed before any retry so the next pass can reopen the same partial file.
                IoUtils.closeQuietly( outStream );
                // Covers the FileNotFoundException thrown above for failed deletes and renames, as
                // well as streams that cannot be opened. The remaining bytes are reported so
                // totals still add up, and finally then counts the item as failed.
                if( ioException instanceof FileNotFoundException )
                {
                    syncCallback.onMessage( 30008, "Permission Denied",
                                    ioException.toString() );
                    reportBytesRemaining( sizeTracker, progressStream, pendingInfo );
                }
                else if( ioException instanceof AmazonException )
                {
                    // On the first attempt the file is retried and the bytes written so far are
                    // reported. On the second attempt it is skipped, and finally counts it as
                    // failed.
                    AmazonException amazonException = (AmazonException)ioException;
                    reportFailure( amazonException, pendingInfo, SyncDirection.Restore.toString() );
                    if( !resetTimeout )
                    {
                        logger.warn( "Retrying file [" + pendingInfo.getName() + "]. " + amazonException.getMessage() );
                        keepPortionGreyOut = true;
                        reportBytesDownloaded( sizeTracker, progressStream );
                    }
                    else
                    {
                        logger.error( "Skipping file [" + pendingInfo.getName() + "]. " + amazonException.getMessage() );
                    }
                }
                else if( syncCallback.onError( ioException, resetTimeout ) )
                {
                    // onError decides whether to retry, and receives resetTimeout so it knows
                    // whether this is already a retry.
                    logger.warn( "Retrying file [" + pendingInfo.getName() + "]. " + ioException.getMessage() );
                    keepPortionGreyOut = true;
                    reportBytesDownloaded( sizeTracker, progressStream );
                }
                else
                {
                    // When onError declines a retry, the error goes to throwSyncIOException along
                    // with the current network connectivity.
                    logger.error( "IOException while downlaoding file " + pendingInfo.getName() + ".", ioException,
                                    new Object[0] );
                    keepPortionGreyOut = true;
                    SyncUtils.throwSyncIOException( NetworkUtil.getNetworkConnectivity( context ),
                                    ioException.getMessage() );
                }
            }
            finally
            {
                // Runs for success, for retries and for propagating exceptions alike, so the
                // stream is closed and the flag lowered in every case.
                IoUtils.closeQuietly( outStream );
                syncCallback.onStateFlag( false );
                // The metadata is taken from the renamed file, then pendingInfo is saved to the
                // local store before the server store and the transfer is recorded.
                if( didRename )
                {
                    pendingInfo.setPath( finalFile.getPath() );
                    pendingInfo.setName( finalFile.getName() );
                    pendingInfo.setLastModified( finalFile.lastModified() );
                    pendingInfo.setPendingCreate( false );
                    pendingInfo.setOnDevice( true );

                    localStore.saveFile( pendingInfo );
                    serverStore.updateFile( pendingInfo );

                    SyncReporter.getInstance( context ).recordFileTransfer( pendingInfo.getName(),
                                    pendingInfo.getLastModified(), 0, SyncDirection.Restore.toString() );
                    sizeTracker.onItemCompleted();
                }
                else if( !keepPortionGreyOut )
                {
                    // Reached only when the file was neither renamed nor marked for retry or
                    // propagation, so each file is counted as failed at most once.
                    sizeTracker.onItemFailed( pendingInfo.getSize() );
                }
            }
            resetTimeout = keepPortionGreyOut;
        }
    }

    /**
     * Reads the file in 32768-byte chunks into the digest. Returns at once when there is no digest
     * or no file, as in a fresh download.
     */
    private void updateDigestFromFile( MessageDigest digest, File file ) throws IOException
    {
        if( digest == null || !file.exists() )
            return;

        FileInputStream inStream = null;
        byte[] buffer = new byte[32768];
        try
        {
            inStream = new FileInputStream( file );
            int bytesRead = -1;
            while( (bytesRead = inStream.read( buffer )) != -1 )
            {
                digest.update( buffer, 0, bytesRead );
            }
        }
        finally
        {
            IoUtils.closeQuietly( inStream );
        }
    }

    /**
     * A null digest means fingerprint validation, so the decrypted bytes are simply not hashed.
     */
    private void updateDigest( MessageDigest digest, byte[] buffer, int offset, int length )
    {
        if( digest != null )
        {
            digest.update( buffer, offset, length );
        }
    }

    /**
     * Passes the stream's byte count, which includes any resumed offset, to addTotalBytes and
     * deleteItem. A null stream, when the failure came before the stream was opened, counts as 0.
     */
    private void reportBytesDownloaded( ProgressTracker sizeTracker, ProgressOutputStream stream ) throws IOException,
                    SyncCancelledException
    {
        long bytesWritten = 0L;
        if( stream != null )
        {
            bytesWritten = stream.getBytesWritten();
        }
        sizeTracker.addTotalBytes( bytesWritten );
        progressCallback.deleteItem( bytesWritten );
    }

    /**
     * Reports size minus bytes written. For example, size 1000 with 400 written reports 600 to
     * onBytesProgress and downloadItem.
     */
    private void reportBytesRemaining( ProgressTracker sizeTracker, ProgressOutputStream stream, MediaFile pendingInfo )
                    throws IOException, SyncCancelledException
    {
        long bytesWritten = 0L;
        if( stream == null )
        {
            bytesWritten = 0L;
        }
        else
        {
            bytesWritten = stream.getBytesWritten();
        }
        bytesWritten = pendingInfo.getSize() - bytesWritten;
        sizeTracker.onBytesProgress( bytesWritten );
        progressCallback.downloadItem( bytesWritten );
    }

    /**
     * Keeps only partial files whose names match a pending image or video, deletes the rest, and
     * returns the total length of the files kept.
     */
    public long deleteStalePartialFiles()
    {
        long bytesRemaining = 0L;
        File partialDirectory = new File( mPartialDir );
        if( partialDirectory.exists() )
        {
            Set<String> validNames = new HashSet<String>();
            addPartialFileNames( validNames, images );
            addPartialFileNames( validNames, videos );
            File[] files = partialDirectory.listFiles();
            for( File partialFile : files )
            {
                if( !validNames.contains( partialFile.getName() ) )
                {
                    partialFile.delete();
                }
                else
                {
                    bytesRemaining += partialFile.length();
                }
            }
        }
        return bytesRemaining;
    }

    /**
     * A null list adds nothing, so an empty media type keeps no partial files.
     */
    private void addPartialFileNames( Set<String> fileNames, List<MediaFile> mediaFiles )
    {
        if( mediaFiles != null )
        {
            for( MediaFile mediaFile : mediaFiles )
                fileNames.add( partialFileName( mediaFile, ".partial" ) );
        }
    }

    /**
     * Uses the hash joined directly with the size, or the server id when there is no hash. For
     * example, hash "ab" and size 2048 give "ab2048.partial".
     */
    private String partialFileName( MediaFile pendingInfo, String extension )
    {
        final String partialFileName;
        if( pendingInfo.getHash() == null )
        {
            partialFileName = pendingInfo.getServerId() + extension;
        }
        else
        {
            partialFileName = pendingInfo.getHash() + pendingInfo.getSize() + extension;
        }
        return partialFileName;
    }

    /**
     * Always adds one block, even for exact multiples: 32 gives 48, and 33 also gives 48.
     */
    private long roundUpToBlockSize( long plainTextLength )
    {
        final long numBlocks = (plainTextLength / 16L) + 1L;
        return 16L * numBlocks;
    }

    /**
     * Streams the response through the cipher into outStream and feeds each decrypted chunk to the
     * digest. bytesWritten counts received bytes, including the 16-byte IV, so it can be compared
     * with Content-Length.
     */
    private void downloadContent( MediaFile pendingInfo, OutputStream outStream, long initialOffset,
                    MessageDigest digest ) throws GeneralSecurityException, IOException, SyncCancelledException,
                    SyncException
    {
        long bytesWritten = 0;
        // Kept in a field so onComplete can close it while a download is in progress.
        mHttpClient = new ConfiguredHttpClient();

        HttpGet request = createDownloadRequest( pendingInfo, initialOffset );
        HttpEntity entity = null;
        InputStream inStream = null;
        try
        {
            HttpResponse response = mHttpClient.execute( request );
            entity = response.getEntity();
            inStream = entity == null ? null : entity.getContent();

            // A non-2xx status passes the status, headers and body to the error parser before any
            // decryption.
            int status = response.getStatusLine().getStatusCode();
            if( status < 200 || status >= 300 )
            {
                AmazonErrorParser.parseAmazonError( status, response.getAllHeaders(), inStream );
            }
            // With no body nothing is written, and validateDownload later rejects the file on
            // size.
            if( inStream == null )
            {
                logger.error( "InputStream was null for file " + pendingInfo.getName() );
            }
            else
            {
                Cipher cipher = null;
                if( initialOffset > 0 )
                {
                    // A resumed download starts with the cipher block preceding the offset, used as IV
                    byte[] iv = readFully( inStream, 16 );
                    // The IV bytes are part of the response body, so they count toward the
                    // Content-Length comparison.
                    bytesWritten += 16;
                    cipher = CipherUtils.getCipher( getEncryptionKey( pendingInfo ), Cipher.DECRYPT_MODE, iv );
                }
                else
                {
                    // A fresh download starts from the first ciphertext block, so no IV is read
                    // from the stream.
                    cipher = CipherUtils.getCipher( getEncryptionKey( pendingInfo ), Cipher.DECRYPT_MODE );
                }

                int bufferSize = 32768;
                byte[] inBuffer = new byte[bufferSize];
                byte[] outBuffer = new byte[CipherUtils.addIvSize( bufferSize )];

                int numBytes = 0;
                String cancellingMessage = "Sync cancelled while reading contents of file: " + pendingInfo.getName();
                long startTime = System.currentTimeMillis();
                while( (numBytes = inStream.read( inBuffer )) != -1 )
                {
                    if( numBytes == 0 )
                        continue;

                    bytesWritten += numBytes;
                    progressCallback.onRemoteStatus( cancellingMessage );
                    // The count returned can differ from numBytes because the cipher holds back
                    // incomplete blocks; only that many bytes are written and hashed.
                    int bytesDecrypted = cipher.update( inBuffer, 0, numBytes, outBuffer, 0 );
                    outStream.write( outBuffer, 0, bytesDecrypted );
                    // Flushing after each chunk keeps the partial file current, so an interrupted
                    // download can resume from its length.
                    outStream.flush();
                    updateDigest( digest, outBuffer, 0, bytesDecrypted );

                    long currentTime = System.currentTimeMillis();
                    long elapsedTime = currentTime - startTime;
                    // Chunks received within 300000 ms of the start are not logged. After that,
                    // every chunk is logged, and so is any chunk read when the clock has moved
                    // backwards.
                    if( elapsedTime >= 0L && elapsedTime < 300000L )
                        continue;

                    long totalProgress = initialOffset + bytesWritten;
                    logger.debug( "Downloaded " + totalProgress + " out of " + pendingInfo.getSize() + " bytes for file " +
                                    pendingInfo.getName(), new Object[0] );
                }

                // Checked before doFinal, so a truncated body is reported as a length mismatch
                // rather than a decryption error.
                verifyContentLength( pendingInfo, entity, bytesWritten, null );

                // Emits whatever the cipher still holds after the last update.
                int bytesDecrypted = cipher.doFinal( outBuffer, 0 );
                outStream.write( outBuffer, 0, bytesDecrypted );
                outStream.flush();
                updateDigest( digest, outBuffer, 0, bytesDecrypted );
            }
        }
        catch( IllegalBlockSizeException e )
        {
            // If the length also disagrees, the block-size error becomes the cause of the length
            // IOException; otherwise it is rethrown as is.
            verifyContentLength( pendingInfo, entity, bytesWritten, e );
            throw e;
        }
        catch( IOException e )
        {
            // Errors raised inside a stream and wrapped in an IOException are unwrapped, so a
            // cancellation or a sync failure reaches the caller as its own type.
            Throwable cause = e.getCause();
            if( cause != null )
            {
                if( (cause instanceof SyncCancelledException) )
                {
                    throw (SyncCancelledException)cause;
                }
                if( (cause instanceof SyncException) )
                {
                    throw (SyncException)cause;
                }
            }
            throw e;
        }
        finally
        {
            // The field is cleared whatever the outcome, so onComplete cannot close a client from
            // an earlier download.
            IoUtils.closeQuietly( entity );
            IoUtils.closeQuietly( mHttpClient );
            mHttpClient = null;
        }
    }

    private HttpGet createDownloadRequest( MediaFile pendingInfo, long initialOffset ) throws IOException
    {
        String downloadUrl = getDownloadUrl( pendingInfo );
        HttpGet request = new HttpGet( downloadUrl );
        request.addHeader( "Expect", "100-continue" );

        if( initialOffset > 0L )
        {
            // Starts one block before the offset to fetch the IV, and ends at the last byte of the
            // padded size. For example, size 100 and offset 64 give a padded size of 112 and
            // "bytes=48-111".
            long rangeStart = initialOffset - 16L;
            long encryptedSize = roundUpToBlockSize( pendingInfo.getSize() );
            long rangeEnd = encryptedSize - 1L;
            request.addHeader( "Range", "bytes=" + rangeStart + "-" + rangeEnd );
        }
        return request;
    }

    private void verifyContentLength( MediaFile pendingInfo, HttpEntity entity, long bytesWritten, Throwable cause )
                    throws IOException
    {
        // A Content-Length of 0 or less, such as -1 when it is unknown, skips the comparison.
        long expectedLength = entity.getContentLength();
        if( logger.isDebugEnabled() )
        {
            logger.debug( "File name[" + pendingInfo.getName() + "], downloaded length[" + bytesWritten +
                            "], content-length[" + expectedLength + "]", new Object[0] );
        }

        if( (expectedLength > 0L) && (bytesWritten != expectedLength) )
        {
            IOException lengthException = new IOException( "Downloaded length[" + bytesWritten + "] for file[" +
                            pendingInfo.getName() +
                            "] does not match HTTP response expected length[" +
                            expectedLength + "]" );
            lengthException.initCause( cause );
            throw lengthException;
        }
    }

    /**
     * The size is compared first; only a matching size goes on to the hash check, or the
     * fingerprint check when no digest was kept.
     */
    private boolean validateDownload( MediaFile pendingInfo, File file, MessageDigest digest ) throws IOException
    {
        boolean valid = false;
        long expectedSize = pendingInfo.getSize();
        long actualSize = file.length();
        if( actualSize != expectedSize )
        {
            logger.error( "Unexpected size for downloaded file " + pendingInfo.getName() + ". Expected:[" + expectedSize +
                            "] Actual:[" + actualSize + "]" );
        }
        else
        {
            if( digest != null )
            {
                // digest() completes the hash over the seeded and streamed bytes. The result is
                // formatted as hex and compared with the expected hash.
                String hash = ByteConverter.formatBytes( digest.digest(), HexByteFormatter.getInstance() );
                if( !hash.equals( pendingInfo.getHash() ) )
                {
                    logger.error( "Unexpected hash for downloaded file " + pendingInfo.getName() + ". Expected:[" +
                                    pendingInfo.getHash() + "] Actual:[" + hash + "]" );
                }
                else
                {
                    valid = true;
                }
            }
            else
            {
                String fingerprint = FileSampler.digestFile( file );
                if( !fingerprint.equals( pendingInfo.getFingerprint() ) )
                {
                    logger.error( "Unexpected fingerprint for downloaded file " + pendingInfo.getName() + ". Expected:[" +
                                    pendingInfo.getFingerprint() + "] Actual:[" + fingerprint +
                                    "]" );
                }
                else
                {
                    valid = true;
                }
            }
        }
        return valid;
    }

    /**
     * The result of mkdirs is ignored here.
     */
    private void ensureDirectory( File directory )
    {
        if( !directory.exists() )
            directory.mkdirs();
    }

    /**
     * Loops until numBytes are read or the stream ends, skipping zero-length reads. At end of
     * stream it returns the array as filled so far.
     */
    private static byte[] readFully( InputStream in, int numBytes ) throws IOException
    {
        byte[] iv = new byte[numBytes];
        int index = 0;
        while( true )
        {
            int numRead = in.read( iv, index, (numBytes - index) );
            if( numRead == -1 )
            {
                break;
            }
            if( numRead > 0 )
            {
                index += numRead;
            }
            if( index == numBytes )
            {
                break;
            }
        }
        return iv;
    }

    /**
     * Set and cleared by downloadContent, and also cleared by onComplete.
     */
    private HttpClient mHttpClient;
    private String mMediaDir;
    private String mPartialDir;

    /**
     * Called through the completion listener registered in downloadFiles. It closes the client of
     * any download still in progress and clears the field.
     */
    @Override
    public void onComplete()
    {
        IoUtils.closeQuietly( mHttpClient );
        mHttpClient = null;
    }
}
