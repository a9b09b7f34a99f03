/*
 * Runs one contact sync exchange in two calls. performSync has the subclass create a change set,
 * scan device contacts into it and build a ContactSyncWriter, then stores that writer as the
 * producer. uploadContacts streams the producer as an HTTP POST body, parses the reply into a
 * SyncSummary, applies it to the local ContactDatabase and posts acks. Subclasses supply the
 * change set type, the scan, the writer, the local marking step and the sync type name. Shared
 * helpers build the RawContacts and Groups queries, read the exclusion options and wrap the local
 * store writes.
 */
package com.renratro.android.sync.contact.asyncml;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.ContactsContract;

import com.renratro.android.app.prefs.SyncSettings;
import com.renratro.android.servicecommon.ama.reporting.EventReport;
import com.renratro.android.servicecommon.ama.reporting.tracking.EventReportUploader;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.servicecommon.base.BaseException;
import com.renratro.android.sync.ResourceIds;
import com.renratro.android.sync.callbacks.SyncManagerCallback;
import com.renratro.android.sync.contact.asyncml.changes.ContactIdPair;
import com.renratro.android.sync.contact.asyncml.changes.SyncChanges;
import com.renratro.android.sync.contact.asyncml.model.SyncSummary;
import com.renratro.android.sync.contact.asyncml.writer.AckWriter;
import com.renratro.android.sync.contact.asyncml.writer.ContactSyncWriter;
import com.renratro.android.sync.contact.asyncml.xml.ContactResponseHandler;
import com.renratro.android.sync.contact.local.ContactDatabase;
import com.renratro.android.sync.contact.local.ContactVersion;
import com.renratro.android.sync.contact.local.GroupVersionRecord;
import com.renratro.android.sync.exceptions.SyncCancelledException;
import com.renratro.android.sync.exceptions.SyncException;
import com.renratro.android.sync.exceptions.SyncIOException;
import com.renratro.android.sync.models.SyncDirection;
import com.renratro.android.sync.reporting.model.SyncCompleteSummary;
import com.renratro.android.sync.results.ContactSyncResults;
import com.renratro.android.sync.util.AccountUtils;
import com.renratro.android.util.device.KeyValue;
import com.renratro.android.util.tracking.NetworkTracker;
import com.renratro.android.util.util.IoUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.util.EntityUtils;

public abstract class BaseContactSync extends com.renratro.android.sync.contact.BaseContactSync
{
	private static final Logger LOG = LoggerFactory.a(BaseContactSync.class);

	/**
	 * Local store of the contact and group versions from earlier syncs; scans compare against it
	 * and the write helpers below update it.
	 */
	protected final ContactDatabase contactStore;
	private ContactSyncWriter syncProducer;

	/**
	 * Set once at construction and used only to log how long the upload took to start after
	 * initiation.
	 */
	private long startTime;
	/**
	 * Progress counters shared with the ContactResponseHandler created in uploadContacts and also
	 * advanced by onProgress, so both update the same object.
	 */
	private final ContactIdPair syncCounts;

	protected BaseContactSync(Context ctx, SyncManagerCallback callback)
	{
		super(ctx, callback);
		contactStore = ContactDatabase.getInstance(ctx);

		startTime = System.currentTimeMillis();
		LOG.b("Contact sync initiated.");

		this.syncCounts = new ContactIdPair();
	}

	/**
	 * Must run before uploadContacts, which throws when no producer is stored. The producer is set
	 * only after the scan and the writer creation both succeed, so a throwing scan leaves any
	 * earlier producer in place.
	 */
	public void performSync(SyncDirection direction, Map<String, ?> syncOptions) throws SyncException, SyncCancelledException
	{
		SyncChanges syncState = createSyncState();
		callback.setStateAndStage(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.SyncStage.Scan);
		scanLocalContacts(direction, syncState, syncOptions);
		ContactSyncWriter prod = createSyncProducer(context, direction, syncState, callback);
		setSyncProducer(prod);
	}

