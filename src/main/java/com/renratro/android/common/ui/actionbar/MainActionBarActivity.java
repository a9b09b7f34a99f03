package com.renratro.android.common.ui.actionbar;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DynamicFragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.features.FeatureLevels;
import com.renratro.android.common.service.beans.ThreatScanServiceBean;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.fragment.AppAssistFragment;
import com.renratro.android.common.ui.fragment.BaseFragment;
import com.renratro.android.common.ui.fragment.BatteryFragment;
import com.renratro.android.common.ui.fragment.LocateFragment;
import com.renratro.android.common.ui.fragment.MainMenuFragment;
import com.renratro.android.common.ui.fragment.MemoryFragment;
import com.renratro.android.common.ui.fragment.SecurityFragment;
import com.renratro.android.common.ui.fragment.StorageFragment;
import com.renratro.android.common.ui.fragment.SupportFragment;
import com.renratro.android.common.ui.fragment.WizardFragment;
import com.renratro.android.common.ui.orientation.BackupFragmentProvider;
import com.renratro.android.common.ui.orientation.BackupServiceHelper;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.ui.v1.ProvisioningServiceStarter;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.sync.util.SyncScheduler;
import com.renratro.android.threat_scan.scan.AllAppScan;
import com.renratro.android.threat_scan.scan.AllMediaScan;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.locator.Instantiator;
import com.renratro.android.util.util.DeviceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity defines the action bar and manages a set of tabs for the apps dashboard.  The content layer
 * is managed by a ViewPager, which renders the corresponding fragment when the user swipes right or left on
 * the content layer.  The action bar selects the tab of the content item when it is swiped.
 */

public class MainActionBarActivity extends FragmentActivity implements ActionBar.TabListener {

    // Reference to the application context
    private static Context appContext;

    // References to the ViewPager that manages the content layer and its PagerAdapter, which is a TabsAdapter in this case
    ViewPager viewPager;
    protected TabsAdapter pagerAdapter;

	// The secret volume key sequence: up down down up up up down down down down.
    private static final int[] secretKeySequence = {
        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN,
        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP,
        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN,
        KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN
    };
    /**
     * Position of the next expected key in secretKeySequence. It is reset to 0 on any wrong key
     * and after a full match, so it never indexes past the array.
     */
    private int keyIndex;
    /**
     * Set only in onBackPressed. onDestroy uses it to reset the saved tab to the first one.
     */
    private boolean backPressed = false;

    // The fragment whose tab accepts the secret key sequence
    private static final Class<? extends BaseFragment> wizardAccessFragment =
        ConfigurationManager.getInstance()
            .get("wizard_mode_access_panel", Class.class, SecurityFragment.class);

    /**
     *  Creates the action bar and sets up the tabs
     *
     *  @params Bundle savedInstanceState
     *  @returns void
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		
        // Call the superclass method and set the layout
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTabs looks up the pager view. appContext must also be
        // assigned before setupTabs, because buildFragmentList reads it. restoreSelectedTab runs
        // last because selectTab ignores positions the tabs don't yet cover.
        setContentView(ResourceIds.LayoutIds.main_action_bar);

        // Start the provisioning service
        new ProvisioningServiceStarter(this).start();

        // Assign the application context to variable so it is visible from everywhere
        appContext = getApplicationContext();

        // Now go ahead and set up all of the tabs for the user to swipe over
        setupTabs();

        // Let's set the tray icon
        BackupServiceHelper.setBackupEnabled(appContext, SecurityPrefs.getInstance(appContext).isSecurityTrayicon());

        // Start the scans of installed apps and media files if the intent asks for it
        startFullScanIfRequested();

        // Set the requested orientation
		setRequestedOrientation(UiHelper.getOrientation(appContext));

        // Restore the selected tab, or select the one the Intent asks for
        restoreSelectedTab(getIntent());
    }

    /**
     *  Starts the scans immediately if requested, by enqueuing a threat scan service
     */
    private void startFullScanIfRequested() {
        // A missing extra counts as false, so a plain launch never starts scans.
        boolean shouldFullScan = (getIntent().getBooleanExtra("com.renratro.android.extra.do.full.scan", false));
        if (shouldFullScan) {
            startThreatScanService();
        }
    }

