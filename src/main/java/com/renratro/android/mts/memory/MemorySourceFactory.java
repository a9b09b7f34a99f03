/*
 * Lazily builds one shared MemorySource and forwards every call to it. It picks ModernMemorySource
 * on Lollipop (API 21) and later, and LegacyMemorySource before that. getInstance is synchronized
 * so that concurrent first calls create a single instance; the context of the first call is the
 * one the chosen source keeps, and later contexts are ignored.
 */
package com.renratro.android.mts.memory;

import android.content.Context;
import android.os.Build;

import com.renratro.android.mts.util.ProgressListener;

public class MemorySourceFactory implements MemorySource
{
    static private MemorySourceFactory instance;
    private MemorySource source;

    static public synchronized MemorySourceFactory getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MemorySourceFactory(context);
        }
        return instance;
    }

    private MemorySourceFactory(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            source = new ModernMemorySource(context);
        } else
        {
            source = new LegacyMemorySource(context);
        }
    }

    @Override
    public MemoryInfo getSnapshot()
    {
        return source.getSnapshot();
    }

    @Override
    public void refresh(ProgressListener listener)
    {
        source.refresh(listener);
    }

    @Override
    public long getTotalMemory()
    {
        return source.getTotalMemory();
    }
}
