package com.renratro.android.alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.alarm.ResourceIds;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.activity.flow.ActivityStack;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.util.SurveyLauncher;
import com.renratro.android.servicecommon.ama.survey.reporting.SurveyEventTypes;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Visual feedback for when the alarm is done
 */
public class AlarmFinishedActivity extends BaseActivityWithApplicationHeader {
    
	/**
	 * Supplies the address shown in the paragraph.
	 */
	protected AppPrefs eventStore;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideTitle();
        
        setContentView(getLayoutId());
        configureHeader(false, true, true);
        
        eventStore = AppPrefs.getInstance(getApplicationContext());
        updateParagraph();
        
        // Subclasses may return null to leave the close action unset.
        if (getCloseButton() != null) {
          getCloseButton().setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  goHome();
              }
          });
        }
        
        if (getMainMenuButton() != null) {
            getMainMenuButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMainMenu();
                }
            });
        }
        
        // Runs last, after the listeners and the paragraph are set up.
        onSetupComplete();
    }

    protected void hideTitle() {
        // Must be called before content is added
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
    
    /**
     * CLEAR_TOP closes any activities above an existing instance of the registered ActivityStack
     * class.
     */
    protected void openMainMenu() {
        Class<?> cls = ImplementationRegistry.getInstance().getImplementationClass(ActivityStack.class);
        Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!sendSurvey(intent)) {
            startActivity(intent);
            this.finish();
        }
    }

    protected void goHome() {
        // Leaves for the device home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // When a survey is launched, this activity stays open and the intent goes to the survey
        // launcher instead of being started here.
        if (!sendSurvey(intent)) {
            startActivity(intent);
            this.finish();
        }
    }

    private boolean sendSurvey(Intent intent) {
        String source = getIntent().getStringExtra("com.renratro.android.extracommand.source");
        // No survey is shown when the source is missing or is "csp".
        if(source != null && !"csp".equals(source)) {
            SurveyLauncher surveyLauncher = new SurveyLauncher(getApplicationContext(), SurveyEventTypes.ALARM_SUCCESS, intent, "soundalert");
            return surveyLauncher.launchSurvey(); 
        }
        return false;
    }
    
    public int getLayoutId(){
        return ResourceIds.LayoutIds.alarm_stopped;
    }
    /**
     * Update paragraph text to show current required settings
     */
    public void updateParagraph() {
        // The paragraph shows only when both ids are positive and a message exists. Otherwise it
        // is hidden.
        if (getParagraphId() > 0 && getParagraphTextId() > 0 && getMessage() != null) {
            findViewById(getParagraphId()).setVisibility(View.VISIBLE);
            ((TextView)findViewById(getParagraphId())).setText(getString(getParagraphTextId(), getMessage()));
        }
        else {
            findViewById(getParagraphId()).setVisibility(View.GONE);
        }
    }
    
    /**
     * Override to supply the current messaging account setting;
     * @return the current messaging account setting;
     */
    protected String getMessage() {
        return eventStore.getEmail();
    }
    
    /**
     * Get the close button.  Controls what happens when the close button is clicked.
     * Override in subclass to return null or custom button.
     */
    protected Button getCloseButton() {
        return (Button)findViewById(ResourceIds.ViewIds.alarm_stop_close_button);
    }

    
    protected Button getMainMenuButton() {
        return (Button)findViewById(ResourceIds.ViewIds.alarm_stop_mainmenu_button);
    }

    
    /**
     * Notify the implementer that this activity has been setup.
     */
    protected void onSetupComplete() {
    }
    
    /**
     * Id of the paragraph that shows the message.
     */
    protected int getParagraphId() {
        return ResourceIds.ViewIds.alarm_stop_general_paragraph;
    }
    
    /**
     * Id of the paragraph description string that contains a place for the message.
     */
    protected int getParagraphTextId() {
        return ResourceIds.StringIds.alarm_stop_general_paragraph;
    }
}
