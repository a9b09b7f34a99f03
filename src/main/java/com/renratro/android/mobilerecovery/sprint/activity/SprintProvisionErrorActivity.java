/*
 * Sprint variant of the provisioning error screen. It uses its own layout, restyles the action
 * bar, re-binds the base class's error views to this layout's IDs, and maps error codes 40001 to
 * 40009 to titles, bodies and buttons. Unknown codes keep whatever the base configuration set.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.ActionBar;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.setup.ProvisionErrorActivity;
import com.renratro.android.mobilerecovery.sprint.R;

public class SprintProvisionErrorActivity extends ProvisionErrorActivity {
    /**
     * Supplies the app message and SMS gateway for the SMS opt-out text in case 40007.
     */
    private AppPrefs accountManager;

    protected void styleActionBar(ActionBar actionBar) {
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_background));
        actionBar.setTitle("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_prov_error_new;
    }

    @Override
    protected void configureErrorContent() {
        // The base setup runs first; the fields are then re-pointed at this layout's views before
        // the switch fills them.
        super.configureErrorContent();

        errorTitle = (TextView) findViewById(R.id.error_title);
        errorDetails = (TextView) findViewById(R.id.error_details);
        backButton = (Button) findViewById(R.id.button_back);
        welcomeButton = (Button) findViewById(R.id.button_welcome);
        tryAgainButton = (Button) findViewById(R.id.button_try_again);
        accountManager = AppPrefs.getInstance(getApplicationContext());

        // Branded background and empty title, as on the main screen.
        styleActionBar(getActionBar());

        // Codes 40001 and 40002 share a title and the return-user button and differ only in body;
        // 40004 and 40005 do the same with the new-user button.
        switch (errorCode) {
            case 40001:
                showError(
                        R.string.prov_error_account_exists_title,
                        R.string.prov_error_account_exists_body_new_user_same_email,
                        0,
                        R.string.prov_error_btn_return_user,
                        2
                );
                break;

            case 40002:
                showError(
                        R.string.prov_error_account_exists_title,
                        R.string.prov_error_account_exists_body_new_user_same_mdn,
                        0,
                        R.string.prov_error_btn_return_user,
                        2
                );
                break;

            // Only a title and body are supplied here; every other argument is 0.
            case 40003:
                showError(
                        R.string.prov_error_account_invalid_title,
                        R.string.prov_error_account_invalid_body,
                        0,
                        0
                        , 0
                );
                break;

            case 40004:
                showError(
                        R.string.prov_error_account_invalid_entry_title,
                        R.string.prov_error_account_invalid_entry_body,
                        0,
                        R.string.prov_error_btn_new_user
                        , 2
                );
                break;

            case 40005:
                showError(
                        R.string.prov_error_account_invalid_entry_title,
                        R.string.prov_error_account_invalid_entry_body_last,
                        0,
                        R.string.prov_error_btn_new_user,
                        2
                );
                break;

            // Codes 40006 to 40009 all put the close-app button in the third slot and pass 1 last.
            case 40006:
                showError(
                        0,
                        R.string.prov_error_no_phone_number_body,
                        R.string.prov_error_btn_close_app,
                        0,
                        1
                );
                break;

            case 40007:
                // Uses showErrorText because the body is a formatted string with the app message
                // and SMS gateway, rendered as HTML.
                showErrorText(
                        0,
                        Html.fromHtml(getString(R.string.prov_error_sms_opt_out, accountManager.getAppMsg(), accountManager.getSmsGateway()))
                        , R.string.prov_error_btn_close_app
                        , 0
                        , 1);
                break;

            case 40008:
                showError(
                        0,
                        R.string.prov_error_sms_opt_out_suspended,
                        R.string.prov_error_btn_close_app,
                        0
                        , 1
                );
                break;

            case 40009:
                showError(
                        R.string.prov_error_account_locked,
                        R.string.prov_error_account_locked_body,
                        R.string.prov_error_btn_close_app,
                        0
                        , 1
                );
                break;

            default:
                // Any other code leaves the content configured by the base class.
                break;
        }
    }
}
