/*
 * Changes the user's PIN. On OK, the old, new and optional confirmation fields are checked in a
 * fixed order, and the first failure shows a toast and clears fields. Once every check passes, a
 * background thread calls JabberService.doChangePassword and stores the new password if no
 * LoginException is thrown. The worker talks to the UI only by posting message codes to mHandler,
 * which shows or dismisses the progress dialog and hands off to handleSuccess or handleFailure.
 * progressDialog and mErrorMessage are shared between the click, the worker and the handler.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.bangles.common.utils.NetworkUtils;
import com.renratro.android.sync.exception.LoginException;
import com.renratro.android.sync.service.JabberService;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseChangePinActivity extends Activity {    
  
  private static final Logger s_logger = LoggerFactory
      .getLogger(BaseChangePinActivity.class);  
  /**
   * These are the what codes the worker posts to mHandler; any other code is ignored.
   */
  private static final int CHANGE_PIN_STARTED = 1;
  private static final int CHANGE_PIN_FINISHED = 2;  
  private static final int CHANGE_PIN_FAILED = 3;  
  
  protected ApplicationPreferences mAppPrefs;
    
  /**
   * A fresh dialog is assigned on each attempt that passes validation. The handler shows it and
   * later dismisses it.
   */
  private Dialog progressDialog = null;

  /**
   * Written on the worker thread when a LoginException is caught, and read by handleFailure after
   * the FAILED message reaches the main thread.
   */
  private String mErrorMessage;
  
  /**
   * The default dialog is indeterminate and cannot be cancelled, so it stays up until the handler
   * dismisses it.
   */
  protected Dialog getProgressDialog() {
    ProgressDialog progress = new ProgressDialog(this);
    progress.setIndeterminate(true);
    progress.setCancelable(false);
    return progress;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android requires window features to be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(getLayout());
    
    mAppPrefs = new ApplicationPreferences(this);
    
    Button okButton = getOkButton();
    // The OK button is required, because it is used without a null check, while the cancel button
    // below may be absent.
    okButton.setOnClickListener(getChangePinOnClickListener());
  
    Button cancelButton = getCancelButton();
    if (cancelButton != null) {
      cancelButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
  }
  
  /**
   * The handler is created with the activity on the main thread, so handleMessage runs there. This
   * is what lets the worker thread change UI only by posting messages.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      switch (message.what) {
        case CHANGE_PIN_STARTED:
          progressDialog.show();
          break;
        case CHANGE_PIN_FINISHED:
          // If the activity is already finishing, the dialog and the navigation are skipped for
          // both outcomes.
          if (!isFinishing()) {
            progressDialog.dismiss();
            handleSuccess();
          }
          break;          
        case CHANGE_PIN_FAILED:
          if (!isFinishing()) {
            progressDialog.dismiss();
            handleFailure();
          }
          break;          
      }
    }
  };
  
  protected void handleSuccess() {
    Intent intent = new Intent(getApplicationContext(), 
        getChangePinSuccessActivityClass());
    startActivity(intent);
    finish();
    
  }
  
  /**
   * With no error screen class, the error is shown as a toast and the user stays on this screen to
   * try again.
   */
  protected void handleFailure() {
    if (getErrorScreenActivityClass() != null) {
      Intent intent = new Intent(getApplicationContext(), 
          getErrorScreenActivityClass());
      intent.putExtra("ErrorMessage", mErrorMessage);
      startActivity(intent);
      finish();  
    } else {
      Toast.makeText(getApplicationContext(), mErrorMessage, 
          Toast.LENGTH_LONG).show();
    }
  }

  protected OnClickListener getChangePinOnClickListener() {
    return new ChangePinOnClickListener();
  }

  protected class ChangePinOnClickListener implements OnClickListener {
    @Override
    public void onClick(View v) {

      final String oldPassword = getOldPasswordEditText().getText().toString();
      final String newPassword = getNewPasswordEditText().getText().toString();
      mAppPrefs.getPassword();
      String confirmPassword = null;
      // confirmPassword stays null when there is no confirm field; the confirm check below tests
      // the field again before using it.
      if (getConfirmPasswordEditText() != null) {
        confirmPassword = getConfirmPasswordEditText().getText().toString();
      }
      
      // Only the first failing check acts, in this order: no network, empty old PIN, new PIN
      // length, new PIN equal to old, confirmation mismatch.
      if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
        Toast.makeText(getApplicationContext(), 
            getNoDataNetworkWarning(), 
            Toast.LENGTH_LONG).show();
      } else if (oldPassword.equals("")) {
         Toast.makeText(getApplicationContext(), getInvalidPinText(),
            Toast.LENGTH_LONG).show();
        getOldPasswordEditText().setText("");
        getNewPasswordEditText().setText("");
        if (getConfirmPasswordEditText() != null) {
          getConfirmPasswordEditText().setText("");
        }
        getOldPasswordEditText().requestFocus();
      } else if ((newPassword.length() < getPINMin()) 
          || (newPassword.length() > getPINMax())) {
        // The length limits are inclusive. For example, with a minimum of 4 and a maximum of 8, a
        // 3-digit PIN is rejected and both new fields are cleared, while 4 to 8 digits pass.
        Toast.makeText(getApplicationContext(), getInvalidPinText(),
            Toast.LENGTH_LONG).show();
        getNewPasswordEditText().setText("");
        if (getConfirmPasswordEditText() != null) {
          getConfirmPasswordEditText().setText("");
        }
        getNewPasswordEditText().requestFocus();
      } else if (oldPassword.equals(newPassword)) {
        Toast.makeText(getApplicationContext(), getSamePinText(),
            Toast.LENGTH_LONG).show();
        getNewPasswordEditText().setText("");
        if (getConfirmPasswordEditText() != null) {
          getConfirmPasswordEditText().setText("");
        }
      } else if ((getConfirmPasswordEditText() != null)
          && (!confirmPassword.equals(newPassword))) {
        Toast.makeText(getApplicationContext(), getConfirmPasswordWarning(),
            Toast.LENGTH_LONG).show();
        getNewPasswordEditText().setText("");
        getConfirmPasswordEditText().setText("");
        getNewPasswordEditText().requestFocus();
      } else {
        progressDialog = getProgressDialog();
        // The dialog is shown through the handler rather than directly, so the show happens on the
        // main thread from the queued message.
        mHandler.sendEmptyMessage(CHANGE_PIN_STARTED);
        new Thread(new Runnable() {
          @Override
          public void run() {          
            boolean success = true;
            // If the activity is finishing, the service call is skipped and success stays true.
            // The FINISHED message that follows is then ignored by the handler.
            if (!isFinishing()) {
              JabberService jabberService = ((BaseApplication) getApplication()).getJabberService();
              try {
                jabberService.doChangePassword(oldPassword, newPassword, null);
                // The new password is stored locally only after doChangePassword returns without
                // throwing.
                mAppPrefs.setPassword(newPassword);                
              } catch (LoginException e) {
                s_logger.error("Failed to change password", e);
                mErrorMessage = e.getMessage();
                success = false;
                // A LoginException whose operation is "1" additionally triggers
                // AppStateUtils.resetEverything before the failure is reported.
                if ("1".equals(e.getOperation())) {
                  AppStateUtils.resetEverything(getApplicationContext());
                }
              }
            }
            if (success) {
              mHandler.sendEmptyMessage(CHANGE_PIN_FINISHED);
            } else {
              mHandler.sendEmptyMessage(CHANGE_PIN_FAILED);
            }
          }
        }).start();
      }
    }
  }
  
  /**
   * getConfirmPasswordEditText and getCancelButton may return null. The other getters are used
   * without null checks.
   */
  protected abstract EditText getOldPasswordEditText();
  protected abstract EditText getNewPasswordEditText();
  protected abstract EditText getConfirmPasswordEditText();
  protected abstract Button getOkButton();
  protected abstract Button getCancelButton();
  protected abstract int getPINMin();
  protected abstract int getPINMax();
  protected abstract int getLayout();
  protected abstract Class<?> getErrorScreenActivityClass();
  protected abstract Class<?> getHomeScreenActivityClass();
  protected abstract Class<?> getChangePinSuccessActivityClass();
  protected abstract String getSamePinText();
  protected abstract String getInvalidPinText();
  protected abstract String getIncorrectPinText();
  protected abstract String getConfirmPasswordWarning();
  protected abstract String getNoDataNetworkWarning();

}
