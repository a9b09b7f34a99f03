/*
 * Shows one of three help screens chosen by the launching intent's action: freezing, running
 * slowly, or a battery that drains quickly. onCreate sets the layout before the intent is read,
 * because each show method looks up the header and tips text views in that layout. Each show
 * method sets a header string and passes a body string to setTipsText, which styles the tips view
 * through getTipsView. The back button and onClick close the screen.
 */
package com.renratro.android.common.ui.mts;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.common.ui.ResourceIds.ColorResources;
import com.renratro.android.common.ui.ResourceIds.Dimens;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.orientation.UiHelper;

public class TipsActivity extends BaseActionBarHeader implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.tips_screen_new);
        // This must run after setContentView; otherwise findViewById finds no views to fill.
        setupFromIntent();
        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));
    }

    private void setupFromIntent() {
        // An action other than these three leaves the header and tips as the layout defines them,
        // but the back button is still wired below.
        switch (getIntent().getAction()) {
            case "com.renratro.mts.ui.DEVICE_IS_FREEZING":
                showFreezingTips();
                break;
            case "com.renratro.mts.ui.DEVICE_IS_RUNNING_SLOWLY":
                showSlowDeviceTips();
                break;
            case "com.renratro.mts.ui.BATTERY_DIES_QUICKLY":
                showBatteryTips();
                break;
        }

        Button bBackButton = (Button) findViewById(Id.back_button);
        bBackButton.setOnClickListener(this);

    }

    private void showBatteryTips() {
        TextView tipsHeader = (TextView) findViewById(Id.tips_header);
        tipsHeader.setText(StringIds.battery_dies_quickly_header);
        setTipsText(StringIds.battery_dies_quickly_tips);
    }

    private void showSlowDeviceTips() {
        TextView tipsHeader = (TextView) findViewById(Id.tips_header);
        tipsHeader.setText(StringIds.device_is_running_slowly_header);
        setTipsText(StringIds.device_is_running_slowly_tips);
    }

    private void showFreezingTips() {
        TextView tipsHeader = (TextView) findViewById(Id.tips_header);
        tipsHeader.setText(StringIds.device_is_freezing_header);
        setTipsText(StringIds.device_is_freezing_tips);
    }

    /**
     * Resolves the resource id to its text and writes it into the styled tips view.
     */
    private void setTipsText(int string_id) {
        TextView tipsText = getTipsView();
        tipsText.setText(getString(string_id));
    }

    /**
     * Styling is reapplied on every lookup. The size is given in COMPLEX_UNIT_PX because
     * getDimensionPixelSize already converts the dimension to device pixels, so scaling it again
     * would enlarge the text.
     */
    private TextView getTipsView() {
        TextView tipsText = (TextView) findViewById(Id.tips);

        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(Dimens.tips_content_text_size));
        tipsText.setTextColor(getResources().getColor(ColorResources.base_actionbar_screen_text));

        return tipsText;
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, but the id is checked so that
        // other views could share it.
        if (v.getId() == Id.back_button) {
            finish();
        }
    }
}
