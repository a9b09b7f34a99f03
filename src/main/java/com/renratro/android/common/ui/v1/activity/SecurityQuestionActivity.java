/*
 * Collects a security question choice and an answer, checks the answer against the chosen
 * question, then either passes both to a follow-up screen as intent extras or submits them
 * directly through a LoginTask. The OK button runs validateAnswer, which enforces the minimum
 * length and then delegates to checkAnswerFormat. getNextActivityClass decides which path runs:
 * when it returns a class the pair travels as extras, otherwise it is staged in the extras field
 * and read by submitAnswer. The protected getters let subclasses replace the layout, views,
 * resources, task and next screen.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.ui.v1.ResourceIds;
import com.renratro.android.common.ui.v1.ResourceIds.ArrayRes;
import com.renratro.android.common.ui.v1.ResourceIds.IdRes;
import com.renratro.android.common.ui.v1.ResourceIds.LayoutRes;
import com.renratro.android.common.ui.v1.ResourceIds.StringRes2;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class SecurityQuestionActivity extends BaseActivityWithApplicationHeader {
   private Spinner questionSpinner;
   private EditText answerField;
   private SecurityQuestionHandler handler;
   /**
    * Holds the question/answer pair for the direct-submit path; it stays null until OK is pressed
    * with no next activity, and submitAnswer passes it to the task as set here.
    */
   protected Property[] extras = null;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(getLayoutId());
      // Built before any task exists so submitAnswer can hand the same handler to every LoginTask;
      // the handler only keeps a weak reference, so a pending message cannot keep a finished
      // activity alive.
      this.handler = new SecurityQuestionHandler(this);

      configureHeader(false, false, false);
      questionSpinner = getQuestionSpinner();
      answerField = getAnswerField();
      Button okButton = getOkButton();
      Button backButton = getBackButton();

      // The question list comes from a string array, so each spinner position maps to a fixed
      // question and checkAnswerFormat relies on positions 0 and 2.
      ArrayAdapter<CharSequence> questionAdapter =
            ArrayAdapter.createFromResource(this, getQuestionArrayId(), getItemLayoutId());
      questionSpinner.setAdapter(questionAdapter);

      setupSpinnerArrow();
      
      okButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            if (validateAnswer()) {
               String question = (String) questionSpinner.getSelectedItem();
               String answer = answerField.getText().toString();

               // getNextActivityClass is called twice here; with the default registry lookup a
               // non-null class sends the answer on to the next screen instead of submitting it.
               if (getNextActivityClass() != null) {
                  Intent i = new Intent(getApplicationContext(), getNextActivityClass());
                  i.putExtra("security-question", question);
                  i.putExtra("security-answer", answer);

                  // Request code 1000 is not checked on return; onActivityResult reacts only to
                  // result code 2000.
                  startActivityForResult(i, 1000);
               } else {
                  SecurityQuestionActivity.this.extras = new Property[2];
                  SecurityQuestionActivity.this.extras[0] = new Property("security-question", question);
                  SecurityQuestionActivity.this.extras[1] = new Property("security-answer", answer);

                  submitAnswer();
               }
            }
         }
      });

      backButton.setOnClickListener(new OnClickListener() {
         public void onClick(View v) {
            finish();
         }
      });
   }

   /**
    * Forwards touches on the arrow image to the question spinner
    */
   private void setupSpinnerArrow() {
      ImageView spinnerArrow = (ImageView)findViewById(IdRes.imageView_spinner);

      spinnerArrow.setOnTouchListener(new OnTouchListener() {
         
         // Returning false leaves the touch unconsumed after it is replayed on the spinner, so the
         // arrow's own click handling still runs.
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            getQuestionSpinner().onTouchEvent(event);
            return false;
         }
      });
      
      // A click listener is set so the arrow counts as clickable and receives the whole touch
      // sequence; the click itself does nothing.
      spinnerArrow.setOnClickListener(new OnClickListener() {
         
         @Override
         public void onClick(View v) {
            // This is empty because we don't want to do anything here
         }
      });
   }
   

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Result 2000 from the next screen is passed up with its data and this screen closes, so the
      // whole chain unwinds to the caller.
      if (resultCode == 2000) {
         setResult(2000, data);
         finish();
      }
   }

   private boolean validateAnswer() {
      String answer = answerField.getText().toString();

      boolean isValid = false;
      int selectedPosition = questionSpinner.getSelectedItemPosition();
      
      // Both conditions show the same warning, e.g. "ab" is too short and "    " is long enough
      // but blank; only answers passing both reach the format check.
      if (answer.length() < getMinAnswerLength() || answer.trim().isEmpty()) {
         ToastUtil.showMessage(this, getWarningMessage());
      } else {
         isValid = checkAnswerFormat(selectedPosition, answer);
      }

      return isValid;
   }

   /**
    * Position 0 expects MMDD, position 2 accepts any text, and every other position expects a year
    * from 1 to the current year; each rejection shows the invalid-answer toast.
    */
   protected boolean checkAnswerFormat(int selectedPosition, String answer) {
      if (selectedPosition == 0) {
         // The two-character split depends on the answer having at least two characters, which the
         // default minimum length of 4 guarantees.
         String month = answer.substring(0, 2);
         String day = answer.substring(2);
         if (month.matches("0[13578]|1[02]")) {
            // The day limit follows the month, e.g. "0431" gives month "04" and day 31 > 30, so it
            // is rejected; February allows up to 29 regardless of year.
            if(parseNumber(day) > 31) {
               ToastUtil.showMessage(this, getString(StringRes2.security_question_answer_invalid));
               return false;
            }
         } else if (month.matches("0[469]|11")) {
            if(parseNumber(day) > 30) {
               ToastUtil.showMessage(this, getString(StringRes2.security_question_answer_invalid));
               return false;
            }
         } else if (month.matches("02")) {
            if(parseNumber(day) > 29) {
               ToastUtil.showMessage(this, getString(StringRes2.security_question_answer_invalid));
               return false;
            }
         } else if (!month.matches("0[1-9]|1[012]")) {
            ToastUtil.showMessage(this, getString(StringRes2.security_question_answer_invalid));
            return false;
         }
      } else if (selectedPosition == 2) {
         // do nothing
      } else  {
         Calendar cal = Calendar.getInstance();
         int year = cal.get(Calendar.YEAR);
         // For example, with a current year of 2024, "2030" is rejected as greater and "0000" as
         // not positive; non-numeric text parses to Integer.MAX_VALUE and is also rejected.
         if(parseNumber(answer)>year || parseNumber(answer)<=0) {
            ToastUtil.showMessage(this, getString(StringRes2.security_question_answer_invalid));
            return false;

         }
      }
      return true;
   }

   private static int parseNumber(String value) {
      try {
         return Integer.parseInt(value);
      } catch (NumberFormatException e) {
         // Mapping bad input to Integer.MAX_VALUE makes every caller's upper-bound check fail, so
         // non-numeric days and years are treated as out of range.
         return Integer.MAX_VALUE;
      }
   }

   protected void submitAnswer() {
      ProgressDialog progress = new ProgressDialog(this);
      progress.setIndeterminate(false);
      progress.setCancelable(false);
      progress.setTitle(getProgressTitle());
      progress.setMessage(getProgressTitle());
      progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      progress.setMax(100);
      progress.show();

      LoginTask loginTask = createTask(this, progress);
      loginTask.setProgressHandler(this.handler);
      // Passes the extras array unchanged; on this path it was just filled by the OK handler.
      loginTask.addListeners(this.extras);
      loginTask.execute();
   }

   protected EditText getAnswerField() {
      return (EditText) findViewById(IdRes.security_question_answer_value);
   }

   protected Button getBackButton() {
      return (Button) findViewById(IdRes.security_question_back);
   }

   protected int getLayoutId() {
      return LayoutRes.security_questions;
   }

   protected Button getOkButton() {
      return (Button) findViewById(IdRes.security_question_ok);
   }

   protected int getQuestionArrayId() {
      return ArrayRes.stringarray_security_questions;
   }

   protected Spinner getQuestionSpinner() {
      return (Spinner) findViewById(IdRes.security_question_spinner);
   }

   static class SecurityQuestionHandler extends Handler {
      private final WeakReference<SecurityQuestionActivity> activityRef;

      public SecurityQuestionHandler(SecurityQuestionActivity activity) {
         this.activityRef = new WeakReference<SecurityQuestionActivity>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         SecurityQuestionActivity activity = activityRef.get();
         if (activity != null) {
            switch (msg.what) {
               // Code 1000 from the login task marks the result as 2001 and replays a Back key
               // press so the activity's normal back handling closes it.
               case 1000:
               {
                  activity.setResult(2001);
                  activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_BACK));
                  break;
               }
            }
         }
      }

   }

   protected LoginTask createTask(Activity activity, ProgressDialog progress) {
      return new LoginTask(activity, progress);
   }

   protected String getProgressTitle() {
      return getString(ResourceIds.StringRes2.LOGIN_PROGRESS);
   }

   protected String getWarningMessage() {
      return getString(ResourceIds.StringRes2.security_question_answer_warning);
   }

   protected int getItemLayoutId() {
      return ResourceIds.LayoutRes.security_question_item;
   }

   protected int getMinAnswerLength() {
      // Answers shorter than four characters are refused before any format check.
      return 4;
   }

   protected Class<?> getNextActivityClass() {
      // The registry resolves the concrete terms screen; a subclass can return null to submit
      // directly from this screen.
      return ImplementationRegistry.getInstance().getImplementationClass(TermsConditionsActivity.class);
   }

}
