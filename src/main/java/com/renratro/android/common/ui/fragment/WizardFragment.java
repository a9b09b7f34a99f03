/*
 * Builds a hidden diagnostics screen that shows threat-check timing, build configuration
 * properties, stored preferences and feature flags, and lets the user edit some of them.
 * updateViews is the hub: it fills the status text views, wires every button and rebuilds the
 * three lists of key/value rows. It runs on resume and again on each preference change while the
 * fragment is resumed. Each row carries its key, its value and a numeric provider code as view
 * tags, which the context menu reads back to offer copy and, for preferences and flags, an edit
 * dialog. Confirming that dialog writes the new value to the store that matches the provider, and
 * for configuration and flag edits it reloads settings and restarts the app.
 */
package com.renratro.android.common.ui.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renratro.android.app.constants.AppConstants;
import com.renratro.android.app.constants.CacheFiles;
import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.common.receiver.BaseAlarmReceiver;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.locate.service.LocationService;
import com.renratro.android.pss.constants.FlagConstants;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.security.cloud.CloudConsultationService;
import com.renratro.android.threat_scan.service2.ScanAlarms;
import com.renratro.android.util.exception.ConfigurationException;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.util.PropertiesFiles;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Listens for changes on the security preferences so the screen re-renders itself while visible;
 * registration is tied to onResume and onPause.
 */
