/*
 * Verifies that the host app's manifest declares what the SDK needs. A static block fixes the
 * expected set: one service, one activity, two permissions and, for each broadcast receiver class,
 * the intents it must answer. Every name that is not a class literal is rebuilt from
 * encodedStrings by decode. checkManifest compares this set with PackageManager data, logs each
 * gap, and returns true only when it finds none. hasSdkService, hasReceiver and hasPermission are
 * narrower single probes.
 */
package com.norsavia.core;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.util.Log;

import com.norsavia.AppInstallationReceiver;
import com.norsavia.SdkService;
import com.norsavia.StartReceiver;
import com.norsavia.shared.cellmon.FakeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ManifestChecker {
    private static final byte[] encodedStrings = new byte[]{ 80, -83, -127, 9, 39, -76, 86, -10, -1, -67, 35, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1, 16, 3, -68, 76, -9, 1, -74, 70, 13, -8, 16, -81, 80, 3, 7, -82, 85, -1, -9, 0, 8, -1, 21, -87, 67, -63, 79, -10, 15, -8, -1, 21, -3, 5, 9, -87, 87, 0, -12, 16, -68, 69, -9, 15, -3, -2, 12, 2, -8, 8, 1, -50, -24, 9, 0, 80, -74, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1, 16, 3, -68, 76, -9, 1, -74, 70, 13, -8, 16, -81, 80, 3, 7, -82, 85, -1, -9, 0, 8, -1, 21, -87, 67, -63, 79, -10, 15, -8, -1, 21, -3, 5, 9, -87, 84, -11, 0, 4, 6, 15, -15, -41, -24, 7, 80, -81, 81, 5, -80, 75, 13, -75, 78, -81, 75, 7, 8, -13, 11, 8, -82, 72, 5, 5, 10, -13, 15, -54, -24, 9, 0, 80, -74, 14, 0, -61, 53, 23, -1, -13, 9, -59, 32, -9, 22, -5, -9, 7, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 43, -20, 12, -4, 28, -17, 5, -10, 10, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, -13, 4, 10, -8, 8, 0, 28, -11, -11, 13, -2, -9, 4, 4, 1, -8, 23, -1, -13, 9, 15, -8, 16, -1, -4, -3, -52, 68, -9, 15, -3, -2, 12, 2, -8, 8, 1, -62, 29, 7, 8, -13, 15, -2, -7, 17, 14, 0, -61, 53, 23, -1, -13, 9, -59, 38, -11, -2, 5, 23, -13, 4, 10, -8, 8, 0, -41, -9, 2, 39, -76, 86, -10, -1, -67, 35, 47, -8, 16, -1, -4, -3, -21, 22, 15, -3, -1, 1, 16, 3, -68, 76, -9, 1, -74, 70, 13, -8, 16, -81, 80, 3, 7, -82, 85, -1, -9, 0, 8, -1, 21, -87, 67, -63, 79, -10, 15, -8, -1, 21, -3, 5, 9, -87, 71, 9, -5, 10, -6, 11, 8, -56, -24, 9, 0, 80, -74, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, -13, 4, 10, -8, 8, 0, 28, -28, 5, 2, 3, 1, 15, -8, 16, -1, -4, -3, -52, 61, 7, 8, -13, 11, 8, -68, 53, 4, 19, -9, 8, 1, -62, 36, -13, 4, 10, -8, 8, 0, 28, -11, -11, 10, 4, 9, -15, 1 };

    private static int xorKey = 47;

    private static final List<Class<? extends Service>> serviceClasses;
    private static final List<Class<? extends Activity>> activityClasses;
    private static final List<String> requiredPermissions;
    /**
     * Keys are receiver classes. Each intent in a value list must resolve to that key's class.
     */
    private static final Map<Class<? extends BroadcastReceiver>, List<Intent>> receiverIntents;

    static {
        List<Class<? extends Service>> services = new ArrayList<>();
        services.add(SdkService.class);
        // Wrapped unmodifiable so the expected set stays fixed after the static block.
        serviceClasses = Collections.unmodifiableList(services);

        List<Class<? extends Activity>> activities = new ArrayList<>();
        activities.add(FakeActivity.class);
        activityClasses = Collections.unmodifiableList(activities);

        // Both permission names come from decode, and checkPermissions matches them exactly
        // against the requested list.
        requiredPermissions = Collections.unmodifiableList(Arrays.asList(
                decode(encodedStrings[216] - 1, 178, encodedStrings[176]),
                decode(encodedStrings[216], 247, encodedStrings[176])));

        Map<Class<? extends BroadcastReceiver>, List<Intent>> temp = new HashMap<>();

        // StartReceiver
        List<Intent> intents = new ArrayList<>();
        // StartReceiver must resolve for each of the two action strings built here.
        intents.add(new Intent(decode(encodedStrings[155] + 1, 273, xorKey & 0xf2)));
        intents.add(new Intent(decode(encodedStrings[155], 163, 34)));
        temp.put(StartReceiver.class, intents);

        // AppInstallationReceiver
        String uriData = decode(encodedStrings[146], 287, xorKey);
        // One Uri is parsed once and set as data on all three install intents. An intent that
        // carries data only matches a filter that also accepts that data, so the receiver's
        // filters must declare it.
        Uri uri = Uri.parse(uriData);
        List<Intent> installIntents = new ArrayList<>();

        Intent intent1 = new Intent(decode(encodedStrings[170], 364, encodedStrings[176]));
        intent1.setData(uri);
        installIntents.add(intent1);

        Intent intent2 = new Intent(decode(-encodedStrings[74], 205, encodedStrings[176]));
        intent2.setData(uri);
        installIntents.add(intent2);

        Intent intent3 = new Intent(decode(xorKey + 4, 398, encodedStrings[176]));
        intent3.setData(uri);
        installIntents.add(intent3);

        temp.put(AppInstallationReceiver.class, installIntents);

        // Both intent lists stay mutable inside, but the map itself cannot be changed.
        receiverIntents = Collections.unmodifiableMap(temp);
    }

    public static boolean hasSdkService(Context context) {
        return hasService(context, SdkService.class);
    }

    /**
     * An explicit intent naming cls can resolve only to that component, so a non-empty result
     * means the service is declared.
     */
    private static boolean hasService(Context context, Class<? extends Service> cls) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(context, cls);
        List<ResolveInfo> list = packageManager.queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean checkManifest(Context context) {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        // Counts failing groups: at most one each for activities, services and permissions, plus
        // one for every receiver intent that does not resolve.
        int errors = 0;
        try {
            // check activities
            ActivityInfo[] activities =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities;
            // A null array, meaning the package lists no such entries, skips the check and counts
            // as passing. The same rule applies to services and permissions.
            if (activities != null && !checkComponents(activityClasses, activities)) {
                errors++;
            }

            // check services
            ServiceInfo[] services =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_SERVICES).services;
            // getPackageInfo is called separately for each flag, so each lookup fills only the
            // array it asks for.
            if (services != null && !checkComponents(serviceClasses, services)) {
                errors++;
            }

            // check permissions
            String[] permissions =
                    packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                if (!checkPermissions(permissions)) {
                    errors++;
                }
            }

            // check receivers
            for (Map.Entry<Class<? extends BroadcastReceiver>, List<Intent>> entry : receiverIntents.entrySet()) {
                for (Intent intent : entry.getValue()) {
                    String receiverClass = entry.getKey().getName();

                    boolean contains = false;
                    // The query can return matching receivers from other packages, so the results
                    // are told apart by fully qualified class name.
                    List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RECEIVERS);
                    for (ResolveInfo info : list) {
                        String name = info.activityInfo.name;
                        if (name.equals(receiverClass)) {
                            contains = true;
                            break;
                        }
                    }

                    if (!contains) {
                        // All three log sites build the same tag from the same arguments.
                        int tagOffset = -encodedStrings[38];
                        Log.e(decode(tagOffset, tagOffset | 0xa0, encodedStrings[158]),
                                String.format(decode(encodedStrings[42], encodedStrings[26], encodedStrings[42]),
                                        receiverClass, intent.getAction()));
                        errors++;
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
        }

        // A NameNotFoundException stops checking early, and the result then reflects only the
        // errors counted before that point.
        return errors == 0;
    }

    /**
     * The same explicit-intent probe as hasService, but for broadcast receivers.
     */
    public static boolean hasReceiver(Context context, Class<? extends BroadcastReceiver> cls) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(context, cls);
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public static boolean hasPermission(Context context, String permission) {
        // Unlike checkPermissions, which reads what the manifest requests, this asks whether the
        // permission is actually granted, either to this process or to the IPC caller.
        int res = context.checkCallingOrSelfPermission(permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Generic over the component type. PackageItemInfo.name holds the fully qualified class name,
     * which is compared with Class.getName().
     */
    private static <T> boolean checkComponents(List<Class<? extends T>> requiredComponents,
                                               PackageItemInfo[] existingComponents) {
        int errors = 0;
        // The loop keeps going after a miss, so every missing component is logged, not just the
        // first.
        for (Class<? extends T> cls : requiredComponents) {
            String actCls = cls.getName();
            if (!containsComponent(existingComponents, actCls)) {
                int tagOffset = -encodedStrings[38];
                Log.e(decode(tagOffset, tagOffset | 0xa0, encodedStrings[158]),
                        String.format(decode(encodedStrings[225], 296, encodedStrings[43]), actCls));
                errors++;
            }
        }
        return errors == 0;
    }

    private static boolean containsComponent(PackageItemInfo[] components, String itemName) {
        // Linear scan with exact, case-sensitive matching. Callers pass a non-null array because
        // checkManifest filters nulls out first.
        for (PackageItemInfo info : components) {
            if (itemName.equals(info.name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkPermissions(String[] actualPermissions) {
        int errors = 0;
        // Arrays.asList wraps the array without copying it, and contains does a linear equals
        // scan.
        List<String> actualList = Arrays.asList(actualPermissions);
        for (String requiredPermission : requiredPermissions) {
            if (!actualList.contains(requiredPermission)) {
                int tagOffset = -encodedStrings[38];
                Log.e(decode(tagOffset, tagOffset | 0xa0, encodedStrings[158]),
                        String.format(decode(encodedStrings[152], encodedStrings[42], encodedStrings[43]),
                                requiredPermission));
                errors++;
            }
        }
        return errors == 0;
    }

    /**
     * Rebuilds an interned string from encodedStrings. The length is 88 minus lengthOffset,
     * reading starts at startOffset + 4, and the first byte is initial + 65. Each later byte is
     * the previous one plus the next table entry, minus 2.
     */
    private static String decode(final int lengthOffset, final int startOffset, final int initial) {
        final int length = 88 - lengthOffset;
        int index = startOffset + 4;
        final byte[] data = ManifestChecker.encodedStrings;
        int value = initial + 65;
        final byte[] array = new byte[length];
        final int last = length - 1;
        int pos;
        if (data == null) {
            pos = 0;
            value = index + last - 2;
            index++;
        } else {
            pos = 0;
        }
        while (true) {
            array[pos] = (byte) value;
            if (pos == last) {
                // Interning makes repeated decodes of the same name share one String instance.
                return new String(array, 0).intern();
            }
            byte b = data[index];
            pos++;
            value = b + value - 2;
            index++;
        }
    }
}
