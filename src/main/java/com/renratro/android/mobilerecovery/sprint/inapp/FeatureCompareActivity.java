/*
 * Displays a comparison image chosen by the stored app tier, and the continue button opens the
 * purchase screen for a result. The launch and the result handler share request code 4. A
 * RESULT_OK from that screen finishes this one, so the user goes back past it.
 */
package com.renratro.android.mobilerecovery.sprint.inapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.activity.TEPPlusPurchaseActivity;
import com.renratro.android.mobilerecovery.sprint.settings.AppSettings;
import com.renratro.android.mobilerecovery.sprint.enums.AppTierEnum;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/*
 * Shows the feature comparison for the current tier and leads to the TEP Plus purchase.
 */
public class FeatureCompareActivity extends BaseActionBarHeader {
	private Button continueButton;
	protected Logger logger = LoggerFactory.getLogger(FeatureCompareActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feature_compare_layout);
        // The tier is read as an int and mapped through AppTierEnum.getTier. Any tier other than
        // Basic or TEP leaves whatever image the layout sets.
        int tier = AppSettings.getInstance(getApplicationContext()).getCurrentAppTier();
        ImageView imageview = (ImageView)findViewById(R.id.feature_compare_image);
        if(AppTierEnum.getTier(tier)==AppTierEnum.Basic){
      	  imageview.setImageResource(R.drawable.feature_comparison_free_to_tepplus);
        }else if(AppTierEnum.getTier(tier)==AppTierEnum.TEP){
            imageview.setImageResource(R.drawable.feature_comparison_tep_to_tepplus);
        }

       	// The listener field is assigned during object construction, before onCreate runs, so it
       	// is already non-null here.
       	continueButton = (Button) findViewById(R.id.button_continue);
      	continueButton.setOnClickListener(continueClickListener);
    }
    
    @Override
	protected void onActivityResult(final int requestCode,
            final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
	        // This must match the request code passed to startActivityForResult in
	        // continueClickListener. Other request codes, and results other than RESULT_OK, are
	        // ignored.
	        case 4:
	        	if(resultCode == RESULT_OK){
	        		finish();
	        	}
        }
    }

  	protected final View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
		public void onClick(final View view) {
        	Intent intent = new Intent(FeatureCompareActivity.this, TEPPlusPurchaseActivity.class);
    		startActivityForResult(intent,
    				4);
        }
    };

    
	@Override
	public Menu inflateMenu(Menu menu) {
		getMenuInflater().inflate(
				R.menu.menu_items_activity_actions, menu);
		return menu;
	}
}
