/*
 * Builds a Contact model from one raw contact in the Android contacts provider. readContactData
 * queries the raw contact's entity directory, which yields one row per data item, and parseContact
 * walks those rows, handing each to a read helper chosen by its MIME type. The helpers read
 * columns through the index constants at the end of the class, which must match positions in
 * RAW_CONTACT_COLUMNS, and either append numbered entries to the Contact's lists or set its single
 * fields. Photo rows are read only when an image is requested, and loadContactPhoto separately
 * fetches raw photo bytes for an id.
 */
package com.renratro.android.sync.contact.rest.convert;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContacts.Entity;

import com.renratro.android.sync.contact.rest.model.Address;
import com.renratro.android.sync.contact.rest.model.Contact;
import com.renratro.android.sync.contact.rest.model.ContactRow;
import com.renratro.android.sync.contact.rest.model.Email;
import com.renratro.android.sync.contact.rest.model.Event;
import com.renratro.android.sync.contact.rest.model.Im;
import com.renratro.android.sync.contact.rest.model.Image;
import com.renratro.android.sync.contact.rest.model.LabelValue;
import com.renratro.android.sync.contact.rest.model.Phone;
import com.renratro.android.sync.contact.rest.model.Relation;
import com.renratro.android.sync.contact.rest.model.Url;
import com.renratro.android.sync.util.FileSampler;
import com.renratro.android.util.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.commons.io.IOUtils;

public class ContactReader {

	private static Logger log = LoggerFactory.a(ContactReader.class);

	private Context context;

	public ContactReader(Context context) {
		this.context = context.getApplicationContext();
	}

	public Contact readContact(ContactRow contactRow) {
		return readContactData(contactRow, false);
	}

	public Contact readContactWithImage(ContactRow contactRow) {
		return readContactData(contactRow, true);
	}

	/**
	 * Returns null when the provider gives no cursor or the raw contact has no data rows. Sorting
	 * by DATA2 descending sets the order in which rows reach parseContact, and so the count
	 * numbers that list entries such as phones and emails receive. The cursor is closed only after
	 * parseContact has finished reading from it.
	 */
	public Contact readContactData(ContactRow contactRow, boolean loadImage) {
		Cursor cursor = null;
		ContentResolver cr = context.getContentResolver();
		Uri uri = Uri
				.withAppendedPath(ContentUris.withAppendedId(
						RawContacts.CONTENT_URI, contactRow.getSourceId()),
						Entity.CONTENT_DIRECTORY);
		try {
			cursor = cr.query(uri, RAW_CONTACT_COLUMNS, null, null,
					Data.DATA2 + " DESC");

			if (cursor == null) {
				return null;
			} else if (!cursor.moveToFirst()) {
				return null;
			}

			return parseContact(cursor, contactRow, loadImage);
		} finally {
			IoUtils.closeQuietly(cursor);
		}
	}

	/**
	 * Tries the contact's full-size display photo first; any failure there, such as no display
	 * photo existing, is logged and leaves data null. The same id is then used as a raw contact id
	 * to look up the DATA15 blob of a photo row. Returns null when neither source yields bytes.
	 */
	public byte[] loadContactPhoto(long contactId) {
		byte[] data = null;

		ContentResolver cr = context.getContentResolver();
		Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI,
				contactId);
		Uri photoUri = Uri.withAppendedPath(contactUri,
				Contacts.Photo.DISPLAY_PHOTO);
		FileInputStream fis = null;
		try {
			AssetFileDescriptor fd = cr.openAssetFileDescriptor(photoUri, "r");
			fis = fd.createInputStream();
			data = IOUtils.toByteArray(fis);
		} catch (Exception e) {
			log.c(e);
			data = null;
		} finally {
			IoUtils.closeQuietly(fis);
		}

		// No display photo: fall back to the photo blob stored in the entity rows
		if (data == null) {
			Cursor cursor = null;
			Uri photoRawUri = Uri.withAppendedPath(ContentUris.withAppendedId(
					RawContacts.CONTENT_URI, contactId), Entity.CONTENT_DIRECTORY);
			try {
				cursor = cr.query(photoRawUri, PHOTO_PROJECTION,
						Data.MIMETYPE + " = ?", PHOTO_MIME_TYPES, null);
				if (cursor != null && cursor.moveToFirst()) {
					// PHOTO_PROJECTION has the single column DATA15, so index 0 is the photo blob;
					// only the first matching row is used.
					data = cursor.getBlob(0);
				}
			}
			finally {
				IoUtils.closeQuietly(cursor);
			}
		}

