/*
 * Keeps one shared event queue, opened under the name "event_queue", for events that carry a
 * descriptor, an EventProcessor and an XML payload. addEvent chooses a path by connectivity.
 * Offline events go to a separate "retry_events" queue and set a pending flag on
 * NetworkAvailableReceiver. Online events go to the main queue and start EventHandlerService. A
 * consumer pulls events with nextEvent and can hand a failed one back through retryEvent. Where
 * StorageUtils reports no root space, an IOException from opening or adding is rethrown as
 * OutOfInternalStorageException.
 */
package com.renratro.android.security.event;

import android.content.Context;
import android.content.Intent;

import com.renratro.android.common.receiver.NetworkAvailableReceiver;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;
import com.renratro.android.util.exception.OutOfInternalStorageException;
import com.renratro.android.util.util.StorageUtils;

import java.io.IOException;
import java.util.NoSuchElementException;

import net.sf.microlog.core.Logger;

import com.gaborcselle.persistent.PersistentQueue;

public class EventQueue
{
    private PersistentQueue<Event> queue;
    private static EventQueue instance;
    private Context context;
    
    /**
     * Stores the application context, not the caller's context, so the shared instance holds no
     * short-lived context.
     */
    public static EventQueue getInstance(Context context) throws IOException
    {
        if (instance == null)
        {
            instance = new EventQueue(context.getApplicationContext());
        }
        return instance;
    }
    
    private EventQueue(Context ctx) throws IOException
    {
		try {
			queue = PersistentQueue.b(ctx, "event_queue");
			this.context = ctx;
		} catch (IOException e) {
			// Rethrows the failure as OutOfInternalStorageException when root space is exhausted;
			// otherwise rethrows the original IOException.
			if (!StorageUtils.hasRootSpace())
			{
				throw new OutOfInternalStorageException(e);
			}
			else
			{
				throw e;
			}
		}
    }
    
    public void enqueueEvent(String descriptor, EventProcessor processor, String objectXML) throws IOException
    {
    	queue.c(new Event(descriptor, processor, objectXML));
        // The service is started only if startEventService's connectivity and configuration checks
        // pass.
        startEventService(context);
    }
    
    public void enqueueRetryEvent(String descriptor, EventProcessor processor, String objectXML) throws IOException{
    	Event event = new Event(descriptor, processor, objectXML);
        // The retry queue is obtained by a fresh call to b each time, unlike the main queue, which
        // is held in a field.
        PersistentQueue<Event> retryQueue = PersistentQueue.b(context, "retry_events");
        retryQueue.c(event);
        // Unlike enqueueEvent, this starts no service and only sets the pending flag on
        // NetworkAvailableReceiver.
        NetworkAvailableReceiver.addPendingFlag(context, 16777216);
    }
    
    public void startEventService(Context context)
    {
    	NetworkUtil connectivity = NetworkUtil.getNetworkConnectivity(context);
		// Starts the service only when the device is neither NOT_CONNECTED nor in AIRPLANE_MODE
		// and "DisableGlobalLocationSyncServices" is not true; an absent setting counts as false.
		if (NetworkUtil.NOT_CONNECTED != connectivity && NetworkUtil.AIRPLANE_MODE != connectivity
				&& true != ConfigurationManager.getInstance()
						.get("DisableGlobalLocationSyncServices", Boolean.class, Boolean.valueOf(false)).booleanValue()) {
			Intent serviceIntent = new Intent(context, EventHandlerService.class);
			serviceIntent.setAction("new_immediate_event_action");
			context.startService(serviceIntent);
		}
    }

    public boolean retryEvent(Event event, Context ctx) throws IOException
    {
        boolean result = false;
        // The count is bumped before the check, so shouldRetry sees the new count; the result is
        // true only when the event was handed back to the queue.
        event.bumpRetryCount();
        if (event.shouldRetry())
        {
        	queue.c(event);
            result = true;
        }
        return result;
    }
    
    public void addEvent(String descriptor, String objectXML) throws IOException
    {
    	try {
	    	NetworkUtil connectivity = NetworkUtil.getNetworkConnectivity(context);
	    	// While offline, the event takes the retry path so no service start is attempted.
	    	if (NetworkUtil.NOT_CONNECTED == connectivity || NetworkUtil.AIRPLANE_MODE == connectivity)
	    	{
	            enqueueRetryEvent(descriptor, createXmlProcessor(), objectXML);
	    	}
	    	else
	        {
	            enqueueEvent(descriptor, createXmlProcessor(), objectXML);
	        }
	    	
    	} catch (IOException e) {
			// Applies the same storage check as the constructor to failures on either path.
			if (!StorageUtils.hasRootSpace())
			{
				throw new OutOfInternalStorageException(e);
			}
			else
			{
				throw e;
			}
		}
    }
    
    public Event nextEvent() throws IOException
    {
        // Returns null rather than throwing when e reports an empty queue with
        // NoSuchElementException.
        Event event = null;
        try
        {
        	event = queue.e();
        }
        catch (NoSuchElementException e)
        {
            // ignore if queue is empty
        }
        
        return event;
    }

    /**
     * Protected factory, so a subclass can override the processor that addEvent attaches to each
     * event.
     */
    protected XMLEventProcessor createXmlProcessor()
    {
        return new XMLEventProcessor();
    }

	public static void logFailure(Logger logger, String objectXML, IOException ex)
	{
        // The full XML is placed in the message passed to logger.d together with the exception.
        logger.d("Failed to add event to XML queue due to unexpected IO exception.  This event will not be communicated to the server.  [XML : " + objectXML + "]", ex);
	}
}