	/**
	 * Sync Contacts. This method will upload the local contacts to the server,
	 * parse the response and if the response is marked as successful, it will write the
	 * contacts to the db.
	 */
	public final void uploadContacts(SyncDirection direction, boolean fullSync, boolean selfRetry, Map<String, ?> syncOptions, ContactSyncResults results) throws ClientProtocolException, IOException,
			BaseException
	{
		// Cancellation is checked before the request, after it returns and just before the local
		// writes; marking the database and applying the summary run with no check between them.
		checkCancelled("Sync has been cancelled before request to sync!");
		ContactSyncWriter syncProducer = getSyncProducer();
		// A null producer means performSync was not called on this instance or did not finish.
		if (syncProducer == null)
		{
			throw new SyncException("Contact Sync Content Producer not properly set; Did you scan first?",
					28, -1);
		}

		callback.setStateAndStage(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.SyncStage.Transfer);
		SyncSummary syncSummary = null;

		callback.reportInfo(context.getString(ResourceIds.StringIds.syncing_contacts));
		// Records the contact and group counts of the request and flushes queued event reports
		// before the upload starts.
		syncReporter.recordContactSyncRequest(syncProducer.getContactCount(), syncProducer.getGroupCount());
		EventReportUploader.getInstance(context).reportEvents();

		HttpPost post = buildPost(getSyncTypeName(), "contact", direction, selfRetry, null);
		// EntityTemplate asks the producer to write the body while the request is sent, so the
		// contacts are serialized during execute rather than here.
		EntityTemplate entity = new EntityTemplate(syncProducer);
		post.setEntity(entity);

		LOG.b("Sending Contacts");

		HttpResponse response;
		EventReport report = syncProducer.getReporter();
		// The report is committed whether or not execute throws, but marked uploaded only when
		// execute returns.
		try
		{
			response = execute(post, false);
			report.markUploaded();
		}
		finally
		{
			report.commit();
		}

		if (NetworkTracker.isEnabled())
		{
			NetworkTracker networkWriter = new NetworkTracker(context);
			networkWriter.writeTransfer(entity.getContentLength(), 1, "Contact Sync", "Number of contacts : "
					+ syncProducer.getContactCount());
		}

		checkCancelled("Sync has been cancelled after request, before response handling!");

		if (direction == SyncDirection.Sync || direction == SyncDirection.Restore)
			callback.reportInfo(context.getString(ResourceIds.StringIds.receiving_contacts));

		long elapsed = System.currentTimeMillis();
		LOG.b("Contact sync backup/restore started. Time from initiation: " + (elapsed - startTime) + " milliseconds.");
		ContactResponseHandler responseParser = new ContactResponseHandler(context, direction, callback, syncCounts);

		LOG.b("Receiving Summary/Contacts");
		// The handler updates syncCounts while reading the response and returns a summary holding
		// the counts, the contact lists to apply locally, the ack list and any error.
		syncSummary = responseParser.parseResponse(response);
		//true up counters
		callback.setSyncStage(SyncManagerCallback.SyncStage.Transfer);
		if (syncSummary.getBaseException() != null)
		{
			// Error code 9999 is logged and treated as a finished sync: progress is reported as
			// complete at the synced count, and the uploaded contacts beyond it are stored as
			// skipped, e.g. 120 written and 100 synced gives 20. No database marking, summary
			// apply or acks happen on this path. Any other error is thrown.
			if (syncSummary.getBaseException().getErrorCode() == 9999)
			{
				LOG.d("Error while parsing server response during contact sync.", syncSummary.getBaseException());

				int sycned = results.getSynced();
				callback.onProgressUpdate(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.ProgressType.End, sycned, sycned);
				int writtenCount = syncProducer.getContactCount();
				int skipped = writtenCount - sycned;
				SyncSettings syncSettings = SyncSettings.create(context);
				syncSettings.setNumContactsSkipped(skipped);
			}
			else
				throw syncSummary.getBaseException();
		}
		else
		{
			results.setCreatedOnClient(syncSummary.getCreateClientCount());
			results.setUpdatedOnClient(syncSummary.getUpdateClientCount());
			results.setDeletedOnClient(syncSummary.getDeleteClientCount());
			results.setCreatedOnServer(syncSummary.getCreateServerCount());
			results.setUpdatedOnServer(syncSummary.getUpdateServerCount());
			results.setDeletedOnServer(syncSummary.getDeleteServerCount());
			// Results are filled from the summary before any local write, so they keep the server
			// counts even if a later step throws.
			results.setSynced(syncSummary.getTotalOperation());

			int createOnClient = syncSummary.getCreateClientCount();
			int updateOnClient = syncSummary.getUpdateClientCount();
			int deletedOnClient = syncSummary.getDeleteClientCount();
			int createOnServer = syncSummary.getCreateServerCount();
			int updateOnServer = syncSummary.getUpdateServerCount();
			int deletedOnServer = syncSummary.getDeleteServerCount();

			LOG.b("Contacts Created On Client: " + createOnClient + "\n" + "Contacts Updated On Client: "
					+ updateOnClient + "\n" + "Contacts Deleted On Client: " + deletedOnClient + "\n"
					+ "Contacts Created On Server: " + createOnServer + "\n" + "Contacts Updated On Server: "
					+ updateOnServer + "\n" + "Contacts Deleted On Server: " + deletedOnServer);
			
			try
			{
				// The inner catch only logs a cancel before rethrowing it; the outer catch
				// releases the HTTP client on any failure and rethrows the same throwable.
				try
				{
					checkCancelled("Sync cancelled while generating HTTP Post Request for " + getClass().getName() + ".");

					int sycned = results.getSynced();
					callback.onProgressUpdate(SyncManagerCallback.SyncState.Contact_Sync, SyncManagerCallback.ProgressType.End, sycned, sycned);
					callback.onProgressAbstract(sycned, sycned);

					markSyncDatabase(syncProducer.getChanges(), direction);
					//Persist the summary information
					applySummary(syncSummary);

					// The count uses the same account and SIM exclusions as the scan's query, so
					// it covers the same set of contacts.
					String accountExclude = getExcludedAccountTypes(syncOptions);
					// this is only query count
					Cursor allContacts = queryContacts(getSimAccount(syncOptions), accountExclude);
					try
					{
						results.setNumTotalContactsProtected(allContacts.getCount());
					}
					finally
					{
						IoUtils.closeQuietly(allContacts);
					}
					
					// Once set, ContactSyncProvider.createSession stops choosing the resumable
					// full sync when recovering.
					if(fullSync)
					{
						// Mark the settings as the full contact sync completed.
						SyncSettings.create(context).setFullContactSyncComplete(true);
					}

					SyncCompleteSummary syncCompleteSummary = new SyncCompleteSummary();
					syncCompleteSummary.createContactSyncSummary(syncSummary.getCreateClientCount(), syncSummary.getUpdateClientCount(),
							syncSummary.getDeleteClientCount(), syncSummary.getCreateServerCount(), syncSummary.getUpdateServerCount(),
							syncSummary.getDeleteServerCount(), syncSummary.getTotalOperation());

					syncReporter.recordContactSyncComplete(syncCompleteSummary);
				}
				catch (SyncCancelledException e)
				{
					LOG.c("Contact Sync Cancelled.", e);
					throw e;
				}
			}
			catch (Throwable e)
			{
				releaseHttpClient();
				throw e;
			}

			//Once the results are applied, we need to handle the ack
			AckWriter ackWriter = new AckWriter(syncSummary.getAckList(), getReporter());

			// Acks are sent only after the local writes succeed, so a failure there leaves the
			// server's changes unacknowledged; the client is released after the acks.
			sendAcks(ackWriter, selfRetry, false);
			releaseHttpClient();
		}

	}

