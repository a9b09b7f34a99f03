/*
 * Shows a dialog-styled activity whose icon, title, message and buttons come from a serializable
 * model passed in the launching intent. onCreate sets up a bare window and the layout, and
 * onResume fills the views each time the activity comes to the front. A tap on any button sets a
 * fixed result code, finishes the activity and sends a local broadcast naming that button. A
 * caller can therefore learn the choice either through onActivityResult or by listening for the
 * broadcast.
 */
package com.renratro.android.common.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;

public class CustomAlertDialogActivity extends Activity {

    /**
     * Model read from the intent on each resume. It stays null when there is no intent or no extra
     * under the model key, and then the layout defaults are shown.
     */
    private CustomAlertDialog dialogModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.LayoutIds.custom_dialog);

        // Orientation is forced only once login is done; before that the activity keeps whatever
        // orientation the system gives it.
        if(AppPrefs.getInstance(getApplicationContext()).isLoginDone()){
            setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        populateViews();
    }

    private void populateViews() {
        // get data passed
        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the extra is a CustomAlertDialog, which is how the sync fragment
            // puts it under this exact key.
            dialogModel = (CustomAlertDialog) intent.getSerializableExtra("com.renratro.android.common.ui.dialog.model");
        }

        // Layouts
        View rOrLLayout = findViewById(ResourceIds.Id.custom_app_dialog_ok_cancel);
        View cLayout = findViewById(ResourceIds.Id.custom_app_dialog_ok);

        // components
        ImageView icon = (ImageView) findViewById(ResourceIds.Id.custom_app_dialog_icon);
        TextView title = (TextView) findViewById(ResourceIds.Id.custom_app_dialog_title);
        TextView message = (TextView) findViewById(ResourceIds.Id.custom_app_dialog_message);

        // rOrLLayout
        Button rightButton = (Button) findViewById(ResourceIds.Id.custom_app_dialog_right_button);
        Button leftButton= (Button) findViewById(ResourceIds.Id.custom_app_dialog_left_button);
        // cLayout
        Button centerButton = (Button) findViewById(ResourceIds.Id.custom_app_dialog_center_button);

        // remove all caps made by default style
        rightButton.setTransformationMethod(null);
        leftButton.setTransformationMethod(null);
        centerButton.setTransformationMethod(null);

        // These defaults mean "not supplied". A zero icon id or a null string leaves the matching
        // view as the layout defines it.
        int iconId = 0;
        String titleStr = null;
        String messageStr = null;
        String rightStr = null;
        String leftStr = null;
        String centerStr = null;
        if(dialogModel != null){
            iconId = dialogModel.getIcon();
            titleStr = dialogModel.getTitle();
            messageStr = dialogModel.getMessage();
            rightStr = dialogModel.getRightButtonText();
            leftStr = dialogModel.getLeftButtonText();
            centerStr = dialogModel.getCenterButtonText();
        }

        if(iconId != 0){
            icon.setBackgroundResource(iconId);
        }
        if(titleStr != null){
            title.setText(titleStr);
        }
        if(messageStr != null){
            message.setText(messageStr);
        }
        // layout
        if(rightStr != null && leftStr != null){
            // The two-button row wins when both side labels are set. Otherwise a center label
            // picks the single-button row, and with neither label the visibilities from the layout
            // are kept.
            cLayout.setVisibility(View.GONE);
            rOrLLayout.setVisibility(View.VISIBLE);
            rightButton.setText(rightStr);
            leftButton.setText(leftStr);
        }else if(centerStr != null){
            rOrLLayout.setVisibility(View.GONE);
            cLayout.setVisibility(View.VISIBLE);
            centerButton.setText(centerStr);
        }

        // action
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The right button returns 100, the left 101 and the center 102. The result is set
                // before finish so it reaches the activity that started this one for a result.
                setResult(100);
                finish();
                // The broadcast goes out after finish has been called. It uses the app-local
                // broadcast manager, so only receivers registered in this process see it.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.renratro.android.common.ui.dialog.click.right"));
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(101);
                finish();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.renratro.android.common.ui.dialog.click.left"));
            }
        });

        centerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(102);
                finish();
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.renratro.android.common.ui.dialog.click.center"));
            }
        });
    }

}
