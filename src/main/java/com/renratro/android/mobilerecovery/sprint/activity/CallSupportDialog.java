/*
 * Shows the call-support layout as an activity without a title bar, whose close button simply
 * finishes it; it keeps no state and sets no result.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.renratro.android.mobilerecovery.sprint.R;

public class CallSupportDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_callsupportdialog);

        View button = findViewById(R.id.close_dialog_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

}
