/*
 * Streams every non-deleted raw contact and every non-deleted group from the contacts provider to
 * an output stream as CDATA-wrapped record elements, adding each id and version to the shared
 * FullSyncResults. The constructor runs both queries and sets the progress maximum from the
 * contact count, so both cursors exist before writeAllContacts or writeAllGroups runs. Each write
 * method closes its cursor in a finally block, so each can run only once per instance. Contact
 * records advance progress and group records don't. An interrupted thread aborts either loop with
 * an IOException whose cause is a SyncCancelledException.
 */
package com.renratro.android.sync.service.http;

import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.domain.FullSyncResults;
import com.renratro.android.sync.domain.GroupVersion;
import com.renratro.android.sync.domain.RawContactVersion;
import com.renratro.android.sync.exception.SyncCancelledException;
import com.renratro.android.sync.service.http.base.BaseFullContactSyncContentProducer;
import com.renratro.android.sync.util.QueryUtil;

import java.io.IOException;
import java.io.OutputStream;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FullContactSyncContentProducer extends BaseFullContactSyncContentProducer
{
	private static final Logger s_logger =
		LoggerFactory.getLogger(FullContactSyncContentProducer.class);
	
	private static final String TAG = 
		FullContactSyncContentProducer.class.getSimpleName();
	
	private final String mExcludeAccountTypes;
	
	private Cursor mContactsCursor;
	private Cursor mGroupsCursor;
	
	private int mTotalCount;
	private int mCurrentCount = 0;
	
	public FullContactSyncContentProducer(Context context, ISyncCallback callback, FullSyncResults fullSyncResults,
			String excludeAccountTypes)
	{
		super(context, fullSyncResults);
		
		mExcludeAccountTypes = excludeAccountTypes;
		
		setupCursors();

		// The count is read once here and fixes the denominator used by update for the rest of the
		// export.
		mTotalCount = mContactsCursor.getCount();
		
		if (callback != null){
			mCallback = callback;
            try {
            	// A zero count is raised to 1 so setProgressMax never receives zero; this only
            	// happens when a callback was given, so without one mTotalCount stays zero and
            	// update does nothing.
            	if (mTotalCount == 0) {
            		mTotalCount = 1;
            	}
            	mCallback.setProgressMax(mTotalCount);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void writeAllContacts(OutputStream os) throws IOException
	{
		try
		{
			Long rawContactId;
			Integer rawContactVersion;
			while (mContactsCursor.moveToNext())
			{
				// Thread.interrupted clears the interrupt flag as it reads it. The cancellation is
				// wrapped in an IOException because that is the only checked exception this method
				// may throw.
				if (Thread.interrupted())
				{
					IOException ioException = new IOException();
					ioException.initCause(new SyncCancelledException("Sync Cancelled"));
					
					throw ioException;
				}
				
				// Columns 0 and 1 follow the projection built in setupCursors: _ID, then VERSION.
				rawContactId = mContactsCursor.getLong(0);
				rawContactVersion = mContactsCursor.getInt(1);

				// The id and version are recorded before the record body is written, so a failure
				// inside writeContact still leaves this entry in the results.
				mFullSyncResults.rawContactVersionList.add(new RawContactVersion(rawContactId, rawContactVersion));
				mFullSyncResults.numContacts++;
				
				os.write(TAG_RECORD_CONTACT);
				os.write(CDATA);

				ContactSyncContentProducerHelper.writeContact(mContext, rawContactId, os);

				os.write(CDATA_END);
				os.write(TAG_RECORD_CONTACT_END);
				update();
			}
		}
		finally
		{
			// Closing here, even after a failure or cancellation, means a second call would use a
			// closed cursor.
			mContactsCursor.close();
		}
	}
	
	@Override
	protected void writeAllGroups(OutputStream os) throws IOException
	{
		try
		{
			Long groupId;
			Integer groupVersion;
			while (mGroupsCursor.moveToNext())
			{
				if (Thread.interrupted())
				{
					IOException ioException = new IOException();
					ioException.initCause(new SyncCancelledException("Sync Cancelled"));
					
					throw ioException;
				}
				
				groupId = mGroupsCursor.getLong(0);
				groupVersion = mGroupsCursor.getInt(1);
				
				mFullSyncResults.groupVersionList.add(new GroupVersion(groupId, groupVersion));
				mFullSyncResults.numGroups++;

				os.write(TAG_RECORD_GROUP);
				os.write(CDATA);

				ContactSyncContentProducerHelper.writeGroup(mContext, groupId, os);

				os.write(CDATA_END);
				os.write(TAG_RECORD_GROUP_END);
			}
		}
		finally
		{
			mGroupsCursor.close();
		}
	}
	
	private void setupCursors() 
	{
		String whereClause = RawContacts.DELETED + " = 0";
		String[] selectionArgs = null;
		
		if (mExcludeAccountTypes != null && !mExcludeAccountTypes.equals(""))
		{
			// Rows with a null account type are kept explicitly because SQL NOT IN yields unknown
			// for NULL and would otherwise drop them.
			whereClause += " AND (" +
				RawContacts.ACCOUNT_TYPE + " NOT IN (" +  
				QueryUtil.generateExcludeAccountTypes(mExcludeAccountTypes) + 
				") OR " + RawContacts.ACCOUNT_TYPE + " IS NULL)";
		}
		
		String[] projection = new String[]
   		{ 
   			RawContacts._ID, RawContacts.VERSION
   		};
		
		s_logger.debug("WhereClause: " + whereClause);
		// selectionArgs is always null, so the account type filter is placed directly in the where
		// clause text.
		s_logger.debug("SelectionArgs: " + selectionArgs);
		mContactsCursor = mContext.getContentResolver().query(
				RawContacts.CONTENT_URI, projection, 
				whereClause, selectionArgs, null); 
		
		// Groups are filtered only on the deleted flag and not on account type.
		whereClause = Groups.DELETED + " = 0";
		
		projection = new String[]
   		{ 
   			Groups._ID, Groups.VERSION
   		};
		
		s_logger.debug("WhereClause: " + whereClause);

		mGroupsCursor = mContext.getContentResolver().query(
				Groups.CONTENT_URI, projection, 
				whereClause, null, null);
	}  
	
	private void update() 
	{
		if (mCallback != null && mTotalCount != 0) {
            try {
                // Progress is mapped onto 10..100. With mTotalCount 4, successive calls send 10,
                // 32, 55 and 77, because 0*90/4, 1*90/4, 2*90/4 and 3*90/4 truncate to 0, 22, 45
                // and 67.
                int progress = (mCurrentCount++ * 90 / mTotalCount) + 10;
                mCallback.onProgressUpdate(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
	}
}
