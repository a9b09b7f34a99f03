/*
 * Per-item sync actions keyed by numeric id (download, upload, delete), plus a remote status
 * report by path. Every method except deleteItem may throw SyncCancelledException, and the two
 * transfer methods may also throw HTTP or I/O errors.
 */
package com.renratro.android.sync.callbacks;

import com.renratro.android.sync.exceptions.SyncCancelledException;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Sync event callback interface.
 */
public interface SyncEventListener {
	public void onRemoteStatus(String remotePath) throws SyncCancelledException;
	public void downloadItem(long id) throws ClientProtocolException, IOException, SyncCancelledException;
	public void uploadItem(long id) throws ClientProtocolException, IOException, SyncCancelledException;
	/**
	 * Unlike the other three methods, this one declares no checked exceptions, so an
	 * implementation cannot abort through SyncCancelledException here.
	 */
	public void deleteItem(long id);
}
