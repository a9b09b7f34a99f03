/*
 * Location backup settings screen built on three spinners: enable or disable, backup interval, and
 * battery level, each set up from ApplicationPreferences. Choosing the enable item while the
 * "recovery" feature is approved shows the interval and battery rows. Save acts only when
 * "recovery" is approved. It either cancels location sync and disables the feature, or stores the
 * chosen interval and battery level and schedules the backup and sync alarms. It then optionally
 * opens a saved screen, starts the property exchange service under a lock and shows a toast. Save
 * and Cancel both end with finish.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.renratro.android.bangles.common.ApplicationPreferences;
import com.renratro.android.bangles.common.features.BaseFeaturesManager;
import com.renratro.android.bangles.common.service.BasePropertyExchangeSyncService;
import com.renratro.android.bangles.common.utils.AutoSyncUtils;

/**
 * GPS Settings page.
 * 
 */
public abstract class BaseGPSSettingsActivity extends Activity implements View.OnClickListener
{
    /**
     * Compared with the enable spinner's selected item text. The getters are public and not final,
     * so a subclass can override them to match its own item labels.
     */
    private static String ENABLE = "Enable";
    private static String DISABLE = "Disable"; 

    public String getEnable()
    {
        return ENABLE;
    }
    public String getDisable()
    {
        return DISABLE;
    }
    


    private final static long HOUR = 1000L * 60L * 60L;

    private static final long MINUTE = 1000L * 60L;

    
    protected ApplicationPreferences mAppPref;

    private Spinner mBackupEnableSpinner;
    private Spinner mBatteryLevelSpinner;
    private Spinner mBackupIntervalSpinner;
   
    private View mInterval;
    private View mBatteryLevel;
    private View mBatteryLevelDescription;
    private Button mSave;
    private Button mCancel;

    /**
     * Loaded from preferences in onCreate and used only to choose the initial spinner positions.
     */
    private boolean mBackupEnableValue;
    private int mBackupIntervalValue;
    private int mBatteryLevelValue;

    abstract protected int getLayout();

    abstract protected Spinner getBackupEnableSpinner();

    abstract protected String[] getBackupEnableChoices();

    abstract protected Spinner getBackupIntervalSpinner();

    abstract protected int[] getBackupIntervalChoices();

    abstract protected Spinner getBatteryLevelSpinner();

    abstract protected int getBatteryLevel();

    /**
     * No default implementation.
     * @param locationEnabled - true if the location feature is enabled
     */
    protected void updateUI(boolean locationEnabled)
    {
    }

    abstract protected int getGpsInterval();

    abstract protected Button getSaveButton();

    abstract protected Button getCancelButton();

    abstract protected int[] getBatteryLevelChoices();

    abstract protected int getBatteryLevelDescription();

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate, so a subclass implementation must not depend on anything
        // onCreate sets up.
        BaseFeaturesManager fm = getFeaturesManager(getApplicationContext());

        // Must come before setContentView, or the feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getLayout());

        mBackupEnableSpinner = getBackupEnableSpinner();
        mBackupIntervalSpinner = getBackupIntervalSpinner();
        mBatteryLevelSpinner = getBatteryLevelSpinner();

        mBatteryLevel = findViewById(getBatteryLevel());
        mBatteryLevelDescription = findViewById(getBatteryLevelDescription());
        mInterval = findViewById(getGpsInterval());
        mSave = getSaveButton();
        mCancel = getCancelButton();
        mAppPref = new ApplicationPreferences(this);

        mBackupEnableValue = mAppPref.getLocationEnable();
        mBackupIntervalValue = mAppPref.getGPSBackupTime();
        mBatteryLevelValue = mAppPref.getGPSBatteryLevel();

        // searchForIndex falls back to position 0 when the stored value is not among the choices.
        // For example, a stored 30 with choices {15, 60} selects 15.
        mBatteryLevelSpinner.setSelection(searchForIndex(mBatteryLevelValue,
                getBatteryLevelChoices()));

