/*
 * Shows an error described by intent extras and closes when OK is pressed. The message text is
 * shown as given, an error code is turned into display text by the subclass, and a boolean extra
 * makes OK open the wireless settings screen before this one finishes. All three extras are
 * optional, and without them the views keep their layout content.
 */
package com.renratro.android.bangles.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public abstract class BaseErrorScreenActivity extends Activity
{

    private static final Logger s_logger =
        LoggerFactory.getLogger(BaseErrorScreenActivity.class);

    public static final String INTENT_EXTRA_ERRORCODE = "ErrorCode";

    public static final String INTENT_EXTRA_ERRORMESSAGE = "ErrorMessage";

    public static final String INTENT_EXTRA_DATA_SETTINGS = "data_settings";
    
    /**
     * Set from the data_settings extra in onCreate and read by the OK click listener. It stays
     * false when that extra is absent.
     */
    protected boolean mShowDataSettings = false;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {                
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayout());

        s_logger.info("ErroScreen activiated");

        TextView errorMessageTextView = getErrorMessageTextView();
        TextView errorCodeTextView = getErrorCodeTextView();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String errorMessageText = extras.getString(INTENT_EXTRA_ERRORMESSAGE);
            if (errorMessageText != null)
            {
                errorMessageTextView.setText(errorMessageText);
            }
            String errorCode = extras.getString(INTENT_EXTRA_ERRORCODE);
            if (errorCode != null)
            {
                // The code is passed as the single varargs element, and the subclass decides how
                // it is worded.
                String errorCodeText = getErrorCodeText(errorCode);
                errorCodeTextView.setText(errorCodeText);
                // The code view is made visible only when a code is supplied; otherwise it keeps
                // the visibility set in the layout.
                errorCodeTextView.setVisibility(View.VISIBLE);
            }
            mShowDataSettings = extras.getBoolean(INTENT_EXTRA_DATA_SETTINGS, false);
        }

        Button exitButton = getOkButton();
        exitButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (mShowDataSettings)
                {
                    // The settings screen is started before finish, so it opens as this error
                    // screen closes.
                    startActivity(new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }
                finish();

            }
        });
    }

    protected abstract String getErrorCodeText(Object... args);

    protected abstract int getLayout();

    protected abstract Button getOkButton();

    protected abstract TextView getErrorCodeTextView();

    protected abstract TextView getErrorMessageTextView();
}
