/*
 * Wraps NotificationManager to cancel either every notification or a fixed set of ids. It also
 * builds the ContextAttachable implementation registered in ImplementationRegistry and hands it a
 * Context.
 */
package com.renratro.android.common.util;

import android.app.NotificationManager;
import android.content.Context;

import com.renratro.android.common.activity.flow.ContextAttachable;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.Instantiator;

/**
 * Utility methods for notifications
 * 
 * 
 */
public final class NotificationUtil
{
    public static void cancelAllNotifications(Context context)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
    
    public static void cancelSyncNotifications(Context context)
    {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that is not currently shown has no effect, so these calls need no
        // check.
        nm.cancel(1000);
        nm.cancel(1001);
        nm.cancel(1002);
        nm.cancel(1000);
    }

    public static void triggerActivityHook(Context context)
    {        
        // When no class is registered, the hook is skipped. Otherwise a new instance is created on
        // every call and receives the given context.
        Class<?> currentActivityClass = ImplementationRegistry.getInstance().resolveImplementation(
                ContextAttachable.class, null);
        
        if(currentActivityClass != null)
        {            
            ContextAttachable contextAttachable = (ContextAttachable) Instantiator.newInstance(currentActivityClass);
            contextAttachable.attachContext(context);                                
        }                 
    }
}
