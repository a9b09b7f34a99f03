/*
 * Builds the help menu screen. Each category is a view in the layout holding a description text
 * and a tips item, and tapping the tips item opens the details activity with an int index naming
 * the topic. Categories tied to optional features are hidden when their ConfigurationManager key
 * is false. The details class is resolved through ImplementationRegistry, and the indexes 0 to 6
 * sent here must match the cases HelpDetailsActivity switches on.
 */
package com.renratro.android.common.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.MenuIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.locator.ImplementationRegistry;

public class HelpActivity extends BaseActionBarHeader
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupCategories, which finds every category view within
        // it.
        setContentView(getLayoutId());

        setupCategories();

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

    }

    /**
     * Only result code 101 is acted on. Any other code, a cancel included, leaves this screen open
     * with no result set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Pass result code 101 back to the caller and close
        if (resultCode == 101)
        {
            setResult(101);
            finish();
        }
    }

    @Override
    public Menu inflateMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.menu_items_activity_actions, menu);
        return menu;
    }

    protected void setupCategories()
    {
        setupOverview();

        setupSecurity();

        setupSync();

        setupLocation();

        setupAppAssist();

        setupSupport();

        setupWebsite();

        setupAbout();
    }

    /**
     * The overview view is not null-checked, so the layout must contain help_app_overview. The
     * category has no configuration switch and sends index 0.
     */
    protected void setupOverview()
    {
        View category = findViewById(Id.help_app_overview);
        ((TextView) category.findViewById(Id.category_description)).setText(StringIds.help_screen_app_overview);
        category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The target class is resolved at click time, so the registry entry current at
                // that moment is used.
                Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                // Index 0 selects the app overview title and body in HelpDetailsActivity.
                viewDetails.putExtra("com.renratro.walmart.help.details.extra", 0);
                startActivity(viewDetails);
            }
        });
    }

    /**
     * If the layout lacks this view, the step is skipped. When ShowSecurityFeature is false
     * (default true) the view is set to GONE; otherwise it gets its label and a click that sends
     * index 1.
     */
    private void setupSecurity()
    {
        View category = findViewById(Id.help_security);
        if (category != null)
        {
            if (!ConfigurationManager.getInstance().get("ShowSecurityFeature", Boolean.class,
                    true))
            {
                category.setVisibility(View.GONE);
            }
            else
            {
                ((TextView) category.findViewById(Id.category_description))
                    .setText(StringIds.help_screen_security);
                category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                        viewDetails.putExtra("com.renratro.walmart.help.details.extra",
                                1);
                        startActivity(viewDetails);
                    }
                });
            }
        }
    }

    /**
     * Sync category, controlled by ShowBackupFeature. It sends index 2, and the details screen
     * picks that topic's body from the real-time sync setting.
     */
    private void setupSync()
    {
        View category = findViewById(Id.help_sync);
        if (category != null)
        {
            if (!ConfigurationManager.getInstance().get("ShowBackupFeature", Boolean.class,
                    true))
            {
                category.setVisibility(View.GONE);
            }
            else
            {
                ((TextView) category.findViewById(Id.category_description)).setText(StringIds.help_screen_sync);
                category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                        viewDetails.putExtra("com.renratro.walmart.help.details.extra",
                                2);
                        startActivity(viewDetails);
                    }
                });
            }
        }
    }

    /**
     * Location category, controlled by ShowLocateFeature; sends index 3.
     */
    private void setupLocation()
    {
        View category = findViewById(Id.help_location);
        if (category != null)
        {
            if (!ConfigurationManager.getInstance().get("ShowLocateFeature", Boolean.class,
                    true))
            {
                category.setVisibility(View.GONE);
            }
            else
            {
                ((TextView) category.findViewById(Id.category_description))
                    .setText(StringIds.help_screen_location);
                category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                        viewDetails.putExtra("com.renratro.walmart.help.details.extra",
                                3);
                        startActivity(viewDetails);
                    }
                });
            }
        }
    }

    /**
     * App assist category, controlled by ShowAppAssistFeature; sends index 4.
     */
    private void setupAppAssist()
    {
        View category = findViewById(Id.help_app_assist);
        if (category != null)
        {
            if (!ConfigurationManager.getInstance().get("ShowAppAssistFeature", Boolean.class,
                    true))
            {
                category.setVisibility(View.GONE);
            }
            else
            {
                ((TextView) category.findViewById(Id.category_description))
                    .setText(StringIds.help_screen_app_assist);
                category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                        viewDetails.putExtra("com.renratro.walmart.help.details.extra",
                                4);
                        startActivity(viewDetails);
                    }
                });
            }
        }
    }

    /**
     * Uses the same key as the call item in BaseActionBarHeader, so turning support off hides
     * both. Sends index 5.
     */
    private void setupSupport()
    {
        View category = findViewById(Id.help_support);
        if (category != null)
        {
            if (!ConfigurationManager.getInstance().get("MainMenuFragment_show_support_button", Boolean.class,
                    true))
            {
                category.setVisibility(View.GONE);
            }
            else
            {
                ((TextView) category.findViewById(Id.category_description))
                    .setText(StringIds.help_screen_support);
                category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                        viewDetails.putExtra("com.renratro.walmart.help.details.extra",
                                5);
                        startActivity(viewDetails);
                    }
                });
            }
        }
    }

    /**
     * Website category has no configuration switch: it shows whenever the layout contains it, and
     * it sends index 6.
     */
    private void setupWebsite()
    {
        View category = findViewById(Id.help_website);
        if (category != null)
        {
            ((TextView) category.findViewById(Id.category_description)).setText(StringIds.help_screen_website);
            category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent viewDetails = new Intent(getApplicationContext(), getDetailsActivity());
                    viewDetails.putExtra("com.renratro.walmart.help.details.extra",
                            6);
                    startActivity(viewDetails);
                }
            });
        }
    }

    /**
     * This category is set to GONE regardless of configuration, but its label and click are still
     * set. A click opens the AboutActivity implementation registered in ImplementationRegistry,
     * not the details screen, and sends no index extra.
     */
    private void setupAbout()
    {
        View category = findViewById(Id.help_about);
        if (category != null)
        {
            category.setVisibility(View.GONE);
            ((TextView) category.findViewById(Id.category_description)).setText(StringIds.help_screen_about);
            category.findViewById(Id.help_tips_item).setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Class<?> aboutActivity = ImplementationRegistry.getInstance().getImplementationClass(
                            AboutActivity.class);
                    Intent intent = new Intent(getApplicationContext(), aboutActivity);
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * Protected so subclasses can return another details class; every category click except about
     * goes through here.
     */
    protected Class<?> getDetailsActivity()
    {
        return ImplementationRegistry.getInstance().getImplementationClass(HelpDetailsActivity.class);
    }

    private int getLayoutId()
    {
        return LayoutIds.layout_mainhelp_new;
    }
}
