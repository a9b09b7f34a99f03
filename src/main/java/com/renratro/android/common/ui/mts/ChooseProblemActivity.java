/*
 * Lists three device problems, opens a tips screen for the one the user picks and records that
 * choice with the event reporter. onCreate loads the problem names, wires each row and its next
 * icon, then reads the action id from the launching intent. Tapping a row goes through the
 * activity's final onClick, and tapping its icon leads to the same action. The battery problem
 * opens whatever class ImplementationRegistry maps to BatteryTipsActivity. The other two problems
 * start TipsActivity with a problem-specific intent action.
 */
package com.renratro.android.common.ui.mts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.mts.tracking.EventReporter;
import com.renratro.android.util.locator.ImplementationRegistry;

public class ChooseProblemActivity extends BaseActionBarHeader implements View.OnClickListener
{
    /**
     * Problem indexes sent with each recorded choice. They match the positions in problemNames
     * that are used for the row labels.
     */
    private int batteryIndex = 0;
    private int slowIndex = 1;
    private int freezeIndex = 2;

    private String[] problemNames;
    /**
     * Read after setupRows, which works because it is only used when a click records a choice.
     */
    private String actionId;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.problem_layout_new);

        // load this here so that sub-classes can change resource IDs
        problemNames = loadProblemNames();
        setupRows();

        actionId = getIntent().getStringExtra("action_id");
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    /**
     * The string array must hold at least three entries, since setupRows reads indexes 0 to 2.
     */
    public String[] loadProblemNames()
    {
        return getResources().getStringArray(ResourceIds.ArrayResources.BATTERY_TIPS_ARRAY);
    }

    private void setupRows()
    {
        // battery dies quickly
        View row = findViewById(ResourceIds.Id.battery_dies_quickly_layout);
        row.setOnClickListener(this);

        TextView name = (TextView) row.findViewById(ResourceIds.Id.problem_name);
        name.setText(problemNames[0]);

        ImageView next = (ImageView) row.findViewById(ResourceIds.Id.problem_next_icon);
        // Tapping the icon does the same as tapping the row.
        next.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                openBatteryTips();
            }
        });

        // device running slowly
        row = findViewById(ResourceIds.Id.device_running_slowly_layout);
        row.setOnClickListener(this);

        name = (TextView) row.findViewById(ResourceIds.Id.problem_name);
        name.setText(problemNames[1]);

        next = (ImageView) row.findViewById(ResourceIds.Id.problem_next_icon);
        next.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                startTips("com.renratro.mts.ui.DEVICE_IS_RUNNING_SLOWLY", slowIndex);
            }
        });

        // device freezing
        row = findViewById(ResourceIds.Id.device_freezing_layout);
        row.setOnClickListener(this);

        name = (TextView) row.findViewById(ResourceIds.Id.problem_name);
        name.setText(problemNames[2]);

        next = (ImageView) row.findViewById(ResourceIds.Id.problem_next_icon);
        next.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                startTips("com.renratro.mts.ui.DEVICE_IS_FREEZING", freezeIndex);
            }
        });
    }

    @Override
    public final void onClick(View v)
    {
        // Row ids are compared one by one; a view with any other id is ignored.
        if (v.getId() == ResourceIds.Id.battery_dies_quickly_layout)
        {
            openBatteryTips();
        } else if (v.getId() == ResourceIds.Id.device_running_slowly_layout)
        {
            startTips("com.renratro.mts.ui.DEVICE_IS_RUNNING_SLOWLY", slowIndex);
        } else if (v.getId() == ResourceIds.Id.device_freezing_layout)
        {
            startTips("com.renratro.mts.ui.DEVICE_IS_FREEZING", freezeIndex);
        }
    }

    private void startTips(String action, int index)
    {
        Intent intent = new Intent(this, TipsActivity.class);
        intent.setAction(action);
        // Every launch from this screen uses request code 0.
        startActivityForResult(intent, 0);
        // The choice is recorded after the launch request, with the problem's index, for example 1
        // for running slowly.
        recordChoice(index);
    }

    private void openBatteryTips()
    {
        // The class launched is whatever the registry maps to BatteryTipsActivity.
        startActivityForResult(new Intent(this, ImplementationRegistry.getInstance().getImplementationClass(BatteryTipsActivity.class)), 0);
        recordChoice(batteryIndex);
    }

    private void recordChoice(int problemId)
    {
        // The report carries the action id from the launching intent, which is null if the intent
        // had no "action_id" extra.
        EventReporter.getInstance(getApplicationContext()).reportPerformanceTip(actionId, problemId);
    }
}