		return data;
	}

	/**
	 * The caller must already have moved the cursor to the first row, which is why a do-while is
	 * used. Server id, on-device state, source id and version are set again on every row with the
	 * same raw contact values. Single-valued kinds such as name, nickname, note and organization
	 * are overwritten by each later row of that kind, so the last row wins, while list kinds
	 * accumulate. Rows with a null or unrecognised MIME type are skipped.
	 */
	private Contact parseContact(Cursor cursor, ContactRow contactRow,
			boolean loadImage) {
		Contact contact = new Contact();

		do {
			contact.setServerId(contactRow.getServerId());
			contact.getContactState().setOnDevice(true);
			contact.setSourceId(cursor.getLong(RAW_CONTACT_COLUMN_INDEX_ID));
			contact.setVersion(cursor.getInt(RAW_CONTACT_COLUMN_INDEX_VERSION));

			String mimeType = cursor
					.getString(RAW_CONTACT_COLUMN_INDEX_MIMETYPE);
			if (mimeType != null) {
				if (mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
					readName(contact, cursor);
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
					readPhone(contact, cursor);
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
					readEmail(contact, cursor);
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)) {
					readInstantMessenger(contact, cursor);
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE)) {
					readRelation(contact, cursor);
				} else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
					readUrl(contact, cursor);
				} else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
					contact.setNickName(nullIfBlank(cursor
							.getString(RAW_CONTACT_COLUMN_INDEX_DATA)));
				} else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
					contact.setNotes(nullIfBlank(cursor
							.getString(RAW_CONTACT_COLUMN_INDEX_DATA)));
				} else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
					readOrganization(contact, cursor);
				} else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
					readAddress(contact, cursor);
				} else if (mimeType.equals(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE)) {
					readEvent(contact, cursor);
				} else if (mimeType.equals(Photo.CONTENT_ITEM_TYPE) && loadImage) {
					readImage(contact, cursor, contactRow);
				}
			}
		} while (cursor.moveToNext());

		return contact;
	}

	private void readImage(Contact contact, Cursor cursor, ContactRow contactRow) {
		byte[] data = cursor.getBlob(RAW_CONTACT_COLUMN_INDEX_DATA15);
		if (data != null && data.length > 0) {
			ByteArrayInputStream is = new ByteArrayInputStream(data);
			try {
				String fingerprint = FileSampler.digestStream(is, data.length);

				// file name is the fingerprint followed by the size in bytes
				String fileName = fingerprint + data.length;

				// The image is marked for sending only when both its size and its fingerprint
				// differ from those recorded on the ContactRow.
				boolean pendingTransmit = data.length > 0 && fingerprint != null
						&& data.length != contactRow.getImageSize()
						&& !fingerprint.equals(contactRow.getImageFingerprint());

				log.a("Contact " + contact.getSourceId() + " has image with fingerprint="
						+ fingerprint + " and size=" + data.length);

				Image image = new Image();
				// For a fingerprint "abc" and 5120 bytes the file name is "abc5120".
				image.setFileName(fileName);
				image.setFileFingerprint(fingerprint);
				image.setFileSizeInBytes(data.length);
				image.setPendingTransmit(pendingTransmit);

				Uri photoUri = Uri.withAppendedPath(ContentUris
						.withAppendedId(Contacts.CONTENT_URI,
								contact.getSourceId()), "photo");
				image.setMimeType(context.getContentResolver()
						.getType(photoUri));

				contact.setContactImage(image);
			} catch (IOException e) {
				log.d("Error while generating fingerprint for contact", e);
			}

		}
	}

	/**
	 * Positions 3 to 17 hold DATA(i-2), so the name fields come from DATA1 through DATA9;
	 * setMiddleNamePhonetic reads position 10, which is DATA8.
	 */
	private void readName(Contact contact, Cursor cursor) {
		contact.setFullName(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA)));
		contact.setFirstName(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_GIVEN_NAME)));
		contact.setLastName(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_FAMILY_NAME)));
		contact.setPrefix(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_PREFIX)));
		contact.setMiddleName(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_MIDDLE_NAME)));
		contact.setSuffix(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_SUFFIX)));
		contact.setFirstNamePhonetic(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_PHONETIC_NAME)));
		contact.setMiddleNamePhonetic(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_PHONETIC_NAME_STYLE)));
		contact.setLastNamePhonetic(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_PHONETIC_FAMILY_NAME)));
	}

	private void readPhone(Contact contact, Cursor cursor) {
		readLabelValue(contact.getPhoneNumbers(), new Phone(),
				LabelMap.phoneTypes, cursor);
	}

	private void readEmail(Contact contact, Cursor cursor) {
		readLabelValue(contact.getEmails(), new Email(), LabelMap.emailTypes,
				cursor);
	}

	private void readUrl(Contact contact, Cursor cursor) {
		readLabelValue(contact.getContactURLs(), new Url(),
				LabelMap.websiteTypes, cursor);
	}

	private void readRelation(Contact contact, Cursor cursor) {
		readLabelValue(contact.getContactRelations(), new Relation(),
				LabelMap.relationTypes, cursor);
	}

	/**
	 * The date in DATA1 is parsed as yyyy-MM-dd and stored as its epoch milliseconds in string
	 * form; a missing or unparsable date is stored as "-1". Unlike the other list kinds, an event
	 * is added even when DATA1 is null, since no value check is made here.
	 */
	private void readEvent(Contact contact, Cursor cursor) {
		long time = parseDate(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA));
		readLabelValue(contact.getDates(), new Event(), LabelMap.eventTypes,
				cursor, RAW_CONTACT_COLUMN_INDEX_DATA2,
				RAW_CONTACT_COLUMN_INDEX_DATA3, Long.toString(time));
	}

	/**
	 * Takes type and label from DATA5 and DATA6 (positions 7 and 8) rather than DATA2 and DATA3,
	 * and skips rows with no value.
	 */
	private void readInstantMessenger(Contact contact, Cursor cursor) {
		String value = cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA);
		if (value != null) {
			readLabelValue(contact.getInstantMessengers(), new Im(),
					LabelMap.imTypes, cursor,
					RAW_CONTACT_COLUMN_INDEX_DATA5,
					RAW_CONTACT_COLUMN_INDEX_DATA6, value);
		}
	}

	/**
	 * Rows whose DATA1 is null add nothing; an empty or blank string is still added, as no blank
	 * check is made here.
	 */
	private <T extends LabelValue> void readLabelValue(List<T> list, T item,
			LabelMap addressMap, Cursor cursor) {
		String value = cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA);
		if (value != null) {
			readLabelValue(list, item, addressMap, cursor,
					RAW_CONTACT_COLUMN_INDEX_DATA2,
					RAW_CONTACT_COLUMN_INDEX_DATA3, value);
		}
	}

	private <T extends LabelValue> void readLabelValue(List<T> list, T item,
			LabelMap addressMap, Cursor cursor, int typeColumn,
			int labelColumn, String value) {
		String label = addressMap.toLabel(cursor.getInt(typeColumn),
				cursor.getString(labelColumn));
		// Counts are 1-based in insertion order: with two phones already listed, the next one gets
		// count 3.
		item.setCount(list.size() + 1);
		item.setType(label);
		item.setValue(value);
		list.add(item);
	}

	/**
	 * Uses the default locale and time zone, so the same date string can give different
	 * milliseconds on differently configured devices.
	 */
	private long parseDate(String dateStr) {
		long time = -1;
		if (dateStr != null) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			try {
				time = format.parse(dateStr).getTime();
			} catch (ParseException e) {
				log.c("Invalid date format in event: " + dateStr);
			}
		}

		return time;
	}

	private void readOrganization(Contact contact, Cursor cursor) {
		contact.setCompanyName(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA)));
		contact.setPosition(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_TITLE)));
		contact.setDepartment(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_DEPARTMENT)));
	}

	/**
	 * Unlike readLabelValue, every address row is added, even one whose fields are all blank.
	 * Street, neighborhood, city, region, postcode and country come from DATA4 and DATA6 to
	 * DATA10.
	 */
	private void readAddress(Contact contact, Cursor cursor) {
		List<Address> addresses = contact.getAddresses();
		int typeInt = cursor
				.getInt(RAW_CONTACT_COLUMN_INDEX_DATA2);
		String label = cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA3);
		String type = LabelMap.addressTypes.toLabel(typeInt, label);

		Address address = new Address();
		address.setCount(addresses.size() + 1);
		address.setType(type);
		address.setFormattedAddress(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA)));
		address.setStreet(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_STREET)));
		address.setNeighborhood(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_NEIGHBORHOOD)));
		address.setCity(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_CITY)));
		address.setState(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_REGION)));
		address.setZipCode(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_POSTCODE)));
		address.setCountry(nullIfBlank(cursor
				.getString(RAW_CONTACT_COLUMN_INDEX_DATA_COUNTRY)));

		addresses.add(address);
	}

	/**
	 * Whitespace-only strings become null, but other strings are returned untrimmed, so " a "
	 * stays " a ".
	 */
	private String nullIfBlank(String s) {
		if (s == null) {
			return null;
		} else if (s.trim().isEmpty()) {
			return null;
		} else {
			return s;
		}
	}

	/**
	 * Single-column projection for the photo fallback query in loadContactPhoto.
	 */
	public static final String[] PHOTO_PROJECTION = { Data.DATA15 };

	public static final String[] PHOTO_MIME_TYPES = { Photo.CONTENT_ITEM_TYPE };

	/**
	 * Projection for readContactData; each index constant below names a position in this array, so
	 * reordering entries requires updating those constants.
	 */
	public static final String[] RAW_CONTACT_COLUMNS = new String[21];
	static {
		RAW_CONTACT_COLUMNS[0] = Entity.DATA_ID;
		RAW_CONTACT_COLUMNS[1] = RawContacts.VERSION;
		RAW_CONTACT_COLUMNS[2] = Entity.MIMETYPE;
		RAW_CONTACT_COLUMNS[3] = Entity.DATA1;
		RAW_CONTACT_COLUMNS[4] = Entity.DATA2;
		RAW_CONTACT_COLUMNS[5] = Entity.DATA3;
		RAW_CONTACT_COLUMNS[6] = Entity.DATA4;
		RAW_CONTACT_COLUMNS[7] = Entity.DATA5;
		RAW_CONTACT_COLUMNS[8] = Entity.DATA6;
		RAW_CONTACT_COLUMNS[9] = Entity.DATA7;
		RAW_CONTACT_COLUMNS[10] = Entity.DATA8;
		RAW_CONTACT_COLUMNS[11] = Entity.DATA9;
		RAW_CONTACT_COLUMNS[12] = Entity.DATA10;
		RAW_CONTACT_COLUMNS[13] = Entity.DATA11;
		RAW_CONTACT_COLUMNS[14] = Entity.DATA12;
		RAW_CONTACT_COLUMNS[15] = Entity.DATA13;
		RAW_CONTACT_COLUMNS[16] = Entity.DATA14;
		RAW_CONTACT_COLUMNS[17] = Entity.DATA15;
		RAW_CONTACT_COLUMNS[18] = RawContacts.ACCOUNT_TYPE;
		RAW_CONTACT_COLUMNS[19] = RawContacts.ACCOUNT_NAME;
		RAW_CONTACT_COLUMNS[20] = RawContacts._ID;
	}

	/**
	 * The row id comes from RawContacts._ID at position 20, not from the data row id at position
	 * 0.
	 */
	public static final int RAW_CONTACT_COLUMN_INDEX_ID = 20;
	public static final int RAW_CONTACT_COLUMN_INDEX_VERSION = 1;
	public static final int RAW_CONTACT_COLUMN_INDEX_MIMETYPE = 2;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA = 3;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA2 = 4;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA3 = 5;
	/**
	 * Several constants share a position because a DATA column's meaning depends on the row's MIME
	 * type; 4 is DATA2 for the type column and also the given name of a name row.
	 */
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_GIVEN_NAME = 4;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_FAMILY_NAME = 5;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_PREFIX = 6;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_MIDDLE_NAME = 7;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_SUFFIX = 8;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_PHONETIC_NAME = 9;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_PHONETIC_NAME_STYLE = 10;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_PHONETIC_FAMILY_NAME = 11;

	/**
	 * Organization title and department, read from DATA4 and DATA5.
	 */
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_TITLE = 6;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_DEPARTMENT = 7;

	/**
	 * Instant messenger type and label positions, used in place of DATA2 and DATA3.
	 */
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA5 = 7;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA6 = 8;

	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_STREET = 6;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_NEIGHBORHOOD = 8;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_CITY = 9;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_REGION = 10;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_POSTCODE = 11;
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA_COUNTRY = 12;

	/**
	 * DATA15 holds the blob of a photo row.
	 */
	public static final int RAW_CONTACT_COLUMN_INDEX_DATA15 = 17;

}
