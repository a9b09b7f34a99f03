/*
 * Wraps an activity's window callback in a dynamic proxy so that focus changes reach a
 * FocusListener. installCallback sets the proxy as the window's callback. invoke() reports the
 * focus method to the listener first, then passes every call on to the activity, which itself
 * implements Window.Callback. Activity and listener are both held weakly, so once the activity is
 * gone each call returns null and does nothing.
 */
package com.norsavia.core;

import android.app.Activity;
import android.view.Window;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

final class WindowCallbackProxy implements InvocationHandler {
    private static final byte[] cipherBytes = { 109, 55, 58, -105, 3, -19, 22, 9, -6, 15, 12, -45, 45, -8, 22, 2,
            -44, 41, -3, 17, -3, 2, 3 };
    private static int cipherSeed = 6;
    private final WeakReference<Activity> activityRef;
    private final WeakReference<FocusListener> listenerRef;
    private final Method onFocusMethod;

    private WindowCallbackProxy(Activity activity, FocusListener listener) throws NoSuchMethodException
    {
        this.activityRef = new WeakReference<Activity>(activity);
        this.listenerRef = new WeakReference<FocusListener>(listener);
        // Looks up the Window.Callback method that takes one boolean, once per proxy, so invoke()
        // can match it by equality. A missing method throws NoSuchMethodException, which reaches
        // startMonitoring.
        onFocusMethod = Window.Callback.class.getMethod(decrypt(0, 0, 0).intern(), boolean.class);
    }

    private FocusListener getListener()
    {
        return listenerRef.get();
    }

    private Activity getActivity()
    {
        return activityRef.get();
    }

    /** Decodes an obfuscated string from the cipher table. */
    private static String decrypt(int h, int i, int j)
    {
        // The first byte is 111 - 3*j, and each later byte adds cipherBytes[current] - 4, reading
        // from index 4 - 3*h. The output has 4*i + 20 bytes.
        int current = 3 - h * 3;
        int prevKey = 111 - j * 3;
        byte[] source = cipherBytes;
        int length = i * 4 + 20;
        byte[] res = new byte[length];
        int last = length - 1;
        int pos;
        if (source == null) {
            pos = 0;
            prevKey = last + current - 4;
        }
        else {
            pos = 0;
        }
        while (true) {
            res[pos] = (byte) prevKey;
            if (pos == last) {
                return new String(res, 0);
            }
            pos++;
            current++;
            prevKey = source[current] + prevKey - 4;
        }
    }

    final static void removeCallback(Activity activity)
    {
        activity.getWindow().setCallback(null);
    }

    final static void installCallback(Activity activity, FocusListener listener)
        throws NoSuchMethodException
    {
        // The proxy uses the activity's class loader and implements only Window.Callback, so every
        // callback method the window calls goes through invoke().
        Window.Callback callback = (Window.Callback) Proxy.newProxyInstance(activity.getClass().getClassLoader(),
            new Class<?>[] { Window.Callback.class }, new WindowCallbackProxy(activity, listener));

        activity.getWindow().setCallback(callback);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        Object result = null;
        Activity original = getActivity();
        if (original != null) {
            // The listener is told before the activity handles the call, and only while the
            // listener is still reachable.
            if (method.equals(onFocusMethod)) {
                FocusListener listener = getListener();
                if (listener != null)
                    listener.onFocusChanged(original, (Boolean) args[0]);
            }

            // Every call, the focus method included, still reaches the activity with its original
            // arguments.
            result = method.invoke(original, args);
        }

        return result;
    }
}
