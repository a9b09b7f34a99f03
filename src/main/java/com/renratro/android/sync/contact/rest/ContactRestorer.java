/*
 * Pulls contacts from the cloud and writes them, with their photos, into the device's contact
 * store, saving each outcome as a row in the local contact row database. restore works in one of
 * two modes: until sync settings say the first restore is complete, it pages through every cloud
 * contact 50 at a time; after that it fetches only the rows passed in, one by one, and writes them
 * in batches of 50. Each batch goes through restoreContacts, which decides per contact whether to
 * write it, saves its row, calls restoreImage, and sends contacts whose source id changed back to
 * the cloud. The hasErrors flag is shared by these three methods and is reset at the start of
 * every restore.
 */
package com.renratro.android.sync.contact.rest;

import android.content.Context;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.local.ContactRowDatabase;
import com.renratro.android.sync.contact.rest.api.ContactRestClient;
import com.renratro.android.sync.contact.rest.convert.ContactImageStore;
import com.renratro.android.sync.contact.rest.image.ImageDownloader;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.contact.rest.model.ContactRow;
import com.renratro.android.sync.contact.rest.model.Image;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.util.SyncCancellationChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class ContactRestorer {
    
    private static Logger log = LoggerFactory.a(ContactRestorer.class);
    /**
     * Writer from the convert package that has the same simple name as this class; it writes
     * contact data and photos through the content resolver.
     */
    private com.renratro.android.sync.contact.rest.convert.ContactRestorer contactWriter;
    private ImageDownloader imageDownloader;
    private ContactRestClient cloudClient;
    private ContactRowDatabase contactDatabase;
    private ContactImageStore thumbnailCache;
    private SyncManagerCallback callback;
    private Context context;
    /**
     * Set by restoreContacts and restoreImage when a contact or image fails. restore reads it only
     * in first-restore mode, to decide whether that restore may be marked complete.
     */
    private boolean hasErrors;
    
    /**
     * Builds its own writer, downloader, database handle and thumbnail store from the context.
     * Only the REST client is passed in, so the caller can share it with other helpers.
     */
    public ContactRestorer(Context context, SyncManagerCallback callback, ContactRestClient restClient) {
        this.context = context;
        this.callback = callback;
        contactWriter = new com.renratro.android.sync.contact.rest.convert.ContactRestorer(context.getContentResolver());
        imageDownloader = new ImageDownloader(callback);
        contactDatabase = ContactRowDatabase.getInstance(context);
        cloudClient = restClient;
        thumbnailCache = new ContactImageStore(context);
    }
    
    /**
     * Restores the contacts to the phone as needed
     * @return number of contacts restored
     */
    public int restore(List<ContactRow> contacts) throws IOException, SyncCancelledException {
        
        int count = 0;
        int offset = 0;
        // Reset here so that errors from an earlier call cannot block marking the first restore
        // complete.
        hasErrors = false;
        List<Contact> list = new ArrayList<Contact>();
        final SyncSettings syncSettings = SyncSettings.create(context);
        if (!syncSettings.isFirstContactRestoreCompleted()) {
            // Paging stops when a page holds fewer than 50 contacts. For example, 120 cloud
            // contacts give pages of 50, 50 and 20, which is three requests. Exactly 100 contacts
            // give 50, 50 and then an empty page that ends the loop.
            do {
                SyncCancellationChecker.throwIfCancelled(callback,
                        "Cancel while GETting contacts for restore");
                list = cloudClient.listContacts(offset, 50);
                int added = restoreContacts(list);
                count += added;
                // The offset advances by the number actually returned, so the next request starts
                // just after the last contact received.
                offset += list.size();
            } while (list.size() == 50);
            // With any failure the flag stays unset, so the full paging restore runs again on the
            // next sync.
            if (hasErrors) {
                log.c("Restore not completed. Errors detected. Will try again next sync.");
            } else {
                log.a("Restore completed without errors.");
                syncSettings.setFirstContactRestoreCompleted(true);
            }
        } else if (contacts != null && !contacts.isEmpty()) {
            // Reached once the first restore is done. A null or empty list fetches nothing and
            // returns 0.
            for (ContactRow contactRow : contacts) {
                // Each pending row is fetched on its own by server id. A null result is skipped
                // and is not counted toward the batch.
                Contact contact = cloudClient.getContact(contactRow.getServerId());
                if (contact != null) {
                    list.add(contact);
                    // restore in batches of 50 contacts
                    if (list.size() % 50 == 0) {
                        // Cancellation is checked only before each batch is written, not before
                        // each single fetch.
                        SyncCancellationChecker.throwIfCancelled(callback,
                                "Cancel while GETting contacts that are pending for download");
                        int added = restoreContacts(list);
                        count += added;
                        // Clearing the list lets the modulo test count the next batch from zero.
                        list.clear();
                    }
                }
            }
            // Writes the remainder. For example, with 120 fetched contacts, batches go out at 50
            // and 100, and the last 20 are written here.
            if (list.size() > 0) {
                SyncCancellationChecker.throwIfCancelled(callback,
                        "Cancel while GETting contacts that are pending for download");
                int added = restoreContacts(list);
                count += added;
            }
        }
        return count;
    }
    
    /**
     * Writes contact and photo to the phone after they have been converted from the cloud
     */
    private int restoreContacts(List<Contact> contacts) throws IOException {
        
        // Rebuilt on every call from the database rows that have a server id, keyed by that id.
        final Map<String, ContactRow> cloudSourceMap = new HashMap<String, ContactRow>();
        for (ContactRow device : contactDatabase.getWithServerId()) {
            cloudSourceMap.put(device.getServerId(), device);
        }
        
        // contacts whose source id changed and must be updated in the cloud
        List<Contact> resets = new ArrayList<Contact>();
        
        int restoredCount = 0;
        for (Contact contact : contacts) {
            // Captured before any step can change the source id, so a change can be detected after
            // the image step.
            Long originalId = contact.getSourceId();
            if (contact.getErrorMessage() == null) {
                ContactRow cloudRow = cloudSourceMap.get(contact.getServerId());
                String visibility = contact.getContactState().getVisibility();
                // Inactive contacts are passed over entirely: no row is saved, no image is
                // fetched, and they are never added to resets.
                if (visibility != null && visibility.equalsIgnoreCase("INACTIVE")) {
                    // avoid this contact when restoring contact
                    continue;
                }
                // A write is needed when the cloud says the contact is on a device but no local
                // row exists, or when the local row is flagged for download.
                boolean isDownloadPending =
                        (cloudRow == null && contact.getContactState().isOnDevice()) ||
                                (cloudRow != null && cloudRow.isDownloadPending());
                if (isDownloadPending) {
                    contactWriter.restoreContact(contact);
                    restoredCount++;
                    contact.getContactState().setOnDevice(true);
                    // The looked-up row is replaced by the row taken from the contact after the
                    // write, and that row is the one saved.
                    cloudRow = contact.getContactRow();
                    cloudRow.setDownloadPending(false);
                    // reset the fingerprint and image size
                    cloudRow.setImageFingerprint(null);
                    cloudRow.setImageSize(0);
                    contactDatabase.save(cloudRow);
                } else if (cloudRow == null) {
                    // not on the device: store the row without a source id and image data
                    contact.setSourceId(0L);
                    cloudRow = contact.getContactRow();
                    cloudRow.setSourceId(0L);
                    cloudRow.setImageFingerprint(null);
                    cloudRow.setImageSize(0);
                    contactDatabase.save(cloudRow);
                }   
                // Runs for every active, error-free contact, including ones not written in this
                // call.
                restoreImage(contact, cloudRow);

                Long newSourceId = contact.getSourceId();
                // The check treats two nulls as equal. For example, original 12 and new 12 need
                // nothing, while original 12 and new 0, or null and 7, add the contact to resets.
                if ((newSourceId == null && originalId == null) ||
                        (newSourceId != null && newSourceId.equals(originalId))) {
                   // nothing to do
                } else {
                    resets.add(contact);
                }
            } else {
                log.d("Error when retrieving contact: " + contact.getErrorMessage());
                hasErrors = true;
            }
        }
        
        // One update call covers the whole batch and is made only when some source id changed. An
        // IOException from it propagates out of restore.
        if (resets.size() > 0) {
			cloudClient.updateContacts(resets);
		}
        
        return restoredCount;
    }
    
    /**
     * Downloads the image either from the REST server's base path or through the other download
     * path using the image's encryption key. It caches the image as a thumbnail by server id, and
     * writes it as the contact's photo only when the contact is on the device. A null image does
     * nothing.
     */
    private void restoreImage(Contact contact, ContactRow cloudRow) {
        
        Image image = contact.getContactImage();
        if (image != null) {
            try {
                byte[] imageData = null;
                boolean shouldReset = false;
                // Images under the server base path are always downloaded, and the row is marked
                // so that it is uploaded again.
                if (image.getDownloadUrl() != null
                        && image.getDownloadUrl().startsWith(cloudClient.getBasePath())) {
                    imageData = imageDownloader.downloadFromServer(image.getDownloadUrl(),
                            cloudClient);
                    shouldReset = true;
                } else {
                    // Other images are skipped while still pending transmit, or when the row
                    // already records an image size. Such an image is fetched again only after
                    // restoreContacts resets the size to 0.
                    if (image.isPendingTransmit() || cloudRow.getImageSize() != 0) {
                        // image still pending transmit or the row already has an image size
                        return;
                    }
                    imageData = imageDownloader.downloadFromAmazon(image.getDownloadUrl(),
                            image.getEncryptionKey());
                }

                // The thumbnail is cached before the photo is written, so contacts that are not on
                // the device still get one.
                thumbnailCache.saveImage(contact.getServerId(), imageData);
                if (contact.getContactState().isOnDevice()) {
					// Copies the row's source id into the contact so the photo write uses the id
					// stored in the row.
					contact.setSourceId(cloudRow.getSourceId());
                    contactWriter.restorePhoto(contact, imageData);
		            log.a("Restored thumbnail and image for contact " + contact.getServerId());
                } else {
		            log.a("Restored thumbnail for contact " + contact.getServerId());
	            }
				ContactRow row = contact.getContactRow();
                if (shouldReset) {
                    // Set version so that it will be reuploaded in the next backup cycle
                    row.setVersion(-1);
                }
				// Saved in both branches, and carries the version reset when the image came from
				// the server.
				contactDatabase.save(row);
            } catch (Exception e) {
                hasErrors = true;
                log.d("Error while restoring contact image for serverId=" + contact.getServerId(), e);
            }
        }
    }
}
