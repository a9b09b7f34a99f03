package com.renratro.android.mts.reporting;

import com.renratro.android.mts.util.ProgressListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans progress callbacks out to every registered listener. All access to the list is guarded by
 * the list's own monitor, so listener callbacks run while that lock is held.
 */
public class ListenerGroup implements ProgressListener
{
    /**
     * Listeners currently registered with this group
     */
    private final List<ProgressListener> listeners = new ArrayList<ProgressListener>(0);

    /**
     * Holds the last status passed to onProgressWithData. It is -1 before any progress and is
     * reset to -1 by onComplete.
     */
    private int state = -1;

    public ListenerGroup()
    {
        super();
    }

    public void addListener(ProgressListener listener)
    {
        synchronized (listeners)
        {
            // A listener is stored at most once, so it gets each event once.
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ProgressListener listener)
    {
        synchronized (listeners)
        {
            // Loops until no equal entry is left in the list.
            while (listeners.contains(listener))
            {
                listeners.remove(listener);
            }
        }

    }

    public int getState()
    {
        return state;
    }

    /**
     * Same as getState: -1 while no scan runs.
     */
    public int getProgress()
    {
        return state;
    }

    /**
     * Registers the listener for the run that follows.
     */
    public void start(ProgressListener listener)
    {
        addListener(listener);
    }

    public void setState(int progressStatus, Object status)
    {
        onProgressWithData(progressStatus, status);
    }

    /**
     * Sends the current state again, so that listeners added during a run catch up.
     */
    public void resume()
    {
        onProgressWithData(state, null);
    }

    /**
     * Drops the listeners that are done, telling each it is complete.
     */
    public void runTasks()
    {
        prune();
    }

    public void prune()
    {
        synchronized (listeners)
        {
            removeInactive(true);
        }
    }

    private void removeInactive(boolean notifyIfRemoved)
    {
        // Walks from the end so that removing index i does not shift the lower indexes still to be
        // visited.
        for (int i = listeners.size() - 1; i >= 0; i--)
        {
            ProgressListener listener = listeners.get(i);
            // A listener whose isCancellable returns false counts as inactive and is dropped.
            if (!listener.isCancellable())
            {
                if (notifyIfRemoved)
                {
                    listener.onComplete();
                }

                //remove inactive listeners immediately so they don't attempt to be updated.
                listeners.remove(i);
            }
        }
    }

    /**
     * Instructs all registered listeners that the operation is complete.
     */
    @Override
    public void onComplete()
    {
        state = -1;

        synchronized (listeners)
        {
            for (ProgressListener listener : listeners)
            {
                listener.onComplete();
            }

            // Every listener already received onComplete in the loop above, so inactive ones are
            // removed here without a second notification.
            removeInactive(false);
        }
    }

    /**
     * Instructs all registered listeners to update their progress with the specified arguments.
     *
     * @param progressStatus An integer status code that more accurately defines which step of the progress process we're currently at.
     * @param status         any associated status message if any is required for progress updates.  This data object may be null.
     */
    @Override
    public void onProgressWithData(int progressStatus, Object status)
    {
        state = progressStatus;

        synchronized (listeners)
        {
            for (ProgressListener listener : listeners)
            {
                listener.onProgressWithData(progressStatus, status);
            }
        }
    }

    @Override
    public void onProgress(int progress)
    {
        synchronized (listeners)
        {
            for (ProgressListener listener : listeners)
            {
                listener.onProgress(progress);
            }
        }
    }

    /**
     * The group itself always reports true.
     */
    @Override
    public boolean isCancellable()
    {
        return true;
    }
}
