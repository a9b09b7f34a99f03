/*
 * Base main-menu screen. Subclasses supply the layout, buttons, texts and target activity classes.
 * This class wires one click listener to the five menu buttons, shows the last and next backup
 * times, and watches key presses for two hidden key sequences. onCreate must run first because it
 * creates appPreferences, which onResume, onPause and the click listener all use. While the screen
 * is resumed it listens for preference changes, and a change to any of four sync-time keys posts a
 * message to mHandler, which rebuilds both info texts through setAccountInfo.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.AutoSyncFrequency;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseMainMenuActivity extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    private static final Logger s_logger = LoggerFactory.getLogger(BaseMainMenuActivity.class);

    // Key sequence that opens the secret menu
    private static final int[] SECRET_MENU = { KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP,
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
            KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN };

    // Key sequence that opens the GPS settings
    private static final int[] GPS_SECRET_MENU = { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_S,
            KeyEvent.KEYCODE_U, KeyEvent.KEYCODE_R, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_O,
            KeyEvent.KEYCODE_N, };

    protected abstract Button getBackupButton();

    protected abstract Button getSettingsButton();

    protected abstract Button getHelpButton();

    protected abstract Button getAboutButton();

    protected abstract Button getExitButton();

    protected abstract int getLayout();

    protected abstract int getBackupButtonId();

    protected abstract int getSettingsButtonId();

    protected abstract int getHelpButtonId();

    protected abstract int getAboutButtonId();

    protected abstract int getExitButtonId();

    protected abstract int noDataOptionsSelectedTextID();

    protected abstract String getMountWarningText();

    protected abstract Class<?> getSyncActivityClass();

    protected abstract Class<?> getSettingsActivityClass();

    protected abstract Class<?> getGPSSettingsActivityClass();

    protected abstract Class<?> getAboutActivityClass();

    protected abstract Class<?> getHelpActivityClass();

    protected abstract Class<?> getSecretMenuActivityClass();

    protected abstract TextView getLastBackupInfoTextView();

    protected abstract TextView getNextBackupTextView();

    protected abstract String getLastSyncInfoNeverText();

    protected abstract String getNextSyncInfoNeverText();

    protected abstract String getLastSyncInfoText(Object... parts);

    protected abstract String getNextSyncInfoText(Object... parts);

    protected abstract BaseFeaturesManager getFeaturesManager(Context ctx);

    /**
     * Created in onCreate and null before that, so the lifecycle methods and the click listener
     * rely on onCreate having run first.
     */
    protected ApplicationPreferences appPreferences;
    /**
     * How far the current key presses have matched; one counter starting at 0 is shared by both
     * SECRET_MENU and GPS_SECRET_MENU.
     */
    private int f_secretCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        // Fetched after setContentView, so the layout is already in place when the subclass
        // getters run.
        Button backupButton = getBackupButton();
        Button settingsButton = getSettingsButton();
        Button helpButton = getHelpButton();
        Button aboutButton = getAboutButton();
        Button exitButton = getExitButton();

        // A single listener serves all five buttons and tells them apart by view id.
        MainMenuOnClickListener listener = new MainMenuOnClickListener();

        appPreferences = new ApplicationPreferences(this);
        appPreferences.setInitialSetupSync(false);

        backupButton.setOnClickListener(listener);
        settingsButton.setOnClickListener(listener);
        helpButton.setOnClickListener(listener);
        aboutButton.setOnClickListener(listener);
        exitButton.setOnClickListener(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here picks up any sync-time changes made while the preference listener was
        // unregistered.
        setAccountInfo();

        appPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregistered while paused, so preference changes only trigger refreshes while the menu
        // is in the foreground.
        appPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // SECRET_MENU is tried first at the current position. For example, from 0 a VOLUME_UP
        // advances to 1, while KEYCODE_A fails here and falls through to the GPS check. This index
        // never passes 9, because reaching SECRET_MENU.length resets the counter.
        if (SECRET_MENU[f_secretCode] == keyCode) {
            f_secretCode++;
            // All ten volume presses matched, so this menu closes, the secret menu starts and the
            // counter returns to 0.
            if (f_secretCode == SECRET_MENU.length) {
                finish();
                startActivity(new Intent(getApplicationContext(), getSecretMenuActivityClass()));
                f_secretCode = 0;
            }
        }

        else if (f_secretCode < GPS_SECRET_MENU.length && GPS_SECRET_MENU[f_secretCode] == keyCode) {
            // Reached only when GPS_SECRET_MENU has a matching key at this position; the length
            // check above stops a count of 7 to 9, built up from volume keys, from indexing past
            // the end of the seven-key array.
            f_secretCode++;
            getFeaturesManager(getApplicationContext());

            // Seven matching keys open GPS settings without finishing this menu, unlike the
            // secret-menu path.
            if (f_secretCode == GPS_SECRET_MENU.length) {
                startActivity(new Intent(getApplicationContext(), getGPSSettingsActivityClass()));
                f_secretCode = 0;
            }
        }

        else {
            // Any other key discards all progress, so each sequence must be typed without
            // interruption.
            f_secretCode = 0;
        }

        // Every key is still passed to the default Activity handling, whether or not it matched a
        // sequence.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The last-backup line shows the contact count and formatted time, or the never text when no
     * last sync time is stored. The next-backup line shows a time only when one is stored and
     * autosync frequency is not NEVER. Dates use the default locale with a full date and a short
     * time.
     */
    private void setAccountInfo() {
        TextView lastBackupTextView = getLastBackupInfoTextView();
        TextView nextBackupTextView = getNextBackupTextView();
        ApplicationPreferences prefs = null;

        prefs = new ApplicationPreferences(this);
        Date lastSyncTime = prefs.getLastSyncTime();
        Date nextSyncTime = prefs.getNextSyncTime();
        int numContactsSynchronized = prefs.getNumContactsSaved();

        String lastSyncText, nextSyncText;

        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());

        lastSyncText = getLastSyncInfoNeverText();

        if (lastSyncTime != null) {
            String time = df.format(lastSyncTime);
            lastSyncText = getLastSyncInfoText(numContactsSynchronized, time);
        }

        nextSyncText = getNextSyncInfoNeverText();

        // For example, with a stored next time but frequency NEVER, the never text is kept.
        if (nextSyncTime != null && prefs.getAutosyncFrequency() != AutoSyncFrequency.NEVER) {
            String time = df.format(nextSyncTime);
            nextSyncText = getNextSyncInfoText(time);
        }

        lastBackupTextView.setText(lastSyncText);
        nextBackupTextView.setText(nextSyncText);
    }

    /**
     * Only the four sync and GPS backup time keys trigger a refresh, and the refresh is posted
     * through mHandler rather than done inside this callback.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preference, String key) {
        if (key.equals("last_sync_time")
                || key.equals("next_sync_time")
                || key.equals("gps_last_backup_time")
                || key.equals("gps_next_backup_time")) {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on that thread; the message content is ignored and every message triggers
     * a full refresh.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            setAccountInfo();

            // Invalidating asks both views to redraw with the text just set.
            TextView lastTextView = getLastBackupInfoTextView();
            lastTextView.invalidate();

            TextView nextTextView = getNextBackupTextView();
            nextTextView.invalidate();
        }
    };

    /**
     * If setup is not complete, any button only closes the menu; otherwise the action is chosen by
     * the clicked view's id.
     */
    private class MainMenuOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!appPreferences.getSetupComplete()) {
                finish();
            } else if (v.getId() == getBackupButtonId()) {
                // A dataOptions value of 0 or less shows the no-data warning, and 1 goes straight
                // to sync. Above 1, external storage must also be MEDIA_MOUNTED, or the mount
                // warning is shown instead.
                int dataOptions = appPreferences.getSyncContent();
				if (dataOptions > 0) {
					// Anything beyond contacts only needs mounted external storage
					if (dataOptions == 1
							|| (dataOptions > 1
									&& Environment.getExternalStorageState().equals(
											Environment.MEDIA_MOUNTED))) {
						// Sync starts only if the features manager approves the "sync" action;
						// otherwise the click does nothing here. The INVOKEDFROM extra carries
						// this base class's name.
						if (getFeaturesManager(getApplicationContext())
								.actionApprovedForSubLevel("sync")) {
							startActivity(new Intent(getApplicationContext(),
									getSyncActivityClass()).putExtra("INVOKEDFROM",
									BaseMainMenuActivity.class.getName()));
						}
					} else {
						Toast.makeText(getApplicationContext(), getMountWarningText(),
								Toast.LENGTH_LONG).show();
					}
				} else {
                    Toast.makeText(getApplicationContext(),
                            getApplicationContext().getString(noDataOptionsSelectedTextID()),Toast.LENGTH_LONG)
                            .show();
                }
            } else if (v.getId() == getSettingsButtonId()) {
                startActivity(new Intent(getApplicationContext(), getSettingsActivityClass()));
            } else if (v.getId() == getHelpButtonId()) {
                startActivity(new Intent(getApplicationContext(), getHelpActivityClass()));
            } else if (v.getId() == getAboutButtonId()) {
                startActivity(new Intent(getApplicationContext(), getAboutActivityClass()));
            } else if (v.getId() == getExitButtonId()) {
                finish();
            }
        }
    }
}
