/*
 * Runs the launcher screen of the app: it shows a splash layout, starts a background setup task
 * once the first layout pass completes, and shows a progress dialog while the task runs. The task
 * checks data connectivity, reads the phone number, resets app state if that number differs from
 * the stored one, and on first run loads XML config properties into ApplicationPreferences before
 * running a property exchange through the JabberService. When the task ends, the activity starts
 * the screen chosen by getStartupClass, or the subclass's error screen with a message bundle. The
 * task is handed across configuration changes through onRetainNonConfigurationInstance, and its
 * mActivity field is repointed to the recreated activity so progress and navigation reach the live
 * instance. Subclasses supply the config stream, screen classes, texts and identifier hooks
 * through the abstract methods.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.AutoSyncDayOfMonth;
import com.renratro.android.bangles.common.AutoSyncDayOfWeek;
import com.renratro.android.bangles.common.AutoSyncFrequency;
import com.renratro.android.bangles.common.AutoSyncTimeOfDay;
import com.renratro.android.bangles.common.BaseApplication;
import com.renratro.android.bangles.common.exception.AirplaneModeException;
import com.renratro.android.bangles.common.exception.ConfigurationException;
import com.renratro.android.bangles.common.exception.NoDataNetworkException;
import com.renratro.android.bangles.common.handlers.SubTaskProgressUpdater;
import com.renratro.android.bangles.common.utils.AppStateUtils;
import com.renratro.android.bangles.common.utils.AutoSyncUtils;
import com.renratro.android.bangles.common.utils.NetworkUtils;
import com.renratro.android.enums.ScheduledFrequency;
import com.renratro.android.enums.ScheduledTimeOfDay;
import com.renratro.android.sync.ProgressUpdater;
import com.renratro.android.sync.exception.PropertyExchangeException;
import com.renratro.android.sync.resources.SyncResourceBundle;
import com.renratro.android.sync.service.JabberService;
import com.renratro.android.thread.UncaughtExceptionHandler;
import com.renratro.android.util.Md5Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseMainActivity extends Activity implements ViewTreeObserver.OnGlobalLayoutListener, UpgradeInterface
{
  /**
   * Pause in milliseconds that the background task sleeps after setup, so the splash stays visible
   * for about two seconds.
   */
  private static final int SPLASH_TIME = 2000;
  /**
   * Dialog id passed to showDialog and dismissDialog; onCreateDialog builds the progress dialog
   * only for this id.
   */
  private static final int DIALOG_PROGRESS = 1000;
  /**
   * Assigned in loadView, after the logger client id is set, so any code that logs must run after
   * onCreate.
   */
  private static Logger s_logger;

  private InitialSetupTask mSetupTask;
  /**
   * Set in onCreateDialog and read by the setup task to push progress and to decide whether there
   * is a dialog to dismiss.
   */
  private Dialog mProgressDialog = null;
  private View mRootView;

  /**
   * Copied by the task in onPostExecute from the activity that ran doInBackground, then compared
   * against the stored number in getStartupClass.
   */
  private String mPhoneNumber;
  protected ApplicationPreferences mAppPrefs;

  protected abstract InputStream getConfigResource();
  protected abstract Class<?> getInitialActivity();
  protected abstract Class<?> getLoginCompletedActivity();
  protected abstract int getRootViewId();

  protected abstract String getProgressInitialSetupStartText();
  protected abstract String getProgressConnectingText();
  protected abstract String getProgressDoneText();
  protected abstract String getProgressTitle();
  protected abstract String getProgressMessage();
  protected abstract String getAuthenticationFailedText();
  protected abstract int getSplashId();
  protected abstract Class<?> getAlarmReceiver();
  protected abstract Class<?> getReturnActivity();
  protected abstract String getAirplaneModeErrorText();
  protected abstract String getNoDatNetworkMessage();
  protected abstract SyncResourceBundle getSyncResourceBundle();
  protected abstract boolean getThroughSetupWithoutNetwork();

  /**
   * Hook whose value is appended after the device identifier in lookupDeviceIdentifier; the
   * default adds nothing.
   */
  protected String genericIdentifier()
  {
    return "";
  }

  /** Called when the activity is first created. */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(getSplashId());

    mAppPrefs = new ApplicationPreferences(getApplicationContext());

    // After a rotation the previous instance returned its running task; reusing it here keeps
    // setup from starting a second time.
    mSetupTask = (InitialSetupTask) getLastNonConfigurationInstance();
    if (mSetupTask != null)
    {
      // Repoints the retained task at this new instance, so its progress updates and navigation
      // target the activity now on screen.
      mSetupTask.mActivity = this;
    }

    loadView();
  }

  public void loadView()
  {
    Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());

    // Before setup the endpoint identifier is not stored yet, so a placeholder client id is used
    // until doInitialSetup sets the real one.
    String clientId = mAppPrefs.getEndpointIdentifier();
    if (clientId == null)
    {
      clientId = "Not Set Yet";
    }
    LoggerFactory.getLoggerRepository().setDefaultClientId(clientId);
    s_logger = LoggerFactory.getLogger(BaseMainActivity.class);

    mRootView = findViewById(getRootViewId());
    // Setup is deferred until the root view has been laid out; onGlobalLayout does the work.
    mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }

  @Override
  public void onGlobalLayout()
  {
    // Unregistering first makes the body run only once per activity instance, even though global
    // layout fires on every layout pass.
    mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    // A task restored in onCreate is already running, so a new one is created only on a fresh
    // start.
    if (mSetupTask == null)
    {
      mSetupTask = new InitialSetupTask();
      mSetupTask.execute();
    }

    showDialog(DIALOG_PROGRESS);
  }

  @Override
  public Object onRetainNonConfigurationInstance()
  {
    // Return the running setup task so we can complete it without having to restart it.
    return mSetupTask;
  }

  /**
   * Hook whose value is put in front of the device identifier in lookupDeviceIdentifier; the
   * default adds nothing.
   */
  protected String appendExtraIdentifier()
  {
    return "";
  }

  @Override
  public Dialog onCreateDialog(int id)
  {
    Dialog dialog = null;
    switch (id)
    {
      case DIALOG_PROGRESS:
        mProgressDialog = getProgressDialog();

        // When the dialog is rebuilt after a rotation, this restores the last progress and message
        // the task saved in onProgressUpdate. The customizeProgressDialog hook is only called when
        // a task exists.
        if (mSetupTask != null && mProgressDialog instanceof ProgressDialog) // should always be an instance of ProgressDialog but just in case.
        {
          ((ProgressDialog) mProgressDialog).setProgress(mSetupTask.getProgress());
          ((ProgressDialog) mProgressDialog).setMessage(mSetupTask.getMessage());
          customizeProgressDialog((ProgressDialog) mProgressDialog);
        }

        dialog = mProgressDialog;
        break;
    }
    return dialog;
  }

  protected void customizeProgressDialog(ProgressDialog pd)
  {
    // stub to allow other apps to customize the dialog further
  }

  protected Dialog getProgressDialog()
  {
    ProgressDialog pd = new ProgressDialog(this);
    pd.setIndeterminate(false);
    // Not cancelable, so the user cannot dismiss it while setup is running; the task dismisses it.
    pd.setCancelable(false);
    pd.setTitle(getProgressTitle());
    pd.setMessage(getProgressMessage());
    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    pd.setProgress(0);
    // onProgressUpdate scales the task's 0.0 to 1.0 fraction by this maximum, so 0.3 becomes 30.
    pd.setMax(100);
    return pd;
  }

  public Class<?> getStartupClass()
  {
    Class<?> retVal;

    // Routing: setup not done and login done goes to the login-completed screen; setup not done
    // and login not done goes to the initial screen; setup done goes to the return screen, unless
    // the phone number changed.
    boolean isSetupComplete = mAppPrefs.getSetupComplete();
    boolean isLoginComplete = mAppPrefs.getLoginComplete();
    if (!isSetupComplete)
    {
      s_logger.info("Doing First-Time setup.");

      if (isLoginComplete)
      {
        // if login was completed, then we're still on the last activity of First-Time Setup.
        s_logger.info("User is Logged in but setup is still incomplete should show the last screen");
        retVal = getLoginCompletedActivity();
      }
      else
      {
        retVal = getInitialActivity();

        String currVersion = AppStateUtils.getApplicationVersion(getApplicationContext());
        // On a first run the current version is stored, so the version check below does not fire
        // on the next launch.
        mAppPrefs.setLastSavedVersion(currVersion);
      }
    }
    else
    {
      s_logger.info("Setup already done");
      String lastVersion = mAppPrefs.getLastSavedVersion();
      String currVersion = AppStateUtils.getApplicationVersion(getApplicationContext());

      // Null-safe equality: two nulls count as a match, and one null against a number counts as a
      // change.
      if (mAppPrefs.getPhoneNumber() == null ? mPhoneNumber == null : mAppPrefs.getPhoneNumber().equals(mPhoneNumber))
      {
        retVal = getReturnActivity();
      }
      else // we have a new phone number, make sure we reset the application (prompt user??) and start from beginning
      {
        // phone number will be set in doInitialSetup()
        AppStateUtils.resetEverything(getApplicationContext());
        retVal = getInitialActivity();
      }
      
      // After an app update, alarms are re-registered from the stored next sync time and the
      // location times, then the new version is stored so this runs once per update.
      if (!lastVersion.equals(currVersion))
      {
        s_logger.info("Application version has changed from[" + lastVersion + "] to[" + currVersion + "]. Resetting alarm.");
        if(mAppPrefs.getNextSyncTime() != null)
        {
          AutoSyncUtils.setAlarm(this,mAppPrefs.getNextSyncTime().getTime(),getAlarmReceiver());
        }
        if(mAppPrefs.getLocationEnable())
        {
          AutoSyncUtils.setLocationBackupAlarm(getApplicationContext(),mAppPrefs.getGPSBackupTime(),getAlarmReceiver());
          AutoSyncUtils.setLocationSyncAlarm(getApplicationContext(),mAppPrefs.getGPSDefaultSyncTime(),getAlarmReceiver());
        }
        mAppPrefs.setLastSavedVersion(currVersion);
      }
    }
    return retVal;
  }

  protected void doApplicationStartupWork()
  {
    s_logger.debug("Doing application startup work");
  }

  public String lookupPhoneNumber()
  {
    // Need to get the phone number FIRST so we can check against any potential SIM change
    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    // Looked up in the background task before _doInBackground, which compares it with the stored
    // number to detect a SIM change.
    String number = telephonyManager.getLine1Number(); // grab phone number
    if (number != null)
    {
      // strip of leading '+' if present from international code
      if (number.startsWith("+"))
      {
        // Example: "+15551234567" loses the plus here to give "15551234567", and the next step
        // drops the 1 to give "5551234567". A number with no plus but a leading 1 still loses the
        // 1. A null number is returned unchanged.
        number = number.substring(1, number.length());
      }

      // strip leading '1' (USA country code) if present, just in case
      if (number.startsWith("1"))
      {
        number = number.substring(1, number.length());
      }
    }
    return number;
  }

  /**
   * Target of the error path in onPostExecute; the default returns null, so subclasses are
   * expected to supply the error screen.
   */
  protected Class<?> getErrorScreenActivityClass()
  {
    return null;
  }

  /**
   * Background setup task: its result is the exception that stopped setup, or null on success.
   * Progress is published as a Float fraction followed by a String message.
   */
  private class InitialSetupTask extends AsyncTask<Void, Object, Exception>
  {
    /**
     * Last progress and message, kept so onCreateDialog can restore them when the dialog is
     * recreated.
     */
    private int mProgress = 0;
    private String mMessage;
    /**
     * Volatile because onCreate on the UI thread reassigns it while doInBackground may still be
     * reading it from the worker thread.
     */
    private volatile BaseMainActivity mActivity = BaseMainActivity.this;

    protected void onPreExecute()
    {
    }

    @Override
    protected void onProgressUpdate(Object... values)
    {
      if (mActivity.mProgressDialog instanceof ProgressDialog)
      {
        // values[0] is the fraction and values[1] is the message, matching every publishProgress
        // call in doInitialSetup and the forwarding updater.
        Float percentComplete = (Float) values[0];
        String progressMessage = (String) values[1];
        // Example: max 100 and fraction 0.3 give progress 30 and secondary progress 15.
        int progress = (int) (((ProgressDialog) mActivity.mProgressDialog).getMax() * percentComplete);
        ((ProgressDialog) mActivity.mProgressDialog).setProgress(progress);
        ((ProgressDialog) mActivity.mProgressDialog).setSecondaryProgress(progress/2);
        ((ProgressDialog) mActivity.mProgressDialog).setMessage(progressMessage);

        // save progress values.
        mProgress = progress;
        // Saved only when a ProgressDialog exists; updates sent while there is no dialog are
        // dropped.
        mMessage = progressMessage;
      }
    }

    protected void onPostExecute(Exception exception)
    {
      dimissDialog();
      // mPhoneNumber here is the field of the activity that created the task; it is copied to the
      // current activity so getStartupClass compares the freshly looked-up number.
      mActivity.mPhoneNumber = mPhoneNumber;

      // If the activity is already finishing, no next screen is started.
      if (!mActivity.isFinishing())
      {
        if (exception == null)
        {
          Intent start  = new Intent(getApplicationContext(), mActivity.getStartupClass());
          mActivity.startActivity(start);
          mActivity.finish();
        }
        else
        {
          Bundle bundle = new Bundle();
          if(exception instanceof AirplaneModeException)
          {
            // The two connectivity errors carry their own display text and set data_settings to
            // true, which is passed to the error screen; any other failure shows the
            // authentication-failed text.
            bundle.putString("ErrorMessage", ((AirplaneModeException) exception).getDisplayMessage());
            bundle.putBoolean("data_settings", true);
            s_logger.info("Failed to authenticate, no data connectivity", exception);
          }
          else if(exception instanceof NoDataNetworkException)
          {
            bundle.putString("ErrorMessage", ((NoDataNetworkException) exception).getDisplayMessage());
            bundle.putBoolean("data_settings", true);
            s_logger.info("Failed to authenticate, no data connectivity", exception);
          }
          else
          {
            bundle.putString("ErrorMessage", getAuthenticationFailedText());
            s_logger.error("Failed to authenticate", exception);
          }

          Class<?> nextActivityClass = getErrorScreenActivityClass();

          mActivity.startActivity(new Intent(getApplicationContext(), nextActivityClass).putExtras(bundle));
          mActivity.finish();
        }
      }
    }

    protected Exception doInBackground(Void... params)
    {
      Exception retVal = null;
      try
      {
        // The connectivity check runs only when the subclass requires a network for setup. The
        // airplane-mode setting tells apart the two error types.
        if (!getThroughSetupWithoutNetwork()) // if we're not allowed to get through setup and we also don't have any data connectivity, need to show a message indicating we need data.
        {
          if (!NetworkUtils.isNetworkAvailable(getApplicationContext()))
          {
            boolean isAirplaneModeOn = (Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1);
            if (isAirplaneModeOn)
            {
              throw new AirplaneModeException("Airplane Mode is On", getAirplaneModeErrorText());
            }
            else
            {
              throw new NoDataNetworkException("No Data Connectivity", getNoDatNetworkMessage());
            }
          }
        }

        // The number must be read before _doInBackground, which uses it to detect a SIM change
        // and, on first run, as the default phone number.
        mPhoneNumber = lookupPhoneNumber();
        _doInBackground(params);
      }
      catch (PropertyExchangeException e)
      {
        // Only these four checked types are returned as results for onPostExecute to show; a
        // runtime exception is not caught here.
        retVal = e;
      }
      catch (ConfigurationException e)
      {
        retVal = e;
      }
      catch (AirplaneModeException e)
      {
        retVal = e;
      }
      catch (NoDataNetworkException e)
      {
        retVal = e;
      }
      return retVal;
    }

    private void _doInBackground(Void... params) throws PropertyExchangeException, ConfigurationException
    {
      // A stored number that differs from the current one triggers a full reset. A null stored
      // number means no previous setup, so no reset.
      if (mAppPrefs.getPhoneNumber() != null && !mAppPrefs.getPhoneNumber().equals(mPhoneNumber))
      {
        // if phone number does not match, sim must have changed.
        s_logger.info("SIM CHANGED");
        AppStateUtils.resetEverything(getApplicationContext());
      }

      // Read after the possible reset, so a SIM change leads straight into first-time setup.
      boolean isSetupComplete = mAppPrefs.getSetupComplete();
      if (!isSetupComplete)
      {
        s_logger.info("Doing First-Time setup.");

        // The dialog is dismissed after setup so the splash layout shows during the pause before
        // navigation.
        doInitialSetup();
        dimissDialog();
        // pause for a nice splash
        s_logger.info("Setup already done");
        try
        {
          // The same sleep runs in both branches, so every launch keeps the splash up for
          // SPLASH_TIME before onPostExecute moves on.
          Thread.sleep(SPLASH_TIME);
        }
        catch (InterruptedException e)
        {
          // don't care
          s_logger.info("Interrupted while sleeping", e);
        }
      }
      else
      {
        dimissDialog();
        // pause for a nice splash
        s_logger.info("Setup already done");
        try
        {
          Thread.sleep(SPLASH_TIME);
        }
        catch (InterruptedException e)
        {
          // don't care
          s_logger.info("Interrupted while sleeping", e);
        }
      }
    }

    private void doInitialSetup() throws ConfigurationException, PropertyExchangeException
    {
      // Progress milestones: 0.1 before the config is read, 0.2 after the handshake token is
      // stored, 0.3 before the exchange, and 1.0 at the end.
      publishProgress((float) 0.1, getProgressInitialSetupStartText());
      Properties configProperties = loadConfigProperties();

      String securityUrl = configProperties.getProperty("securityServerUrl");
      s_logger.debug("Found Security URL: " + securityUrl);

      String endpointIdentifier = configProperties.getProperty("endpoint-identifier");
      s_logger.debug("Found Config EndpointIdentifier: " + endpointIdentifier);
      // Config values take priority; a missing endpoint-identifier falls back to device lookups,
      // and a missing phonenumber falls back to the number read from the SIM.
      if (endpointIdentifier == null)
      {
        endpointIdentifier = lookupEndpointIdentifier();
        s_logger.debug("Found Actual EndpointIdentifier: " + endpointIdentifier);
      }

      String deviceIdentifier = lookupDeviceIdentifier();
      s_logger.debug("Found DeviceIdentifier: " + deviceIdentifier);

      String phoneNumber = configProperties.getProperty("phonenumber");
      s_logger.debug("Found Config PhoneNumber: " + phoneNumber);
      if (phoneNumber == null)
      {
        phoneNumber = mPhoneNumber;
        s_logger.debug("Found Actual PhoneNumber: " + phoneNumber);
      }

      // The account identifier is the phone number, so it may be null when neither config nor SIM
      // provides one.
      String accountIdentifier = phoneNumber; // same thing
      s_logger.debug("Found AccountIdentifier: " + accountIdentifier);

      String serverUrl = configProperties.getProperty("serverUrl");
      s_logger.debug("Found ServerUrl: " + serverUrl);

      String autoSyncInterval = configProperties.getProperty("autosync-interval");
      s_logger.debug("Found AutoSyncInterval: " + autoSyncInterval);
      String autoSyncDayOfMonthStr = configProperties.getProperty("autosync-dayofmonth");
      s_logger.debug("Found AutoSyncDayOfMonth: " + autoSyncDayOfMonthStr);
      String autoSyncDayOfWeekStr = configProperties.getProperty("autosync-dayofweek");
      s_logger.debug("Found AutoSyncDayOfWeek: " + autoSyncDayOfWeekStr);
      String autoSyncTimeOfDayStr = configProperties.getProperty("autosync-timeofday");
      s_logger.debug("Found AutoSyncTimeOfDay: " + autoSyncTimeOfDayStr);
      String smsSender = configProperties.getProperty("sms-sender");
      s_logger.debug("Found SmsSender: " + smsSender);
      String locationEnabled = configProperties.getProperty("location_enable");
      s_logger.debug("Found LocationEnable: " + locationEnabled);

      // The handshake token is the MD5 string of a fixed prefix joined to the account identifier,
      // so it changes whenever the phone number changes.
      String plainHandshakeToken = "socks" + accountIdentifier;
      String handshakeToken = Md5Util.generateMd5HashString(plainHandshakeToken.getBytes());
      s_logger.debug("Generated HandshakeToken");

      mAppPrefs.setHandshakeToken(handshakeToken);

      publishProgress((float) 0.2, getProgressInitialSetupStartText());

      // Seeded with the current time; a NONE day of month, day of week or time of day is replaced
      // with a random pick.
      Random random = new Random(System.currentTimeMillis());
      AutoSyncDayOfMonth autoSyncDayOfMonth = AutoSyncDayOfMonth.valueOf(autoSyncDayOfMonthStr);
      if (autoSyncDayOfMonth == AutoSyncDayOfMonth.NONE)
      {
        autoSyncDayOfMonth = getRandomDayOfMonth(random);
      }

      AutoSyncDayOfWeek autoSyncDayOfWeek = AutoSyncDayOfWeek.valueOf(autoSyncDayOfWeekStr);
      if (autoSyncDayOfWeek == AutoSyncDayOfWeek.NONE)
      {
        autoSyncDayOfWeek = getRandomDayOfWeek(random);
      }

      AutoSyncTimeOfDay autoSyncTimeOfDay = AutoSyncTimeOfDay.valueOf(autoSyncTimeOfDayStr);
      if (autoSyncTimeOfDay == AutoSyncTimeOfDay.NONE)
      {
        autoSyncTimeOfDay = getRandomTimeOfDay(random);
      }

      // All values are stored only after parsing succeeds, so a bad autosync value stops setup
      // before any of these writes.
      mAppPrefs.setAccountIdentifier(accountIdentifier);
      mAppPrefs.setEndpointIdentifier(endpointIdentifier);
      mAppPrefs.setDeviceIdentifier(deviceIdentifier);
      mAppPrefs.setPhoneNumber(phoneNumber);
      mAppPrefs.setServerUrl(serverUrl);
      mAppPrefs.setSmsSender(smsSender);
      mAppPrefs.setAutosyncFrequency(AutoSyncFrequency.valueOf(autoSyncInterval));
      mAppPrefs.setAutosyncDayOfMonth(autoSyncDayOfMonth);
      mAppPrefs.setAutosyncDayOfWeek(autoSyncDayOfWeek);
      mAppPrefs.setAutosyncTimeOfDay(autoSyncTimeOfDay);
      // Boolean.valueOf gives false for a missing or non-"true" property, so location stays off
      // unless the config enables it.
      mAppPrefs.setLocationEnable(Boolean.valueOf(locationEnabled));
      mAppPrefs.setSecurityServerUrl(securityUrl);
      // default security prefs
      mAppPrefs.setSecurityScanFrequency(ScheduledFrequency.DAILY);
      mAppPrefs.setSecurityScanTimeOfDay(ScheduledTimeOfDay.AM3to4);
      mAppPrefs.setSecurityPushFrequency(ScheduledFrequency.CONTINUOUS);
      mAppPrefs.setSecurityImmediateEventList("appInstalled,appRemoved,threatDetected,remediationPerformed, cpuSnapshot, memorySnapshot, scanStarted, scanFinished, updateTrust, fileUpdated");
      mAppPrefs.setSecurityScheduledEventList("");
      mAppPrefs.setSecurityAutoUpdate(true);
      mAppPrefs.setSecurityScanIfMediaChanged(true);
      mAppPrefs.setSecurityCloudAV(true);
      mAppPrefs.setSecurityTrayIcon(true);
      mAppPrefs.setSecurityNotifyDelete(true);
      mAppPrefs.setSecurityNotifyDownload(true);
      mAppPrefs.setSecurityScanRealtime(true);

      // Replaces the placeholder client id set in loadView with the endpoint identifier now in
      // effect.
      LoggerFactory.getLoggerRepository().setDefaultClientId(endpointIdentifier);

      publishProgress((float) 0.3, getProgressConnectingText());

      // forward property exchange progress to the setup dialog
      ProgressUpdater progressUpdater = new ProgressUpdater()
      {
        // Forwards exchange progress through publishProgress, so it reaches onProgressUpdate on
        // the UI thread.
        public void updateProgress(float percentComplete, String progressMessage)
        {
          publishProgress(percentComplete, progressMessage);
        }
      };

        JabberService jabberService = ((BaseApplication) getApplication()).getJabberService();
        // Runs the property exchange with the preferences just stored; its progress is wrapped by
        // SubTaskProgressUpdater before it reaches the dialog.
        jabberService.doPropertyExchange(true, mAppPrefs, new SubTaskProgressUpdater(progressUpdater, (float) 60.0, (float) 0.3), false, false, null);

      publishProgress((float) 1.0, getProgressDoneText());
    }

    private void dimissDialog()
    {
      // Checked before dismissing because the dialog may not exist yet or may already be hidden;
      // the method is called again from onPostExecute after the task ends.
      if (mActivity.mProgressDialog != null && mActivity.mProgressDialog.isShowing())
      {
        mActivity.dismissDialog(DIALOG_PROGRESS);
      }
    }

    private int getProgress()
    {
      return mProgress;
    }

    private String getMessage()
    {
      return mMessage;
    }

    private AutoSyncDayOfMonth getRandomDayOfMonth(Random random)
    {
      // we roll from 0-27 here since some months have limitations on numerical day-of-month that is ok to schedule
      int randomVal = random.nextInt(28);
      // nextInt(28) gives 0 to 27, and that raw value is passed on without adding one.
      return AutoSyncDayOfMonth.getByNumericalDayOfMonth(randomVal);
    }

    private AutoSyncDayOfWeek getRandomDayOfWeek(Random random)
    {
      // Picks uniformly among five days, Sunday to Thursday.
      int randomVal = random.nextInt(5);

      AutoSyncDayOfWeek retVal;
      switch (randomVal)
      {
        case 0:
          retVal = AutoSyncDayOfWeek.SUNDAY;
          break;
        case 1:
          retVal = AutoSyncDayOfWeek.MONDAY;
          break;
        case 2:
          retVal = AutoSyncDayOfWeek.TUESDAY;
          break;
        case 3:
          retVal = AutoSyncDayOfWeek.WEDNESDAY;
          break;
        case 4:
          retVal = AutoSyncDayOfWeek.THURSDAY;
          break;
        default:
          // shouldn't happen
          throw new RuntimeException("Unexpected random value: " + randomVal);
      }

      return retVal;
    }

    private AutoSyncTimeOfDay getRandomTimeOfDay(Random random)
    {
      // Picks uniformly among six hourly slots, from 11 PM to 5 AM.
      int randomVal = random.nextInt(6);

      AutoSyncTimeOfDay retVal;
      switch (randomVal)
      {
        case 0:
          retVal = AutoSyncTimeOfDay.PM11to12;
          break;
        case 1:
          retVal = AutoSyncTimeOfDay.AM12to1;
          break;
        case 2:
          retVal = AutoSyncTimeOfDay.AM1to2;
          break;
        case 3:
          retVal = AutoSyncTimeOfDay.AM2to3;
          break;
        case 4:
          retVal = AutoSyncTimeOfDay.AM3to4;
          break;
        case 5:
          retVal = AutoSyncTimeOfDay.AM4to5;
          break;
        default:
          // shouldn't happen
          throw new RuntimeException("Unexpected random value: " + randomVal);
      }

      return retVal;
    }

    private String lookupDeviceIdentifier()
    {
      String deviceIdentifier = Build.FINGERPRINT;
      // Falls back to model plus SDK version when the build fingerprint is null, empty or
      // "unknown", with spaces removed; for example "Nexus One" and "10" become "NexusOne/10".
      if (deviceIdentifier == null || "".equals(deviceIdentifier) || "unknown".equals(deviceIdentifier))
      {
        deviceIdentifier = (Build.MODEL + "/" + AppStateUtils.getSDKVersion()).replace(" ", "");
      }

      // NOTE: appendExtraIdentifier() and genericIdentifier() are both appended here whether they are empty or not.
      deviceIdentifier = appendExtraIdentifier() + deviceIdentifier + genericIdentifier();
      return deviceIdentifier;
    }

    /**
     * Looks up phone specific info that will be used to uniquely identify the phone for auto-deploy scenario.
     * @return the Android ID, IMEI, MAC address or a random UUID, whichever is found first
     */
    private String lookupEndpointIdentifier()
    {
      // Tried in order: Android ID, then IMEI, then Wi-Fi MAC address. A random UUID is the last
      // resort, which makes the identifier differ on every setup.
      String retVal = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
      if (retVal == null)
      {
        s_logger.info("AndroidID is null. Using IMEI instead");
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        retVal = telephonyManager.getDeviceId(); // grab imei
      }
      if (retVal == null)
      {
        s_logger.info("IMEI is null. Using MAC instead");
        WifiManager manager = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = manager.getConnectionInfo();
        retVal = wifiInfo.getMacAddress();
      }
      if (retVal == null)
      {
        // OK so we failed to get anything so make something up and log a warning
        s_logger.warn("Unable to get any identifying information about this device. Making up my own.");
        retVal = UUID.randomUUID().toString();
      }
      return retVal;
    }

    /**
     * Reading properties from XML file
     * @return the loaded config properties
     * @throws com.renratro.android.bangles.common.exception.ConfigurationException
     */
    private Properties loadConfigProperties() throws ConfigurationException
    {
      Properties configProperties = new Properties();
      try
      {
        // Each load failure is wrapped in ConfigurationException, which doInBackground returns and
        // onPostExecute reports with the authentication-failed text.
        configProperties.loadFromXML(getConfigResource());
      }
      catch (InvalidPropertiesFormatException e)
      {
        throw new ConfigurationException("Failed to load config file", e);
      }
      catch (Resources.NotFoundException e)
      {
        throw new ConfigurationException("Failed to load config file", e);
      }
      catch (IOException e)
      {
        throw new ConfigurationException("Failed to load config file", e);
      }

      return configProperties;
    }
  }
}