	/**
	 * Posts the ack list in a loop, retrying while the failure is a plain IOException that
	 * callback.onError accepts; the flag passed to onError tells it whether the previous attempt
	 * also failed. A ClientProtocolException, or a body containing the text error, throws out of
	 * the loop. reportPendingAck picks the ack-cancel request type instead of ack.
	 */
	private void sendAcks(AckWriter ack, boolean selfRetry, boolean reportPendingAck) throws IOException, SyncCancelledException
	{
		boolean error = false;
		do
		{
			HttpPost post = buildPost(reportPendingAck ? "ack-cancel" : "ack", "contact", null, selfRetry, null);
			EntityTemplate entity = new EntityTemplate(ack);
			post.setEntity(entity);

			// Stays true unless the body carries the error marker, so the report is committed
			// after success and after transport failures but not after a marked error response.
			boolean failed = true;

			EventReport report = ack.getReporter();
			try
			{
				final String MARKER = "error";
				HttpResponse response = execute(post, true);
				String resp = EntityUtils.toString(response.getEntity());

				// A body containing the marker becomes an IOException caused by a SyncException,
				// which the catch below rethrows without retrying.
				if (resp != null && resp.contains(MARKER))
				{
					failed = false;
					if (LOG.f())
						LOG.a("Partial Ack error response:" + resp);
					IOException wrapper = new IOException();
					wrapper.initCause(new SyncException(resp, 1, 0));
					throw wrapper;
				}
				report.markUploaded();
				IoUtils.closeQuietly(response.getEntity());
				error = false;
			}
			catch (IOException e)
			{
				if (e instanceof ClientProtocolException)
				{
					throw e; // if client blows up we should just fail
				}
				Throwable cause = e.getCause();
				if (cause != null && cause instanceof SyncException)
				{
					throw e; // don't retry
				}
				// A true answer from onError starts another attempt with error set; false lets the
				// original IOException propagate.
				if (!callback.onError(e, error))
				{
					Exception exception = new SyncIOException(e.getMessage());
					((SyncIOException) exception)
							.setSyncStatus(NetworkUtil.getNetworkConnectivity(context));
					throw e;
				}
				error = true;
			}
			finally
			{
				if (failed)
				{
					report.commit();
				}

				// Queued event reports are flushed after every attempt, whether it succeeded or
				// not.
				EventReportUploader.getInstance(context).reportEvents();
			}

		}
		while (error);
	}

