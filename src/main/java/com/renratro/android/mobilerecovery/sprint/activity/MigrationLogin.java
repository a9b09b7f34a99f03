/*
 * Drives the credentials screen of the migration flow. onResume reads the saved authentication
 * state through Utils and shows one of three layouts: sign-up, sign-in, or sign-in with a
 * verification-code field. The click handlers check the input and pass a VaultAuthRequest to
 * requestVaultAuth. That method posts the request with Retrofit, turns the status string in the
 * JSON reply into an outcome, and then either shows an error or hands the entered user and
 * password to Utils.migrate. The forgot-password handler saves the FORGOT state before asking for
 * a code, so later resumes and the next sign-in tap take the reset path. The screen field, set in
 * onResume, tags every analytics event, and messageText is the one place where errors and
 * successes appear.
 */
package com.renratro.android.mobilerecovery.sprint.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renratro.android.app.device.AppHelper;
import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.mobilerecovery.sprint.R;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationMixPanelEvents;
import com.renratro.android.mobilerecovery.sprint.migration.MigrationRestService;
import com.renratro.android.mobilerecovery.sprint.migration.Utils;
import com.renratro.android.mobilerecovery.sprint.migration.VaultAuthRequest;
import com.renratro.android.util.locator.InstanceRegistry;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The MigrationLogin activity is the activity where the user provides their
 * SGA credentials. The page data is different depending on if the user is new
 * to SGA or if they have used the tool previously. The activity handles the
 * credentials challenge logic.
 */
public class MigrationLogin extends Activity {

    /**
     * Supplies getDuid for every request built here and getSecuritySessionId for the migrate call.
     */
    private AppPrefs deviceInfo;
    /**
     * Looked up once in onCreate. Every address, the API key and the SGA terms and privacy links
     * are read from it through getProperty at the moment they are used.
     */
    private AppConfiguration configs;
    /**
     * Analytics screen that every tracking call in this activity reports against. It stays null
     * until onResume matches one of the three authentication states.
     */
    private MigrationMixPanelEvents.MigrationScreen screen;

    /**
     * Built once in onCreate. Each request site creates its own MigrationRestService from it on
     * every tap.
     */
    private Retrofit restClient;

    /**
     * Shown only in the FORGOT state. Its text is the code sent with a FORGOT request.
     */
    private EditText verificationCodeInput;
    private EditText usernameInput;
    /**
     * Shown only for new users. Its text becomes the MDN of a SIGN_UP request and is sent without
     * any check.
     */
    private EditText phoneNumberInput;
    private EditText passwordInput;

    /**
     * Its label switches between the forgot text and the resend-code text, depending on the saved
     * state.
     */
    private Button forgotPasswordButton;
    /**
     * Written by both showError and showSuccess, so the newest message replaces the older one.
     * requestVaultAuth hides it before each call.
     */
    private TextView messageText;
    private TextView disclaimerText;

    private LinearLayout signInLayout;
    private LinearLayout createAccountLayout;

