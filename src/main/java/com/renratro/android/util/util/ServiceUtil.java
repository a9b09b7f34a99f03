/*
 * Helpers for Android services. They check whether one of this app's services was started, stop a
 * service, and bind one, delivering the binder through a Guava ListenableFuture.
 * bindServiceWithCallback starts the bind and completes the future in onServiceConnected. It
 * returns a ServiceBinding whose unbind releases that same connection, and the optional callback
 * is told of disconnects.
 */
package com.renratro.android.util.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

import org.eclipse.xtext.xbase.lib.Procedures;

public class ServiceUtil {
    private static final Logger logger = LoggerFactory.a(ServiceUtil.class);

    /**
     * Determines if a Service is running.
     * Returns true if Service is running, returns false otherwise
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        String serviceClassName = serviceClass.getCanonicalName();
        logger.b("Looking for " + serviceClassName);
        final ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            final List<ActivityManager.RunningServiceInfo> serviceInfoList = manager
                    .getRunningServices(Integer.MAX_VALUE);
            if (serviceInfoList != null) {
                for (ActivityManager.RunningServiceInfo serviceInfo : serviceInfoList) {
                    if (serviceClassName.equals(serviceInfo.service.getClassName())) {
                        // Only a service in this app's own package with started set counts. A
                        // service that is merely bound, with started false, reports as not
                        // running.
                        if (serviceInfo.started && context.getPackageName().equals(serviceInfo.service.getPackageName())) {
                            logger.b(serviceClassName + " is running.");
                            return true;
                        }
                    }
                }
            }
        }
        logger.b(serviceClassName + " is not running.");
        return false;
    }

    public static boolean stopService(Class<?> serviceClass,
                                      Context context) {
        Intent intent = new Intent(context, serviceClass);
        // Returns true if a matching service was running and has been asked to stop, and false if
        // none was running.
        return context.stopService(intent);
    }

    /**
     * Pairs the pending binder future with the way to release the binding, so the same object that
     * started a bind can end it.
     */
    public static abstract class ServiceBinding<TBinder extends IBinder> {
        public abstract ListenableFuture<TBinder> getFuture();

        public abstract void unbind();
    }

    public static <T extends IBinder> ServiceBinding<T> bindService(
            Context context, Class<? extends Service> klass) {
        return bindServiceWithCallback(context, klass, null);
    }

    public static <T extends IBinder> ServiceBinding<T> bindServiceWithCallback(
            final Context context, Class<? extends Service> klass,
            final Procedures.Procedure1<ComponentName> onDisconnected) {
        final SettableFuture<T> settableFuture = SettableFuture.create();
        Intent intent = new Intent(context, klass);
        final ServiceConnection connection = new ServiceConnection() {

            public void onServiceConnected(ComponentName className, IBinder service) {
                T binder = (T) service;
                // The future completes once. On a later reconnect, set returns false and the
                // future keeps the first binder.
                settableFuture.set(binder);
            }

            // The future is not reset on disconnect, so getFuture still yields the old binder.
            public void onServiceDisconnected(ComponentName className) {
                if (onDisconnected != null) {
                    onDisconnected.apply(className);
                }
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running. The return value of
        // bindService is not checked, and if binding fails the future stays pending.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return new ServiceBinding<T>() {
            @Override
            public void unbind() {
                // Unbinding releases the connection but leaves the future and its binder as they
                // were.
                context.unbindService(connection);
            }

            @Override
            public ListenableFuture<T> getFuture() {
                return settableFuture;
            }
        };
    }

}
