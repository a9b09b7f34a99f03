package com.norsavia.core;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.dorrarex.components.utils.AndroidManifestImpl;
import com.norsavia.antispam.CallFilterEventOrigin;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.securesms.SecureSmsCallback;
import com.norsavia.securesms.SecureSmsFilterItem;
import com.norsavia.securesms.SecureSmsHandleResult;
import com.norsavia.securesms.SecureSmsSettingsStorage;
import com.norsavia.securesms.SmsInfo;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Engine component for managing SMS black lists and appropriate events
 */
public final class SecureSmsManager implements ProcessFilter {
    private static final byte[] encryptedColumns =
            {68,80,99,101,10,-14,18,-6,16,-18,-15,7,-16,-7,0,-8,7,-8,0,-3,11,-16,11,-3};
    private static int seed = 179;

    /**
     * Builds a string of 9 - lengthKey bytes from the byte table. Each byte after the first is the
     * previous one plus a table entry plus 3.
     */
    private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
        int length = 9 - lengthKey;
        int pos = 17 - offsetKey;
        byte[] data = encryptedColumns;
        int value = 116 - valueKey;
        byte[] out = new byte[length];
        int index;
        if (data == null) {
            index = 0;
            value = length + pos + 3;
        } else {
            index = 0;
        }
        while (true) {
            pos++;
            out[index] = (byte) value;
            if (++index == length) {
                return new String(out, 0);
            }
            value = data[pos] + value + 3;
        }
    }

    private volatile boolean initialized;
    private final SecureSmsCallback callback;
    private final SecureSmsSettingsStorage storage;
    private final Context context;
    /**
     * Holds at most 3 events the callback has already blocked, so a repeat of one of them is
     * blocked without asking again. Compound use is guarded by synchronized blocks.
     */
    private final Vector<SmsInfo> recentBlocked = new Vector<SmsInfo>(3);
    /**
     * Stays null unless needDeleteSms is set and the read succeeds. It is passed to
     * registerSmsReceiver as it is.
     */
    private List<Integer> manifestEntries;

    /**
     * Creates an instance of the SMS manager
     * @param smsCb SMS handler
     * @param serviceStateStorage Registry
     * @param ctx Context
     * @throws SdkLicenseViolationException
     */
	public SecureSmsManager(ServiceStateStorage serviceStateStorage, SecureSmsCallback smsCb, Context ctx) throws SdkLicenseViolationException
	{
		this(serviceStateStorage, smsCb, ctx, false);
	}

    /**
     * Creates an instance of the SMS manager
     * @param smsCb SMS handler
     * @param serviceStateStorage Registry
     * @param ctx Context
     * @param needDeleteSms optional: true to load the entries from the application package
     * @throws SdkLicenseViolationException
     */
	public SecureSmsManager(ServiceStateStorage serviceStateStorage, SecureSmsCallback smsCb, Context ctx, boolean needDeleteSms) throws SdkLicenseViolationException
	{
        // The license is checked before any field is set, so a violation leaves no partly built
        // manager.
        LicenseChecker.verifyLicense();
		callback = smsCb;
		// The application context is kept so the manager never holds on to an Activity.
		context = ctx.getApplicationContext();
		storage = SecureSmsSettingsStorage.newInstance(context, serviceStateStorage);
		if(needDeleteSms){
			try {
				// On an IOException the entries stay null, and activation still goes ahead.
				manifestEntries = AndroidManifestImpl.getPorts(context, context.getPackageResourcePath());
			} catch (IOException e) {
			}
		}
	}

    /**
     * Save SMS filter settings
     */
	public void save() {
		storage.save();
	}

    /**
     * Read SMS information from the device database,
     * if the records refer to the black list is blocking further processing them
     */
	public void reloadSms() {
		if(null != callback){
			recentBlocked.clear();
			final ContentResolver resolver = context.getContentResolver();
			Cursor smsRow;
			try {
				// Queries four columns. A null cursor or any exception here ends the reload
				// quietly, with nothing processed.
				smsRow = resolver.query(BlockedCallsContract.contentUri, new String[]{decodeString(5, encryptedColumns[6], -encryptedColumns[5]).intern(), decodeString(seed & 14, seed & 14 | 17, encryptedColumns[14]).intern(), decodeString(encryptedColumns[14], encryptedColumns[14], -encryptedColumns[15]).intern(), decodeString(5, encryptedColumns[8], encryptedColumns[20]).intern()}, null, null, null);
				if(null == smsRow) {
                    return;
                }
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			try {
				if(smsRow.moveToFirst()) {
					do {
						String number;
						final SmsInfo smsInfo = new SmsInfo(
								smsRow.getLong(smsRow.getColumnIndex(decodeString(5, encryptedColumns[8], encryptedColumns[20]).intern())),
								smsRow.getString(smsRow.getColumnIndex(decodeString(seed & 14, seed & 14 | 17, encryptedColumns[14]).intern())),
								smsRow.getString(smsRow.getColumnIndex(decodeString(5, encryptedColumns[6], -encryptedColumns[5]).intern())), false);

						number = smsInfo.getSmsPhoneNumber();
						// A missing number is looked up as an empty string, so it matches only an
						// empty blacklist entry.
						if(null == number) {
                            number = "";
                        }

						if(storage.checkItemExists(new SecureSmsFilterItem(number))){
							CallFilterRecord filterRecord = new CallFilterRecord(context, CallFilterEventOrigin.SecureSMSManager);
							filterRecord.recordId = smsRow.getLong(smsRow.getColumnIndex(decodeString(encryptedColumns[14], encryptedColumns[14], -encryptedColumns[15]).intern()));
							filterRecord.phoneNumber = smsRow.getString(smsRow.getColumnIndex(decodeString(seed & 14, seed & 14 | 17, encryptedColumns[14]).intern()));
							// Kind 1 is one of the two kinds that accept() treats as messages;
							// kind 2 is ignored there.
							filterRecord.kind = 1;
							filterRecord.phoneNumber2 = smsRow.getString(smsRow.getColumnIndex(decodeString(5, encryptedColumns[6], -encryptedColumns[5]).intern()));
							filterRecord.timestamp = smsRow.getLong(smsRow.getColumnIndex(decodeString(5, encryptedColumns[8], encryptedColumns[20]).intern()));
							filterRecord.active = true;
							// The record is handled only when the callback asks to block.
							// Otherwise it is just built and dropped.
							if(callback.onSecureSms(smsInfo) == SecureSmsHandleResult.Block){
								filterRecord.handle(true);
							}
						}
					} while(smsRow.moveToNext());
				}
			} finally {
				// The cursor is closed even if the callback or a column read throws.
				smsRow.close();
			}
		}
	}

    /**
     * Deletes all items black list
     */
	public void deleteAllItems() {
		storage.deleteAll();
	}

    /**
     * Подключает поток обработки событий.
     */
	public void activate() {
		// Repeated calls do nothing until deactivate() is called. The cache of blocked events
		// starts empty on each activation.
		if(!initialized) {
			final CallMonitor monitor = CallMonitor.getInstance(context);
			monitor.registerSmsReceiver(context, manifestEntries);
			monitor.addHandler(this);
			recentBlocked.clear();
            initialized = true;
		}
	}

    /**
     * Delete filter item
     * @param filterItem The item to delete
     * @return true if the item is found and deleted
     */
	public boolean deleteItem(SecureSmsFilterItem filterItem) {
		return storage.delete(filterItem);
	}

    /**
     * Returns an iterator for a list of filters.
     * @return Filter list iterator
     */
	public Iterator<SecureSmsFilterItem> getFilterIterator() {
        return storage.getIterator();
	}

    /**
     * Returns the number of filter in the list.
     * @return The number of filters.
     */
	public int getItemCount() {
		return storage.getCount();
	}

    /**
     * Returns priority processing filter.
     * @return Priority processing filter.
     */
	@Override
	public int getPriority() {
		return 1;
	}

    /**
     * Returns the item located by the specified filter index.
     * @param position Filter Index
     * @return Filter
     */
	public SecureSmsFilterItem getItemAt(int position) {
		return storage.getItem(position);		
	}

    /**
     * Filter engine, be invoked directly
     * @param callFilterEvent2 SMS event for processing
     * @return true if the callback has chosen to block the event, otherwise false
     */
	@Override
	public boolean accept(BaseCallFilterEvent callFilterEvent2) {
		if(null != callback) {
            // Only CallFilterRecord events of a kind other than 2 are looked at. Everything else
            // returns false.
            if (callFilterEvent2 instanceof CallFilterRecord) {
                final CallFilterRecord record = (CallFilterRecord) callFilterEvent2;
                if (record.kind != 2) {
                    String number = record.phoneNumber;
                    if (null == number) {
                        number = "";
                    }

                    if (storage.checkItemExists(new SecureSmsFilterItem(number))) {
                        // The SmsInfo flag is the inverse of record.active.
                        final SmsInfo info = new SmsInfo(
                                record.timestamp,
                                record.phoneNumber,
                                record.phoneNumber2,
                                !record.active,
                                record.payload);

                        if (record.kind == 0 || record.kind == 1) {
                            boolean found;

                            synchronized (recentBlocked) {
                                // This relies on SmsInfo equality. On a match the record is
                                // handled without asking the callback, and accept still returns
                                // false.
                                found = recentBlocked.contains(info);
                            }

                            if (found)
                                record.handle(true);
                            else if (callback.onSecureSms(info) == SecureSmsHandleResult.Block) {
                                record.handle(true);
                                synchronized (recentBlocked) {
                                    // When full, the entry at index 2 (the last one added) is
                                    // replaced, so the first two stay until the cache is cleared.
                                    if (recentBlocked.size() == 3)
                                        recentBlocked.remove(2);
                                    recentBlocked.add(info);
                                }
                                return true;
                            }
                        }
                    }
                }
            }
        }
		return false;
	}

    /**
     * Adds the filter to the black list
     * @param filterItem Filter
     * @return true if the filter was added successfully
     */
	public boolean addItem(SecureSmsFilterItem filterItem) {
		return storage.add(filterItem);
	}

    /**
     * Отключает поток обработки событий.
     */
	public void deactivate() {
		// Mirrors activate(): it unregisters only if active and empties the cache.
		if(initialized) {
			CallMonitor.getInstance(context).removeHandler(this);
			recentBlocked.clear();
            initialized = false;
		}
	}

}
