package com.renratro.android.common.ui.alarm;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Screen shown after a sound alarm is stopped. Both buttons first offer a survey, which is handed
 * the intended navigation intent in place of starting it here.
 */
public class AlarmFinishedActivity extends BaseActionBarHeader
{
    protected AppPrefs appPrefs;

    @Override
    public Menu inflateMenu(Menu menu)
    {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Must be set before updateParagraph, because getParagraphText reads the stored email from
        // it.
        appPrefs = AppPrefs.getInstance(getApplicationContext());
        updateParagraph();

        if(getCloseButton() != null)
        {
            getCloseButton().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    goHome();
                }
            });
        }

        if(getMainMenuButton() != null)
        {
            getMainMenuButton().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    openMainTab();
                }
            });
        }

        // Runs after both button listeners are attached and before the action bar and orientation
        // are set.
        onAfterCreate();
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    /**
     * Call for anything you want go after the content has been created
     */
    protected void onAfterCreate()
    {
    }

    protected void openMainTab()
    {
        Class implClass = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
        Intent intent = new Intent(getApplicationContext(), implClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses a running instance in the task by closing the activities above it. Tab
        // 0 is requested as the starting tab.
        intent.putExtra("com.renratro.android.extralaunch.specific.tab", 0);

        // The screen is started and finished here only when no survey was launched. Otherwise the
        // survey receives this intent.
        if(!launchSurveyOrStart(intent))
        {
            startActivity(intent);
            finish();
        }
    }

    protected void goHome()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);

        if(!launchSurveyOrStart(intent))
        {
            startActivity(intent);
            finish();
        }
    }

    /**
     * A survey is only tried when the alarm carried a source and that source is not "csp". A
     * missing source or "csp" returns false, so the caller navigates directly.
     */
    private boolean launchSurveyOrStart(Intent intent)
    {
        boolean launchedSurvey = false;
        String source = getIntent().getStringExtra("com.renratro.android.extracommand.source");
        if(source != null && !"csp".equals(source))
        {
            SurveyLauncher surveyLauncher = new SurveyLauncher(getApplicationContext(), SurveyEventTypes.ALARM_SUCCESS,
                    intent, "soundalert");
            launchedSurvey = surveyLauncher.launchSurvey();
        }
        return launchedSurvey;
    }

    protected int getLayoutId()
    {
        return ResourceIds.LayoutIds.alarm_stopped_new;
    }

    public void updateParagraph()
    {
        // The paragraph is shown only when both ids are positive and the text is non-null. For
        // example, with no stored email the paragraph is hidden.
        if(getParagraphViewId() > 0 && getParagraphFormatId() > 0 && getParagraphText() != null)
        {
            findViewById(getParagraphViewId()).setVisibility(View.VISIBLE);
            ((TextView) findViewById(getParagraphViewId())).setText(getString(getParagraphFormatId(), getParagraphText()));
        }
        else
        {
            findViewById(getParagraphViewId()).setVisibility(View.GONE);
        }
    }

    /**
     * Get the text that will be shown in the paragraph at the top of the screen.
     *
     * @return the text that will be shown, or null to not show anything
     */
    protected String getParagraphText()
    {
        return appPrefs.getEmail();
    }

    /**
     * Get the resource id of the paragraph view
     */
    protected int getParagraphViewId()
    {
        return ResourceIds.Id.alarm_stop_general_paragraph;
    }

    /**
     * Get the resource format of the paragraph view
     */
    protected int getParagraphFormatId()
    {
        return ResourceIds.StringIds.alarm_stop_general_paragraph;
    }

    /**
     * The button that closes the alarm. If this returns null no listener will be added to a button.
     *
     * @return the close button
     */
    protected Button getCloseButton()
    {
        return (Button) findViewById(ResourceIds.Id.alarm_stop_close_button);
    }

    /**
     * The button that launches the main activity. If this returns null no listener will be added to the button.
     *
     * @return the menu button
     */
    protected Button getMainMenuButton()
    {
        return (Button) findViewById(ResourceIds.Id.alarm_stop_mainmenu_button);
    }
}
