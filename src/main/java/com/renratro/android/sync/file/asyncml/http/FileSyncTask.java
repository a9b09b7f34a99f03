/*
 * Base for image and video sync work: it collects the files to handle, tracks their counts and
 * byte totals, and sends each file through a FileTransferListener. Subclasses fill pendingImages
 * and pendingVideos through addFileData before acting on them, then call sendFile for each file.
 * sendFile and handleSendError form a retry loop driven by callback.onError, and renewToken and
 * handleTokenError do the same for renewing the ATT CE upload or download token. reportFailure
 * records failed transfers with an error code built from the exception.
 */
package com.renratro.android.sync.file.asyncml.http;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.MediaStore;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.exception.PropertyExchangeException;
import com.renratro.android.servicecommon.ama.service.PropertyExchangeService;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.sync.callbacks.SyncEventListener;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.exceptions.AmazonException;
import com.renratro.android.sync.exceptions.CloudException;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.sync.file.asyncml.model.FileData;
import com.renratro.android.sync.reporting.SyncReporter;
import com.renratro.android.sync.util.SyncUtils;
import com.renratro.android.util.util.ServiceRegistry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.client.ClientProtocolException;

public abstract class FileSyncTask extends DefaultFileHttpHandler {
	
	/**
	 * Implemented by whatever performs the actual network transfer; sendFile calls it with the
	 * file, the task's operation, an optional sync id and the transfer direction.
	 */
	public static interface FileTransferListener extends SyncEventListener {
		void transferFile(FileData data, String operation, String fileSyncId, boolean upload) 
				throws ClientProtocolException, IOException;
	}
	
	/**
	 * getClass() names the logger after the concrete subclass, not after FileSyncTask.
	 */
	protected final Logger log = LoggerFactory.a(getClass());
	protected final Context context;
	protected final ContentResolver contentResolver;
	protected final SyncManagerCallback callback;
	protected final FileTransferListener transferHandler;
	protected final String operationName;
	protected final boolean syncImages;
	protected final boolean syncVideos;

	/**
	 * Running byte totals of the queued files; they only grow, because nothing here removes a
	 * queued file.
	 */
	protected long imageBytes;
	protected long videoBytes;
	/**
	 * Each list is created with the first file of its kind, so it stays null while nothing of that
	 * kind is queued; the count and has methods treat null as empty.
	 */
	protected List<FileData> pendingImages;
	protected List<FileData> pendingVideos;

