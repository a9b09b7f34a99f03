package com.renratro.android.app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void legacyValuesMoveIntoTheSecureStore() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("my_contacts_backup", Context.MODE_PRIVATE).edit()
                .putInt("phone_unlock_attempt", 3).commit();
        // the store as a new start opens it, over what an earlier version left
        LockPrefs prefs = new LockPrefs();
        prefs.setContext(context);
        prefs.setSecureLockUsed(true);

        assertEquals(3, prefs.getPhoneUnlockAttempt(0));
        assertTrue(context.getSharedPreferences("my_contacts_backup", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("secureprefs", Context.MODE_PRIVATE).getBoolean("secure_lock_used", false));
    }
}
