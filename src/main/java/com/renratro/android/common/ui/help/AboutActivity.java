/*
 * Shows the app's version label and web address in a layout that configuration can replace, with a
 * menu resource of its own. setContentView must run before getVersionView, getCloseButton and
 * showUrl, because they look up views in the content it sets.
 */
package com.renratro.android.common.ui.help;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.MenuIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.utils.ConfigurationManager;

/**
 * Provides information about the app
 */
public class AboutActivity extends BaseActionBarHeader
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate styles the action bar before the layout is set.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        String version = AppHelper.getVersionName(this);
        getVersionView().setText(formatVersion(version));

        // getCloseButton returns null here, so no listener is attached unless a subclass returns a
        // button.
        View closeButton = getCloseButton();
        if (closeButton != null)
        {
            closeButton.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
        showUrl();
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    protected void showUrl()
    {
        String webAddress = WebUrlUtil.getWebUrl(this);
        TextView textView = (TextView) findViewById(Id.url);

        textView.setText(webAddress);
    }

    /**
     * Starts from the about_screen_version string. Unless AboutScreenHideRealVersionNumber is
     * true, it appends a space and the first argument, so version name v gives that text, a space,
     * then v. At least one argument is needed when the number is shown.
     */
    protected String formatVersion(Object... versionFormatArgs)
    {
        String version = getString(StringIds.about_screen_version);
        if (!ConfigurationManager.getInstance().get("AboutScreenHideRealVersionNumber", Boolean.class, Boolean.valueOf(false)))
        {
            version += " " + versionFormatArgs[0];
        }
        return version;
    }

    protected Button getCloseButton()
    {
        return null;
    }

    @Override
    public Menu inflateMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.menu_items_activity_actions, menu);
        return menu;
    }
    
    /**
     * CustomAboutScreen can supply another layout id, and that layout must contain the version and
     * url views.
     */
    protected int getLayoutId()
    {
        return ConfigurationManager
                .getInstance()
                .get("CustomAboutScreen", Integer.class,
                        LayoutIds.layout_about_new);
    }
    
    protected TextView getVersionView()
    {
        return ((TextView) findViewById(Id.version));
    }
}
