/*
 * Shows four battery tips, for Wi-Fi, Bluetooth, screen brightness and email sync, and opens the
 * matching system settings screen when one is tapped. Each section is found by its own layout id
 * and gets its description text. Each section also gets a click target: a title view if a subclass
 * supplies one through findTitleView, otherwise the section's whole tips item. refreshAll runs on
 * every resume, so texts and listeners are set again each time the screen returns to the
 * foreground.
 */
package com.renratro.android.common.ui.mts;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;

public class BatteryTipsActivity extends BaseActionBarHeader
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.battery_tips_layout_new);
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refreshing here rather than in onCreate also covers the first showing, since onResume
        // always follows onCreate.
        refreshAll();
    }

    protected void refreshAll()
    {
        refreshWifi();
        refreshBluetooth();
        refreshBrightness();
        refreshEmail();
    }

    protected void refreshWifi()
    {
        // The description view is looked up inside this section, so each section layout must
        // contain its own category_description view.
        View wifiView = findViewById(ResourceIds.Id.wifi_linear);

        TextView desc = (TextView) wifiView.findViewById(ResourceIds.Id.category_description);
        desc.setText(ResourceIds.StringIds.battery_tip_wifi_description);

        View title = findTitleView(wifiView);

        // With no title view, the title stays as the layout has it and the tips item takes the
        // click. When findTitleView returns a view, its text is set here and the listener goes on
        // that title instead.
        if (title == null)
        {
            title = findTipsItem(wifiView);
        } else
        {
            TextView titleView = (TextView) title;
            titleView.setText(ResourceIds.StringIds.battery_tip_wifi_title);
        }

        // setOnClickListener replaces any listener set on the same view during an earlier resume,
        // so repeated refreshes leave a single handler.
        title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the platform Wi-Fi settings screen; startActivity throws
                // ActivityNotFoundException if no app handles the action.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }

    protected void refreshBluetooth()
    {
        View wifiView = findViewById(ResourceIds.Id.bluetooth_linear);

        TextView desc = (TextView) wifiView.findViewById(ResourceIds.Id.category_description);
        desc.setText(ResourceIds.StringIds.battery_tip_bluetooth_description);

        View title = findTitleView(wifiView);

        if (title == null)
        {
            title = findTipsItem(wifiView);
        } else
        {
            TextView titleView = (TextView) title;
            titleView.setText(ResourceIds.StringIds.battery_tip_bluetooth_title);
        }

        title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the platform Bluetooth settings screen.
                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intent);
            }
        });
    }

    protected void refreshBrightness()
    {
        View wifiView = findViewById(ResourceIds.Id.screen_bright_linear);

        TextView desc = (TextView) wifiView.findViewById(ResourceIds.Id.category_description);
        desc.setText(ResourceIds.StringIds.battery_tip_brightness_description);

        View title = findTitleView(wifiView);

        if (title == null)
        {
            title = findTipsItem(wifiView);
        } else
        {
            TextView titleView = (TextView) title;
            titleView.setText(ResourceIds.StringIds.battery_tip_brightness_title);
        }

        title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the platform display settings, which hold the brightness control.
                Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
                startActivity(intent);
            }
        });
    }

    protected void refreshEmail()
    {
        View wifiView = findViewById(ResourceIds.Id.email_push_linear);

        TextView desc = (TextView) wifiView.findViewById(ResourceIds.Id.category_description);
        desc.setText(ResourceIds.StringIds.battery_tip_email_description);

        View title = findTitleView(wifiView);

        if (title == null)
        {
            title = findTipsItem(wifiView);
        } else
        {
            TextView titleView = (TextView) title;
            titleView.setText(ResourceIds.StringIds.battery_tip_email_title);
        }

        title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The email tip leads to the platform sync settings screen.
                Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns the section's tips item. When findTitleView returns null, each section must contain
     * a battery_tips_item view, because the refresh methods attach their listener to this result.
     */
    protected View findTipsItem(View parentLayout)
    {
        return parentLayout.findViewById(ResourceIds.Id.battery_tips_item);
    }

    // Subclasses may supply a separate title view; by default the whole tips item is clickable.
    protected TextView findTitleView(View parentLayout)
    {
        return null;
    }
}
