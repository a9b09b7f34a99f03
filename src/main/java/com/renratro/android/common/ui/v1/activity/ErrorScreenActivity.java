/*
 * Shows an error message and an optional formatted error code taken from the launching intent,
 * with an OK button that closes the screen. When the data_settings extra is true and
 * isDataSettingsEnabled allows it, the button first opens the system wireless settings. Subclasses
 * can swap the layout, views and code formatting through the protected getters.
 */
package com.renratro.android.common.ui.v1.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.common.ui.v1.ResourceIds;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Simple activity that just displays an error message
 */
public class ErrorScreenActivity extends Activity {
   
	// Constants
	private static final Logger logger = net.sf.microlog.core.LoggerFactory.a(ErrorScreenActivity.class);
	
    // Variables
	protected boolean useDataSettings = false;
	

    // Methods
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must precede setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        logger.b("ErroScreen activiated");
        
        TextView messageView = getErrorMessageView();
        TextView codeView = getErrorCodeView();
        
        // Without extras the layout's own texts stay and useDataSettings remains false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
	        String errorMessage = extras.getString("ErrorMessage");
	        if (errorMessage != null) {
	        	messageView.setText(errorMessage);
	        }
	        
	        String errorCode = extras.getString("ErrorCode");
	        // The code view becomes visible only when a code is supplied; for example, "E5" is
	        // shown through the ERROR_CODE format string.
	        if (errorCode != null) {
	        	codeView.setText(formatErrorCode(errorCode));
	        	codeView.setVisibility(View.VISIBLE);
	        }
	        
	        // Overriding isDataSettingsEnabled to return false makes the extra be ignored.
	        if (isDataSettingsEnabled()) {
	        	useDataSettings = extras.getBoolean("data_settings", false);
	        }
        }
		
        Button button = getOkButton();
        if (button != null) {
	        button.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	if (useDataSettings) {
	            		startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	            	}
	            	
	                finish();
	            }
	        });
        }
    }
	
	protected boolean isDataSettingsEnabled() {
		return true;
	}
	
	/**
	 * The varargs become format arguments, so formatErrorCode("E5") calls getString with one
	 * argument.
	 */
	protected String formatErrorCode(Object... args) {
		return getString(ResourceIds.StringRes2.ERROR_CODE, args);
	}
	
	protected TextView getErrorMessageView() {
		return (TextView) findViewById(ResourceIds.IdRes.textview_error_message);
	}
	
	protected TextView getErrorCodeView() {
		return (TextView) findViewById(ResourceIds.IdRes.textview_error_code);
	}
	
	protected Button getOkButton() {
		return (Button) findViewById(ResourceIds.IdRes.button_ok);
	}
	
	protected int getLayoutId() {
		return ResourceIds.LayoutRes.layout_error;
	}
}
