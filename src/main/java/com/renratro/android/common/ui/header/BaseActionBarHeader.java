/*
 * Base activity for screens with an action bar. On creation it colors the bar and turns on the Up
 * arrow, then it builds, shows or hides, and dispatches a shared set of menu items. Subclasses
 * swap the menu resource by overriding inflateMenu, and the other menu methods keep working with
 * whichever of the known item ids that resource contains. Item visibility comes from
 * ConfigurationManager keys, and a selected item is handed to a MenuAction instance looked up in
 * InstanceRegistry by class.
 */
package com.renratro.android.common.ui.header;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds.ColorResources;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.MenuIds;
import com.renratro.android.common.ui.actionbar.AboutMenuAction;
import com.renratro.android.common.ui.actionbar.AccountInfoMenuAction;
import com.renratro.android.common.ui.actionbar.CallSupportAction;
import com.renratro.android.common.ui.actionbar.HelpMenuAction;
import com.renratro.android.common.ui.actionbar.MenuAction;
import com.renratro.android.common.ui.actionbar.ProductTermsMenuAction;
import com.renratro.android.common.ui.actionbar.ResetAccountAction;
import com.renratro.android.common.ui.actionbar.SettingsMenuAction;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.InstanceRegistry;

public class BaseActionBarHeader extends FragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // getActionBar returns null when the activity's theme has no action bar, so styling is
        // skipped in that case.
        if (actionBar != null)
        {
            styleActionBar(actionBar);
        }
    }

    /**
     * Overridable hook, called from onCreate with a non-null bar.
     */
    protected void styleActionBar(ActionBar bar)
    {
        // Set background color depending on whether the customer is a Wizard (or not) and whether their world has
        // been modified.
        if (AppPrefs.getInstance(getApplicationContext()).isUserAWizard()
                && AppPrefs.getInstance(getApplicationContext()).isWizardModifiedWorld())
        {
            // The warning background is used only when both preferences are true; anyone else gets
            // ACTIONBAR_BG.
            bar.setBackgroundDrawable(getResources().getDrawable(
                    ColorResources.wizard_actionbar_warning_color));
        }
        else
        {
            bar.setBackgroundDrawable(getResources().getDrawable(ColorResources.ACTIONBAR_BG));
        }

        // Show the Up affordance in the action bar.
        bar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Subclasses override this to inflate a different resource. The other menu methods null-check
     * each findItem result, so a resource may leave out any of these items. Returns the same menu
     * it was given.
     */
    public Menu inflateMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.main_activity_actions, menu);
        return menu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        inflateMenu(menu);

        // Taps on a custom action view do not reach onOptionsItemSelected by themselves, so this
        // listener forwards them with the item, keeping one dispatch path for the call action.
        final MenuItem callItem = menu.findItem(Id.action_call);
        if (callItem != null && callItem.getActionView() != null)
        {
            // Route clicks on the call item's action view to the normal item handler
            callItem.getActionView().setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onOptionsItemSelected(callItem);
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs before the menu is shown, so visibility follows the configuration at that moment. Unset
     * keys use their defaults: account info, help and call are shown, while product terms,
     * settings and uninstall are hidden.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Show or hide the known action items according to configuration

        if (menu.findItem(Id.action_accountInfo) != null)
        {
            menu.findItem(Id.action_accountInfo).setVisible(
                    ConfigurationManager.getInstance().get("Android_MainMenuActivity_ShouldShowAccountInfoIcon", Boolean.class,
                            true));
        }
        if (menu.findItem(Id.action_productTerms) != null)
        {
            menu.findItem(Id.action_productTerms).setVisible(
                    ConfigurationManager.getInstance().get("Android_MainMenuActivity_ShouldShowProductTermsIcon", Boolean.class,
                            false));
        }
        if (menu.findItem(Id.action_settings) != null)
        {
            menu.findItem(Id.action_settings)
                .setVisible(
                        ConfigurationManager.getInstance().get("Android_MainMenuActivity_ShouldShowSettingsIcon", Boolean.class,
                                false));
        }
        if (menu.findItem(Id.action_help) != null)
        {
            menu.findItem(Id.action_help).setVisible(
                    ConfigurationManager.getInstance().get("Android_MainMenuActivity_ShouldShowHelpIcon", Boolean.class,
                            true));
        }
        if (menu.findItem(Id.action_call) != null)
        {
            // HelpActivity uses the same key for its support category, so the call icon and that
            // category follow one setting.
            menu.findItem(Id.action_call).setVisible(
                    ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button", Boolean.class,
                            true));
        }

        if (menu.findItem(Id.action_uninstall) != null)
        {
            menu.findItem(Id.action_uninstall).setVisible(
                    ConfigurationManager.getInstance().get("MainMenuFragment_show_uninstall_button", Boolean.class,
                            false));
        }

        // The wizard mode item is always hidden
        if (menu.findItem(Id.action_wizard_mode) != null)
        {
            menu.findItem(Id.action_wizard_mode).setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Ids are compared in turn, and a match launches the registered action with this activity.
     * Unmatched ids, such as action_wizard_mode, do nothing here. The super result is returned in
     * every case, handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection

        if (item.getItemId() == Id.action_call)
        {
            // The registry must hold an instance for each class used here, and that instance must
            // be a MenuAction.
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(CallSupportAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == Id.action_help)
        {
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(HelpMenuAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == Id.action_accountInfo)
        {
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(AccountInfoMenuAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == Id.action_uninstall)
        {
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(ResetAccountAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == Id.action_about)
        {
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(AboutMenuAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == Id.action_settings)
        {
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(SettingsMenuAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == Id.action_productTerms)
        {
            MenuAction action = (MenuAction) InstanceRegistry.getInstance().get(ProductTermsMenuAction.class);
            action.launch(this);
        }
        else if (item.getItemId() == android.R.id.home)
        {
            // android.R.id.home is the Up arrow that styleActionBar enables.
            navigateBack();
        }

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * By default Up acts like the back key; subclasses can override this to navigate elsewhere.
     */
    protected void navigateBack()
    {
        onBackPressed();
    }
}
