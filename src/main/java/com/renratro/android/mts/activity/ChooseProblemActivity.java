/*
 * Lists three device problems: battery dying quickly, running slowly and freezing. Their names
 * come from a string array in that order. Tapping a problem row or its next icon opens
 * TipsActivity with that problem's intent action. It also reports the problem's index, with the
 * launching intent's action id, through EventReporter.
 */
package com.renratro.android.mts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.tracking.EventReporter;
import com.renratro.android.pss.utils.ConfigurationManager;

/**
 * Lets the user choose a device problem and opens the matching tips.
 */
public class ChooseProblemActivity extends BaseActivityWithApplicationHeader implements View.OnClickListener {

    /**
     * Tips actions for the slow and freezing problems. The battery action is written inline in
     * openBatteryTips.
     */
    private static final String TIPS_ACTION = "com.renratro.mts.ui.DEVICE_IS_RUNNING_SLOWLY";
    private static final String TIPS_DEVICE_ACTION = "com.renratro.mts.ui.DEVICE_IS_FREEZING";

    private String[] problemNames;
    private String actionId;
    /**
     * These values are not passed to startActivityForResult. They are the problem indices sent to
     * EventReporter, matching positions 0, 1 and 2 of problemNames.
     */
    private int batteryRequestCode = 0;
    private int slowRequestCode = 1;
    private int freezeRequestCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(AppResourceIds.LayoutRes.problem_layout);
        problemNames = getProblemNames();
        setupProblemViews();
        // Read after the views are set up, which is fine because it is used only when a click
        // reports a tip.
        actionId = this.getIntent().getStringExtra("action_id");

        showHelpIcon();
    }

    private void showHelpIcon() {
        // The third header flag is read from ConfigurationManager under this key, with true as the
        // last argument of get.
        configureHeader(true, true, ConfigurationManager.getInstance().get("Android_ChooseProblemActivity_ShouldShowHelpIcon", Boolean.class, true));
    }

    /*
     * Returns the localized problem names
     */
    public String[] getProblemNames() {
        // setupProblemViews reads indices 0 to 2, so the array needs at least three entries.
        return getResources().getStringArray(AppResourceIds.ArrayRes.BATTERY_TIPS_ARRAY);
    }

    private void setupProblemViews() {
        // Each problem row and its next icon lead to the same action. The row goes through this
        // activity's onClick, and the icon through its own listener.
        View batteryProblem = this.findViewById(AppResourceIds.IdRes.battery_dies_quickly_layout);
        batteryProblem.setOnClickListener(this);
        ((TextView) batteryProblem.findViewById(AppResourceIds.IdRes.problem_name)).setText(problemNames[0]);
        ((ImageView) batteryProblem.findViewById(AppResourceIds.IdRes.problem_next_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBatteryTips();
            }
        });

        View slowProblem = this.findViewById(AppResourceIds.IdRes.device_running_slowly_layout);
        slowProblem.setOnClickListener(this);
        ((TextView) slowProblem.findViewById(AppResourceIds.IdRes.problem_name)).setText(problemNames[1]);
        ((ImageView) slowProblem.findViewById(AppResourceIds.IdRes.problem_next_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTips(TIPS_ACTION, slowRequestCode);

            }
        });

        View freezingProblem = this.findViewById(AppResourceIds.IdRes.device_freezing_layout);
        freezingProblem.setOnClickListener(this);
        ((TextView) freezingProblem.findViewById(AppResourceIds.IdRes.problem_name)).setText(problemNames[2]);
        ((ImageView) freezingProblem.findViewById(AppResourceIds.IdRes.problem_next_icon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTips(TIPS_DEVICE_ACTION, freezeRequestCode);

            }
        });
    }

    /**
     * Dispatches by the clicked view's id. Ids other than the three problem rows do nothing.
     */
    @Override
    public final void onClick(View view) {
        if (view.getId() == AppResourceIds.IdRes.battery_dies_quickly_layout) {
            openBatteryTips();
        }
        else if (view.getId() == AppResourceIds.IdRes.device_running_slowly_layout) {
            openTips(TIPS_ACTION, slowRequestCode);
        }
        else if (view.getId() == AppResourceIds.IdRes.device_freezing_layout) {
            openTips(TIPS_DEVICE_ACTION, freezeRequestCode);
        }

    }

    private void openTips(String actionStr, int requestCode) {
        Intent i = new Intent(this, TipsActivity.class);
        i.setAction(actionStr);
        // Every problem starts the activity with request code 0. requestCode only reaches the
        // report below.
        startActivityForResult(i, 0);
        recordProblem(requestCode);
    }

    private void openBatteryTips() {
        // The battery tips of this screen's version are TipsActivity's battery action.
        Intent i = new Intent(this, TipsActivity.class);
        i.setAction("com.renratro.mts.ui.BATTERY_DIES_QUICKLY");
        startActivityForResult(i, 0);
        recordProblem(batteryRequestCode);
    }

    private void recordProblem(int requestCode) {
        // Reports the action id read in onCreate along with the problem index, for example 1 for
        // running slowly. The action id is null if the intent had no such extra.
        EventReporter.getInstance(getApplicationContext()).reportPerformanceTip(actionId, requestCode);
    }

}