	protected void startContactTransaction()
	{
		contactStore.onSyncStarted();
	}

	protected void endContactTransaction()
	{
		contactStore.onSyncFinished();
	}

	/**
	 * Writes the server's changes from the summary into the local store. Created contacts are
	 * saved with false and updated ones with true as the second argument, the same flags
	 * createContacts and updateContacts use. Empty lists are skipped.
	 */
	protected void applySummary(SyncSummary syncSummary)
	{
		List<ContactVersion> createdContacts = syncSummary.getCreatedContacts();
		List<ContactVersion> updateContacts = syncSummary.getUpdatedContacts();
		List<ContactVersion> deletedContacts = syncSummary.getDeletedContacts();
		if (createdContacts.size() > 0)
			contactStore.saveContacts(createdContacts, false);

		if (updateContacts.size() > 0)
			contactStore.saveContacts(updateContacts, true);

		if (deletedContacts.size() > 0)
			contactStore.deleteContacts(deletedContacts);

	}

	/**
	 * Adds the count to both counters of syncCounts, e.g. calls with 5 and then 3 raise each
	 * counter by 8.
	 */
	@Override
	public final void onProgress(int count)
	{
		syncCounts.firstId += count;
		syncCounts.secondId += count;

	}

	protected final void createContacts(List<ContactVersion> values)
	{
		contactStore.saveContacts(values, false);
	}

	protected final void createGroups(List<GroupVersionRecord> values)
	{
		contactStore.saveGroups(values, false);
	}

	protected final void updateContacts(List<ContactVersion> values)
	{
		contactStore.saveContacts(values, true);
	}

	protected final void updateGroups(List<GroupVersionRecord> values)
	{
		contactStore.saveGroups(values, true);
	}

	protected final void deleteContacts(List<ContactVersion> values)
	{
		contactStore.deleteContacts(values);
	}

	protected final void deleteGroups(List<GroupVersionRecord> values)
	{
		contactStore.deleteGroups(values);
	}

