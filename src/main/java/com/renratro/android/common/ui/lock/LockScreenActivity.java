package com.renratro.android.common.ui.lock;

/**
 * The lock screen this app registers for the lock screen key; it keeps the base screen's layout,
 * PIN check, attempt count and emergency call.
 */
public class LockScreenActivity extends com.renratro.android.lock.activity.LockScreenActivity {
}
