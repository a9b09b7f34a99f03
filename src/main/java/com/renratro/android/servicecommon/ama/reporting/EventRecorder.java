/*
 * Collects analytics events in an in-memory list held by a process-wide singleton, then writes
 * them to SurveyDatabase on demand. The record methods build an Event with name-value parameters
 * and hand it to queueEvent, which appends it under the shared lock only while recording is
 * enabled. flushEvents inserts every pending event and then empties the list. Whether recording is
 * enabled comes from bit flags fixed when the first getInstance call creates the instance. The
 * session id and retry limit are plain settable values that callers read back.
 */
package com.renratro.android.servicecommon.ama.reporting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;

import com.renratro.android.servicecommon.ama.reporting.models.Event;
import com.renratro.android.servicecommon.ama.reporting.models.Parameter;
import com.renratro.android.util.util.FlagUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public final class EventRecorder {
    
    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static EventRecorder instance;

    private static final Logger logger = LoggerFactory.a(EventRecorder.class);
    /**
     * One static monitor guards instance creation, the pending list in queueEvent and flushEvents,
     * and session id writes.
     */
    private static final Object lock = new Object();
    
    /**
     * Filled by queueEvent and drained by flushEvents, which clears it after each non-empty flush.
     */
    private final List<Event> pendingEvents = new ArrayList<Event>();
    /**
     * Bit flags: value 1 enables recording and value 2 enables verbose logging.
     */
    private final int enabledFlags;
    
    /**
     * Stays -1 until setRetryLimit is called; getRetryLimit reports any value above 20 as -1.
     */
    private int retryLimit;
    private String sessionId;
    
    public static EventRecorder getInstance(int enabledFlags)
    {
        synchronized (lock) {
            // Only the first caller's flags take effect. If the first call passes 1 and a later
            // one passes 3, both get the same instance and isVerbose stays false.
            if (instance == null)
            {
                instance = new EventRecorder(enabledFlags);
            }
            return instance;
        }
    }
    
    private EventRecorder(int enabledFlags)
    {
        this.enabledFlags = enabledFlags;
        this.sessionId = "nil";
        this.retryLimit = -1;
    }
    
    /**
     * Records app launch event in the queue
     */
    public boolean recordAppLaunch(Context context, String launchFrom)
    {
        boolean retval = false;
        // When recording is disabled the context is never queried and false is returned.
        if (isEnabled())
        {
            try
            {
                String packageName = context.getPackageName();
                // If the version lookup throws, no event is queued and the method returns false.
                String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    
                List<Parameter> parameters = new ArrayList<>();
                parameters.add(new Parameter("app-id", packageName));
                parameters.add(new Parameter("app-version", version));
                // The event carries two parameters, or three when a launch source is given.
                if (launchFrom != null) {
                    parameters.add(new Parameter("launch-from", launchFrom));
                }
                Event event = new Event("app-launch", parameters);
    
                // queueEvent checks the enabled flag again under the lock, so its result is the
                // final answer.
                retval = queueEvent(event);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                logger.d("Unable to find application version. App launch event not recorded!", e);
            }
        }
        
        return retval;
    }
    
    /**
     * Records an uninstall
     */
    public boolean recordAppUninstall(Context context)
    {
        boolean retval = false;
        if (isEnabled())
        {
            try
            {
                String packageName = context.getPackageName();
                String version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
    
                List<Parameter> parameters = new ArrayList<>();
                parameters.add(new Parameter("app-id", packageName));
                parameters.add(new Parameter("app-version", version));
                // The event name is "app-uninstall-clicked", not a name built from the method.
                Event event = new Event("app-uninstall-clicked", parameters);
    
                retval = queueEvent(event);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                logger.d("Unable to find application version. App Uninstall event not recorded!", e);
            }
        }
        
        return retval;
    }
    
    /**
     * Records crash event in the queue
     */
    public boolean recordCrash(String stackTrace)
    {
        if (isEnabled())
        {
            // Only one crash event may be pending at a time. A second crash before the next flush
            // returns false and its stack trace is dropped.
            for (Event event : pendingEvents) {
                if (event.getEventName().equals("SyncException"))
                    return false;
            }
            
            List<Parameter> parameters = new ArrayList<>();
            parameters.add(new Parameter("stack-trace", stackTrace));
            Event event = new Event("SyncException", parameters, "App Force Close/Crash", 30014);
            
            return queueEvent(event);
        }
        return false;
    }
    
    /**
     * Queues an event
     */
    public boolean queueEvent(Event event)
    {
        synchronized (lock)
        {
            boolean retval = false;
            // Returns true only when the event was actually appended.
            if (isEnabled())
            {
                pendingEvents.add(event);
                retval = true;
            }
            
            return retval;
        }
    }
    
    /**
     * Sets the string representing the session to atach to events. Should be
     * set as soon as a session is established.
     */
    public void setSessionId(String sessionId)
    {
        synchronized (lock)
        {
            this.sessionId = sessionId;
        }
    }
    
    /**
     * Sets the retry limit.
     */
    public void setRetryLimit(int retryLimit)
    {
        // No range check here; getRetryLimit applies the cap when the value is read.
        this.retryLimit = retryLimit;
    }

    /**
     * Persists the currently pooled events
     */
    public void flushEvents(Context context)
    {
        synchronized (lock)
        {
            // An empty list or disabled recording skips opening the database.
            if (isEnabled() && pendingEvents.size() > 0)
            {
                SurveyDatabase store = SurveyDatabase.getInstance(context.getApplicationContext());
                for (Event event : pendingEvents)
                {
                    try
                    {
                        // Each insert is attempted on its own, so one bad event does not stop the
                        // rest. Any exception other than the two caught below escapes before the
                        // list is cleared, and the whole list, including events already inserted,
                        // stays pending.
                        store.insertEvent(event);
                    }
                    catch (IllegalArgumentException e)
                    {
                        logger.b("Failed to insert event", e);
                    }
                    catch (SQLiteConstraintException e)
                    {
                        logger.b("Failed to insert event SQL Constraint", e);
                    }
                   
                }
                // Events that failed with a caught exception are dropped here, not retried.
                pendingEvents.clear();
            }
        }
    }
    
    /**
     * @return the id of the session to attach to events
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @return whether event reporting is enabled
     */
    public boolean isEnabled()
    {
        return FlagUtils.hasFlag(enabledFlags, 1);
    }
    
    /**
     * @return whether event reporting verbose logging is enabled
     */
    public boolean isVerbose()
    {
        return FlagUtils.hasFlag(enabledFlags,2);
    }
    
    /**
     * @return the retry limit, or -1 when it is above 20
     */
    public int getRetryLimit()
    {
        // The retry limit cant exceed 20
        return (this.retryLimit <= 20) ? this.retryLimit : -1;
    }
}
