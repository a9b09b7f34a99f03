/*
 * Creates app-control items and holds one shared AppControl that is built lazily on the first
 * request. An item needs at least a package name or a category. The shared instance is guarded by
 * double-checked locking on the class and can be dropped, so the next request builds a fresh one.
 */
package com.norsavia.appcontrol;

import android.content.Context;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcontrol.impl.AppControlImpl;
import com.norsavia.appcontrol.impl.AppControlItemImpl;
import com.norsavia.shared.iface.ServiceStateStorage;

@PublicAPI
public final class AppControlFactory {

    private static volatile AppControl instance;

    private AppControlFactory() {}

    public static AppControlItem createItem(String packageName, AppCategory category) {
        // Either argument alone may be null, since an item with only a package or only a category
        // is valid; only the case where both are null is rejected.
        if (packageName == null && category == null) {
            throw new IllegalArgumentException(decode(0, -1, 0).intern());
        }
        return new AppControlItemImpl(packageName, category);
    }

    public static AppControl getInstance(ServiceStateStorage serviceStorage, Context context) {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // lock, stops two racing threads from each building one. After that, later calls ignore
        // their arguments and return the cached instance.
        if (instance == null) {
            synchronized (AppControlFactory.class) {
                if (instance == null) {
                    instance = new AppControlImpl(serviceStorage, context);
                }
            }
        }
        return instance;
    }

    public static void releaseInstance() {
        // This only drops the cached reference and does not stop the old instance; the next
        // getInstance call constructs a new one with the arguments given then.
        instance = null;
    }


    private static final byte[] encodedData = {44, 77, 23, -7, -49, -9, 8, 68, -84, 11, -6, -12, 6,
            -10, -2, 65, -82, 9, -16, 4, 65, -69, -17, 6, 64, -71, -2, -23, 11, -6, -12,
            -7, -11, 85, -71, -2, -17, 67, -81, 80, -70, -7, 65, -82, -11, 5, -4};
    private static int seed = 31;

    // Decodes a string from encodedData
    private static String decode(int a, int b, int c) {
        int x = 66 + c * 3;
        byte[] array = encodedData;
        int size = 44 + a * 2;
        int y = 4 + b;
        byte[] result = new byte[size];
        if (array == null) {
            x = -y + x - 4;
        }
        for (int i = 0; i < size - 1; ++i) {
            result[i] = (byte) x;
            y++;
            x = (-array[y]) - 4 + x;
        }
        result[size - 1] = (byte) x;
        return new String(result, 0);
    }
}