    /**
     * Gson target type shared by every body parse in this class. Bodies become a flat
     * String-to-String map, and only its status key is read.
     */
    private static final Type mapType = new TypeToken<Map<String, String>>(){}.getType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_login);

        usernameInput = findViewById(R.id.username);
        phoneNumberInput = findViewById(R.id.phone_number);
        passwordInput = findViewById(R.id.password);
        verificationCodeInput = findViewById(R.id.verification_code);

        forgotPasswordButton = findViewById(R.id.text_forgotPassword);
        messageText = findViewById(R.id.text_signin_message);
        disclaimerText = findViewById(R.id.text_disclaimer);

        createAccountLayout = findViewById(R.id.layout_create);
        signInLayout = findViewById(R.id.layout_signIn);

        deviceInfo = AppPrefs.getInstance(this);
        configs = InstanceRegistry.getInstance().get(AppConfiguration.class);

        // In OkHttp a timeout of zero means no limit. The non-cancelable progress dialogs
        // therefore stay up until Vault answers or the connection fails.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.SECONDS)
                .readTimeout(0, TimeUnit.SECONDS)
                .build();

        // set up the REST client for the configured vault endpoint
        restClient = new Retrofit.Builder().baseUrl(configs.getProperty("vault_endpoint"))
                .client(okHttpClient).addConverterFactory(GsonConverterFactory.create()).build();
    }

    /**
     * The authentication state is read again on every resume, so the layout follows the saved
     * state when the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // based on the state of the user's login, change the screen we present
        Utils.AuthenticationState authenticationState = Utils.getAuthenticationState(this);
        // Only SIGN_IN and NEW_USER track a shown screen. FORGOT is the returning user's screen
        // with the code field, so a fresh instance (e.g. after a rotation) tracks its taps as such.
        switch (authenticationState) {
            // Returning user: password sign-in with the forgot button. The phone and code fields
            // are hidden.
            case SIGN_IN:
                screen = MigrationMixPanelEvents.MigrationScreen.Return_SGA_User;
                MigrationMixPanelEvents.trackScreenShownEvent(this, screen);
                createAccountLayout.setVisibility(View.GONE);
                signInLayout.setVisibility(View.VISIBLE);
                phoneNumberInput.setVisibility(View.GONE);
                verificationCodeInput.setVisibility(View.GONE);
                forgotPasswordButton.setVisibility(View.VISIBLE);
                forgotPasswordButton.setText(getString(R.string.migration_credentials_button_forgot));
                break;
            // Sign-up: the phone field is shown for the MDN, and the sign-in layout and forgot
            // button are hidden. The disclaimer links are rebuilt each time this case runs.
            case NEW_USER:
                screen = MigrationMixPanelEvents.MigrationScreen.Create_SGA_Account;
                MigrationMixPanelEvents.trackScreenShownEvent(this, screen);
                createAccountLayout.setVisibility(View.VISIBLE);
                signInLayout.setVisibility(View.GONE);
                phoneNumberInput.setVisibility(View.VISIBLE);
                verificationCodeInput.setVisibility(View.GONE);
                forgotPasswordButton.setVisibility(View.GONE);
                applyDisclaimerLinks();
                break;
            // No screen-shown event is sent in this case. Only the screen value is set, so later
            // taps are tagged.
            case FORGOT:
                screen = MigrationMixPanelEvents.MigrationScreen.Return_SGA_User;
                createAccountLayout.setVisibility(View.GONE);
                signInLayout.setVisibility(View.VISIBLE);
                phoneNumberInput.setVisibility(View.GONE);
                verificationCodeInput.setVisibility(View.VISIBLE);
                forgotPasswordButton.setVisibility(View.VISIBLE);
                forgotPasswordButton.setText(getString(R.string.migration_credentials_button_resend_code));
                break;
        }
    }

    /**
     * Checks the sign-up form in a fixed order, email first and then password length, so an
     * invalid email hides any password problem. Each check that fails is both shown and tracked as
     * a dialog event, with the same text.
     */
    public void onClickCreateAccount(View view) {
        MigrationMixPanelEvents.trackButtonPressedEvent(this, screen,
                MigrationMixPanelEvents.MigrationButtons.Create);

        String username = usernameInput.getText().toString();
        String mdn = phoneNumberInput.getText().toString();
        String password = passwordInput.getText().toString();

        if (!TextUtils.isEmpty(username) && Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
            // Requires at least six characters. "abc12" (5) shows the length error, while "abc123"
            // (6) goes on to the request.
            if (!(password.length() < 6)) {
                // SIGN_UP carries the typed phone number. FORGOT instead takes the number from
                // AppHelper.
                requestVaultAuth(this, new VaultAuthRequest(VaultAuthRequest.Action.SIGN_UP, username, deviceInfo.getDuid(), password, mdn),
                        getString(R.string.migration_credentials_progress_creating_account));
            } else {
                showError(getString(R.string.migration_credentials_error_password_length));
                MigrationMixPanelEvents.trackDialogShownEvent(this, screen,
                        getString(R.string.migration_credentials_error_password_length));
            }
        } else {
            showError(getString(R.string.migration_credentials_error_valid_email));
            MigrationMixPanelEvents.trackDialogShownEvent(this, screen,
                    getString(R.string.migration_credentials_error_valid_email));
        }
    }

    /**
     * The state is read fresh from Utils, not taken from the screen field. A forgot tap made
     * earlier on this screen therefore changes what this button sends.
     */
    public void onClickSignIn(View view) {
        MigrationMixPanelEvents.trackButtonPressedEvent(this, screen,
                MigrationMixPanelEvents.MigrationButtons.SignIn);

        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // signing in with the "Forgot Password" state is different than the normal sign-in.
        // a few more steps need to be taken before we can authenticate the user.
        switch (Utils.getAuthenticationState(this)) {
            case FORGOT:
                String verificationCode = verificationCodeInput.getText().toString();

                // A reset needs all three fields. The password entered here is the new one sent
                // with the code, and the MDN comes from AppHelper, not from the hidden phone
                // field. A missing field is shown here without a tracking event.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(verificationCode)) {
                    VaultAuthRequest vaultAuthRequest = new VaultAuthRequest(VaultAuthRequest.Action.FORGOT,
                            username, deviceInfo.getDuid(), password, AppHelper.getPhoneNumber(this));
                    vaultAuthRequest.setCode(verificationCode);
                    requestVaultAuth(this, vaultAuthRequest, getString(R.string.migration_credentials_progress_password_reset));
                } else {
                    showError(getString(R.string.migration_credentials_error_all_required));
                }
                break;
            // Every state other than FORGOT lands here. Only emptiness is checked, not the email
            // format.
            default:
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    showError(getString(R.string.migration_credentials_error_all_required));
                    MigrationMixPanelEvents.trackDialogShownEvent(this, screen,
                            getString(R.string.migration_credentials_error_all_required));
                } else {
                    // This constructor form takes no MDN, unlike SIGN_UP and FORGOT.
                    requestVaultAuth(this, new VaultAuthRequest(VaultAuthRequest.Action.SIGN_IN, username, deviceInfo.getDuid(), password),
                            getString(R.string.migration_credentials_progress_authenticating));
                }
                break;
        }
    }

    /**
     * The FORGOT state is saved before the email is checked, so it is stored even when the email
     * is empty. Its code field and resend button show at once, over the sign-in layout.
     */
    public void onClickForgotPassword(View view) {
        Utils.setAuthenticationState(this, Utils.AuthenticationState.FORGOT);
        verificationCodeInput.setVisibility(View.VISIBLE);
        forgotPasswordButton.setText(getString(R.string.migration_credentials_button_resend_code));

        String username = usernameInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            showError(getString(R.string.migration_credentials_error_enter_email));
        } else {
            // request a verification code for the user
            final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                    getString(R.string.migration_credentials_progress_verification_code), true, false);

            // A new service proxy is made per tap. The API key passed with the call comes from
            // configuration.
            final MigrationRestService restService = restClient.create(MigrationRestService.class);
            // The body is a one-entry JSON object keyed "user" holding the typed email.
            Map<String, String> vCodeRequest = new HashMap<>();
            vCodeRequest.put("user", username);

            Call<Map<String, String>> vCodeCall = restService.getVCode(configs.getProperty("sga-apikey"), vCodeRequest);
            vCodeCall.enqueue(new Callback<Map<String, String>>() {
                @Override
                public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> response) {
                    // Dismissed before any branch, so every response below leaves the dialog
                    // closed.
                    progressDialog.dismiss();
                    // On a 2xx reply the body is ignored, and only the success text is shown, in
                    // green.
                    if (response.isSuccessful()) {
                        showSuccess(getString(R.string.migration_credentials_success_verification_sent));
                    } else {
                        try {
                            // For a non-2xx reply, the error body is parsed as a status map. Gson
                            // returns null for an empty body, and the next check sends that case
                            // to the generic message.
                            Map<String, String> errorResponse = new Gson().fromJson(response.errorBody().string(), mapType);
                            if (errorResponse == null || TextUtils.isEmpty(errorResponse.get("status"))) {
                                showError(getString(R.string.migration_credentials_error_oops));
                            } else {
                                // Only DATA_NOT_FOUND has its own text, and the return stops the
                                // raw-status line from overwriting it. Any other non-empty status
                                // string is shown to the user exactly as received.
                                switch (errorResponse.get("status")) {
                                    case "DATA_NOT_FOUND":
                                        showError(getString(R.string.migration_credentials_error_sga_account_not_found));
                                        return;
                                }
                                showError(errorResponse.get("status"));
                            }
                        } catch (IOException | JsonSyntaxException e) {
                            showError(getString(R.string.migration_credentials_error_oops));
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Map<String, String>> call, Throwable t) {
                    // Transport failure: no response arrived, so only the generic message can be
                    // shown.
                    showError(getString(R.string.migration_credentials_error_oops));
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Calls Vault to attempt to authenticate the information the user entered.
     *
     * @param activity The current activity - This is passed on to the migration.
     * @param request The request details to send to Vault.
     * @param progressText The progress text to display when we're trying to reach out to the server.
     */
    private void requestVaultAuth(final Activity activity, final VaultAuthRequest request, String progressText) {
        // The dialog cannot be cancelled by the user. Every outcome below dismisses it, except the
        // two migrate branches.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "",
                progressText, true, false);

        // hide the error message so we can show new errors later
        messageText.setVisibility(View.GONE);

        final MigrationRestService restService = restClient.create(MigrationRestService.class);

        Call<ResponseBody> restCall = restService.vaultAuth(configs.getProperty("sga-apikey"), request);
        restCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> vaultResponse) {

                // For a 2xx reply, the outcome comes from the status field of the JSON body, not
                // from the HTTP code.
                if (vaultResponse.isSuccessful()) {
                    // Starts as an empty map. If parsing throws, the map stays empty, so the
                    // default case below also runs and dismisses the dialog.
                    Map<String, String> vaultResponseData = new HashMap<>();
                    try {
                        // isSuccessful is true inside this branch, so the success body is the one
                        // read.
                        String vaultResponseBody =
                                vaultResponse.isSuccessful() ?
                                        vaultResponse.body().string() :
                                        vaultResponse.errorBody().string();

                        // Gson yields null for an empty body, and the switch below guards against
                        // that.
                        vaultResponseData = new Gson().fromJson(vaultResponseBody, mapType);
                    } catch (IOException | JsonSyntaxException e) {
                        showError(getString(R.string.migration_credentials_error_oops));
                        MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                getString(R.string.migration_credentials_error_oops));
                    }

                    // -1 stands for any status not listed below, including a missing one, and
                    // leads to the default case.
                    int vaultCode = -1;
                    // Based on the status Vault gives us, decide which action we should take & what info we should show the user
                    switch (vaultResponseData != null && vaultResponseData.get("status") != null ? vaultResponseData.get("status") : "") {
                        case "INCORRECT_INPUT_JSON":
                            vaultCode = 0;
                            break;
                        case "ACCOUNT_EXISTS_FOR_MDN":
                            vaultCode = 1;
                            break;
                        case "NEW_USER":
                            vaultCode = 2;
                            break;
                        case "RETURN_USER":
                            vaultCode = 3;
                            break;
                        case "INVALID_MDN":
                            vaultCode = 4;
                            break;
                    }

                    switch (vaultCode) {
                        case 0:
                            // Incorrect Input JSON
                            showError(getString(R.string.migration_credentials_error_invalid_user));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    getString(R.string.migration_credentials_error_invalid_user));
                            progressDialog.dismiss();
                            break;
                        case 1:
                            // Account exists for MDN
                            showError(getString(R.string.migration_credentials_error_mdn_in_use));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    getString(R.string.migration_credentials_error_mdn_in_use));
                            progressDialog.dismiss();
                            break;
                        // Only SIGN_UP goes ahead on this status. SIGN_IN and FORGOT both get the
                        // MDN-in-use text.
                        case 2:
                            // New User
                            switch (request.getAction()) {
                                case SIGN_IN:
                                case FORGOT:
                                    showError(getString(R.string.migration_credentials_error_mdn_in_use));
                                    MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                            getString(R.string.migration_credentials_error_mdn_in_use));
                                    progressDialog.dismiss();
                                    break;
                                case SIGN_UP:
                                    // The progress dialog is passed along here, not dismissed. The
                                    // phone number comes from AppHelper, not from the typed MDN.
                                    Utils.migrate(activity, AppHelper.getPhoneNumber(MigrationLogin.this),
                                            deviceInfo.getSecuritySessionId(), request.getUser(), request.getPassword(), progressDialog);
                                    break;
                            }
                            break;
                        // The mirror of case 2: sign-in and reset go on to migration, while a
                        // sign-up gets the MDN-in-use text.
                        case 3:
                            // Return User
                            switch (request.getAction()) {
                                case SIGN_IN:
                                case FORGOT:
                                    // The same call as the sign-up path. For FORGOT, the password
                                    // passed is the new one the user just entered.
                                    Utils.migrate(activity, AppHelper.getPhoneNumber(MigrationLogin.this),
                                            deviceInfo.getSecuritySessionId(), request.getUser(), request.getPassword(), progressDialog);
                                    break;
                                case SIGN_UP:
                                    showError(getString(R.string.migration_credentials_error_mdn_in_use));
                                    MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                            getString(R.string.migration_credentials_error_mdn_in_use));
                                    progressDialog.dismiss();
                                    break;
                            }
                            break;
                        case 4:
                            // Invalid MDN
                            showError(getString(R.string.migration_credentials_error_invalid_mdn));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    getString(R.string.migration_credentials_error_invalid_mdn));
                            progressDialog.dismiss();
                            break;
                        default:
                            // Unknown Server Error
                            showError(getString(R.string.migration_credentials_error_oops));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    getString(R.string.migration_credentials_error_oops));
                            progressDialog.dismiss();
                            break;
                    }
                } else {
                    // For a non-2xx reply, only two statuses get their own text. Every other
                    // status shows the generic message, and the tracking call records the HTTP
                    // reason phrase from vaultResponse.message() instead of the shown text.
                    Map<String, String> errorResponse = new HashMap<>();
                    try {
                        // isSuccessful is false in this branch, so the error body is the one
                        // parsed.
                        errorResponse = new Gson().fromJson(vaultResponse.isSuccessful() ? vaultResponse.body().string() : vaultResponse.errorBody().string(), mapType);
                    } catch (IOException | JsonSyntaxException e) {
                        showError(getString(R.string.migration_credentials_error_oops));
                        MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                getString(R.string.migration_credentials_error_oops));
                    }
                    switch (errorResponse != null && errorResponse.get("status") != null ? errorResponse.get("status") : "") {
                        case "INVALID_MDN":
                            showError(getString(R.string.migration_credentials_error_invalid_mdn));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    getString(R.string.migration_credentials_error_invalid_mdn));
                            progressDialog.dismiss();
                            break;
                        case "INCORRECT_INPUT_JSON":
                            // Incorrect Input JSON
                            showError(getString(R.string.migration_credentials_error_invalid_user));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    getString(R.string.migration_credentials_error_invalid_user));
                            progressDialog.dismiss();
                            break;
                        default:
                            showError(getString(R.string.migration_credentials_error_oops));
                            MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                                    vaultResponse.message());
                            progressDialog.dismiss();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // No HTTP response arrived at all, for example with no connection. This is handled
                // like an unknown status.
                showError(getString(R.string.migration_credentials_error_oops));
                MigrationMixPanelEvents.trackDialogShownEvent(MigrationLogin.this, screen,
                        getString(R.string.migration_credentials_error_oops));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Also makes the shared message view visible again after requestVaultAuth hid it.
     */
    private void showError(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * Writes to the same view as showError and sets it to the light_green color resource.
     */
    private void showSuccess(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
        messageText.setTextColor(getResources().getColor(R.color.light_green));
    }

    /**
     * Turns two substrings of the disclaimer into links that open the configured terms and privacy
     * pages. It rebuilds from the view's plain string every time, because toString drops spans.
     * Repeated calls from onResume therefore replace the earlier spans instead of stacking them.
     */
    public void applyDisclaimerLinks() {
        CharSequence currentDisclaimerText = disclaimerText.getText();
        if (currentDisclaimerText != null) {
            String disclaimerString = currentDisclaimerText.toString();
            // Check for the link text in the row
            SpannableStringBuilder textBuilder = new SpannableStringBuilder(disclaimerString);
            String content = getString(R.string.migration_credentials_disclaimer_link_terms);
            // The span runs from the first match to the match's end. For the disclaimer "See
            // Terms." and the link text "Terms", start is 4 and end is 9.
            int indexStart = disclaimerString.indexOf(content);
            int indexEnd = indexStart + content.length();
            // Clickable span that opens the terms page and colors the link
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The address is read from configuration when the link is tapped, not when the
                    // span is built.
                    Uri uri = Uri.parse(configs.getProperty("sga-terms"));
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Overrides the default link look: sga_blue color and no underline.
                    ds.setColor(getResources().getColor(R.color.sga_blue));
                    ds.setUnderlineText(false);
                }
            };
            textBuilder.setSpan(clickableSpan, indexStart, indexEnd, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);

            content = getString(R.string.migration_credentials_disclaimer_link_privacy);
            // Searched in the same plain string, so the two links are found whatever their order
            // in the text.
            indexStart = disclaimerString.indexOf(content);
            indexEnd = indexStart + content.length();
            // Clickable span that opens the privacy page and colors the link
            clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse(configs.getProperty("sga-privacy"));
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(launchBrowser);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(getResources().getColor(R.color.sga_blue));
                    ds.setUnderlineText(false);
                }
            };
            textBuilder.setSpan(clickableSpan, indexStart, indexEnd, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
            disclaimerText.setText(textBuilder);
            // LinkMovementMethod sends taps on the text to the spans' onClick. Without it, the
            // links do not react.
            disclaimerText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Closes the screen without the Device_Back event that onBackPressed sends.
     */
    public void onClickBack(View view) {
        finish();
    }

    /**
     * screen is set on each resume, so the back press is tracked only once a screen is known.
     */
    @Override
    public void onBackPressed() {
        if (screen != null) {
            MigrationMixPanelEvents.trackButtonPressedEvent(MigrationLogin.this, screen,
                    MigrationMixPanelEvents.MigrationButtons.Device_Back);
        }
        super.onBackPressed();
    }
}
