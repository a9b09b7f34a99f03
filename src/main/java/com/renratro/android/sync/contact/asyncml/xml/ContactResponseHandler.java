/*
 * Reads a sync server's XML reply and applies each contact operation to the device contacts
 * provider. parseResponse opens the entity, parseBody checks the asyncml root and either throws
 * for an error element or resolves the target account and group, and parseOperations walks the
 * summary and operation elements. handleContact turns each operation into provider operations in
 * the shared queue plus an Ack. Every batchSize operations, applyBatch runs the queue and writes
 * result IDs and versions back into the acks and summary. If a batch fails unexpectedly, the
 * trailing creates are replayed one contact at a time.
 */
package com.renratro.android.sync.contact.asyncml.xml;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.service.asyncml.core.XmlUtils;
import com.renratro.android.servicecommon.ama.util.TaggedInputStream;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.ContactIdPair;
import com.renratro.android.sync.contact.local.ContactVersionRecord;
import com.renratro.android.sync.contact.asyncml.model.ContactHandlerException;
import com.renratro.android.sync.contact.asyncml.model.RawContact;
import com.renratro.android.sync.contact.asyncml.model.RawContactData;
import com.renratro.android.sync.contact.asyncml.model.RawContactDataField;
import com.renratro.android.sync.contact.asyncml.model.SyncSummary;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.models.Ack;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.util.AccountUtils;
import com.renratro.android.util.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class ContactResponseHandler implements ResponseHandler<SyncSummary>
{
	private static final Logger LOG = LoggerFactory.a(ContactResponseHandler.class);

	private final Context context;
	private final SyncManagerCallback callback;
	/**
	 * Decides in parseSummary whether delete counts are recorded and added to the total.
	 */
	private final SyncDirection direction;
	/**
	 * Number of operation elements per applied batch, read once from the sync settings.
	 */
	private final int batchSize;
	/**
	 * Pending provider operations for the current batch; each Ack's batchResultArrayId is a
	 * position in this list, so it is cleared after every apply to keep positions aligned with the
	 * next result array.
	 */
	private final List<ContentProviderOperation> operations;
	/**
	 * Device account whose type matches the configured valid account type; null when none is
	 * configured or found.
	 */
	private Account account;
	/**
	 * When non-null, holds account type, account name and group row ID from queryGroupInfo; new
	 * raw contacts go into that account and created or updated contacts get a membership row for
	 * that group.
	 */
	private String[] groupInfo;
	/**
	 * Contacts of the current run of consecutive creates in the batch being built; null after a
	 * non-create operation, emptied after each batch apply.
	 */
	private List<RawContact> createdContacts;
	// Index in the ack list where the acks of the not yet applied operations begin.
	private int pendingAckStart;

	/**
	 * firstId counts operations handled so far and secondId the expected total; the pair belongs
	 * to the caller and keeps counting across responses.
	 */
	private final ContactIdPair progress;

	public ContactResponseHandler(Context context, SyncDirection direction, SyncManagerCallback callback, ContactIdPair progress)
	{
		this.context = context;
		this.callback = callback;
		this.direction = direction;
		this.operations = new ArrayList<ContentProviderOperation>();

		SyncSettings cs = SyncSettings.create(context);
		this.batchSize = cs.getSyncSaveBatch();

		this.progress = progress;
	}

	@Override
	public SyncSummary handleResponse(HttpResponse response) throws ClientProtocolException, IOException
	{
		return parseResponse(response);
	}

	public SyncSummary parseResponse(HttpResponse response) throws ClientProtocolException, IOException
	{
		InputStream i = null;
		SyncSummary summary = new SyncSummary();
		HttpEntity entity = null;
		try
		{
			entity = response.getEntity();
			i = new BufferedInputStream(entity.getContent());
			parseBody(i, summary);
		}
		catch (XmlPullParserException e)
		{
			// A malformed response is logged and the operations queued before it are applied. The
			// summary is returned as far as it was filled.
			LOG.a("Failed to parse contact xml, continuing to next datatype.", e);
			applyBatch(summary, pendingAckStart);
		}
		catch (BaseException e)
		{
			// A BaseException is recorded on the summary instead of being thrown, so the caller
			// still gets the summary back.
			summary.setBaseException(e);
		}
		finally
		{
			// Entity and stream are closed whether parsing ended normally or by an exception.
			IoUtils.closeQuietly(entity);
			IoUtils.closeQuietly(i);
		}
		return summary;
	}

	private void parseBody(InputStream i, SyncSummary summary) throws XmlPullParserException, IOException, SyncException,
			SyncCancelledException
	{
		TaggedInputStream ti = new TaggedInputStream(i, getClass());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(ti, "UTF-8");

		// Leaves the parser on the first start tag that is not an empty processing element, which
		// must be the asyncml root.
		skipProcessing(parser);

		parser.require(XmlPullParser.START_TAG, null, "asyncml");
		parser.nextTag();
		// An error element directly inside the root replaces the whole response and is turned into
		// an exception.
		if ("error".equals(parser.getName()))
		{
			throwServerError(parser);
		}
		else
		{
			// get the sync settings.
			SyncSettings syncSettings = SyncSettings.create(context);

			String validAccountType = syncSettings.getValidAccountTypes();
			if (validAccountType != null && validAccountType.length() > 0)
			{
				account = AccountUtils.findAccountByType(context, validAccountType);
			}

			if (syncSettings.getConnectedBluRayAccountType() != null)
			{
				// Looked up only when a connected account type is configured, but queryGroupInfo
				// can still fall back to the unconnected type when no device account has the
				// connected type.
				groupInfo = queryGroupInfo();
			}

			parseOperations(parser, summary);
		}

		// After the response element, the root must close immediately.
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "asyncml");
	}

	/**
	 * Moves from the document start to the first start tag, then steps over any run of empty
	 * processing elements; for example processing, processing, asyncml leaves the parser on
	 * asyncml. A processing element with a child element before its end tag makes require throw.
	 */
	private void skipProcessing(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		parser.nextTag();
		while (parser.getName().equals("processing"))
		{
			parser.require(XmlPullParser.START_TAG, null, "processing");
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, null, "processing");
			parser.nextTag();
		}
	}

	/**
	 * Never returns normally: an operation attribute of 1 gives a SyncException with code 1, any
	 * other value code 9999, each carrying the server's message and the attribute value.
	 */
	private void throwServerError(XmlPullParser parser) throws SyncException
	{
		String msg = parser.getAttributeValue(null, "message");
		int operation = XmlUtils.getIntAttribute(parser, "operation");
		if (1 == operation)
			throw new SyncException(msg, 1, operation);
		else
			throw new SyncException(msg, 9999, operation);
	}

	/**
	 * Loops while the current tag is an operation or summary element and stops at the first other
	 * tag, which must be the end of response.
	 */
	private void parseOperations(XmlPullParser parser, SyncSummary summary) throws XmlPullParserException, IOException,
			SyncCancelledException
	{
		parser.require(XmlPullParser.START_TAG, null, "response");
		parser.nextTag();

		// operationGroup counts operation elements to trigger batches; successCount is the
		// ack-list index where the current batch's acks begin.
		int operationGroup = 0;
		int successCount = 0;
		pendingAckStart = 0;

		while ("operation".equals(parser.getName()) || "summary".equals(parser.getName()))
		{
			checkCancelled();
			if ("summary".equals(parser.getName()))
			{
				parseSummary(parser, summary);
				// Each summary adds its total to the expected count instead of replacing it, so
				// several responses can share one progress pair.
				progress.secondId += summary.getTotalOperation();

				callback.onProgressUpdate(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.ProgressType.Start,
						progress.firstId, progress.secondId);
				callback.onStateProgress(SyncManagerCallback.SyncState.Contact_Sync, progress.firstId, progress.secondId);
				callback.onProgressAbstract(progress.firstId, progress.secondId);

				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, null, "summary");
			}
			else if ("operation".equals(parser.getName()))
			{
				String operation = parser.getAttributeValue(null, "type");
				parser.next();
				String xml = parser.getText();
				if (LOG.f())
				{
					LOG.a("Contact Response XML: " + xml);
				}

				try
				{
					if ("create".equals(operation))
					{
						if (createdContacts == null)
						{
							createdContacts = new ArrayList<RawContact>();
						}
					}
					else
					{
						// Any non-create operation drops the list. The per-contact fallback in
						// applyBatch can therefore only replay a run of consecutive creates.
						createdContacts = null;
					}

					Ack ack = handleContact(xml, operation);
					summary.getAckList().add(ack);
					// count is the value before the increment, so progress goes out for 0, 10, 20
					// and so on and whenever count equals the total; for example firstId 20
					// reports 20 and leaves 21.
					int count = progress.firstId++;
					if (count % 10 == 0 || count == progress.secondId)
					{
						callback.onProgressUpdate(SyncManagerCallback.SyncState.Contact_Sync,
								SyncManagerCallback.ProgressType.Running, count, progress.secondId);
						callback.onStateProgress(SyncManagerCallback.SyncState.Contact_Sync, count, progress.secondId);
						callback.onProgressAbstract(count, progress.secondId);
					}
				}
				catch (ContactHandlerException e)
				{
					LOG.d("Failed to handle contact. Skipping.", e);
					// A contact that cannot be parsed or has an unknown type stops the loop;
					// operations queued before it are still applied after the loop.
					break;
				}

				operationGroup++;

				// With batchSize 50, the 50th, 100th and so on operation triggers an apply; the
				// remainder goes in the final apply after the loop.
				if (operationGroup % batchSize == 0)
				{
					applyBatch(summary, successCount);
					// Acks of operations that were not saved are removed, so the next batch's acks
					// begin at the current end of the ack list.
					successCount = summary.getAckList().size();
					pendingAckStart = successCount;
					if (createdContacts != null)
					{
						// These contacts belong to the batch just applied, so they are dropped and
						// a later replay cannot repeat them.
						createdContacts.clear();
					}
				}

				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, null, "operation");
			}

			parser.nextTag();
		}

		// Applies the remainder, including a partial batch; applyBatch does nothing when the queue
		// is empty.
		applyBatch(summary, successCount);
		if (createdContacts != null)
		{
			createdContacts.clear();
		}

		parser.require(XmlPullParser.END_TAG, null, "response");
	}

	private void parseSummary(XmlPullParser parser, SyncSummary summary)
	{
		int createClientCount = XmlUtils.getIntAttribute(parser, "create-count");
		int deleteClientCount = XmlUtils.getIntAttribute(parser, "delete-count");
		int updateClientCount = XmlUtils.getIntAttribute(parser, "update-count");

		int createServerCount = XmlUtils.getIntAttribute(parser, "master-create-count");
		int deleteServerCount = XmlUtils.getIntAttribute(parser, "master-delete-count");
		int updateServerCount = XmlUtils.getIntAttribute(parser, "master-update-count");
		if (LOG.f())
		{
			LOG.a("createClientCount: " + createClientCount);
			LOG.a("deleteClientCount: " + deleteClientCount);
			LOG.a("updateClientCount: " + updateClientCount);
			LOG.a("createServerCount: " + createServerCount);
			LOG.a("deleteServerCount: " + deleteServerCount);
			LOG.a("updateServerCount: " + updateServerCount);
		}

		summary.setCreateClientCount(createClientCount);
		summary.setUpdateClientCount(updateClientCount);

		summary.setCreateServerCount(createServerCount);
		summary.setUpdateServerCount(updateServerCount);

		// Delete counts are recorded only for Backup or Sync directions.
		if (direction == SyncDirection.Backup || direction == SyncDirection.Sync)
		{
			summary.setDeleteClientCount(deleteClientCount);
			summary.setDeleteServerCount(deleteServerCount);
		}

		// Setting the total sync operation
		int totalOperations = summary.getCreateClientCount() + summary.getUpdateClientCount() + summary.getCreateServerCount()
				+ summary.getUpdateServerCount();

		// Sync settings instance
		SyncSettings settings = SyncSettings.create(context);
		// Example: create 3, update 2, master-create 1, master-update 0 gives 6; with a full sync
		// complete, direction Sync and delete counts 4 and 1 it becomes 11.
		if (settings.isFullContactSyncComplete())
		{
			if (direction == SyncDirection.Backup || direction == SyncDirection.Sync)
				totalOperations = totalOperations + summary.getDeleteClientCount() + summary.getDeleteServerCount();
			summary.setTotalOperation(totalOperations);
		}
		else
		{
			summary.setTotalOperation(totalOperations);
		}
	}

	/**
	 * Parses one contact's XML, queues its provider operations and returns a SUCCESS ack whose
	 * last field is the batch position that resolves it. Parse failures and unknown operation
	 * types become ContactHandlerException; cancellation is checked after parsing and for each
	 * data row of an update.
	 */
	@SuppressLint("UseSparseArrays")
	private Ack handleContact(String xml, String operation) throws ContactHandlerException, SyncCancelledException
	{
		RawContact contact;
		try
		{
			contact = ContactParser.parseContact(xml);
		}
		catch (XmlPullParserException e)
		{
			throw new ContactHandlerException("Failed to parse contact xml due to XmlPullParserException: ", e);
		}
		catch (IOException e)
		{
			throw new ContactHandlerException("Failed to parse contact xml due to IOException: ", e);
		}
		checkCancelled();

		// The batch position that resolves this contact's result (a create's raw-contact insert, else
		// its last operation); -1 while it has none.
		int resultId = -1;
		if (createdContacts != null)
		{
			// Added before any operations are queued, so createdContacts stays in the same order
			// as the acks of the trailing creates.
			createdContacts.add(contact);
		}

		if ("create".equals(operation))
		{
			resultId = addCreateOperations(contact);
		}
		else if ("update".equals(operation))
		{
			// Reads the ID and MIME type of every data row the raw contact has now, to compare
			// against the incoming rows.
			Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
					new String[] { ContactsContract.Data._ID, ContactsContract.Data.MIMETYPE },
					ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[] { contact.getRawContactId() }, null);

			Map<Long, String> existing = new HashMap<Long, String>();
			try
			{
				while (cursor.moveToNext())
				{
					existing.put(cursor.getLong(0), cursor.getString(1));
				}
			}
			finally
			{
				IoUtils.closeQuietly(cursor);
			}

			for (RawContactData data : contact.getDataList())
			{
				checkCancelled();
				// A row whose ID exists on the raw contact is updated in place; a row without an
				// ID, or with an ID the raw contact lacks, is inserted as a new row.
				if (data.getDataId() != null && existing.containsKey(data.getDataId()))
				{
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI);

					builder.withSelection(ContactsContract.Data._ID + " = ?", new String[] { Long.toString(data.getDataId()) });

					for (RawContactDataField field : data.getDataFieldList())
					{
						builder.withValue(field.getType(), field.getData());
					}

					operations.add(builder.build());
				}
				else
				{
					ContentProviderOperation.Builder builder = ContentProviderOperation
							.newInsert(ContactsContract.Data.CONTENT_URI);

					builder.withValue(ContactsContract.Data.MIMETYPE, data.getMimeType());
					builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.getRawContactId());

					for (RawContactDataField field : data.getDataFieldList())
					{
						builder.withValue(field.getType(), field.getData());
					}

					operations.add(builder.build());
				}

				if (data.getDataId() != null)
				{
					// Each incoming ID is removed, so what remains are rows the server no longer
					// lists; for example, existing 5, 6 and 7 with incoming 5 and a new row gives
					// update 5, one insert, and deletes of 6 and 7.
					existing.remove(data.getDataId());
				}
			}

			// Check if the contact sync is with preferences for no restore contact picture
			boolean isNoRestore = SyncSettings.create(context).isIgnoreContactPhoto();

			// Iterate through the key set for deleting the existing contact id
			for (Long deleteId : existing.keySet())
			{
				// Check if the contact should be deleted on the basis of no restore preference
				if (existing.get(deleteId).equals(ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE) && isNoRestore)
				{
					// Photo rows are kept when the ignore-photo setting is on, so an incoming
					// contact without a photo leaves the local one in place.
					continue;
				}

				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newDelete(ContactsContract.Data.CONTENT_URI);

				builder.withSelection(ContactsContract.Data._ID + " = ?", new String[] { Long.toString(deleteId) });

				operations.add(builder.build());
			}

			if (groupInfo != null) // last step, add Blu-ray contact group.
			{
				ContentProviderOperation.Builder builder = ContentProviderOperation
						.newInsert(ContactsContract.Data.CONTENT_URI);

				// For an update the raw contact ID is a literal value because the row already
				// exists; creates use a back reference instead.
				builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, contact.getRawContactId());
				builder.withValue(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
				builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupInfo[2]);

				operations.add(builder.build());
			}
			// recordBatchResults takes an update's ID from its sourceId, not from the result at
			// this position; the position marks that the ack has a result to resolve.
			resultId = operations.size() - 1;
		}
		else if ("delete".equals(operation))
		{
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newDelete(ContactsContract.RawContacts.CONTENT_URI);

			builder.withSelection(ContactsContract.RawContacts._ID + " = ?", new String[] { contact.getRawContactId() });
			operations.add(builder.build());
			resultId = operations.size() - 1;
		}
		else
		{
			throw new ContactHandlerException("INVALID OPERATION: " + operation);
		}

		// The ack is created as SUCCESS before anything is applied; applyBatch later removes acks
		// whose operations failed.
		return new Ack(contact.getRawContactId(), contact.getSourceId(), "contact", "SUCCESS", operation, "", resultId);
	}

	/**
	 * Queues the raw contact insert, one insert per data row and, with group info, a membership
	 * row, all referring back to the raw contact insert so they get its new ID when the batch
	 * runs. Returns that position, for example 12 when 12 operations were already queued.
	 */
	private int addCreateOperations(RawContact contact)
	{
		operations.add(buildRawContactInsert(contact));
		int rawContactInsertIndex = operations.size() - 1;

		for (RawContactData data : contact.getDataList())
		{
			operations.add(buildDataInsert(data, rawContactInsertIndex));
		}

		if (groupInfo != null) // last step, add Blu-ray contact group.
		{
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(ContactsContract.Data.CONTENT_URI);

			builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);
			builder.withValue(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE);
			builder.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupInfo[2]);

			operations.add(builder.build());
		}

		return rawContactInsertIndex;
	}

	/**
	 * Later withValue calls for the same column replace earlier ones, so the last rule that
	 * applies wins: no account, then the valid account, then the contact's own account when a
	 * device account of its type has that name, then the group info account.
	 */
	private ContentProviderOperation buildRawContactInsert(RawContact contact)
	{
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ContactsContract.RawContacts.CONTENT_URI);

		builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null);
		builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null);

		if (account != null)
		{
			builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account.type);
			builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account.name);
		}

		if (contact.getAccountName() != null && contact.getAccountName().length() > 0)
		{
			Account acc = AccountUtils.findAccountByType(context, contact.getAccountType());
			if (acc != null && acc.name.equals(contact.getAccountName()))
			{
				builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, contact.getAccountType());
				builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, contact.getAccountName());
			}
		}

		if (groupInfo != null) // last step, use the Blu-ray account.
		{
			builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, groupInfo[0]);
			builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, groupInfo[1]);
		}

		return builder.build();
	}

	private ContentProviderOperation buildDataInsert(RawContactData data, int rawContactInsertIndex)
	{
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(ContactsContract.Data.CONTENT_URI);

		builder.withValue(ContactsContract.Data.MIMETYPE, data.getMimeType());
		// The back reference fills RAW_CONTACT_ID with the ID from the batch result at
		// rawContactInsertIndex.
		builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactInsertIndex);

		for (RawContactDataField field : data.getDataFieldList())
		{
			builder.withValue(field.getType(), field.getData());
		}

		return builder.build();
	}

	/**
	 * Runs the queued operations as one batch and resolves the acks from successCount on; returns
	 * true only when the batch was applied. On RemoteException or OperationApplicationException
	 * all acks of the batch are removed; on any other exception only the trailing creates' acks
	 * remain and are replayed.
	 */
	private boolean applyBatch(SyncSummary summary, int successCount)
	{
		boolean success = false;
		List<Ack> ackList = summary.getAckList();
		if (!operations.isEmpty())
		{
			try
			{
				ContentResolver r = context.getContentResolver();
				ContentProviderResult[] result = r.applyBatch(ContactsContract.AUTHORITY, (ArrayList<ContentProviderOperation>) operations);
				recordBatchResults(ackList, successCount, result, summary);
				operations.clear();
				success = true;
			}
			catch (RemoteException e)
			{
				LOG.d("Failed to apply contact batch : " + e);
				operations.clear();
				ackList.subList(successCount, ackList.size()).clear();
			}
			catch (OperationApplicationException e)
			{
				operations.clear();
				LOG.d("Failed to apply contact batch : " + e);
				ackList.subList(successCount, ackList.size()).clear();
			}
			catch (Exception e)
			{
				LOG.d("Failed to apply contact batch : " + e);
				// Only the trailing creates are replayed; acks of the other operations are removed.
				int replayed = createdContacts != null ? createdContacts.size() : 0;
				// Example: successCount 4, 10 acks, 3 trailing creates: acks 4 to 6 are removed,
				// the create acks move to 4 to 6, and the replay pairs them from index 4.
				ackList.subList(successCount, ackList.size() - replayed).clear();
				applyBatchesPerContact(summary, successCount);
				operations.clear();
			}
		}
		return success;
	}

	/**
	 * Reads the VERSION column through the raw contact's entity directory and returns it from the
	 * first row; null when the query gives no cursor or no rows.
	 */
	private Integer queryContactVersion(Uri contact) {
		Cursor cursor = null;
		try {
			Uri contactUri = Uri.withAppendedPath(contact, ContactsContract.RawContacts.Entity.CONTENT_DIRECTORY);
			String[] projection = new String[] {ContactsContract.RawContacts.VERSION};
			cursor = context.getContentResolver().query(contactUri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		return null;
	}

	/**
	 * Walks the acks from start to the end of the list. A create ack at position 12 whose result
	 * URI ends in ID 345 gets sourceId 345 and a created record with the version read back; a
	 * delete ack keeps its own ID and gets a record without a version. An exception on one ack is
	 * logged and the loop goes on.
	 */
	private void recordBatchResults(List<Ack> ackList, int start, ContentProviderResult[] result, SyncSummary summary)
	{
		for (int i = start; i < ackList.size(); i++)
		{
			Ack ack = ackList.get(i);

			// Only acks with a batch result index are resolved. A create's result URI id becomes the
			// ack's sourceId (updates and deletes already carry theirs), and for creates and updates
			// the stored version is read back.
			if (ack.batchResultArrayId != -1)
			{
				try
				{
					ContentProviderResult r = result[ack.batchResultArrayId];
					long contactId = "create".equals(ack.operation) ? ContentUris.parseId(r.uri) : Long.parseLong(ack.sourceId);
					ack.sourceId = Long.toString(contactId);

					if ("create".equals(ack.operation))
					{
						Integer version = queryContactVersion(r.uri);
						LOG.a("Adding contact to the database: id=" + contactId + " version=" + version);
						ContactVersionRecord record = new ContactVersionRecord(contactId, null, version, null, 0L);
						summary.getCreatedContacts().add(record);
					}
					else if ("update".equals(ack.operation))
					{
						// Updates have no result URI, so the raw contact URI is built from the
						// ack's own ID to read the version.
						Integer version = queryContactVersion(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, contactId));
						LOG.a("Updating contact in the database: id=" + contactId + " version=" + version);
						ContactVersionRecord record = new ContactVersionRecord(contactId, null, version, null, 0L);
						summary.getUpdatedContacts().add(record);
					}
					else if ("delete".equals(ack.operation))
					{
						LOG.a("Deleting contact from the database: id=" + contactId);
						ContactVersionRecord record = new ContactVersionRecord(contactId, null, null, null, 0L);
						summary.getDeletedContacts().add(record);
					}
				}
				catch (Exception e)
				{
					LOG.d("No idea why there is an exception, Just skip this contacts from the ack list : " + e);
				}
			}
		}
	}

	/**
	 * Sets the ack at index to the ID parsed from result[resultIndex]; an index past the list end
	 * or an ack without a result position changes nothing.
	 */
	private void recordSourceId(List<Ack> ackList, int index, int resultIndex, ContentProviderResult[] result)
	{
		if (index < ackList.size())
		{
			Ack ack = ackList.get(index);
			if (ack.batchResultArrayId != -1)
			{
				try
				{
					ContentProviderResult r = result[resultIndex];
					long contactId = ContentUris.parseId(r.uri);
					ack.sourceId = Long.toString(contactId);
				}
				catch (Exception e)
				{
					LOG.d("No idea why there is an exception, Just skip this contacts from the ack list : " + e);
				}
			}
		}
	}

	/**
	 * Re-queues and applies each contact of createdContacts in its own batch, in the order they
	 * were added, pairing them with acks from start on. A contact failing with an unexpected
	 * exception lowers the create client count by one; start advances per contact either way so
	 * acks and contacts stay in step.
	 */
	private void applyBatchesPerContact(SyncSummary summary, int start) {
		List<Ack> ackList = summary.getAckList();
		if (createdContacts != null) {
			for (RawContact contact : createdContacts) {
				operations.clear();

				// The queue was just cleared, so the returned position is 0 and recordSourceId
				// reads the first result.
				int rawContactId = addCreateOperations(contact);

				try {
					ContentResolver r = context.getContentResolver();
					ContentProviderResult[] result = r.applyBatch(ContactsContract.AUTHORITY, (ArrayList<ContentProviderOperation>) operations);
					recordSourceId(ackList, start, rawContactId, result);
				} catch (RemoteException | OperationApplicationException e) {
					LOG.d("Failed to apply contact batch : " + e);
				} catch (Exception e) {
					LOG.d("Failed to apply contact batch : " + e);

					int failOffset = operations.size() - 1;

					summary.setCreateClientCount(summary.getCreateClientCount() - 1);
				}
				start++;
			}

			operations.clear();
			// Leaves both the queue and the replay list empty for the caller.
			createdContacts.clear();
		}
	}

	/**
	 * Returns account type, account name and the ID of the first group with that account type,
	 * taking the first device account whose type matches the connected type ignoring case, else
	 * the first matching the unconnected type; null when there are no accounts or none matches.
	 */
	private String[] queryGroupInfo()
	{
		String[] helper = null;
		Account[] allAccounts = AccountManager.get(context).getAccounts();
		if (allAccounts != null && allAccounts.length != 0)
		{
			// Step 1: query connected BluRay account type
			Account connectedBluRayAccount = null;
			SyncSettings settings = SyncSettings.create(context);
			String connectedBluRayAccountType = settings.getConnectedBluRayAccountType();
			if (connectedBluRayAccountType != null && connectedBluRayAccountType.length() > 0)
			{
				for (Account a : allAccounts)
				{
					if (connectedBluRayAccountType.equalsIgnoreCase(a.type))
					{
						connectedBluRayAccount = a;
						break;
					}
				}
			}

			// Step 2: query unconnected BluRay account type
			Account unconnectedBluRayAccount = connectedBluRayAccount;
			String unconnectedBluRayAccountType = settings.getUnconnectedBluRayAccountType();
			if (connectedBluRayAccount == null && unconnectedBluRayAccountType != null
					&& unconnectedBluRayAccountType.length() > 0)
			{
				for (Account a : allAccounts)
				{
					if (unconnectedBluRayAccountType.equalsIgnoreCase(a.type))
					{
						unconnectedBluRayAccount = a;
						break;
					}
				}
			}

			// Step 3: found a Blu-ray account, now find Group_id
			if (unconnectedBluRayAccount != null)
			{
				Cursor groupCursor = context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
						new String[] { ContactsContract.Groups._ID }, ContactsContract.Groups.ACCOUNT_TYPE + " = ?",
						new String[] { unconnectedBluRayAccount.type }, null);

				groupCursor.moveToFirst();

				// Step 4: organize
				helper = new String[] { unconnectedBluRayAccount.type, unconnectedBluRayAccount.name,
						Long.toString(groupCursor.getLong(groupCursor.getColumnIndex(ContactsContract.Groups._ID))) };

				IoUtils.closeQuietly(groupCursor);
			}
		}

		return helper;
	}

	/**
	 * Called between operations and between data rows, so a cancel stops work before more
	 * operations are queued.
	 */
	private void checkCancelled() throws SyncCancelledException
	{
		if (callback.isCancelled())
			throw new SyncCancelledException("Sync cancelled");
	}
}