    /**
     *  Starts an AllAppScan and AllMediaScan immediately, leveraging the ThreatScanService implementation.
     */
    private void startThreatScanService() {
        // The feature level is checked on every request. Both scans travel in one intent to
        // whichever class the registry gives for ThreatScanService.
        if (isThreatScanEnabled() ) {
            AllAppScan mobThreatScan = new AllAppScan();
            AllMediaScan mobMediaScan = new AllMediaScan();
            Class<?> threatScanService =
                ImplementationRegistry.getInstance().getImplementationClass(ThreatScanServiceBean.class);
            Intent threatScanIntent = new Intent(this, threatScanService);
            threatScanIntent.putExtra("scan_to_add_extra", mobThreatScan);
            threatScanIntent.putExtra("second_scan_to_add_extra", mobMediaScan);
            startService(threatScanIntent);
        }
    }

    /**
     *  Returns whether the threat scan feature is enabled
     *
     *  @returns boolean
     */
    private boolean isThreatScanEnabled() {
        return new FeatureLevels(getApplicationContext()).isActionTypeEnabled("threatscan");
    }

    /**
     *  Specifies the user gesture behavior for the volume up / volume down buttons.  On the wizard access tab,
     *	the secret sequence makes the user a 'Wizard' and opens the 'Den of the Wizard' when the configuration allows it.
     *
     *  @param: int keyCode
     *  @param: KeyEvent event
     *  @returns boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed;

        // The sequence is tracked only while the wizard access fragment's tab is selected.
        // indexOfFragment returns 0 when the class isn't listed, so the first tab then accepts it.
        // Each key press rebuilds the fragment list and refreshes configuration.
        if (getActionBar().getSelectedNavigationIndex() != indexOfFragment(wizardAccessFragment)) {
            eventConsumed = super.onKeyDown(keyCode, event);
        } else {
            // A wrong key resets to 0 and is not counted as a new start. After up, up, the
            // sequence must begin again with another up.
            if (secretKeySequence[keyIndex] == keyCode) {
                keyIndex += 1;
                // All 10 keys have matched. The index resets whether or not access is allowed.
                if (keyIndex == secretKeySequence.length) {
                    // Defaults to false, so without this setting a completed sequence only resets
                    // the index.
                    if (ConfigurationManager.getInstance()
                        .get("allow_access_to_the_wizards_den", Boolean.class, false)) {
                        AppPrefs.getInstance(getApplicationContext()).markUserAsWizard();
                        Intent activityStackIntent =
                            new Intent(this, ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class));
                        // CLEAR_TOP brings an existing instance of the target forward, removing
                        // activities above it, instead of stacking another copy.
                        activityStackIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(activityStackIntent);
                    }
                    keyIndex = 0;
                }
            } else {
                keyIndex = 0;
            }
            // The key is still passed on, so volume keys keep changing the volume; the sequence
            // never consumes an event.
            eventConsumed = super.onKeyDown(keyCode, event);
        }
        return eventConsumed;
    }

    /**
     *  Sets up the action bar by setting the background, preventing actionbar icon from being clickable
     *  and applying an HTML filter to the string name for [APP] so that its style can be set by HTML code
     *
     *  @param: ActionBar actionBar
     *  @returns void
     */
    protected void setupActionBar(ActionBar actionBar) {
        applyWizardBackground(actionBar);
        actionBar.setHomeButtonEnabled(false);
        // The title string is parsed as HTML, so markup inside the resource styles it.
        actionBar.setTitle(Html.fromHtml(getString(ResourceIds.StringIds.main_action_bar_name)));

    }

