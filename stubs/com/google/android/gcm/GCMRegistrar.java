/*
 * Stand-in: the GCM client library's registrar (obfuscated names as called: a = checkDevice,
 * b = checkManifest, e = getRegistrationId). Google's push service is outside this machine, so
 * register() only sends the registration request intent as the library does and nothing answers;
 * the registration id is read from the library's own store (GCMBaseIntentService fills it when a
 * registration answer arrives), empty while none has arrived.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.setPackage("com.google.android.gsf");
        intent.putExtra("sender", String.join(",", senderIds));
        context.sendBroadcast(intent);
    }

    /** checkDevice: every device here has the push API. */
    public static void a(Context context) {
    }

    /** checkManifest: the manifest is the app's own. */
    public static void b(Context context) {
    }

    /** getRegistrationId: "" while not registered. */
    public static String e(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
    }

    /** Stores the id a registration answer carried (GCMBaseIntentService). */
    static void setRegistrationId(Context context, String registrationId) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(PROPERTY_REG_ID, registrationId).apply();
    }
}
