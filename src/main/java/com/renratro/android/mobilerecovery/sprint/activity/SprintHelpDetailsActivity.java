/*
 * Fills the help details screen's title and body from an integer extra on the starting intent,
 * choosing one of seven topics numbered 0 to 6. The app overview topic picks its body by tier,
 * checking TEPPlus first, then TEP, and otherwise using the free text. Every body is set through
 * setDetailText from the base class. With no starting intent, or with an index outside 0 to 6,
 * both views keep whatever the layout gave them.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.content.Intent;
import android.widget.TextView;

import com.renratro.android.common.ui.help.HelpDetailsActivity;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;

public class SprintHelpDetailsActivity extends HelpDetailsActivity
{
    @Override
    protected void populateDetails()
    {
        TextView title = (TextView)findViewById(R.id.help_details_title);
        TextView body = (TextView)findViewById(R.id.help_details_body);

        Intent starter = getIntent();
        if (starter != null)
        {
            // A missing extra gives 0, which is the app overview topic.
            int which = starter.getIntExtra("com.renratro.walmart.help.details.extra", 0);
            switch (which)
            {
                case 0:
                    title.setText(R.string.help_screen_app_overview);
                    // The tier is checked each time the screen is filled, so the overview body
                    // follows the current tier.
                    if (AppTierEnum.isTEPPlus(getApplicationContext()))
                    {
                        setDetailText(body, R.string.help_screen_app_overview_details_tep_plus);
                    }
                    else if (AppTierEnum.isTEP(getApplicationContext()))
                    {
                        setDetailText(body, R.string.help_screen_app_overview_details_tep);
                    }
                    else
                    {
                        setDetailText(body, R.string.help_screen_app_overview_details_free);
                    }
                    break;
                case 1:
                    title.setText(R.string.help_screen_security);
                    setDetailText(body, R.string.help_screen_security_details);
                    break;
                case 2:
                    title.setText(R.string.help_screen_sync);
                    setDetailText(body, R.string.help_screen_sync_details);
                    break;
                case 3:
                    title.setText(R.string.help_screen_location);
                    setDetailText(body, R.string.help_screen_location_details);
                    break;
                case 4:
                    title.setText(R.string.help_screen_app_assist);
                    setDetailText(body, R.string.help_screen_app_assist_details);
                    break;
                case 5:
                    title.setText(R.string.help_screen_support);
                    // The support topic is the one case whose body resource name does not match
                    // its title resource name.
                    setDetailText(body, R.string.help_screen_mts_details);
                    break;
                case 6:
                    title.setText(R.string.help_screen_website);
                    setDetailText(body, R.string.help_screen_website_details);
                    break;
                default:
                    break;
            }
        }
    }
}