public class WizardFragment extends BaseFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Filled lazily by getPrefs and null until then, so all reads go through that accessor.
     */
    private SecurityPrefs prefs;

    @Override
    public int getTitleResId()
    {
        return ResourceIds.StringIds.wizard_mode_fragment_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(getLayoutResId(), container, false);
    }

    private int getLayoutResId()
    {
        return ResourceIds.LayoutIds.secret_activity_layout;
    }

    /**
     * Rebuilds every text field, listener and row list on each call, so repeated calls from
     * preference changes replace rather than add rows and listeners. The getView check lets it
     * return quietly when no view exists, because every view getter below dereferences getView.
     */
    private void updateViews()
    {
        if(getView() != null) {
            long fileInterval = getPrefs().getThreatFileCheckinIntervalInMs();
            Date version = getPrefs().getSecurityLastVirusUpdateVersion();
            getFileVersionView().setText(version != null ? version.toString() : "");
            getCurrentIntervalView().setText(String.valueOf(fileInterval));

            // A missing time is shown as "N/A" rather than a date string, both here and for the
            // check-in time below.
            Date lastUpdated = getPrefs().getThreatLastCheckinTime();
            if (lastUpdated == null) {
                getDateUpdatedView().setText("N/A");
            } else {
                getDateUpdatedView().setText(lastUpdated.toString());
            }

            Date checkinTimeMillis = getPrefs().getThreatCheckinTimeMillis();
            if (checkinTimeMillis == null) {
                getCheckinTimeView().setText("N/A");
            } else {
                getCheckinTimeView().setText(checkinTimeMillis.toString());
            }

            getSaveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String intervalStr = getIntervalInput().getText().toString();
                    // Blank input keeps the stored interval. Non-numeric text is rejected and
                    // nothing is rescheduled.
                    if (intervalStr != null && intervalStr.trim().length() > 0) {
                        try {
                            // The interval is stored in milliseconds exactly as typed after
                            // trimming; for example " 60000 " is saved as 60000.
                            getPrefs().setThreatFileCheckinIntervalInMs(Long.parseLong(intervalStr.trim()));
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "Invalid interval.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The receiver class is looked up from the registry, so the broadcast goes to
                    // whichever BaseAlarmReceiver implementation is registered, carrying the
                    // random check-in action.
                    Class<?> clazz = ImplementationRegistry.getInstance().getImplementationClass(BaseAlarmReceiver.class);
                    Intent alarmIntent = new Intent(AppConstants.ACTION_RANDOM_CHECKIN, null, getActivity(), clazz);
                    // With request code 0 and no flags, getBroadcast returns the existing pending
                    // intent when an equal one already exists, so repeated saves reuse the same
                    // alarm target.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, alarmIntent, 0);
                    AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    ScanAlarms.scheduleAlarmAt(getActivity(), clazz, pendingIntent, am);
                    // Re-reads the stored check-in time after scheduling so the displayed time
                    // matches what is now stored.
                    refreshCheckinTime();
                    Toast.makeText(getActivity(), "Random Checkin Updated.", Toast.LENGTH_SHORT).show();
                }
            });
            getCrButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Explicit intent with no extras; the service decides what a consultation
                    // does.
                    Intent intent = new Intent(getActivity(), CloudConsultationService.class);
                    getActivity().startService(intent);
                }
            });

            // The label is built from the URL in AppPrefs, while the click handler below pre-fills
            // the dialog from the AppConfiguration server URL.
            getChangeDomainsButton().setText(getChangeDomainText());

            getChangeDomainsButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String serverUrl = InstanceRegistry.getInstance().get(AppConfiguration.class).getAsyncmlServerUrl();
                    try {
                        String domain = extractHost(serverUrl);

                        // Provider 1000 routes the confirmed edit to the domain-rewrite branch of
                        // createEditDialog, with the shortened host as the text to replace. A
                        // malformed URL only logs the stack trace and shows no dialog.
                        AlertDialog alertDialog = createEditDialog(v.getContext().getString(ResourceIds.StringIds.server_domain), domain, 1000);
                        alertDialog.show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            });


            getStartPropertyExchangeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getActivity(), getActivity().getString(ResourceIds.StringIds.property_exchange_started), Toast.LENGTH_SHORT).show();
                    // The sync runs on a plain background thread to keep it off the UI thread;
                    // only the start toast is shown, with no notice when it finishes.
                    new Thread() {
                        public void run() {

                            AppHelper.syncPropertiesIfNeeded(getActivity());

                        };
                    }.start();

                }
            });

            getLocationSyncButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the location service with an explicit intent built from the clicked
                    // view's context.
                    v.getContext().startService(new Intent(v.getContext(), LocationService.class));
                }
            });

            loadBuildConfigs();
            loadAppPrefs();
            loadFeatureFlags();
        }
    }

    private CharSequence getChangeDomainText()
    {
        try {
            String domain = extractHost(AppPrefs.getInstance(getActivity()).getAmaAsyncmlUrl());
            // The format resource receives the shortened host; a URISyntaxException yields the
            // literal label "NULL".
            return String.format(getString(ResourceIds.StringIds.change_domain),domain );
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return "NULL";
        }
    }

    // Returns the host without a leading "www." and without everything from its last '-', if any
    private String extractHost(String url) throws URISyntaxException
    {
        String domain;
        if (url == null) {
            domain = "NULL";
        } else {
            URI uri = new URI(url);
            domain = uri.getHost();
            if (domain.startsWith("www.")) {
                domain = domain.substring(4);
            }
            int dash = domain.lastIndexOf('-');
            if (dash >= 0) {
                domain = domain.substring(0, dash);
            }
        }
        return domain;
    }

    /**
     * Fetches the SecurityPrefs instance on first use and reuses it for every later read and
     * listener call; the first call needs an attached activity.
     */
    private SecurityPrefs getPrefs()
    {
        if (prefs == null)
        {
            prefs = SecurityPrefs.getInstance(getActivity());
        }
        return prefs;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        updateViews();
        // Registered after the first render so changes made while visible re-render the screen;
        // onPause removes it, so no updates arrive while paused.
        getPrefs().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getPrefs().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void loadBuildConfigs()
    {
        AppConfiguration appConfiguration = InstanceRegistry.getInstance().get(AppConfiguration.class);
        try
        {
            // Reloads the configuration on every render. If load throws, the catch only logs and
            // the layout keeps the rows from the previous render, because clearing happens after
            // loading.
            appConfiguration.load();

            // Properties whose keys are enumerated in sorted order
            Properties sorted = new Properties(){
                private static final long serialVersionUID = -4237378226621487054L;

                @Override
                public synchronized Enumeration<Object> keys() {
                    // TreeSet orders the String keys naturally; the enumeration loop below relies
                    // on this override, while get still looks values up in the unsorted table.
                    return Collections.enumeration(new TreeSet<Object>(super.keySet()));
                }};
                sorted.putAll(appConfiguration.getProperties());

                // Cleared before adding, so each render shows exactly the current set of
                // properties.
                getBuildConfigsLayout().removeAllViews();
                for (Enumeration<Object> e = sorted.keys(); e.hasMoreElements();)
                {
                    String key = (String) e.nextElement();
                    String value = (String) sorted.get(key);
                    getBuildConfigsLayout().addView(
                            createConfigRow(1000, key, value));
                }

            } catch (ConfigurationException e) {
                e.printStackTrace();
            }
        }


    private void loadFeatureFlags()
    {

        Field[] flags = FlagConstants.class.getDeclaredFields();

        // Arrays.asList is backed by the flags array, so sorting the list reorders flags itself.
        // The fields are ordered by their String values, which are the flag names, not by field
        // names. An access error makes a comparison return 0, treating the pair as equal.
        Collections.sort(Arrays.asList(flags), new Comparator<Field>(){
        @Override
        public int compare(Field field1, Field field2) {
            return compareFields(field1, field2);
        }

        public int compareFields(Field left, Field right) {
            int res = 0;
            try {
               String s1 =  (String) left.get(null);
               String s2 =  (String) right.get(null);
               res = s1.compareTo(s2);
            } catch(IllegalAccessException ignored) {
            } catch(IllegalArgumentException ignored) {}
            return res;
        }
        });

        getFeatureFlagsLayout().removeAllViews();
        for(Field flag : flags){
            // Only static fields are read, since get(null) is used to fetch the flag name.
            if (Modifier.isStatic(flag.getModifiers())) {
                try {
                    String flagName = (String) flag.get(null);
                    String defaultValue = "Not found";
                    // A flag with no configured value is shown as "Not found" instead of being
                    // left out.
                    String flagValue = ConfigurationManager.getInstance().get(flagName, String.class, defaultValue);
                    getFeatureFlagsLayout().addView(createConfigRow(1002, flagName, flagValue));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // provider: 1000 build config, 1001 app preference, 1002 feature flag
    private TextView createConfigRow(int provider, final String key, final String value)
    {
        // Key, value and provider are stored as view tags so onCreateContextMenu can read them
        // back; registering the row for a context menu makes a long press open that menu.
        TextView myTextView = new TextView(getActivity());
        myTextView.setTextColor(Color.BLACK);
        registerForContextMenu(myTextView);
        myTextView.setText(String.format("%s : %s", key, value));
        myTextView.setTag(ResourceIds.Id.wizard_mode_config_key, key);
        myTextView.setTag(ResourceIds.Id.wizard_mode_config_value, value);
        myTextView.setTag(ResourceIds.Id.wizard_mode_config_provider, provider);
        // Linkify turns URLs, emails and phone numbers in the row text into links, and
        // LinkMovementMethod makes them tappable.
        Linkify.addLinks(myTextView, Linkify.ALL);
        myTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return myTextView;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        final String key = (String)v.getTag(ResourceIds.Id.wizard_mode_config_key);
        final String value = (String)v.getTag(ResourceIds.Id.wizard_mode_config_value);
        // The provider tag was stored as a boxed int, so it is parsed back through its string
        // form; a tag of 1002 becomes "1002" and then 1002.
        final int provider = Integer.parseInt(v.getTag(ResourceIds.Id.wizard_mode_config_provider).toString());
        final String text = String.format("%s : %s", key, value);

        // Build configuration rows (1000) only get Copy; their domain is edited through the
        // change-domains button instead.
        if(provider == 1001 || provider == 1002){
            menu.add(ResourceIds.StringIds.modify).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    AlertDialog alertDialog = createEditDialog(key, value, provider);
                    alertDialog.show();
                    return true;
                }
            });
        }

        menu.add(ResourceIds.StringIds.copy).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {

            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is the listener's class simple name; the text is the same "key :
                // value" form shown in the row.
                ClipData clip = ClipData.newPlainText(this.getClass().getSimpleName(), text);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(getActivity(), String.format("Copied to clipboard: %s", text), Toast.LENGTH_LONG).show();

                return true;
            }
        });
    }

    private void loadAppPrefs()
    {
        // Rows come from every entry in the security preferences, sorted by key through the
        // TreeSet, with each value shown via toString.
        Map<String, ?> prefsMap = getPrefs().getAll();
        getAppPrefsLayout().removeAllViews();
        for (String key : new TreeSet<String>(prefsMap.keySet()))
        {
            String value = prefsMap.get(key).toString();
            getAppPrefsLayout().addView(createConfigRow(1001, key, value));
        }
    }

    private void refreshCheckinTime()
    {
        Date checkinTimeMillis = getPrefs().getThreatCheckinTimeMillis();
        getCheckinTimeView().setText(checkinTimeMillis.toString());
    }

    private AlertDialog createEditDialog(final String key, final String value, final int provider){

        // The dialog shows the key in bold above an EditText pre-filled with the current value,
        // which is also its hint; what the positive button does depends on the provider.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(ResourceIds.StringIds.modify);
        alertDialog.setMessage(ResourceIds.StringIds.wizard_mode_warning);
        final LinearLayout lay = new LinearLayout(getActivity());
        lay.setOrientation(LinearLayout.VERTICAL);

        final TextView _key = new TextView(getActivity());
        _key.setText(key);
        _key.setTypeface(null, Typeface.BOLD);
        final EditText input = new EditText(getActivity());
        input.setText(value);
        input.setHint(value);

        lay.addView(_key);
        lay.addView(input);

        alertDialog.setView(lay);

        alertDialog.setNegativeButton(ResourceIds.StringIds.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        alertDialog.setPositiveButton(ResourceIds.StringIds.modify,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String newValue = input.getText().toString();
                        AppPrefs appPrefs = AppPrefs.getInstance(getActivity());
                        // Marked on every confirm, before branching, whichever provider is edited
                        // and even if a later save fails.
                        appPrefs.markWizardModifiedWorld();
                        if (1001 == provider) {
                            if (newValue != null) {
                                // Preference edits write the raw string through AppPrefs without
                                // restarting; the toast warns that the change was made.
                                AppPrefs.getInstance(getActivity()).set(key, newValue);
                                Toast.makeText(getActivity(), getActivity()
                                        .getString(ResourceIds.StringIds.wizard_modified_the_world_warning), Toast.LENGTH_LONG).show();
                                dialog.dismiss();
                            }
                        } else if (1000 == provider) {
                            try {
                                // Starts from the previously saved file when there is one, else
                                // from the packaged raw config resource, so the current domain
                                // is the one replaced.
                                String savedPath = CacheFiles.getServerUrlPropertiesPath(getActivity());
                                Collection<Map.Entry<Object, Object>> entries;
                                if (new File(savedPath).exists()) {
                                    entries = PropertiesFiles.loadFromFile(savedPath).entrySet();
                                } else {
                                    entries = PropertiesFiles.loadFromResource(getActivity(), ResourceIds.RawIds.config).entrySet();
                                }

                                Properties properties = new Properties();

                                for ( Map.Entry<Object, Object> entry : entries) {

                                    if (entry.getValue().toString().contains(value)) {
                                        String newVal = entry.getValue().toString().replaceAll(value, newValue);
                                        properties.put(entry.getKey(), newVal);
                                    } else {
                                        properties.put(entry.getKey(), entry.getValue());
                                    }
                                }

                                // Saved to the same path it may have been read from, so the next
                                // domain edit starts from this file.
                                PropertiesFiles.saveToFile(CacheFiles.getServerUrlPropertiesPath(getActivity()), properties);

                                // Reset, configuration reload and restart run in this order; a
                                // ConfigurationException or IOException at any step logs and skips
                                // the steps after it.
                                AppHelper.resetApp(getActivity());

                                AppConfiguration appConfiguration = InstanceRegistry.getInstance().get(AppConfiguration.class);
                                appConfiguration.load();

                                AppHelper.restartApp(getActivity());

                            } catch (ConfigurationException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (1002 == provider){
                            // Loads the existing wizard flags file, sets only this key and saves
                            // all entries back, then refreshes ConfigurationManager before the
                            // restart. An IOException while loading or saving skips the refresh
                            // and the restart.
                            String filePath = CacheFiles.getWizardFeatureFlagsPath(getActivity());
                            try {
                                Properties featureFlag = PropertiesFiles.loadFromFile(filePath);
                                featureFlag.put(key,newValue);
                                PropertiesFiles.saveToFile(filePath, featureFlag);

                                ConfigurationManager.getInstance().refresh();
                                dialog.dismiss();
                                AppHelper.restartApp(getActivity());

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        return alertDialog.create();
    }

    /**
     * Each view getter looks its view up with findViewById on every call and dereferences getView,
     * so they may only be called while the fragment has a view.
     */
    private Button getLocationSyncButton(){
        return (Button) getView().findViewById(ResourceIds.Id.wizard_location_sync);
    }

    private Button getChangeDomainsButton(){
        return (Button) getView().findViewById(ResourceIds.Id.wizard_change_domains);
    }

    private TextView getFileVersionView()
    {
        return (TextView) getView().findViewById(ResourceIds.Id.fileVersion);
    }

    private TextView getDateUpdatedView()
    {
        return (TextView) getView().findViewById(ResourceIds.Id.dateUpdated);
    }

    private TextView getCheckinTimeView()
    {
        return (TextView) getView().findViewById(ResourceIds.Id.checkinTime);
    }

    private TextView getCurrentIntervalView()
    {
        return (TextView) getView().findViewById(ResourceIds.Id.currentInterval);
    }

    private EditText getIntervalInput()
    {
        return (EditText) getView().findViewById(ResourceIds.Id.interval);
    }

    private Button getSaveButton()
    {
        return (Button) getView().findViewById(ResourceIds.Id.saveButton);
    }

    private Button getCrButton()
    {
        return (Button) getView().findViewById(ResourceIds.Id.crButton);
    }

    private Button getStartPropertyExchangeButton()
    {
        return (Button) getView().findViewById(ResourceIds.Id.secret_start_property_exchange);
    }

    private LinearLayout getBuildConfigsLayout()
    {
        return (LinearLayout) getView().findViewById(ResourceIds.Id.build_configs_layout);
    }

    private LinearLayout getAppPrefsLayout()
    {
        return (LinearLayout) getView().findViewById(ResourceIds.Id.app_prefs_layout);
    }

    private LinearLayout getFeatureFlagsLayout()
    {
        return (LinearLayout) getView().findViewById(ResourceIds.Id.feature_flags_layout);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key)
    {
        // Any key change re-renders the whole screen, including the three row lists and all button
        // listeners.
        updateViews();
    }
}