    /**
     *  Applies the user preferences for whether the background should be rendered as a warning or a standard action bar background
     *
     *  @param: ActionBar actionBar
     *  @returns void
     */
    private void applyWizardBackground(ActionBar actionBar) {
        AppPrefs appPrefs = AppPrefs.getInstance(getApplicationContext());
        // The warning colour needs both flags; a wizard user alone keeps the standard background.
        boolean wizardWarningColor = appPrefs.isUserAWizard() && appPrefs.isWizardModifiedWorld();
        int backgroundResId;
        if (wizardWarningColor) {
            backgroundResId = ResourceIds.ColorResources.wizard_actionbar_warning_color;
        } else {
            backgroundResId = ResourceIds.ColorResources.ACTIONBAR_BG;
        }
        // From Lollipop the theme-aware overload is used; older versions only have the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            actionBar.setBackgroundDrawable(getResources().getDrawable(backgroundResId, getTheme()));
        } else {
            actionBar.setBackgroundDrawable(getResources().getDrawable(backgroundResId));
        }
    }

    /**
     *  Sets up the tabs.  The titles correspond to the title of the fragment that is instantiated for the content item that is rendered via the ViewPager.
     *
     *  @returns void
     */
    protected void setupTabs() {
	
        // Create the TabsAdapter
        pagerAdapter = createPagerAdapter();
        pagerAdapter.notifyDataSetChanged();

        // Setup the action bar
        ActionBar actionBar = getActionBar();
        setupActionBar(actionBar);
        if (actionBar != null) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }

        //Associate the PagerAdapter with the ViewPager and assign its value to an adapter
        viewPager = (ViewPager) findViewById(ResourceIds.Id.pager);
        viewPager.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewPager.setAdapter(pagerAdapter);
        // Swipes select the matching tab, and that selection sets the pager to the page already
        // showing.
        viewPager.setOnPageChangeListener(
            new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    //Update tab selections during swipe gesture
                    selectTab(position);
                }
            });

        // Add each of the set of fragments to the ActionBar and enable tab listening
        for (int index = 0; index < pagerAdapter.getCount(); index++) {
            if (actionBar != null) {
                actionBar.addTab(actionBar.newTab().setText(pagerAdapter.getPageTitle(index)).setTabListener(this));
            }
        }

        // Make sure the tabs are not embedded in the action bar
        setEmbeddedTabs(actionBar, false);
    }

    /**
     *  Sets whether the tabs are embedded in the action bar, through reflection.
     *
     *  @param tabBar object
     *  @param boolean embedded
     *  @returns void
     */
    public static void setEmbeddedTabs(Object tabBar, boolean embedded) {
        // tabBar must not be null, since getClass is called on it first.
        Class<?> cls = tabBar.getClass();
        // This support class declares mActionBar in its superclass, so the lookup moves up one
        // level.
        if ("android.support.v7.app.ActionBarImplJB".equals(cls.getName())) {
            cls = cls.getSuperclass();
        }
        try {
            Field actionBarField = cls.getDeclaredField("mActionBar");
            actionBarField.setAccessible(true);
            // On success the wrapped action bar becomes the target. Otherwise setHasEmbeddedTabs
            // is looked up on the object passed in.
            tabBar = actionBarField.get(tabBar);
            cls = tabBar.getClass();
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        }
        try {
            Method setHasEmbeddedTabsMethod = cls.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
            setHasEmbeddedTabsMethod.setAccessible(true);
            // Reflection failures in either step are swallowed and the tab layout stays as it was.
            setHasEmbeddedTabsMethod.invoke(tabBar, embedded);
        } catch (NoSuchMethodException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
    }

    /**
     *  Is invoked when another intent is sent to this activity.  The new intent replaces the current one
     *  and the tab it asks for is selected.
     *
     *  @param Intent intent
     *  @returns void
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent lets later getIntent calls, such as the close check in onStart, see
        // the new extras.
        setIntent(intent);
        restoreSelectedTab(intent);
    }

    /**
     *  Creates a TabsAdapter for the given FragmentManager
     *
     *  @returns TabsAdapter
     */
    protected TabsAdapter createPagerAdapter() {
        return new TabsAdapter(getSupportFragmentManager());
    }

    /**
     *  Creates an options menu in the action bar when the menu is invoked.  The R (resource) class is generated
     *  during the build process and it centrally references all resources that are available for the app.
     *
     *  @param Menu menu
     *  @returnts boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuIds.main_activity_actions, menu);

        // clicks on the call item's action view are forwarded to the menu item
        final MenuItem callMenuItem = menu.findItem(ResourceIds.Id.action_call);
        // With an action view, clicks don't go through onOptionsItemSelected on their own, so they
        // are forwarded by hand.
        View fakeCallView = callMenuItem.getActionView();
        if (fakeCallView != null) {
            fakeCallView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onOptionsItemSelected(callMenuItem);
                    }
                });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     *  Prepares the menu to be rendered at run-time in the dashboard based on a set of conditions,
     *  some of which are semi-related to the user interface configuration and some to the user preferences
     *
     *  @param Menu menu
     *  @returns boolean
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each id must exist in the inflated menu, or findItem returns null and the call fails.
        // The defaults differ per item.
        menu.findItem(ResourceIds.Id.action_accountInfo).setVisible(ConfigurationManager.getInstance()
            .get("Android_MainMenuActivity_ShouldShowAccountInfoIcon", Boolean.class, true));
        menu.findItem(ResourceIds.Id.action_productTerms).setVisible((ConfigurationManager.getInstance()
            .get("Android_MainMenuActivity_ShouldShowProductTermsIcon", Boolean.class, false)));
        menu.findItem(ResourceIds.Id.action_settings).setVisible(ConfigurationManager.getInstance()
            .get("Android_MainMenuActivity_ShouldShowSettingsIcon", Boolean.class, false));
        menu.findItem(ResourceIds.Id.action_help)
            .setVisible(ConfigurationManager.getInstance()
                .get("Android_MainMenuActivity_ShouldShowHelpIcon", Boolean.class, true));
        menu.findItem(ResourceIds.Id.action_call)
            .setVisible(ConfigurationManager.getInstance()
                .get("MainMenuFragment_show_support_button", Boolean.class, true));
        menu.findItem(ResourceIds.Id.action_uninstall)
            .setVisible(ConfigurationManager.getInstance()
                .get("MainMenuFragment_show_uninstall_button", Boolean.class, false));

        // Shown only to wizard users. This is re-evaluated whenever invalidateOptionsMenu is
        // called.
        MenuItem wizardModeActon = menu.findItem(ResourceIds.Id.action_wizard_mode);
        wizardModeActon.setVisible(AppPrefs.getInstance(getApplicationContext()).isUserAWizard());

        return true;
    }

    /**
     *  Implements methods to be invoked when one of the menu items in the actionbar are clicked.  When
     *  a user click on an icon in the actionbar, which is populated in onCreateOptionsMenu.
     *
     *  @param MenuItem item
     *  @returnts boolean
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == ResourceIds.Id.action_call) {
            MenuAction callActivity = (MenuAction) InstanceRegistry.getInstance().get(CallSupportAction.class);
            callActivity.launch(this);
        } else if (item.getItemId() == ResourceIds.Id.action_help) {
            MenuAction helpAction = (MenuAction) InstanceRegistry.getInstance().get(HelpMenuAction.class);
            helpAction.launch(this);
        } else if (item.getItemId() == ResourceIds.Id.action_accountInfo) {
            MenuAction accountInfoAction = (MenuAction) InstanceRegistry.getInstance().get(AccountInfoMenuAction.class);
            accountInfoAction.launch(this);
        } else if (item.getItemId() == ResourceIds.Id.action_productTerms) {
            MenuAction productTermsAction = (MenuAction) InstanceRegistry.getInstance().get(ProductTermsMenuAction.class);
            productTermsAction.launch(this);
        } else if (item.getItemId() == ResourceIds.Id.action_about) {
            MenuAction aboutMenuAction = (MenuAction) InstanceRegistry.getInstance().get(AboutMenuAction.class);
            aboutMenuAction.launch(this);
        } else if (item.getItemId() == ResourceIds.Id.action_uninstall) {
            MenuAction resetAction = (MenuAction) InstanceRegistry.getInstance().get(ResetAccountAction.class);
            resetAction.launch(this);
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == ResourceIds.Id.action_settings) {
            MenuAction settingsMenuAction = (MenuAction) InstanceRegistry.getInstance().get(SettingsMenuAction.class);
            settingsMenuAction.launch(this);
        } else if (item.getItemId() == ResourceIds.Id.action_wizard_mode) {
            (((MenuAction) InstanceRegistry.getInstance().get(ResetAppAction.class))).launch(this);
            // After the reset action, the menu and background are rebuilt so the wizard item and
            // colour reflect the new state.
            invalidateOptionsMenu();
            applyWizardBackground(getActionBar());
        }
        // Every item is also passed to the superclass, and its result is returned even for items
        // handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     *  Closes the activity if the intent asks for it, then starts the sync
     *
     *  @return void
     */
    @Override
    public void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // The close extra saves the first tab and finishes. startSync below still runs in that
        // case.
        if (intent != null && intent.getBooleanExtra("com.renratro.android.extra.main.app.close", false)) {
            saveSelectedTab(0);
            finish();
        }
        startSync();
    }

    /**
     *  Runs if the provisioning process is ready from a syncing point of view
     *
     *  @return void
     */
    protected void startSync() {
        SyncScheduler.startSetupSyncIfReady(getApplicationContext());
    }

    /**
     *  Executes when the activity is stopped and stops listening to preference changes
     *
     *  @return void
     */
    @Override
    protected void onStop() {
        // Pairs with the registration in onResume.
        AppPrefs.getInstance(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
        super.onStop();
    }

    /**
     *  Executes when the activity is no longer in the foreground.  The selected tab is stored
     *  locally in private shared preferences.
     *
     *  @return void
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so a return to this activity reopens the last tab.
        saveSelectedTab(getActionBar().getSelectedTab().getPosition());
    }

    /**
     *  Updates the backPressed variable to true when the back button is pressed
     *
     *  @return void
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        super.onBackPressed();
    }

    /**
     *  Executes when the activity is about to be destroyed.  The first tab is saved if the user left with the back button.
     *
     *  @return void
     */
    @Override
    public void onDestroy() {
        // Leaving with Back resets to the first tab. Other destroys keep the tab saved in onPause.
        if (backPressed) {
            saveSelectedTab(0);
        }
        super.onDestroy();
    }

    /**
     *  Executes immediately before the activity has entered the resumed state
     *
     *  @return void
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppPrefs.getInstance(this).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     *  Stores the tab in the activity's private preferences on the device.
     *
     *  @params: int tab
     *  @return: void
     */
    protected void saveSelectedTab(int tab) {
        // This key must match the one read in restoreSelectedTab. commit writes synchronously.
        getPreferences(MODE_PRIVATE).edit().putInt("AbstractActionBarActivity.TAB", tab).commit();
    }

    /**
     *  Restores the selected tab.
     *
     *  @returns void
     */
    protected void restoreSelectedTab(Intent intent) {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        int restoredTab = sharedPreferences.getInt("AbstractActionBarActivity.TAB", 0);
        // -1 means no tab was requested. A requested tab is saved first so later restores keep it.
        int intentTab = intent.getIntExtra("com.renratro.android.extralaunch.specific.tab", -1);
        if (intentTab != -1) {
            saveSelectedTab(intentTab);
        } else {
            intentTab = restoredTab;
        }
        selectTab(intentTab);
    }

    /**
     *  Selects a specific tab if the specified tab id is valid given the current set of tabs.
     *
     *  @param: int position
     *  @returns void
     */
    protected void selectTab(int position) {
        ActionBar actionBar = getActionBar();
        // Only the upper bound is checked. A position past the last tab leaves the current
        // selection unchanged.
        if (actionBar != null && position < actionBar.getTabCount()) {
            actionBar.setSelectedNavigationItem(position);
        }
    }

    /**
     *  Returns the tab index of the given fragment class or of a subclass of it, 0 if none matches.
     *
     *  @param: Class<? extends BaseFragment> clazz
     *  @returns int
     */
    public static int indexOfFragment(Class<? extends BaseFragment> clazz) {
        // A fresh list is built each call. Its indices match the tabs only while configuration and
        // wizard state are unchanged since setupTabs.
        List<Class<? extends BaseFragment>> array = buildFragmentList();
        int sizeList = array.size();
        for (int i = 0; i < sizeList; i++) {
            try {
                // Matches the exact class or a direct subclass only; deeper subclasses are not
                // found. Exceptions from an entry are ignored.
                if (array.get(i) == clazz || array.get(i).getSuperclass() == clazz) {
                    // the registered implementation may be a subclass of the requested fragment
                    return i;
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        // No match falls back to the first tab.
        return 0;
    }

    /**
     *  Executes if a fragment is already selected
     *
     *  @param: ActionBar.Tab tab
     *  @param: FragmentTransaction ft
     *  @returns void
     */
    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Do nothing
    }

    /**
     *  Executes if a fragment becomes unselected
     *
     *  @param: ActionBar.Tab tab
     *  @param: FragmentTransaction ft
     *  @returns void
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Do nothing
    }

    /**
     *  Executes if a fragment becomes selected and shows it in the ViewPager
     *
     *  @param: ActionBar.Tab tab
     *  @param: FragmentTransaction ft
     *  @returns void
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        // -1 is the position of a tab not added to the bar.
        if (position != -1) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     *  Builds the list of fragments that are included in the dashboard.
     *
     *  @returns ArrayList<Class<? extends BaseFragment>>
     */
    public static ArrayList<Class<? extends BaseFragment>> buildFragmentList() {
        // The order of adds below fixes the tab order, which indexOfFragment and TabsAdapter rely
        // on. MainMenuFragment is always first.
        ArrayList<Class<? extends BaseFragment>> fragments;
        ConfigurationManager configManager = ConfigurationManager.getInstance();
        // Configuration is refreshed on every call, so each rebuild sees current flags.
        configManager.refresh(); // Refresh the configuration
        fragments = new ArrayList<>(0);
        fragments.add(
            (Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(MainMenuFragment.class, MainMenuFragment.class));
        if (configManager.get("ShowBatteryFeature", Boolean.class, true)) {
            fragments.add(
                (Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(BatteryFragment.class, BatteryFragment.class));
        }
        if (configManager.get("ShowSpeedFeature", Boolean.class, true)) {
            fragments.add(
                (Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(MemoryFragment.class, MemoryFragment.class));
        }
        if (configManager.get("ShowStorageFeature", Boolean.class, true)) {
            fragments.add(
                (Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(StorageFragment.class, StorageFragment.class));
        }
        if (configManager.get("ShowBackupFeature", Boolean.class, true)) {
            Class<? extends BaseFragment> backupFragment = BackupFragmentProvider.getBackupFragmentClass();
            fragments.add((Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(backupFragment, backupFragment));
        }
        if (configManager.get("ShowLocateFeature", Boolean.class, true)) {
            fragments.add((Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(LocateFragment.class, LocateFragment.class));
        }
        if (configManager.get("ShowSecurityFeature", Boolean.class, true)) {
            fragments
                .add((Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(SecurityFragment.class, SecurityFragment.class));
        }
        if (configManager.get("ShowAppAssistFeature", Boolean.class, true)) {
            fragments.add((Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(AppAssistFragment.class, AppAssistFragment.class));
        }
        // The support tile needs both flags and a non-phone device.
        if (ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button", Boolean.class, true)
                && ConfigurationManager.getInstance()
                .get("MainMenuFragment_show_support_button_tile", Boolean.class, true) && DeviceUtils
            .isNonPhoneDevice(appContext)) {
            fragments.add(
                (Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(SupportFragment.class, SupportFragment.class));
        }
        // The wizard tab is always last. appContext is read here, so calling this before onCreate
        // has assigned it passes null.
        if (AppPrefs.getInstance(appContext).isUserAWizard()) {
            fragments.add((Class<? extends BaseFragment>) ImplementationRegistry.getInstance().resolveImplementation(WizardFragment.class, WizardFragment.class));
        }
        return fragments;
    }

    /**
     *  Defines the preferences listener
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
        new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // A change to the wizard flag rebuilds every tab and a new adapter, so the wizard
                // tab appears or disappears.
                if (key.equals("is_user_a_wizard")) {
                    MainActionBarActivity.this.getActionBar().removeAllTabs();
                    setupTabs();
                } // if key
                if (key.equals("wizard_modified_world")) {
                    applyWizardBackground(MainActionBarActivity.this.getActionBar());
                }
            } // onSharedPreferenceChanged
        };

    /**
     *  Initializes the tab adapter
     */
    public class TabsAdapter extends DynamicFragmentPagerAdapter {
        /**
         * Built once when the adapter is created and fixed for its lifetime.
         */
        ArrayList<Class<? extends BaseFragment>> fragmentClasses = buildFragmentList();
        private BaseFragment currentFragment;

        public TabsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            try {
                // The position is recorded in the activity's intent before instantiating. On any
                // failure it becomes 0 and MainMenuFragment is shown instead.
                MainActionBarActivity.this.getIntent().putExtra("launch_fragment", position);
                // newInstance needs a public no-argument constructor on each fragment class.
                currentFragment = fragmentClasses.get(position).newInstance();
                fragment = currentFragment;
            } catch (Exception e) {
                MainActionBarActivity.this.getIntent().putExtra("launch_fragment", 0);
                fragment = (Fragment)
                    Instantiator.newInstance(ImplementationRegistry.getInstance().getImplementationClass(MainMenuFragment.class));
            }
            return fragment;
        }

        @Override
        public int getCount() {
                return fragmentClasses.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String fragmentTitle;
            try {
                // A fresh instance is created only to read its title. Any failure falls back to
                // the main menu title.
                fragmentTitle = getString(fragmentClasses.get(position).newInstance().getTitleResId());
            } catch (Exception e) {
                fragmentTitle = getString(ResourceIds.StringIds.main_menu);
            }
            return fragmentTitle;
        }
    }
}
