/*
 * Main-menu button whose content comes from the upgrade_button layout, with its title and details
 * text swapped for the TEP variant when AppTierEnum.isTEP reports that tier for the context.
 */
package com.renratro.android.mobilerecovery.sprint.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.common.ui.views.buttons.MainMenuButton;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;

public class UpgradeButton extends MainMenuButton {
    public UpgradeButton(Context context) {
	super(context);
    }
    
    public UpgradeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    }
    
    public UpgradeButton(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    }
    
    @Override
    public View getFeatureView(LayoutInflater inflater, AttributeSet attrs) {
    	// Inflated with no parent, so the view is returned unattached and placing it is up to the
    	// caller.
    	return inflater.inflate(R.layout.upgrade_button, null, false);
    }

    @Override
    protected void init(AttributeSet attrs) {
    super.init(attrs);
    
    TextView nameText = (TextView)findViewById(R.id.upgrade_name);  
    TextView detailsText = (TextView)findViewById(R.id.upgrade_button_details);
       
    
    if(AppTierEnum.isTEP(getContext())){
    	nameText.setText(R.string.upgrade_button_title_tep);
    	detailsText.setText(R.string.upgrade_button_details_tep);
    	// Only the TEP variant clears the details gravity; other tiers keep the texts and gravity
    	// set in the layout.
    	detailsText.setGravity(Gravity.NO_GRAVITY);
    }
    }
}
