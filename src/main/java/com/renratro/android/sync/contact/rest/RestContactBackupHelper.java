/*
 * Sends local contact rows to the contact REST API and writes the server's answers back into the
 * local row database and the thumbnail store. Each of the four public entry points names one
 * operation and goes through sendInBatches, which cuts the rows into batches of 50 and hands each
 * to sendBatch; except for cloud deletion, the server's reply then goes through processResponses,
 * which saves rows, reconciles duplicate server ids and uploads pending images. Cancellation is
 * checked before every batch and every image upload. postContacts sets the returningUser field
 * that the POST branch reads.
 */
package com.renratro.android.sync.contact.rest;

import android.content.Context;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.local.ContactRowDatabase;
import com.renratro.android.sync.contact.rest.api.ContactRestClient;
import com.renratro.android.sync.contact.rest.convert.ContactImageStore;
import com.renratro.android.sync.contact.rest.convert.ContactReader;
import com.renratro.android.sync.contact.rest.image.ImageUploader;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.contact.rest.model.ContactRow;
import com.renratro.android.sync.contact.rest.model.Image;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.util.SyncCancellationChecker;
import com.renratro.android.util.rest.GsonExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class RestContactBackupHelper {
  private static final Logger logger = LoggerFactory.a(RestContactBackupHelper.class);

  /**
   * Chooses the request made in sendBatch; DELETE_FROM_DEVICE also switches processResponses to
   * updateRows and stops it deleting thumbnails when no image comes back.
   */
  private enum BackupRestMethodType {
    POST, PUT, DELETE_FROM_DEVICE, DELETE_FROM_CLOUD
  }

  private Context context;

  private SyncManagerCallback syncCallback;
  
  private ContactReader contactConverter;
  private ImageUploader imageUploader;
  private ContactRestClient contactApi;
  private ContactRowDatabase localContacts;
  private ContactImageStore thumbnailStore;
  private Gson gson;
  /**
   * Set only by postContacts and read only in the POST branch of sendBatch, where true selects the
   * matching push.
   */
  private boolean returningUser;

  public RestContactBackupHelper(Context context, SyncManagerCallback syncCallback, ContactRestClient contactApi) {
    this.context = context;
    this.syncCallback = syncCallback;
    contactConverter = new ContactReader(context);
    imageUploader = new ImageUploader(syncCallback);
    this.contactApi = contactApi;
    this.localContacts = ContactRowDatabase.getInstance(context);
    this.thumbnailStore = new ContactImageStore(context);
    GsonExclusionStrategy exclusionStrategy = new GsonExclusionStrategy();
    // Null fields are serialized too, so they add to the JSON byte size checked in toContact.
    gson = new GsonBuilder().serializeNulls().setExclusionStrategies(exclusionStrategy).create();
  }

  /**
   * Seeds the duplicate check with every row that already has a server id; the other entry points
   * start from an empty map, which still catches repeats across their own batches because one map
   * serves every batch of a call.
   */
  public int postContacts(List<ContactRow> contacts) throws IOException, SyncCancelledException {
    Map<String, Long> serverIdsToText = getServerIdMap();
    returningUser = isReturningUser();
    String cancelMsg = "Cancel while POSTing new contact";
    return sendInBatches(BackupRestMethodType.POST, cancelMsg, contacts, serverIdsToText);
  }

  public int putContacts(List<ContactRow> contacts) throws IOException, SyncCancelledException {
    String cancelMsg = "Cancel while PUTing new contact";
    return sendInBatches(BackupRestMethodType.PUT, cancelMsg, contacts, new HashMap<String, Long>());
  }

  public int updateDeletedFromDevice(List<ContactRow> contacts) throws IOException, SyncCancelledException {
    String cancelMsg = "Cancel while updating contacts deleted from device";
    return sendInBatches(BackupRestMethodType.DELETE_FROM_DEVICE, cancelMsg, contacts, new HashMap<String, Long>());
  }

  public int deleteFromCloud(List<ContactRow> deletedContacts) throws IOException, SyncCancelledException {
    String cancelMsg = "Cancel while DELETEing deleted contacts";
    return sendInBatches(BackupRestMethodType.DELETE_FROM_CLOUD, cancelMsg, deletedContacts, new HashMap<String, Long>());
  }

  /**
   * True only when the "return-user" preference is set and the first contact restore has not
   * completed; a returning user whose restore already finished gets false.
   */
  private boolean isReturningUser() {
    AppPrefs prefs = AppPrefs.getInstance(context);
    SyncSettings contactSettings = SyncSettings.create(context);

    boolean isReturn = prefs.getBooleanString("return-user", false);
    boolean isNew = prefs.getBooleanString("new", false);
    logger.a("return user? %b new user? %b", isReturn, isNew);
    return isReturn && !contactSettings.isFirstContactRestoreCompleted();
  }

  /**
   * Maps server id to source id for rows that already have one; when two rows share a server id,
   * the later one in the list wins.
   */
  private Map<String, Long> getServerIdMap() {
    Map<String, Long> result = new HashMap<String, Long>();
    List<ContactRow> backedUpContacts = localContacts.getWithServerId();
    for (ContactRow row : backedUpContacts) {
      result.put(row.getServerId(), row.getSourceId());
    }
    return result;
  }

  /**
   * Each reply takes one of four paths: with an error message or a null server id, its source id
   * goes to ContactScanner.markHandled and nothing is saved; a pending image queues the contact
   * for upload after its row is saved; anything else saves the row and refreshes or deletes its
   * thumbnail. Rows are persisted in one call before any upload runs.
   */
  private int processResponses(List<Contact> contacts, Map<String, Long> serverIdsToText, BackupRestMethodType type) throws IOException, SyncCancelledException {
    List<Contact> updatesPendingImageUpload = new ArrayList<Contact>();
    List<ContactRow> updatesForLocalDb = new ArrayList<ContactRow>();

    for (Contact respContact : contacts) {
      String errorMessage = respContact.getErrorMessage();
      Image contactImage = respContact.getContactImage();

      if (errorMessage != null) {
        logger.d("Server returned error for contact " + respContact.getServerId() + ": " + errorMessage);
        ContactScanner.markHandled(respContact.getSourceId(), respContact.getServerId());
      } else if (respContact.getServerId() == null) {
        logger.d("Server returned contact with null serverId and null errorMessage");
        ContactScanner.markHandled(respContact.getSourceId(), null);
      } else if (contactImage != null && contactImage.isPendingTransmit()) {
        // we saved an upload URL, so we'll upload image(s) after we
        // finish processing this response batch
        ContactRow row = respContact.getContactRow();
        // This version-0 row is what the batch save below writes; the row is saved again only if
        // the confirming update after the upload succeeds.
        row.setVersion(0);
        updatesForLocalDb.add(row);
        checkDuplicateServerId(respContact, serverIdsToText);
        updatesPendingImageUpload.add(respContact);
      } else {
        updatesForLocalDb.add(respContact.getContactRow());
        checkDuplicateServerId(respContact, serverIdsToText);

        // A missing image drops the stored thumbnail, except for DELETE_FROM_DEVICE, which falls
        // through and stores the device photo when one exists; an image that is not pending also
        // refreshes the thumbnail from the device photo.
        if (contactImage == null && type != BackupRestMethodType.DELETE_FROM_DEVICE) {
          logger.a("Deleting thumbnail for contact " + respContact.getServerId());
          thumbnailStore.deleteThumbnail(respContact.getServerId());
        } else {
          byte[] imageBytes = contactConverter.loadContactPhoto(respContact.getSourceId());
          if (imageBytes != null) {
            thumbnailStore.saveImage(respContact.getServerId(), imageBytes);
          }
        }
      }
    }

    // Runs before the upload loop, so saved rows stay in place even if a cancellation is thrown
    // while images upload.
    if (type == BackupRestMethodType.DELETE_FROM_DEVICE) {
      localContacts.updateRows(updatesForLocalDb);
    } else {
      localContacts.saveRows(updatesForLocalDb);
    }

    for (Contact contactWithImage : updatesPendingImageUpload) {
      SyncCancellationChecker.throwIfCancelled(syncCallback, "Cancel while uploading contact images");
      Image contactImage = contactWithImage.getContactImage();
      // upload main image
      byte[] imageBytes = contactConverter.loadContactPhoto(contactWithImage.getSourceId());
      imageUploader.uploadImage(imageBytes, contactImage.getUploadUrl(), 
          contactImage.getEncryptionKey(), contactImage.excludeContentTypeHeaderInRequest());

      // upload small image
      if (contactImage.getThumbnailEncryptionKey() != null &&
          contactImage.getThumbnailUrl() != null) {
        byte[] smallImageBytes = thumbnailStore.compressImage(imageBytes);
        if (smallImageBytes != null) {
          imageUploader.uploadImage(smallImageBytes, contactImage.getThumbnailUrl(),
              contactImage.getThumbnailEncryptionKey(), contactImage.excludeContentTypeHeaderInRequest());  
        }
        else {
          logger.d("Unable to upload small contact image. Thumbnail generation failed");
        }
      }
      thumbnailStore.saveImage(contactWithImage.getServerId(), imageBytes);
      // Cleared before the confirming update so the server receives the image as no longer
      // pending.
      contactImage.setPendingTransmit(false);
      Contact confirmResp = contactApi.updateContact(contactWithImage);
      // With no reply or an error reply the row is not saved again, so the database keeps the
      // version-0 row written above.
      if (confirmResp == null) {
        logger.d("PUT of contact " + contactWithImage.getServerId() + " returned no contact");
      } else if (confirmResp.getErrorMessage() != null) {
        logger.d("PUT of contact " + contactWithImage.getServerId() + " returned error: " + confirmResp.getErrorMessage());
      } else {
        localContacts.save(contactWithImage.getContactRow());
      }
    }

    // Counts every row queued for the local save, including those whose image confirmation later
    // failed; error and null-server-id replies are not counted.
    return updatesForLocalDb.size();
  }

  /**
   * Records the reply's source id under its server id; if a different source id held that server
   * id before, the earlier one is passed to ContactScanner.markHandled with a null server id.
   * Example: the map holds s1 with 7, a reply for s1 with source 9 leaves s1 with 9 and passes 7.
   */
  private void checkDuplicateServerId(Contact contact, Map<String, Long> serverIdsToText) {
    String serverId = contact.getServerId();
    if (serverIdsToText != null) {
      Long prevSourceId = serverIdsToText.get(serverId);
      serverIdsToText.put(serverId, contact.getSourceId());
      if (prevSourceId != null && prevSourceId != contact.getSourceId()) {
        logger.c("Duplicate serverId " + contact.getServerId() + 
          " detected with sourceId " + prevSourceId);
        ContactScanner.markHandled(prevSourceId, null);
      }
    }
  }

  /**
   * An empty list returns 0 without a cancellation check; otherwise each batch is sent after a
   * cancellation check and the batch results are summed, so 120 rows go out as 50, 50 and 20.
   */
  private int sendInBatches(BackupRestMethodType type, String cancelMsg, List<ContactRow> contacts, Map<String, Long> serverIdsToContactId)
      throws IOException, SyncCancelledException {

    int batchCount = 50;
    int finalCount = 0;
    if (contacts.size() == 0) {
      return finalCount;
    }
    List<ContactRow> contactRows = new ArrayList<ContactRow>();
    int sentCount = 0;
    for (ContactRow contactRow : contacts) {
      contactRows.add(contactRow);
      // The list is cleared after each send, so this fires each time it reaches 50 rows.
      if ((contactRows.size() % batchCount) == 0) {
        SyncCancellationChecker.throwIfCancelled(syncCallback, cancelMsg);
        sentCount = sendBatch(type, contactRows, serverIdsToContactId);
        finalCount += sentCount;
        contactRows.clear();
      }
    }
    if (contactRows.size() > 0) {
      SyncCancellationChecker.throwIfCancelled(syncCallback, cancelMsg);
      finalCount += sendBatch(type, contactRows, serverIdsToContactId);
    }
    return finalCount;
  }

  private int sendBatch(BackupRestMethodType type, List<ContactRow> contactRowBatch, Map<String, Long> serverIdsToContactId)
      throws IOException, SyncCancelledException {
    int result = 0;
    // Rows the converter can still read count as present on the device and their server ids are
    // remembered; unreadable rows are sent as an empty contact carrying only the server id.
    if (type == BackupRestMethodType.DELETE_FROM_CLOUD) {
      List<Contact> contacts = new ArrayList<Contact>();
      List<String> serverIds = new ArrayList<String>();
      for (ContactRow contactRow : contactRowBatch) {
        Contact contact = contactConverter.readContact(contactRow);
        if (contact != null) {
          serverIds.add(contactRow.getServerId());
        } else {
          contact = new Contact();
        }
        contact.setServerId(contactRow.getServerId());
        contacts.add(contact);
      }

      List<ContactRow> contactsForDeletion = new ArrayList<ContactRow>();
      List<ContactRow> contactsForSave = new ArrayList<ContactRow>();
      // Only contacts the server returns here are processed; rows missing from the reply are
      // neither saved nor deleted locally.
      List<Contact> deletedContacts = contactApi.deleteContacts(contacts);
      for (Contact contact : deletedContacts) {
        // a contact deleted from the cloud always loses its stored thumbnail
        thumbnailStore.deleteThumbnail(contact.getServerId());

        if (serverIds.contains(contact.getServerId())) {
          // The contact was deleted from the remote account but is still on the device.
          // It must not be synced up again, so the record is kept with a null server id
          // and flagged as pending cloud delete.
          ContactRow ignoredContact = contact.getContactRow();
          ignoredContact.setOnDevice(false);
          ignoredContact.setDownloadPending(false);
          ignoredContact.setServerId(null);
          ignoredContact.setPendingCloudDelete(true);
          logger.a("Contact is still on device. Will keep a record so that it will never be synced again: " +
              ignoredContact);
          contactsForSave.add(ignoredContact);
        } else {
          logger.a("Contact not on device. Adding this for deletion on local database " + contact.getContactRow());
          contactsForDeletion.add(contact.getContactRow());
        }
      }

      result += localContacts.saveRows(contactsForSave);
      result += localContacts.deleteByServerId(contactsForDeletion);
    } else if (type == BackupRestMethodType.POST) {
      // toContacts may drop rows, so the request can be smaller than the batch.
      List<Contact> contacts = toContacts(contactRowBatch);
      List<Contact> respContacts;
      if (returningUser) {
        respContacts = contactApi.pushContactsWithMatching(contacts);
      } else {
        respContacts = contactApi.pushContacts(contacts);
      }
      result += processResponses(respContacts, serverIdsToContactId, type);
    } else if (type == BackupRestMethodType.PUT) {
      List<Contact> contacts = toContacts(contactRowBatch);
      List<Contact> respContacts = contactApi.updateContacts(contacts);
      result += processResponses(respContacts, serverIdsToContactId, type);
    } else if (type == BackupRestMethodType.DELETE_FROM_DEVICE) {
      // Only server ids are sent; device data is not read for this request.
      List<Contact> contacts = new ArrayList<Contact>();
      for (ContactRow row : contactRowBatch) {
        Contact contact = new Contact();
        contact.setServerId(row.getServerId());
        contacts.add(contact);
      }
      
      List<Contact> respContacts = contactApi.updateDeletedFromDevice(contacts);
      result += processResponses(respContacts, serverIdsToContactId, type);
    }
    else {
      // Reached only by an enum constant without a branch above.
      throw new IllegalArgumentException("Invalid BackupRestMethodType: " + type);
    }
    return result;
  }

  /**
   * Keeps batch order and leaves out rows that are unreadable or too large; if all are left out,
   * the list is empty.
   */
  private List<Contact> toContacts(List<ContactRow> contactRows) throws IOException {
    List<Contact> result = new ArrayList<Contact>();
    for (ContactRow contactRow : contactRows) {
      Contact contact = toContact(contactRow);
      if (contact == null) {
        // skip it
      } else {
        result.add(contact);
      }
    }
    return result;
  }

  /**
   * Returns null when the converter does, and also when the contact's JSON exceeds 10000 bytes, in
   * which case its source id goes to ContactScanner.addSkippedSourceId first.
   */
  private Contact toContact(ContactRow contactRow) throws IOException {
    Contact contact = contactConverter.readContact(contactRow);
    if (contact != null) {
      // MUST use byte count, not String.length
      byte[] json = gson.toJson(contact, Contact.class).getBytes("UTF-8");
      // Example: 6000 characters of two-byte UTF-8 text encode to 12000 bytes and are rejected
      // although the string length is 6000.
      if (json.length > 10000) {
        logger.c("JSON size=" + json.length + 
            " EXCEEDS MAX SIZE=10000" + 
            " for contact sourceId=" + contact.getSourceId() +
            " serverId=" + contact.getServerId() + " name=" + contact.getDisplayName());
        ContactScanner.addSkippedSourceId(contact.getSourceId());
        contact = null;
      }
    }
    return contact;
  }
}