	/**
	 * Returns raw contact IDs and versions, in that column order, for the rows buildSelection
	 * admits; the caller owns the cursor and must close it.
	 */
	protected final Cursor queryContacts(KeyValue siminfo, String accountExclude)
	{
		String[] proj = { ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION };
		String where = buildSelection(accountExclude, siminfo);
		return context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, proj, where, null, null);
	}

	/**
	 * Returns ID and version, in that order, of groups that are neither deleted nor hidden; the
	 * caller closes the cursor.
	 */
	protected final Cursor queryGroups()
	{
		String[] proj = { ContactsContract.Groups._ID, ContactsContract.Groups.VERSION };
		StringBuilder withSelection = new StringBuilder();
		withSelection.append(ContactsContract.Groups.DELETED);
		withSelection.append(" = 0");
		withSelection.append(" AND ");
		withSelection.append(ContactsContract.Groups.GROUP_VISIBLE);
		withSelection.append(" = 1");
		return context.getContentResolver().query(ContactsContract.Groups.CONTENT_URI, proj, withSelection.toString(),
				null, null);
	}

	/**
	 * Starts from non-deleted raw contacts and adds two optional clauses. The account type clause
	 * also admits a null type, because NOT IN never matches NULL in SQL. The SIM clause drops only
	 * rows whose name equals siminfo.key and whose type equals siminfo.value; rows with either
	 * field null are kept, since a comparison with NULL is not true. With no exclusions and no SIM
	 * info, only the deleted test remains.
	 */
	private String buildSelection(String accountExclude, KeyValue siminfo)
	{
		StringBuilder withSelection = new StringBuilder();
		withSelection.append(ContactsContract.RawContacts.DELETED);
		withSelection.append(" = 0");

		if (accountExclude != null && accountExclude.length() > 0)
		{
			withSelection.append(" AND (");
			withSelection.append(ContactsContract.RawContacts.ACCOUNT_TYPE);
			withSelection.append(" NOT IN (");
			withSelection.append(AccountUtils.quoteAndJoin(accountExclude));
			withSelection.append(") OR ");
			withSelection.append(ContactsContract.RawContacts.ACCOUNT_TYPE);
			withSelection.append(" IS NULL)");
		}

		if (siminfo != null)
		{
			withSelection.append(" AND (");
			withSelection.append(ContactsContract.RawContacts.ACCOUNT_NAME).append(" IS NULL OR ");
			withSelection.append(ContactsContract.RawContacts.ACCOUNT_TYPE).append(" IS NULL OR ");
			withSelection.append(ContactsContract.RawContacts.ACCOUNT_NAME);
			withSelection.append(" <> ");
			// Both values are quoted and escaped here because the selection is passed with no
			// argument array.
			withSelection.append(DatabaseUtils.sqlEscapeString(String.valueOf(siminfo.key)));
			withSelection.append(" OR ");
			withSelection.append(ContactsContract.RawContacts.ACCOUNT_TYPE);
			withSelection.append(" <> ");
			withSelection.append(DatabaseUtils.sqlEscapeString(String.valueOf(siminfo.value)));
			withSelection.append(")");
		}
		return withSelection.toString();
	}

	/**
	 * Returns null when the options are null or the entry is missing or not a String; the key
	 * matches the one set by buildSyncOptions in ContactSyncProvider and ContactSyncTask.
	 */
	protected final String getExcludedAccountTypes(Map<String, ?> syncOptions)
	{
		if (syncOptions != null)
		{
			Object obj = syncOptions.get("OptionKeyContactExcludeAccountTypes");
			if (obj instanceof String)
			{
				return (String) obj;
			}
		}
		return null;
	}

	/**
	 * Same lookup for the SIM account, returning null unless the entry is a KeyValue.
	 */
	protected final KeyValue getSimAccount(Map<String, ?> syncOptions)
	{
		if (syncOptions != null)
		{
			Object obj = syncOptions.get("OptionKeyContactSimContacts");
			if (obj instanceof KeyValue)
			{
				return (KeyValue) obj;
			}
		}
		return null;
	}

	final protected ContactSyncWriter getSyncProducer()
	{
		return syncProducer;
	}

	final protected void setSyncProducer(ContactSyncWriter syncProducer)
	{
		this.syncProducer = syncProducer;
	}

	protected abstract String getSyncTypeName();

	protected abstract SyncChanges createSyncState();

	protected abstract void scanLocalContacts(SyncDirection direction, SyncChanges syncState, Map<String, ?> syncOptions)
			throws SyncException, SyncCancelledException;

	/**
	 * Called by performSync with the change set that scanLocalContacts just filled; the returned
	 * writer becomes the upload body.
	 */
	protected abstract ContactSyncWriter createSyncProducer(Context context, SyncDirection direction,
			SyncChanges syncState, SyncManagerCallback callback) throws SyncException;

	/**
	 * Called from uploadContacts with the producer's change set after a successful response,
	 * before the server's changes are applied.
	 */
	protected abstract void markSyncDatabase(SyncChanges syncState, SyncDirection direction);
}
