/*
 * Shows one help topic. The launching intent's int extra picks which title and body strings fill
 * the layout, and the body is passed through WebUrlUtil and rendered as HTML. The index values
 * match those HelpActivity sends.
 */
package com.renratro.android.common.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.MenuIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.sync.util.SyncSettings;

public class HelpDetailsActivity extends
        BaseActionBarHeader
{
    /**
     * Topic index is -1 when the extra is absent. It stays 0, the field default, when there is no
     * launching intent.
     */
    protected int helpIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Intent launchingIntent = getIntent();
        if (launchingIntent != null)
        {
            // Read before super.onCreate, so helpIndex is already set if a subclass's
            // styleActionBar override runs.
            helpIndex = launchingIntent.getIntExtra("com.renratro.walmart.help.details.extra", -1);
        }
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        populateDetails();
        
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    protected void populateDetails()
    {
        TextView titleView = (TextView) findViewById(Id.help_details_title);
        TextView bodyView = (TextView) findViewById(Id.help_details_body);

        // Cases 0 to 6 mirror HelpActivity. Any other value, such as the -1 default, falls to
        // default and leaves both views with the text the layout supplies.
        switch (helpIndex)
        {
        case 0:
            titleView.setText(StringIds.help_screen_app_overview);
            setDetailText(bodyView, StringIds.help_screen_app_overview_details);
            break;
        case 1:
            titleView.setText(StringIds.help_screen_security);
            setDetailText(bodyView, StringIds.help_screen_security_details);
            break;
        case 2:
            titleView.setText(StringIds.help_screen_sync);
            // Chosen at display time: real-time sync on gives the realtime details string,
            // otherwise the standard sync details.
            setDetailText(bodyView, (SyncSettings.getInstance().isUseRealTimeSync()) ? StringIds.help_screen_realtime_sync_details : StringIds.help_screen_sync_details);
            break;
        case 3:
            titleView.setText(StringIds.help_screen_location);
            setDetailText(bodyView, StringIds.help_screen_location_details);
            break;
        case 4:
            titleView.setText(StringIds.help_screen_app_assist);
            setDetailText(bodyView, StringIds.help_screen_app_assist_details);
            break;
        case 5:
            titleView.setText(StringIds.help_screen_support);
            setDetailText(bodyView, StringIds.help_screen_mts_details);
            break;
        case 6:
            titleView.setText(StringIds.help_screen_website);
            setDetailText(bodyView, StringIds.help_screen_website_details);
            break;
        default:
            break;
        }
    }

    /**
     * WebUrlUtil builds the text for the string id, and Html.fromHtml turns its markup into styled
     * text for the view.
     */
    protected void setDetailText(TextView textView, int stringId)
    {
        textView.setText(Html.fromHtml(WebUrlUtil.getFormattedWebUrlText(this, stringId)));
    }

    @Override
    public Menu inflateMenu(Menu menu)
    {
        getMenuInflater().inflate(MenuIds.menu_items_activity_actions, menu);
        return menu;
    }

    private int getLayoutId()
    {
        return LayoutIds.layout_mainhelp_details_new;
    }
}
