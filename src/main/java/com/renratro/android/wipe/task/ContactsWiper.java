package com.renratro.android.wipe.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.WipeSettings;
import com.renratro.android.common.util.ReflectionAccountUtil;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This is a thread that will be executed by an Executor upon contact wipe request. The reason
 * for running it as a thread is that deleting the contacts might cause a long wait if the contact
 * count is large.
 */
public class ContactsWiper implements Runnable {

	private static final Logger log = LoggerFactory.a(ContactsWiper.class);
	private Context context;
	private WipeProgressListener reporter;
	private final int taskId;
	private AppPrefs settings;

	public ContactsWiper(Context context, int taskId, WipeProgressListener reporter) {
		this.taskId = taskId;
		this.context = context;
		settings = AppPrefs.getInstance(context);
		this.reporter = reporter;
	}

	/**
	 * Errors go to onError, but onComplete is still called once at the end.
	 */
	public void run() {
		int count = 0;
		try {
			Uri uri = prepareAccounts();
			
			String selection = null;
			WipeSettings wipeSettings = WipeSettings.create(context);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				// Leaves out rows already flagged as deleted.
				selection = "deleted = 0";
			} else if (wipeSettings.isMotoBlurPhone()) {
				// keep the owner's own entry
				Uri myUri = Uri.withAppendedPath(Contacts.People.CONTENT_URI, "owner");
				// The owner entry is kept by excluding its _id. If there is no owner row, the
				// selection stays null and every person is deleted.
				Cursor cur = context.getContentResolver().query(myUri, new String[] { "_id" }, null, null, null);
				if (cur.moveToNext()) {
					selection = "_id<>" + cur.getLong(0);
				}
				cur.close();
			}

			// SDK 5 and above delete in batches; older SDKs use a single delete.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
				count = deleteContacts(uri, selection);
			} else {
				count = context.getContentResolver().delete(uri, selection, null);
			}
			if (log.g()) {
				log.b("Deleted " + count + " raw contacts");
			}
			reporter.onProgress("contacts", count + "/" + count);
		} catch (Exception e) {
			log.d("Failed to delete contacts", e);
			reporter.onError("Failed WipeContacts\n" + ExceptionUtil.getStackTraceString(e) + "\n");
		}
		reporter.onComplete(taskId);
	}
	
	/**
	 * Deletes batchCount ids per round, re-querying each time since deleted rows drop out of the
	 * query. Returns the total deleted once the query comes back empty, or the first query's count
	 * if a batch deletes nothing.
	 */
	public int deleteContacts(Uri uri, final String select) {
		String selection = select;
		WipeSettings wipeSettings = WipeSettings.create(context);
		int totalContacts = -1;
		int batchCount = wipeSettings.getContactWipeBatchCount();

		// keep all contacts of the ignored accountType
		String ignoreAccountType = wipeSettings.getWipeIgnoreContactType();
		String[] selectionArgs = null;
		if (ignoreAccountType != null) {
			// The ignored type is bound as an argument rather than concatenated, so its text needs
			// no escaping.
			selection = selection  + " AND account_type <> ?";
			selectionArgs = new String[] { ignoreAccountType };
		}
		
		int totalCount = 0;
		while (true) {
			Cursor c = context.getContentResolver().query(uri, new String[] { "_id" }, selection, selectionArgs, null);
			if (totalContacts == -1) {
				totalContacts = c.getCount();
			}
			int count = 0;
			StringBuilder batchSelection = new StringBuilder("_id IN (");
			while (c.moveToNext()) {
				if (count > 0) {
					batchSelection.append(',');
				}
				batchSelection.append(c.getLong(0));

				// A batchCount of 0 or less still takes one id per round, because count is already
				// 1 when first compared.
				if (++count >= batchCount) {
					break;
				}
			}
			c.close();

			// no more to delete
			if (count <= 0) {
				return totalCount;
			}
			
			batchSelection.append(')');
			
			// keep all contacts of the ignored accountType
			if (ignoreAccountType != null) {
				// selectionArgs holds only the ignored type, so the delete reuses it and needs
				// this matching placeholder.
				batchSelection.append(" AND account_type <> ?");
			}
			
			int batchDeletedCount = context.getContentResolver().delete(uri, batchSelection.toString(), selectionArgs);
			// don't infinitely reattempt batch delete
			if(batchDeletedCount == 0) {
				break;
			}
			totalCount += batchDeletedCount;
				
			if (log.g()) {
				log.b("Batch Deleted " + totalCount + " contacts out of " + totalContacts);
			}
			
			// For example, batchCount 100 with 250 contacts reports 100/250, then 200/250, then
			// 250/250.
			reporter.onProgress("contacts", totalCount + "/" + totalContacts);
		}
		
		return totalContacts;
	}

	/**
	 * On SDK 5 and above, the raw contacts URI comes from reflection and master sync is disabled
	 * first. Accounts of the configured types are then removed and passwords cleared; failures
	 * there are only logged, so the wipe continues.
	 */
	protected Uri prepareAccounts() throws Exception {
		Uri uri;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			uri = Contacts.People.CONTENT_URI;
		} else {
			Class<?> clazz = Class.forName("android.provider.ContactsContract$RawContacts");
			uri = ((Uri) clazz.getField("CONTENT_URI").get(null)).buildUpon().build();
			ReflectionAccountUtil.disableMasterSync(settings);
			String excludeAccountTypes = WipeSettings.create(context).getContactAccountTypesToExcludeFromWipe();
			if(log.g()) log.b("excludeAccountTypes from Wipe :"+excludeAccountTypes);
			try {
				ReflectionAccountUtil.removeAccountsOfType(context, excludeAccountTypes);
				ReflectionAccountUtil.clearAllPasswords(context);	
			} catch (Exception e) {
				log.a("Exception while remoivng accounts "+e.toString());
			}			
		}
		return uri;
	}
}