        // This assumes the enable item is at position 0 and the disable item at position 1 in the
        // spinner.
        mBackupEnableSpinner.setSelection(mBackupEnableValue ? 0 : 1);
        mBackupEnableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // The text of the selected item is read from the spinner and compared with
                // getEnable.
                String selected = (String) mBackupEnableSpinner.getSelectedItem();
                boolean visibility = true;
                // The rows are shown only when the enable item is selected and "recovery" is
                // approved. INVISIBLE hides them but keeps their space in the layout. updateUI
                // receives the resulting state.
                if (getEnable().equals(selected)
                        && fm.actionApprovedForSubLevel("recovery"))
                {
                    mInterval.setVisibility(View.VISIBLE);
                    mBatteryLevel.setVisibility(View.VISIBLE);
                    mBatteryLevelDescription.setVisibility(View.VISIBLE);
                    visibility = true;
                }
                else
                {
                    mInterval.setVisibility(View.INVISIBLE);
                    mBatteryLevel.setVisibility(View.INVISIBLE);
                    mBatteryLevelDescription.setVisibility(View.INVISIBLE);
                    visibility = false;
                }
                updateUI(visibility);
            }

            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
        });
        // Without "recovery" approval the enable spinner is made unclickable, so its selection
        // stays as loaded from preferences.
        if (!fm.actionApprovedForSubLevel("recovery"))
        {
            mBackupEnableSpinner.setClickable(false);
        }

        mBackupIntervalSpinner.setSelection(searchForIndex(mBackupIntervalValue,
                getBackupIntervalChoices()));

        mSave.setOnClickListener(this);

        mCancel.setOnClickListener(this);

    }
    
    abstract protected Class<?> getGPSSettingsSavedClass();

    abstract protected BaseFeaturesManager getFeaturesManager(Context c);

    abstract protected Class<?> getPropertyExchangeSyncService();

    /*
     * Called when Save or Cancel is clicked.
     */
    public void onClick(View view)
    {
        int viewId = view.getId();
        
        // When "recovery" is not approved, both Save and Cancel fall through to finish and nothing
        // is stored.
        if (getFeaturesManager(getApplicationContext()).actionApprovedForSubLevel("recovery"))
        {
            if (viewId == mSave.getId())
            {
                String enable = (String) mBackupEnableSpinner.getSelectedItem();
                if (getDisable().equals(enable))
                {
                    // Choosing disable cancels location sync through the subclass receiver class
                    // before the flag is cleared.
                    AutoSyncUtils.cancelLocationSync(this, getAlarmReceiverClass());
    
                    mAppPref.setLocationEnable(false);
                }
                else
                {
                    mAppPref.setLocationEnable(true);
                    // Each spinner position indexes its choices array, so the spinner items must
                    // line up with those arrays. A position past the end of an array throws.
                    mAppPref.setGPSUserBackupTime(getBackupIntervalChoices()[mBackupIntervalSpinner
                        .getSelectedItemPosition()]);
                    mAppPref.setGPSUserBatteryLevel(getBatteryLevelChoices()[mBatteryLevelSpinner
                        .getSelectedItemPosition()]);
    
                    // The backup alarm reads back the interval just stored, while the sync alarm
                    // uses the default sync time, not a user choice.
                    AutoSyncUtils.setLocationBackupAlarm(this, mAppPref.getGPSUserBackupTime(),
                            getAlarmReceiverClass());
                    AutoSyncUtils.setLocationSyncAlarm(this, mAppPref.getGPSDefaultSyncTime(),
                        getAlarmReceiverClass());
    
                }
                
                // A null class skips this step; the same holds for the service and toast steps
                // below.
                if (getGPSSettingsSavedClass() != null)
                {
                    startActivity(new Intent(this, getGPSSettingsSavedClass()));
                }

                if (getPropertyExchangeSyncService() != null)
                {
                    Intent propExchangeSync =
                        new Intent(getApplicationContext(), getPropertyExchangeSyncService());
                    // The lock from BasePropertyExchangeSyncService.getLock is acquired just
                    // before the service starts and is not released in this class.
                    BasePropertyExchangeSyncService.getLock(getApplicationContext()).acquire();
                    startService(propExchangeSync);
                }

                if (getSettingsSavedString() != null)
                {
                    Toast.makeText(getApplicationContext(), getSettingsSavedString(), 
                        Toast.LENGTH_LONG).show();
                }
            }
        }
        
        finish(); 
    }

    protected abstract String getSettingsSavedString();

    /**
     * Linear scan that returns the index of the first equal value, or 0 when there is no match or
     * the array is empty.
     */
    protected int searchForIndex(int value, int[] values)
    {
        int i = 0;
        for (; i < values.length; i++)
        {
            if (value == values[i])
            {
                return i;
            }
        }
        return 0;
    }

    protected abstract Class<?> getAlarmReceiverClass();
}
