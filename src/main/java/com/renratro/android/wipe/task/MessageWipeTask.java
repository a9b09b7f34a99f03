package com.renratro.android.wipe.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.wipe.progress.WipeProgressListener;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Deletes SMS and MMS conversations plus SMS and MMS drafts, then reports one total to the
 * listener and always signals completion. A failed SMS or MMS pass also goes to onError.
 */
public class MessageWipeTask implements Runnable
{
    private static final Logger log = LoggerFactory.a(MessageWipeTask.class);

    private Context context;
    private WipeProgressListener listener;
    private final int requestId;

    public MessageWipeTask(Context context, int requestId, WipeProgressListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.requestId = requestId;
    }

    public void run()
    {
        Cursor smsCursor = null;
        int numMessages = 0;
        try
        {
            //Get a list of all thread ids and delete the entire conversation
            Uri messageUri = Uri.parse("content://sms/");
            // The query returns one row per message, so the same thread id can come up, and be
            // deleted, more than once.
            smsCursor = context.getContentResolver().query(messageUri, new String[] { "thread_id" }, null, null, null);
            while (smsCursor != null && smsCursor.moveToNext())
            {
                int threadId = smsCursor.getInt(0);
                numMessages += context.getContentResolver().delete(Uri.parse("content://sms/conversations/" + threadId), null, null);
            }
        }
        catch (Exception ex)
        {
            log.d("Error in deleting SMS", ex);
            listener.onError("Failed WipeSMS\n" + ExceptionUtil.getStackTraceString(ex) + "\n");
        }
        finally
        {
            if (smsCursor != null)
            {
                smsCursor.close();
            }
        }
        // A failure in the SMS pass is reported; the MMS pass and both draft passes still run.
        smsCursor = null;
        try
        {
            //Get a list of all thread ids and delete the entire conversation
            Uri messageUri = Uri.parse("content://mms/");
            smsCursor = context.getContentResolver().query(messageUri, new String[] { "thread_id" }, null, null, null);
            while (smsCursor != null && smsCursor.moveToNext())
            {
                int threadId = smsCursor.getInt(0);
                // MMS threads are removed through the combined mms-sms conversations URI, not the
                // MMS URI queried above.
                numMessages += context.getContentResolver().delete(Uri.parse("content://mms-sms/conversations/" + threadId), null, null);
            }
        }
        catch (Exception ex)
        {
            log.d("Error in deleting MMS", ex);
            listener.onError("Failed WipeMMS\n" + ExceptionUtil.getStackTraceString(ex) + "\n");
        }
        finally
        {
            if (smsCursor != null)
            {
                smsCursor.close();
            }
        }
        // Drafts are wiped by id in separate passes, and their counts add to the same total.
        numMessages += deleteMessages("content://sms", "draft");
        numMessages += deleteMessages("content://mms", "drafts");

        if (log.g())
        {
            log.b("Deleted " + numMessages + " SMS/MMS");
        }
        // Progress is reported as done/total with both equal, e.g. 12 deletions give "12/12" and
        // none give "0/0".
        listener.onProgress("sms", numMessages + "/" + numMessages);
        listener.onComplete(requestId);
    }

    private int deleteMessages(String folder, String type)
    {
        Cursor smsCursor = null;
        int numMessages = 0;
        try
        {
            //Query all message ids in the given folder and delete them
            Uri messageUri = Uri.parse(folder + "/" + type);
            smsCursor = context.getContentResolver().query(messageUri, new String[] { "_id" }, null, null, null);
            if (smsCursor != null)
            {
                while (smsCursor.moveToNext())
                {
                    int threadId = smsCursor.getInt(0);
                    numMessages += context.getContentResolver().delete(Uri.parse(folder + "/" + threadId), null, null);
                }
            }
        }
        catch (Exception ex)
        {
            log.d("Error while deleting draft messages", ex);
        }
        finally
        {
            if (smsCursor != null)
            {
                smsCursor.close();
            }
        }
        return numMessages;
    }
}
