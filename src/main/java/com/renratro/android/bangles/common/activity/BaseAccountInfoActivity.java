/*
 * Template activity that shows an account summary: last backup, next backup, phone number and
 * email. onCreate sets the subclass layout, gets the views through abstract getters, then
 * setAccountInfo fills them from ApplicationPreferences. Subclasses supply the layout, the views
 * and every piece of displayed text through format-style methods that take the values as
 * arguments.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.AutoSyncFrequency;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseAccountInfoActivity extends Activity {

    private final static Logger s_logger = LoggerFactory.getLogger(BaseAccountInfoActivity.class);
    private TextView mLastBackupTextView;
    private TextView mNextBackupTextView;
    private TextView mPhoneNumberTextView;
    private TextView mEmailTextView;
    protected ApplicationPreferences mAppPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());
        mAppPrefs = new ApplicationPreferences(this);
        mLastBackupTextView = getLastBackupTextView();
        mNextBackupTextView = getNextBackupTextView();
        mPhoneNumberTextView = getPhoneNumberTextView();
        mEmailTextView = getEmailTextView();
        setAccountInfo();
    }

    /**
     * Protected, so a subclass can call it again to refresh the views after preferences change.
     */
    protected void setAccountInfo() {

        //get app pref
        int numContactsSynchronized = mAppPrefs.getNumContactsSaved();
        Date lastSyncTime = mAppPrefs.getLastSyncTime();
        Date nextSyncTime = mAppPrefs.getNextSyncTime();
        String phoneNumber = mAppPrefs.getPhoneNumber();
        String email = mAppPrefs.getEmail();
        //prepare values
        String lastSyncText;
        String nextSyncText;
        // Full date style with short time, in the device's default locale.
        DateFormat formator = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, Locale.getDefault());
        // Fallback texts are set first and replaced only when a time is available.
        lastSyncText = getNeverSyncText();
        if (lastSyncTime != null) {
            // The subclass gets two arguments: the saved contact count, then the formatted date.
            lastSyncText = getLastSyncText(numContactsSynchronized, formator.format(lastSyncTime));
        }
        nextSyncText = getNextSyncNotConfigured();
        // Next sync is shown only when a time is stored and autosync is not NEVER. A stored time
        // with autosync off still shows the not-configured text.
        if (nextSyncTime != null && mAppPrefs.getAutosyncFrequency() != AutoSyncFrequency.NEVER) {
            nextSyncText = getNextSyncText(formator.format(nextSyncTime));
        }

        //update view
        if (mLastBackupTextView != null) {
            // Each view is null-checked, so a subclass layout without one of these fields can
            // return null from its getter.
            mLastBackupTextView.setText(lastSyncText);
        }
        if (mNextBackupTextView != null) {
            mNextBackupTextView.setText(nextSyncText);
        }
        if (mPhoneNumberTextView != null) {
            // The phone number is passed even when null; the subclass formatter must handle that.
            mPhoneNumberTextView.setText(getPhoneNumberText(phoneNumber));
        }
        // A null email leaves the view's existing text unchanged.
        if (mEmailTextView != null && email != null) {
            mEmailTextView.setText(getEmailText(email));
        }
    }

    protected abstract int getLayout();

    protected abstract TextView getLastBackupTextView();

    protected abstract TextView getNextBackupTextView();

    protected abstract TextView getPhoneNumberTextView();

    protected abstract TextView getEmailTextView();

    protected abstract String getNeverSyncText();

    protected abstract String getLastSyncText(Object... params);

    protected abstract String getNextSyncNotConfigured();

    protected abstract String getNextSyncText(Object... params);

    protected abstract String getPhoneNumberText(Object... params);

    protected abstract String getEmailText(Object... params);
}
