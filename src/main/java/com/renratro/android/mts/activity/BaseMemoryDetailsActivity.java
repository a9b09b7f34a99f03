/*
 * Builds a two-tab app list for the memory and battery details subclasses. Tab 0 lists non-system
 * packages and tab 1 system packages, both from a PackageCache made when the object is
 * constructed. onCreate fills the title and note from subclass resource ids, prepares a progress
 * dialog and reads the action id from the launching intent. Each row gets a score-based dot and
 * label, then bindRow shows a stop button, a cannot-stop note or a not-running suffix. The stop
 * button hands the package, action id and warning strings to AppStopHelper.stopApp.
 */
package com.renratro.android.mts.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.mts.AppResourceIds;
import com.renratro.android.mts.model.PackageCache;
import com.renratro.android.mts.model.PackageData;
import com.renratro.android.mts.model.PackageFilter;
import com.renratro.android.mts.util.AppStopHelper;

import java.util.List;

/**
 * Parent class for the memory and battery details screens.
 */
public abstract class BaseMemoryDetailsActivity extends BaseTabbedActivity
{
    /**
     * Static, so all instances share the value the latest onCreate read from its intent. The stop
     * button reads it when clicked, not when the row is bound.
     */
    private static String actionId;
    
    private PackageCache dataSource;
    public ProgressDialog progressDialog;
    private TextView titleView;
    private TextView noteView;
    
    {
        // Instance initializer: it runs during construction, before onCreate, so getItems can use
        // the cache whenever a list is refreshed.
        dataSource = createInfoProvider();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        titleView = (TextView)findViewById(getTitleId());
        titleView.setText(getTitleTextId());
        noteView = (TextView)findViewById(getNoteId());
        noteView.setText(getNoteTextId());
        initProgressDialog();
        actionId = getIntent().getStringExtra("action_id");
    }
    
    private void initProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(getForceStopMessageId()));
    }
    
    @Override
    protected void setStatusDots(ImageView view, TextView dotText, int cpuUsage)
    {
        // Maps the score to one of the three subclass drawables and one of the three label
        // strings. The label goes into the row's usage text, which bindRow may later extend.
        AppStopHelper.setBackgroundByScore(view, cpuUsage, getHighDotId(), getMediumDotId(), getLowDotId());
        AppStopHelper.setTextByScore(dotText, cpuUsage, getHighUserId(), getMediumUserId(), getLowUserId());
    }
    
    @Override
    public void updateListContent()
    {
        super.updateListContent();
        int currentTab = getCurrentTabIndex();
        // These views are filled by the tab content factory in BaseTabbedActivity, so the current
        // tab's content must already exist when this runs.
        getSummaryView(currentTab).setText(getSummaryTextId());
        getNoteView(currentTab).setText(getTabNoteTextId());
    }
    
    @Override
    protected List<PackageData> getItems()
    {
        // Tab index 0 shows non-system packages, and any other index shows system packages.
        return (getCurrentTabIndex() == 0) ? dataSource.getPackages(PackageFilter.notSystem) : dataSource.getPackages(PackageFilter.system);
    }
    
    @Override
    public void bindRow(final PackageData packageData, RowViewHolder viewHolder)
    {
        // There are three cases. A running package with isRunningNonAndroid true shows the stop
        // button. Any other running package shows the cannot-stop text. A package that is not
        // running hides both and marks its usage text.
        if (packageData.running)
        {
            if (packageData.isRunningNonAndroid())
            {
                viewHolder.uninstallButton.setVisibility(View.VISIBLE);
                viewHolder.cannotUninstallView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.uninstallButton.setVisibility(View.GONE);
                viewHolder.cannotUninstallView.setVisibility(View.VISIBLE);
                viewHolder.cannotUninstallView.setText(getCannotStopTextId());
            }
        }
        else
        {
            // Reads the label that setStatusDots wrote just before bindRow in getView. A label L
            // becomes "L (N)", with N from getNotRunningText.
            viewHolder.usedTextView.setText(buildUsedText(viewHolder));
            viewHolder.cannotUninstallView.setVisibility(View.GONE);
            viewHolder.uninstallButton.setVisibility(View.GONE);
        }
        
        // Set on every bind, even when the button is hidden, so a recycled row's button always
        // acts on the package bound last.
        viewHolder.uninstallButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BaseMemoryDetailsActivity activity = BaseMemoryDetailsActivity.this;
                String dialogMessage = getString(getForceStopMessageId());
                String stopWarning = getStopWarning();
                String restartWarning = getRestartWarning();
                
                AppStopHelper.stopApp(activity, packageData, actionId, dialogMessage, stopWarning, restartWarning, null);
            }
        });
    }
    
    private String buildUsedText(RowViewHolder viewHolder)
    {
        // Appends the localized "not running" suffix to the usage text
        return viewHolder.usedTextView.getText().toString() + " (" + getNotRunningText() + ")";
    }
    
    /**
     * Returns the localized "Not Running" string.
     */
    public String getNotRunningText()
    {
        return getString(AppResourceIds.StringRes.app_not_running);
    }
    
    protected String getStopWarning()
    {
        return getString(AppResourceIds.StringRes.app_not_stopped_warning);
    }
    
    protected String getRestartWarning()
    {
        return getString(AppResourceIds.StringRes.app_restart_warning);
    }
    
    protected abstract int getTabNoteTextId();
    
    protected abstract int getTitleTextId();
    
    protected abstract int getNoteTextId();
    
    /**
     * Used by both initProgressDialog and the stop button, so overriding it changes both messages.
     */
    protected int getForceStopMessageId()
    {
        return AppResourceIds.StringRes.force_stop_progress_dialog_message;
    }
    
    /**
     * This view id is looked up in onCreate. An override must name a view in the main layout, or
     * the setText call there fails on null.
     */
    protected int getTitleId()
    {
        return AppResourceIds.IdRes.memory_batery_title;
    }
    
    protected int getNoteId()
    {
        return AppResourceIds.IdRes.memory_batery_note;
    }
    
    @Override
    protected int getMainLayoutId()
    {
        return AppResourceIds.LayoutRes.battery_memory_tab_list_main_layout;
    }
    
    @Override
    protected int getTabContentLayoutId()
    {
        return AppResourceIds.LayoutRes.battery_memory_list_layout;
    }
    
    /**
     * Shown in place of the stop button for running packages where isRunningNonAndroid is false.
     */
    @Override
    protected int getCannotStopTextId()
    {
        return AppResourceIds.StringRes.cannot_stopapp;
    }
    
    /**
     * The red, yellow and green dots stand for high, medium and low scores and are passed to
     * AppStopHelper in setStatusDots.
     */
    @Override
    protected int getHighDotId()
    {
        return AppResourceIds.DrawableRes.dot_red;
    }
    
    @Override
    protected int getMediumDotId()
    {
        return AppResourceIds.DrawableRes.dot_yellow;
    }
    
    @Override
    protected int getLowDotId()
    {
        return AppResourceIds.DrawableRes.dot_green;
    }
    
    @Override
    protected int getStopButtonTextId()
    {
        return AppResourceIds.StringRes.stop_app;
    }
    
    @Override
    protected int getNoAppsTextId()
    {
        return AppResourceIds.StringRes.no_apps_running;
    }
    
}
