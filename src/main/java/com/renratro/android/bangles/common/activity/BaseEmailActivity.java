/*
 * Collects the account e-mail address during the application flow. The field is pre-filled from
 * the saved account identifier if that is valid, and otherwise from a device account, read through
 * AccountsUtil on SDK 5 and later or from the legacy contacts provider before that. Next validates
 * the address, saves it with an MD5-derived handshake token, and then either hands off to the flow
 * activity through the Messenger (message 2001) or runs the subclass login task under a progress
 * dialog. That task reports back through mHandler. Back sends message 2002 to the same Messenger
 * and finishes with result 201.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.task.BaseLoginTask;
import com.renratro.android.bangles.common.utils.AccountsUtil;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.bangles.common.utils.StringUtils;
import com.renratro.android.util.Md5Util;

public abstract class BaseEmailActivity extends Activity
{
    private static final String TAG = BaseEmailActivity.class.getSimpleName();

    private EditText mEmailEditText;
    private Button mBackButton;
    private Button mNextButton;
    private ApplicationPreferences mPref;
    private Messenger mAppFlowMessenger;

    /**
     * Bound to the thread that creates the activity and given to the login task. Only what 1000 is
     * handled: it finishes this screen with result 2001. Every other code is ignored.
     */
    private final Handler mHandler = new Handler()
    {

        public void handleMessage(Message m)
        {
            switch (m.what)
            {
                case 1000:
                    setResult(2001);
                    finish();
                    break;
            }
        }

    };

    abstract protected int getLayout();

    abstract protected EditText getEmailEditText();

    abstract protected Button getBackButton();

    abstract protected Button getNextButton();

    /**
     * Returns the first non-null _sync_account from the legacy contacts groups provider. If there
     * are no rows, or if any exception is thrown (a null cursor included), it returns an empty
     * string.
     */
    @SuppressWarnings("deprecation")
    public String getValidGMailIDLegacy()
    {
        String email = "";
        try
        {
            Cursor c =
                getContentResolver().query(
                    Contacts.Groups.CONTENT_URI,
                    new String[]
                    {"_sync_account"},
                    "_sync_account IS NOT NULL", null, null);
            if (c.moveToFirst())
            {
                email = c.getString(0);
            }
            c.close();
        }
        catch (Exception e)
        {
            email = "";
        }
        return email;
    }

    abstract protected int getEmailWarningId();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the field and buttons
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        setContentView(getLayout());
        Log.d(TAG, "Parent activity: " + this.getCallingActivity());
        // Both the back path and the special-transition path send through this Messenger, so the
        // starting intent must carry it under the "handler" extra.
        mAppFlowMessenger =
            (Messenger) getIntent().getParcelableExtra("handler");

        mPref = new ApplicationPreferences(this);

        mEmailEditText = getEmailEditText();
        mBackButton = getBackButton();
        mNextButton = getNextButton();

        String email = mPref.getAccountIdentifier();
        // A saved identifier is used only if it passes validation; otherwise the field falls back
        // to a device account.
        if (email != null && StringUtils.isEmailValid(email))
        {
            mEmailEditText.setText(email);
        }
        else
        {
            if (AppStateUtils.getSDKVersion() >= 5)
            {
                // Pre-fill e-mail address with value from device.
                mEmailEditText.setText(AccountsUtil.getValidGMailID(getApplicationContext(), mPref
                    .getGMailAccountType()));
            }
            else
            {
                // Older SDKs read the account from the legacy contacts provider.
                mEmailEditText.setText(getValidGMailIDLegacy());
            }
        }

        mBackButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                // The back button goes through onKeyDown, so it behaves exactly like the hardware
                // back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(
                            KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View view)
            {
                String email = mEmailEditText.getText().toString();
                // An invalid address shows the subclass warning toast and changes nothing.
                if (StringUtils.isEmailValid(email))
                {
                    // The token is the MD5 of a fixed prefix followed by the address, taken as
                    // bytes in the platform default charset.
                    String handshakeToken =
                        Md5Util.generateMd5HashString(("socks" + email).getBytes());

                    // The address and token are saved before the branch below, so they are stored
                    // on both paths.
                    mPref.setAccountIdentifier(email);
                    mPref.setEmail(email);
                    mPref.setHandshakeToken(handshakeToken);

                    // A static flag on the flow activity chooses between handing off through the
                    // Messenger and logging in from this screen.
                    if (BaseApplicationFlowActivity.getSpecialTransitionScreen())
                    {
                        Message m = new Message();
                        m.what = 2001;
                        m.obj = BaseEmailActivity.this;
                        try
                        {
                            mAppFlowMessenger.send(m);
                        }
                        catch (RemoteException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        login();
                    }
                }
                else
                {
                    Toast
                        .makeText(getApplicationContext(), getEmailWarningId(),
                            Toast.LENGTH_LONG).show();
                }
            }

        });

    }


    /**
     * Only request codes 103 and 104 with result 2000 are acted on: that result and its data are
     * passed on to this screen's caller, and the screen finishes. All other combinations are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data)
    {
        switch (requestCode)
        {
            case 103:
            case 104:
                switch (responseCode)
                {
                    case 2000:

                        this.setResult(2000, data);
                        this.finish();
                        break;
                }
                break;
        }

    }

    /**
     * Only the back key is handled, and it is consumed by returning true. Any other key returns
     * false without calling super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            Message m = new Message();
            m.what = 2002;

            try
            {
                mAppFlowMessenger.send(m);
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // The finally block sets result 201 and finishes even if sending to the Messenger
                // throws.
                this.setResult(201);
                this.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a non-cancelable horizontal progress dialog with a maximum of 100, then passes it with
     * this activity to the subclass login task.
     */
    protected void login()
    {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getProgressTitle());
        progressDialog.setMessage(getProgressTitle());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();
        
        BaseLoginTask loginTask = getLoginTask(this, progressDialog);
        // The handler is set before execute, so the task's completion message (1000) reaches
        // mHandler.
        loginTask.setHandler(mHandler);
        loginTask.execute();
    }

    
    abstract protected String getProgressTitle();
    
    abstract protected BaseLoginTask getLoginTask(Activity activity, ProgressDialog progressDialog);
}
