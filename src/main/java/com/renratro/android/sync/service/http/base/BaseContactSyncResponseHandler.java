/*
 * Parses an asyncml sync response with an XmlPullParser into a SyncSummary. Leading empty
 * processing elements are skipped, and an error element becomes a SyncException that
 * handleResponse returns inside a summary instead of throwing. Each operation element's text goes
 * to the subclass's handleContactXml, and each non-null ack is counted under its operation type.
 * Acks are passed to commitContactBatch each time CONTACTS_BATCH_SAVE operations have been
 * handled, and once more after the loop. A summary element sets the progress maximum, and each
 * handled contact advances progress by one.
 */
package com.renratro.android.sync.service.http.base;

import android.accounts.Account;
import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.renratro.android.sync.aidl.ISyncCallback;
import com.renratro.android.sync.common.ApplicationPreferences;
import com.renratro.android.sync.exception.ContactHandlerException;
import com.renratro.android.sync.exception.SyncCancelledException;
import com.renratro.android.sync.exception.SyncException;
import com.renratro.android.sync.service.http.SyncSummary;
import com.renratro.android.sync.service.http.SyncSummary.Ack;
import com.renratro.android.sync.util.QueryUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class BaseContactSyncResponseHandler implements ResponseHandler<SyncSummary>
{
	private static final String TAG = BaseContactSyncResponseHandler.class.getSimpleName();

    public static final int TYPE = 0;
    public static final int NAME = 1;
    public static final int GROUPID = 2;
    
	protected static final Logger s_logger =
        LoggerFactory.getLogger(BaseContactSyncResponseHandler.class);
	
	public static final String UPDATE_COUNT = "update-count";
	public static final String CREATE_COUNT = "create-count";
	public static final String DELETE_COUNT = "delete-count";
	
	/**
	 * Read from preferences in the constructor. It must be positive because it is the divisor in
	 * the batch check inside the operation loop.
	 */
	public int CONTACTS_BATCH_SAVE;
	
	protected final Context mContext;
	protected ISyncCallback mCallback;
	protected final ApplicationPreferences mAppPref;
	
	protected final String mValidAccountTypes;
	protected Account mDefaultAccount = null;
	public String[] accounts;
	
    private int mTotalCount;
    private int mCurrentCount;
	
	public BaseContactSyncResponseHandler(Context context, ISyncCallback callback, String validAccountTypes)
	{
		mContext = context;
		mCallback = callback;
		mValidAccountTypes = validAccountTypes;
		mAppPref = new ApplicationPreferences(mContext);
		CONTACTS_BATCH_SAVE = mAppPref.getSyncSaveBatch();		
	}
	
	/**
	 * Returns the ack for one record, or null. A null ack is neither stored nor counted. A
	 * ContactHandlerException skips the record without stopping the parse.
	 */
	protected abstract Ack handleContactXml(String contactXml, String operation)
		throws ContactHandlerException;

	/**
	 * Override this method to commit a list of ack. This is done in batch as opposed to one by one
	 * @param ackList The acks collected so far
	 * @param startCount The first array position of the ack
	 * @throws SyncException
	 */
	protected boolean commitContactBatch(Collection<Ack> ackList, int startCount) throws SyncException
	{
		// The default commits nothing. _handleResponse ignores the returned value and always
		// passes the whole ack list together with the start index of the current batch.
		return false;
	}

	public String [] getAccountTypeAndName() {
		// Called only when a connected account type is set in preferences; the result is stored in
		// accounts, and this default leaves it null.
		return null;
	}
	
	public SyncSummary handleResponse(HttpResponse response) 
		throws ClientProtocolException, IOException 
	{
		SyncSummary result;
		
		try
		{
			result = _handleResponse(response);
		}
		catch (XmlPullParserException e)
		{
			throw new ClientProtocolException(e);
		}
		catch (IllegalStateException e)
		{
			throw new ClientProtocolException(e);
		}
		catch (SyncException e)
		{
			/*
			 * Report the sync error through the summary instead of failing
			 */
			 result = new SyncSummary();
			
			// The returned summary has zero counts and a null ackList, so the error is visible
			// only through syncException.
			result.syncException = e;
		}

		return result;
	}

	private SyncSummary _handleResponse(HttpResponse response)
		throws XmlPullParserException, IllegalStateException, IOException, SyncException
	{
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		// A null encoding lets the parser take the encoding from the stream or the XML
		// declaration.
		parser.setInput(response.getEntity().getContent(), null);

    	parser.nextTag();

    	/*
    	 * Handle the <processing> tag
    	 */
		while (parser.getName().equals("processing")) {
			parser.require(XmlPullParser.START_TAG, null, "processing");
			parser.nextTag();
			parser.require(XmlPullParser.END_TAG, null, "processing");
			parser.nextTag();
		}
		
		parser.require(XmlPullParser.START_TAG, null, "asyncml");
		parser.nextTag();
		
		String errorMsg = null;
		String operation = null;
		
		// An error element is recognised only as the first child of asyncml, before any response
		// element.
		if (parser.getName().equals("error")) {
			errorMsg = parser.getAttributeValue(null, "message");
			operation = parser.getAttributeValue(null, "operation");
			
			throw new SyncException(errorMsg, "2", errorMsg, operation);
		}
		
		if (mValidAccountTypes != null && !mValidAccountTypes.equals("")) {
			// The default account is looked up only once the response has passed the error check.
			mDefaultAccount = QueryUtil.findAccount(mContext, mValidAccountTypes);
		}
		
		parser.require(XmlPullParser.START_TAG, null, "response");

		Ack ack;
		Collection<Ack> ackList;

		int contactCount = 0;
		int startContactCount = contactCount;
		SyncSummary syncSummary = new SyncSummary();
		ackList = new ArrayList<Ack>();
		syncSummary.ackList = ackList;
		
		s_logger.debug("getConnectedBlurAccountType() = " + mAppPref.getConnectedBlurAccountType());
		
		if (mAppPref.getConnectedBlurAccountType() != null) {
			
			accounts = getAccountTypeAndName();
		}

		/*
		 * The thread interruption is checked on each element.
		 */
		parser.nextTag();
		// The loop ends at the first tag that is neither operation nor summary, which the require
		// after the loop expects to be the response end tag.
		while (parser.getName().equals("operation") || parser.getName().equals("summary")) {
			if (Thread.interrupted()) {
				throw new SyncCancelledException("Sync cancelled");
			}
			if (parser.getName().equals("operation")) {
				String pvcoXml = null;
				String lastOperation;

				lastOperation = parser.getAttributeValue(null, "type");
				// next is used instead of nextTag so that the parser stops on the operation's text
				// or CDATA content, which getText then returns.
				parser.next();
				pvcoXml = parser.getText();
				
				ack = null;

				try {
					ack = handleContactXml (pvcoXml, lastOperation);
					update();
					
					// contactCount grows on every successful call, even one that returns a null
					// ack, so batch boundaries count handled operations rather than stored acks.
					contactCount++;
				} catch (ContactHandlerException e) {
					s_logger.error("Failed to handle contact. Skipping.", e);
				}

				if (ack != null) {
					ackList.add(ack);

                    if (lastOperation.equals("create")) {
                    	syncSummary.createCount ++;
                    } else if (lastOperation.equals("update")) {
                    	syncSummary.updateCount ++;
                    } else if (lastOperation.equals("delete")) {
                    	syncSummary.deleteCount ++;
                    } else {
                    	s_logger.error("Invalid operationType: " + lastOperation);
                    }
				}
				
				// The check also runs after a failed operation. With a batch size of 50, commits
				// happen at 50 and 100 with start indexes 0 and 50.
				if((contactCount % CONTACTS_BATCH_SAVE) == 0) {
					s_logger.debug("Saving batch of contacts : " + String.valueOf(startContactCount) + "," + String.valueOf(contactCount));
					Log.d(TAG, "Saving batch of contacts : " + String.valueOf(startContactCount) + "," + String.valueOf(contactCount));

					commitContactBatch(syncSummary.ackList, startContactCount);
					startContactCount = contactCount;
				}
				
				parser.nextTag();
				parser.require(XmlPullParser.END_TAG, null, "operation");
			} else if (parser.getName().equals("summary")) {
				int count = 0;

				// On the summary end tag getAttributeCount returns -1, so the guard below makes
				// the second visit to this branch, at that end tag, do nothing.
				count = parser.getAttributeCount();

				if (count > -1)
				{
					for (int i = 0; i < count; i++) {
						int result = 0;
						try {
							// Each attribute is summed, whatever its name. For example,
							// create-count 3 and update-count 2 give a total of 5, and a
							// non-numeric value is logged and skipped.
							result = Integer.parseInt(parser.getAttributeValue(i));
							syncSummary.totalOperation += result;
						}
						catch (NumberFormatException e) {
							s_logger.error("Can't parse the summary", e);
						}
			            // The maximum is resent after each attribute, so the last call carries the
			            // full sum.
			            mTotalCount = syncSummary.totalOperation;
		                try {
			            	if (mTotalCount == 0) {
			            		mTotalCount = 1;
			            	}
			            	mCallback.setProgressMax(mTotalCount);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
			}
			parser.nextTag();
		}

		// Commits whatever operations remain after the last full batch.
		commitContactBatch(syncSummary.ackList, startContactCount);
		
		parser.require(XmlPullParser.END_TAG, null, "response");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "asyncml");

		return syncSummary;
	}
	
    private void update() {
		if (mCallback != null && mTotalCount != 0) {
            try {
                // Progress is the raw count of handled contacts against the maximum set from the
                // summary element. Until that summary is read, mTotalCount is zero and no updates
                // are sent.
                int progress = mCurrentCount++;
                mCallback.onProgressUpdate(progress);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
	}
}