	public FileSyncTask(Context context,
			SyncManagerCallback callback, FileTransferListener transferHandler,
			boolean syncImages, boolean syncVideos, String operation) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
		this.callback = callback;
		this.transferHandler = transferHandler;
		this.operationName = operation;
		this.syncImages = syncImages;
		this.syncVideos = syncVideos;
	}
	
	public final void addFileData(FileData fileData) {
		// contentType must be non-null. A file whose type is neither image nor video, or whose
		// kind is turned off, is dropped without notice.
		if (fileData.contentType.equals(MediaStore.Images.Media.CONTENT_TYPE)
				&& syncImages) {
			imageBytes += fileData.size;
			if (pendingImages == null) {
				pendingImages = new ArrayList<FileData>();
			}
			pendingImages.add(fileData);
		} else if (fileData.contentType
				.equals(MediaStore.Video.Media.CONTENT_TYPE) && syncVideos) {
			videoBytes += fileData.size;
			if (pendingVideos == null) {
				pendingVideos = new ArrayList<FileData>();
			}
			pendingVideos.add(fileData);
		}
	}

	public final long getTotalBytes() {
		return imageBytes + videoBytes;
	}

	public final long getImageBytes() {
		return imageBytes;
	}

	public final long getVideoBytes() {
		return videoBytes;
	}

	public final int getImageCount() {
		return pendingImages == null ? 0 : pendingImages.size();
	}

	public final int getVideoCount() {
		return pendingVideos == null ? 0 : pendingVideos.size();
	}

	public final boolean hasPendingFiles() {
		return hasImages() || hasVideos();
	}

	public final boolean hasImages() {
		return pendingImages != null && !pendingImages.isEmpty();
	}

	public final boolean hasVideos() {
		return pendingVideos != null && !pendingVideos.isEmpty();
	}

	/**
	 * isAttce must be true only for an ATTCEException, because it triggers a cast; other
	 * CloudException types are not reported at all.
	 */
	protected void reportFailure(CloudException ex, FileData fileData, boolean isAttce) {
		if ((ex instanceof AmazonException) || (ex instanceof ATTCEException)) {
			SyncReporter reporter = SyncReporter
					.getInstance(context);
			StringBuilder errCode = new StringBuilder();
			// The key is the HTTP status, or for ATT CE the server code, then "-" and
			// getErrorCode: code 153 with error string E gives "153-E", and a null string is
			// appended as "null".
			if (!isAttce) {
				errCode.append(ex.getHttpStatusCode());
			} else {
				errCode.append(((ATTCEException) ex).getATTCEErrorCode());
			}
			errCode.append("-").append(ex.getErrorCode());
			reporter
					.recordCloudException(fileData.name, fileData.hash,
							fileData.mimeType, fileData.size, 0l,
							errCode.toString(), isAttce);
		}
	}

	protected void sendFile(boolean upload, String fileSyncId,
			FileData fileData, String operation) throws ClientProtocolException,
			IOException, SyncCancelledException {
		// ClientProtocolException extends IOException, so its catch comes first to pass it on
		// unchanged instead of into the retry path; IOException and IllegalStateException both go
		// to handleSendError.
		try {
			transferHandler.onRemoteStatus("Sync cancelled while transmitting file: "
					+ fileData.name);
			transferHandler.transferFile(fileData, operation, fileSyncId, upload);

		} catch (ClientProtocolException e) {
			throw e;
		}
		catch (IOException ex) {
			handleSendError(upload, fileSyncId, fileData, operation, ex);
		}
		catch (IllegalStateException ex) {
			handleSendError(upload, fileSyncId, fileData, operation, ex);
		}
	}

	private void handleSendError(boolean upload, String fileSyncId,
			FileData fileData, String operation, Exception ex)
			throws SyncIOException, SyncCancelledException, ClientProtocolException,
			IOException {
		Throwable cause = ex.getCause();
		// A cause that is a SyncException is handed to SyncUtils.throwSyncIOExceptionWithCause,
		// together with the message, before the callback is asked about a retry.
		if (cause != null && cause instanceof SyncException) {
			SyncUtils.throwSyncIOExceptionWithCause(ex.getMessage(), cause);
		}
		// When the callback approves, the same send is retried by calling sendFile again, so each
		// approved retry nests one more call. Otherwise the failure is logged and turned into a
		// sync IO error that includes the network state.
		if (callback.onError(ex, false)) {
			sendFile(upload, fileSyncId, fileData, operation);
		} else {
			log.d(
					"IOException while Sending Partial Ack for Successful File operation [ "
							+ operation + "]" + fileData.name + "]", ex);
			SyncUtils.throwSyncIOException(NetworkUtil.getNetworkConnectivity(context), ex.getMessage());
		}
	}
	
	protected String renewToken(boolean upload) throws IOException, SyncCancelledException {
		SyncSettings appSettings = SyncSettings.create(context);
		PropertyExchangeService propertyExchangeService = (PropertyExchangeService) ServiceRegistry
				.getInstance().get(PropertyExchangeService.class);

		String token = null;
		try {
			HashMap<String, String> values = new HashMap<String, String>();
			// The ce-token-renewal flag, set to "true", is the only value sent in this property
			// exchange.
			values.put("ce-token-renewal", "true");
			propertyExchangeService.exchangeSyncProperties(false, values, context, null);
		} catch (Exception ex) {
			// A PropertyExchangeException that wraps an inner exception rethrows that inner
			// exception; any other failure goes to handleTokenError.
			if (ex instanceof PropertyExchangeException && ((PropertyExchangeException) ex).getException() != null) {
				throw ((PropertyExchangeException) ex).getException();
				
			}
			return handleTokenError(upload, ex);
		}
		// The renewed token is read from settings only after the exchange returns; the flag
		// chooses the upload or the download value.
		if (upload) {
			token = appSettings.getCeUploadRenewal();
		} else {
			token = appSettings.getCeDownloadRenewal();
		}
		return token;
	}
	
	private String handleTokenError(boolean upload, Exception e) throws IOException, SyncCancelledException {
		String token = null;
		// An approved error restarts renewToken, so repeated approvals recurse between these two
		// methods.
		if (callback.onError(e, false)) {
			token = renewToken(upload);
		} else {
			SyncUtils.throwSyncIOException(NetworkUtil.getNetworkConnectivity(context), e.getMessage());
		}
		return token;
	}
}
