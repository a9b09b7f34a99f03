/*
 * Lets the user pick an auto-sync schedule and saves it. onCreate loads the stored frequency, day
 * of week, day of month and time of day from ApplicationPreferences and preselects the four
 * spinners. A listener on the frequency spinner shows only the rows that frequency uses. onClick
 * reads the spinners back, writes the values that apply, and reschedules the alarm through
 * AutoSyncUtils before closing. Subclasses supply the layout, the views, the texts, the alarm
 * receiver and the mapping between frequencies and spinner positions; this class owns the
 * listeners and the save order.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.AutoSyncDayOfMonth;
import com.renratro.android.bangles.common.AutoSyncDayOfWeek;
import com.renratro.android.bangles.common.AutoSyncFrequency;
import com.renratro.android.bangles.common.AutoSyncTimeOfDay;
import com.renratro.android.bangles.common.utils.AutoSyncUtils;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseAutosyncDetailsActivity extends Activity implements OnClickListener {
  
  private static final Logger s_logger = LoggerFactory.getLogger(BaseAutosyncDetailsActivity.class);
  
  /**
   * The spinners are kept in fields because the frequency listener and onClick read them long
   * after onCreate returns.
   */
  private Spinner f_autoSyncFrequencySpinner;
  private Spinner f_autoSyncDayOfMonthSpinner;
  private Spinner f_autoSyncDayOfWeekSpinner;
  private Spinner f_autoSyncTimeOfDaySpinner;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android requires window features to be requested before setContentView; requesting one after
    // the content is set throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(getLayout());
        
    // These preferences are used only to seed the spinners. onClick creates its own instance from
    // the clicked view's context.
    ApplicationPreferences appPreferences = new ApplicationPreferences(this);  
    
    AutoSyncFrequency autoSyncFrequency = appPreferences.getAutosyncFrequency();
    AutoSyncDayOfMonth autoSyncDayOfMonth = appPreferences.getAutosyncDayOfMonth();
    AutoSyncDayOfWeek autoSyncDayOfWeek = appPreferences.getAutosyncDayOfWeek();
    AutoSyncTimeOfDay autoSyncTimeOfDay = appPreferences.getAutosyncTimeOfDay();
    
    // These getters are called only after setContentView, so a subclass can look the views up in
    // the layout it returned from getLayout.
    f_autoSyncDayOfWeekSpinner = getAutoSyncDayOfWeekSpinner();    
    f_autoSyncDayOfMonthSpinner = getAutoSyncDayOfMonthSpinner();    
    f_autoSyncFrequencySpinner = getAutoSyncFequencySpinner();
    f_autoSyncTimeOfDaySpinner = getAutoSyncTimeOfDaySpinner();
        
    Button autoSyncSaveButton = getAutoSyncSaveButton();    
    Button autoSyncCancelButton = getAutoSyncCancelButton();
        
    // The frequency position goes through the subclass mapping, while the other three use the
    // enum's own spinnerIndex. That means only the frequency spinner's order is defined by the
    // subclass.
    f_autoSyncFrequencySpinner.setSelection(getSpinnerIndexByFrequency(autoSyncFrequency));
    
    f_autoSyncDayOfWeekSpinner.setSelection(autoSyncDayOfWeek.spinnerIndex);
    f_autoSyncDayOfMonthSpinner.setSelection(autoSyncDayOfMonth.spinnerIndex);
    f_autoSyncTimeOfDaySpinner.setSelection(autoSyncTimeOfDay.spinnerIndex);
    
    autoSyncSaveButton.setOnClickListener(this);
    // The cancel button is optional. When the subclass returns null, nothing is wired and the
    // screen can be left only without saving.
    if (autoSyncCancelButton != null) {
      autoSyncCancelButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          finish();
        }
      });
    }
    
    // On each selection this listener sets the visibility of the three label and spinner pairs.
    // For example, MONTHLY shows day of month and time and hides day of week, while NEVER hides
    // all three.
    f_autoSyncFrequencySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
      
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView dayOfWeekTextView = getDayOfWeekTextView();
        TextView dayOfMonthTextView = getDayOfMonthTextView();
        TextView timeOfDayTextView = getTimeOfDayTextView();
        
        // This must map every position the spinner can report to one of the five handled
        // frequencies; any other value reaches the default branch and throws.
        AutoSyncFrequency autoSyncFrequency = getFrequencyBySpinnerIndex(position);
        switch (autoSyncFrequency) {
          case DAILY:
            f_autoSyncDayOfWeekSpinner.setVisibility(View.GONE);
            dayOfWeekTextView.setVisibility(View.GONE);
            
            f_autoSyncDayOfMonthSpinner.setVisibility(View.GONE);
            dayOfMonthTextView.setVisibility(View.GONE);
            
            f_autoSyncTimeOfDaySpinner.setVisibility(View.VISIBLE);
            timeOfDayTextView.setVisibility(View.VISIBLE);
            
            break;
          case WEEKLY:
            f_autoSyncDayOfWeekSpinner.setVisibility(View.VISIBLE);
            dayOfWeekTextView.setVisibility(View.VISIBLE);
            
            f_autoSyncDayOfMonthSpinner.setVisibility(View.GONE);
            dayOfMonthTextView.setVisibility(View.GONE);
            
            f_autoSyncTimeOfDaySpinner.setVisibility(View.VISIBLE);
            timeOfDayTextView.setVisibility(View.VISIBLE);
            break;
          case FORTNIGHTLY:
            f_autoSyncDayOfWeekSpinner.setVisibility(View.VISIBLE);
            dayOfWeekTextView.setVisibility(View.VISIBLE);
            
            f_autoSyncDayOfMonthSpinner.setVisibility(View.GONE);
            dayOfMonthTextView.setVisibility(View.GONE);
            
            f_autoSyncTimeOfDaySpinner.setVisibility(View.VISIBLE);
            timeOfDayTextView.setVisibility(View.VISIBLE);
            break;
          case MONTHLY:
            f_autoSyncDayOfWeekSpinner.setVisibility(View.GONE);
            dayOfWeekTextView.setVisibility(View.GONE);
            
            f_autoSyncDayOfMonthSpinner.setVisibility(View.VISIBLE);
            dayOfMonthTextView.setVisibility(View.VISIBLE);
            
            f_autoSyncTimeOfDaySpinner.setVisibility(View.VISIBLE);
            timeOfDayTextView.setVisibility(View.VISIBLE);
            break;
          case NEVER:
            f_autoSyncDayOfWeekSpinner.setVisibility(View.GONE);
            dayOfWeekTextView.setVisibility(View.GONE);
            
            f_autoSyncDayOfMonthSpinner.setVisibility(View.GONE);
            dayOfMonthTextView.setVisibility(View.GONE);
            
            f_autoSyncTimeOfDaySpinner.setVisibility(View.GONE);
            timeOfDayTextView.setVisibility(View.GONE);
            break;
          default:
            throw new RuntimeException("Invalid position: " + position);
        } 

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        // Nothing
      }
    });

  }

  /**
   * Saves the chosen schedule when the save button is clicked. The frequency is written first,
   * then only the fields it needs, then the alarm is rescheduled from the values read back out of
   * preferences.
   */
  @Override
  public void onClick(View v) {
    s_logger.info("Saving auto-sync settings");
    
    ApplicationPreferences appPreferences = new ApplicationPreferences(v.getContext());
    
    appPreferences.removeAppState(16);
    
    // The frequency comes from the spinner's current position, not from preferences, so it matches
    // the rows the listener is showing.
    AutoSyncFrequency autoSyncFreq = getFrequencyBySpinnerIndex(f_autoSyncFrequencySpinner.getSelectedItemPosition());
   
    appPreferences.setAutosyncFrequency(autoSyncFreq);
    // Fields the chosen frequency does not use keep their earlier stored values. For example,
    // switching to DAILY writes only the time, so a later return to WEEKLY starts from the old day
    // of week. NEVER writes nothing beyond the frequency.
    switch (autoSyncFreq) {
    case DAILY:
      s_logger.info("Saving daily sync");
      saveDailySync(appPreferences);
      break;
    case WEEKLY:
      s_logger.info("Saving weekly sync");
      saveWeeklySync(appPreferences);
      break;
    case FORTNIGHTLY:
      s_logger.info("Saving fortnightly sync");
      saveFortnightlySync(appPreferences);
      break;
    case MONTHLY:
      s_logger.info("Saving Monthly sync");
      saveMonthlySync(appPreferences);
      break;
    case NEVER:
      s_logger.info("Auto sync disabled");
      break;
    default:
        // Nothing
    }
    
    // A null string from the subclass skips the confirmation toast; the save and the alarm still
    // happen.
    if (getSettingsSavedString() != null) {
      Toast.makeText(getApplicationContext(), getSettingsSavedString(), Toast.LENGTH_LONG).show();
    }
    
    // schedule alarm based on the new configuration
    AutoSyncUtils.setAlarm(getApplicationContext(), 
        appPreferences.getAutosyncFrequency(),
        appPreferences.getAutosyncDayOfMonth(),
        appPreferences.getAutosyncDayOfWeek(),
        appPreferences.getAutosyncTimeOfDay(),
        false,
        getAlarmReceiverClass());
    // The screen closes only after the alarm call returns. The alarm was given the full stored
    // schedule, including any fields left untouched above.
    finish();
  }

  /**
   * Spinner positions are zero-based and days of the month start at one, so the position is
   * shifted by one. For example, position 14 becomes day 15.
   */
  protected void saveMonthlySync(ApplicationPreferences appPreferences) {
    AutoSyncDayOfMonth f_autoDayofMonth = AutoSyncDayOfMonth
        .getByNumericalDayOfMonth(f_autoSyncDayOfMonthSpinner.getSelectedItemPosition() + 1);
    appPreferences.setAutosyncDayOfMonth(f_autoDayofMonth);
    AutoSyncTimeOfDay f_autoSyncTime = AutoSyncTimeOfDay.getBySpinnerIndex(f_autoSyncTimeOfDaySpinner
        .getSelectedItemPosition());
    appPreferences.setAutosyncTimeOfDay(f_autoSyncTime);
  }
  
  /**
   * The same as saveFortnightlySync. The two differ only in the frequency onClick has already
   * stored.
   */
  protected void saveWeeklySync(ApplicationPreferences appPreferences) {
    AutoSyncDayOfWeek f_autoDayofWeek = AutoSyncDayOfWeek.getBySpinnerIndex(f_autoSyncDayOfWeekSpinner
        .getSelectedItemPosition());
    appPreferences.setAutosyncDayOfWeek(f_autoDayofWeek);
    AutoSyncTimeOfDay f_autoSyncTime = AutoSyncTimeOfDay.getBySpinnerIndex(f_autoSyncTimeOfDaySpinner
        .getSelectedItemPosition());
    appPreferences.setAutosyncTimeOfDay(f_autoSyncTime);
  }
  
  protected void saveFortnightlySync(ApplicationPreferences appPreferences) {
    AutoSyncDayOfWeek f_autoDayofWeek = AutoSyncDayOfWeek.getBySpinnerIndex(f_autoSyncDayOfWeekSpinner
        .getSelectedItemPosition());
    appPreferences.setAutosyncDayOfWeek(f_autoDayofWeek);
    AutoSyncTimeOfDay f_autoSyncTime = AutoSyncTimeOfDay.getBySpinnerIndex(f_autoSyncTimeOfDaySpinner
        .getSelectedItemPosition());
    appPreferences.setAutosyncTimeOfDay(f_autoSyncTime);
  }
  
  /**
   * Daily sync needs only a time of day, so the day fields in preferences are left as they were.
   */
  protected void saveDailySync(ApplicationPreferences appPreferences) {
    AutoSyncTimeOfDay f_autoSyncTime = AutoSyncTimeOfDay.getBySpinnerIndex(f_autoSyncTimeOfDaySpinner
        .getSelectedItemPosition());
    appPreferences.setAutosyncTimeOfDay(f_autoSyncTime);
  }

  /**
   * This may return null when the layout has no cancel button. Every other view getter here is
   * used without a null check.
   */
  protected abstract Button getAutoSyncCancelButton();
  protected abstract Button getAutoSyncSaveButton();
  protected abstract Spinner getAutoSyncFequencySpinner();
  protected abstract Spinner getAutoSyncDayOfMonthSpinner();
  protected abstract Spinner getAutoSyncDayOfWeekSpinner();
  protected abstract Spinner getAutoSyncTimeOfDaySpinner();
  protected abstract int getLayout();
  protected abstract Class<?> getAlarmReceiverClass();
  protected abstract String getSettingsSavedString();

  /**
   * These two must be inverses of each other, so that a saved frequency reselects the same spinner
   * position when the screen reopens.
   */
  protected abstract AutoSyncFrequency getFrequencyBySpinnerIndex(int spinnerIndex);
  protected abstract int getSpinnerIndexByFrequency(AutoSyncFrequency frequency);
  
  /**
   * These labels are toggled together with their spinners and must not be null, since the
   * frequency listener calls setVisibility on them directly.
   */
  protected abstract TextView getDayOfWeekTextView();
  protected abstract TextView getDayOfMonthTextView();
  protected abstract TextView getTimeOfDayTextView();
    
}
