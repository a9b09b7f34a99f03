/*
 * Collects an account identifier (an email or account id) and a PIN, validates them, saves them to
 * AppPrefs and moves provisioning on. onCreate reads the intent flags, finds views through
 * overridable getters and lays out either the new-user form with a confirm field or the
 * return-user form. The Next button's ButtonClickListener runs validateInput and stores the
 * values. It then either starts the class from getNextActivityClass for a result or runs a
 * LoginTask behind a progress dialog. onActivityResult routes the result codes 2000, 2002, 2001
 * and 101 to the following screens, and ResetHandler clears the PIN fields after certain failed
 * checks.
 */
package com.renratro.android.common.ui.setup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.InputFilter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.ui.ResourceIds.DimenIds;
import com.renratro.android.common.ui.ResourceIds.Id;
import com.renratro.android.common.ui.ResourceIds.LayoutIds;
import com.renratro.android.common.ui.ResourceIds.StringIds;
import com.renratro.android.common.ui.validation.ConfirmPasswordValidator;
import com.renratro.android.common.ui.validation.EmailValidator;
import com.renratro.android.common.ui.validation.PinValidator;
import com.renratro.android.common.ui.orientation.KeyboardListener;
import com.renratro.android.common.ui.orientation.KeyboardVisibilityListener;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.v1.activity.ProvisionErrorActivity;
import com.renratro.android.common.ui.v1.activity.SecurityQuestionActivity;
import com.renratro.android.common.ui.v1.activity.TermsConditionsActivity;
import com.renratro.android.common.ui.v1.task.LoginTask;
import com.renratro.android.common.ui.views.FloatHintEditText;
import com.renratro.android.common.ui.views.FloatHintEditText.TextChangedListener;
import com.renratro.android.common.util.ReflectionAccountUtil;
import com.renratro.android.common.util.WebUrlUtil;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.servicecommon.ama.service.asyncml.core.Property;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.util.toast.ToastUtil;
import com.renratro.android.util.util.AlphanumericInputFilter;
import com.renratro.android.util.util.EmailUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * This class can be used as a base class to provide PIN activation/modify screen.
 * 
 */
public class ChoosePinActivity extends BaseActionBarHeader
{
    protected Button nextButton;

    protected Button backButton;

    protected FloatHintEditText emailField;

    protected FloatHintEditText passwordField;

    protected FloatHintEditText confirmField;

    protected TextView emailLabel;

    protected Handler handler;

    /**
     * Listeners handed to the account task in startAccountTask, only for new users; null means
     * none are added.
     */
    protected Property[] pendingTasks = null;

    /**
     * usesEmail takes priority over usesAccountId when the click handler stores values; with both
     * false, the primary field is hidden unless no phone number is stored.
     */
    protected boolean usesEmail = false;

    protected boolean newUser = true;

    protected String nextScreen = null;

    protected boolean usesAccountId = false;

    /**
     * Filled in onCreate; ButtonClickListener writes the identifier, email or phone number and the
     * password into it.
     */
    protected AppPrefs accountSettings = null;

    protected final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

    @Override
    public Menu inflateMenu(final Menu menu)
    {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Created on the main thread, so ResetHandler messages run there, after the current event
        // finishes.
        handler = new ResetHandler(this);

        Intent intent = getIntent();
        if (intent != null)
        {
            usesEmail = intent.getBooleanExtra("usesEmail", false);
            newUser = intent.getBooleanExtra("newUser", true);
            nextScreen = intent.getStringExtra("nextScreen");
            usesAccountId = intent.getBooleanExtra("usesAccountId", false);
        }

        // Must come before every findViewById-based getter used below.
        setContentView(getLayoutId());

        setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

        boolean hideKeyboard = ConfigurationManager.getInstance().get("provisioning_hide_buttons_while_keyboard_is_present", Boolean.class, false);
        if (hideKeyboard)
        {
            // When the setting is on, a layout listener on the root view's first child hides Next
            // and Back while the keyboard is visible and shows them again once it is hidden.
            final View activityRootView = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
            final ViewTreeObserver treeObserver = activityRootView.getViewTreeObserver();
            treeObserver.addOnGlobalLayoutListener(createLayoutListener(activityRootView));
        }

        accountSettings = AppPrefs.getInstance(getApplicationContext());

        nextButton = getNextButton();
        backButton = getBackButton();
        emailField = getPrimaryField();
        passwordField = getPasswordField();

        // setupPasswordFields at the end of onCreate replaces this hint with getHintText, which
        // picks the return-user hint when newUser is false.
        passwordField.setHint(getPasswordHintText());
        passwordField.setPassword(true);

        // getConfirmField returns null for return users, which is why every use of the confirm
        // field is null-checked.
        confirmField = getConfirmField();
        if (confirmField != null)
        {
            confirmField.setPassword(true);
        }

        emailLabel = getEmailLabel();

        String phoneNumber = accountSettings.getPhonenumber();

        // Both PIN fields are capped at getMaxPinLength characters and pass through
        // AlphanumericInputFilter.
        applyInputFilters();

        if (usesEmail && emailField != null)
        {
            // Prefills the first account name of the configured type; when it is not empty, focus
            // jumps to the PIN field.
            String accountName = ReflectionAccountUtil.getFirstAccountNameByType(getApplicationContext(), accountSettings.getGmailAccountType());
            emailField.setText(accountName);
            if(!accountName.isEmpty())
            {
                getPasswordField().requestFocus();
            }
        }

        // Example: with neither email nor account id and no stored phone number, the field and its
        // label are hidden and then shown again; with a stored number they stay hidden.
        if (!usesAccountId && !usesEmail && emailField != null)
        {
            emailField.setVisibility(View.GONE);
            emailLabel.setVisibility(View.GONE);

            if (phoneNumber == null)
            {
                emailField.setVisibility(View.VISIBLE);
                emailLabel.setVisibility(View.VISIBLE);
            }

        }

        if (usesAccountId)
        {
            // The stored number is prefilled only when PhoneNumberUtils.isGlobalPhoneNumber
            // accepts it.
            if ( phoneNumber!= null && PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber))
            {
                emailField.setText(phoneNumber);
                passwordField.requestFocus();
            }
        }

        if (nextButton != null)
        {
            // Both buttons get a ButtonClickListener, which tells them apart by view id.
            nextButton.setOnClickListener(createClickListener());
        }

        if (backButton != null)
        {
            backButton.setOnClickListener(createClickListener());
        }

        // The return-user branch also sets newUser to false inside setupReturnUserLayout, which
        // later getters rely on.
        if (newUser)
        {
            fillPhoneInfo();
            markNewUser();
        }
        else
        {
            showReturnUserPhoneInfo();
            setupReturnUserLayout();
        }
        
        if (ConfigurationManager.getInstance().get("FloatingHintsEnabled", Boolean.class, false)) 
        {
            // Floating hints are enabled on email and password, but disabled again on password for
            // return users; the confirm field is untouched in this branch.
            getEmailField().enableListeners();
            getPasswordField().enableListeners();
            if (!newUser) 
            {
                getPasswordField().disableListeners();
            }
        }
        else 
        {
            getEmailField().disableListeners();
            getPasswordField().disableListeners();
            if (getConfirmField() != null) 
                getConfirmField().disableListeners();
        }

        // These run last, so their hints and validators are what the fields end up with.
        setupEmailField(getEmailField());
        setupPasswordFields(getPasswordField(), getConfirmField());
    }

    private android.view.ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(View rootView)
    {
        return new KeyboardVisibilityListener(rootView, new KeyboardListener()
        {

            @Override
            public void onKeyboardVisibilityChanged(boolean visible)
            {
                // Keyboard shown means both buttons are GONE; keyboard hidden means VISIBLE; the
                // buttons are looked up again on each change.
                int newVis = visible ? View.GONE : View.VISIBLE;
                ChoosePinActivity.this.getNextButton().setVisibility(newVis);

                ChoosePinActivity.this.getBackButton().setVisibility(newVis);              
            }
        });
    }

    protected void fillPhoneInfo()
    {
        String text = WebUrlUtil.getFormattedWebUrlText(this, StringIds.STRING_PHONE_INFO);
        getPhoneInfo().setText(text);
    }
    
    protected void markNewUser()
    {
        newUser = true;
    }

    /**
     * Turns the new-user layout into the return-user one by hiding the confirm field and new-user
     * phone info and showing the return-user info; newUser=false makes getConfirmField return null
     * and getHintText pick the return-user hint.
     */
    protected void setupReturnUserLayout()
    {
        ((TextView)findViewById(Id.title_account_identification)).setText(getTitleText());
        ((TextView)findViewById(Id.ai_password_label)).setText(StringIds.STRING_ENTER_PASSWORD);
        ((FloatHintEditText)findViewById(Id.ai_email_value)).setHint(StringIds.STRING_EMAIL_VALUE_RETURN_USER_HINT);
        getPasswordField().setHint(getReturnUserHintText());
        findViewById(Id.ai_password_confirm_value).setVisibility(View.GONE);
        getPhoneInfo().setVisibility(View.GONE);
        getReturnUserPhoneInfo().setVisibility(View.VISIBLE);
        findViewById(Id.ai_phone_info_more).setVisibility(View.VISIBLE);
        findViewById(Id.ai_email_info_for).setVisibility(View.GONE);
        newUser = false;
    }

    protected String getTitleText()
    {
        return getString(StringIds.STRING_AV_TITLE);
    }

    /**
     * Uses request code 1000 and passes newUser on; the outcome comes back through
     * onActivityResult.
     */
    protected void launchNextScreen(final String email)
    {
        final Intent i = new Intent(getApplicationContext(), getNextActivityClass());
        i.putExtra("newUser", newUser);
        startActivityForResult(i, 1000);
    }

    protected void setupEmailField(FloatHintEditText emailField)
    {
        emailField.setHint(StringIds.STRING_EMAIL_HINT);
        emailField.setTextChangedListener(createEmailWatcher(emailField));
        emailField.setSingleLineMode();
        emailField.setTypeface(Typeface.SANS_SERIF);
    }

    protected void setupPasswordFields(final FloatHintEditText passwordField, FloatHintEditText confirmField)
    {
        passwordField.setTextChangedListener(createPasswordWatcher(passwordField));
        passwordField.setHint(getHintText());
        
        if (confirmField != null)
        {
            confirmField.setTextChangedListener(createConfirmWatcher(passwordField, confirmField));
            // Runs the confirm validator once straight away so its state matches the fields'
            // current text.
            confirmField.notifyTextChanged();
        }
    }

    protected TextChangedListener createEmailWatcher(FloatHintEditText emailField)
    {
        return new EmailValidator(emailField);
    }

    protected TextChangedListener createPasswordWatcher(final FloatHintEditText passwordField)
    {
        // newUser is captured at creation, so the validator keeps the value held when
        // setupPasswordFields ran.
        return new PinValidator(passwordField, newUser);
    }

    protected TextChangedListener createConfirmWatcher(FloatHintEditText passwordField, FloatHintEditText confirmField)
    {
        return new ConfirmPasswordValidator(passwordField, confirmField);
    }
    
    protected View.OnClickListener createClickListener()
    {
        return new ButtonClickListener(this);
    }

    private void showReturnUserPhoneInfo()
    {
        TextView phoneInfo = getReturnUserPhoneInfo();
        WebUrlUtil.setWebLinkOnClick(this, phoneInfo);
        CharSequence textToDisplay = Html.fromHtml(WebUrlUtil.getFormattedWebUrlText(this, StringIds.STRING_PHONE_INFO_RETURN_USER));
        phoneInfo.setText(textToDisplay);
    }

    public void applyInputFilters()
    {
        getPasswordField().setFilters(new InputFilter[] { new InputFilter.LengthFilter(getMaxPinLength()), new AlphanumericInputFilter() });
        if (getConfirmField() != null) {
            getConfirmField().setFilters(new InputFilter[] { new InputFilter.LengthFilter(getMaxPinLength()), new AlphanumericInputFilter() });
        }
    }

    /**
     * Hook for subclasses; null makes the click handler use the entered email as the account
     * identifier.
     */
    protected String getInitialValue()
    {
        return null;
    }

    /**
     * Checks run in order and only the first failure shows a message; the confirm argument is not
     * read, and the confirm field's text is used instead.
     */
    protected boolean validateInput(final String email, final String password, final String confirm, final boolean newCheck)
    {
        boolean valid = false;
        // An account id must be exactly 10 characters; null or empty fails the same way.
        if (usesAccountId && (email == null || email.isEmpty() || email.length() != 10))
        {
            showMessage(getInvalidLengthResId());
        }
        else if (!usesAccountId && usesEmail && !EmailUtil.isValidEmail(email))
        {
            showMessage(getString(getEmailWarningId()));
        }
        else if (password.isEmpty() && confirmField != null && confirmField.getText().toString().isEmpty())
        {
            showMessage(getString(getEmptyPinMessageId()));
        }
        else if (confirmField != null && confirmField.getText().toString().isEmpty())
        {
            showMessage(getString(getMissingConfirmMessageId()));
        }
        else if (confirmField != null && !password.equals(confirmField.getText().toString()))
        {
            showMessage(getString(getPinConfirmWarningId()));
            // The clearing is posted through the handler, so it runs after this click has been
            // handled.
            handler.sendEmptyMessage(ResetHandler.RESET_FIELDS);
        }
        else if (!isValidLength(password, newCheck))
        {
            showMessage(getPinWarning());
            handler.sendEmptyMessage(ResetHandler.RESET_FIELDS);
        }
        else
        {
            valid = true;
        }
        return valid;
    }

    protected void showMessage(int resId)
    {
        ToastUtil.showMessageResource(getApplicationContext(), resId);
    }

    protected int getEmptyPinMessageId()
    {
        return StringIds.empty_password_and_confirm;
    }

    protected int getMissingConfirmMessageId()
    {
        return StringIds.change_password_msg_confirm_password_missing;
    }

    protected void showMessage(final String message)
    {
        ToastUtil.showMessage(getApplicationContext(), message);
    }

    protected void startAccountTask()
    {
        // A determinate 0–100 progress dialog that cannot be cancelled; the task gets it together
        // with the handler, but ResetHandler only acts on RESET_FIELDS.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setTitle(getProgressMessage());
        dialog.setMessage(getProgressMessage());
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();

        final LoginTask task = createAccountTask(this, dialog);

        task.setProgressHandler(handler);

        // Pending listeners are attached only for new users.
        if (newUser && pendingTasks != null)
        {
            task.addListeners(pendingTasks);
        }
        task.execute();
    }

    protected boolean isValidLength(String pin, boolean forChange)
    {
        // Both bounds are inclusive; with a min of 4 and a max of 8, "123" fails while "1234" and
        // "12345678" pass.
        return pin.length() >= getMinPinLength() && pin.length() <= getMaxPinLength();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        // 2000 is passed up and this screen closes; 2002 opens security questions for new users
        // and terms for returning ones; 2001 opens the error screen; 101 just finishes.
        if (resultCode == 2000)
        {
            setResult(2000, data);
            finish();
        }
        else if (resultCode == 2002)
        {
            // Overwrites the field, so getConfirmField and getHintText follow the returned value
            // from now on; a missing extra means a returning user.
            newUser = data.getBooleanExtra("newUser", false);

            if (newUser)
            {
                // Classes are resolved through ImplementationRegistry, so a registered replacement
                // is started instead of the base class.
                Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(SecurityQuestionActivity.class);

                final Intent i = new Intent(getApplicationContext(), c);
                startActivityForResult(i, 1000);
            }
            else
            {
                Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(TermsConditionsActivity.class);
                final Intent i = new Intent(getApplicationContext(), c);
                startActivityForResult(i, 1000);
            }
        }
        else if (resultCode == 2001)
        {
            Class<?> c = ImplementationRegistry.getInstance().getImplementationClass(ProvisionErrorActivity.class);
            final Intent i = new Intent(getApplicationContext(), c);
            // Forwards the error code from finishWithError, defaulting to 40001 when the extra is
            // absent.
            i.putExtra("com.renratro.android.common.ui.v1.prov.error", data.getIntExtra("com.renratro.android.common.ui.v1.prov.error", 40001));
            startActivityForResult(i, 1000);
        }
        else if (resultCode == 101)
        {
            finish();
        }
    }

    protected int getBackButtonId()
    {
        return Id.ai_button_back;
    }

    protected Button getBackButton()
    {
        return (Button)findViewById(getBackButtonId());
    }

    protected int getLayoutId()
    {
        return LayoutIds.layout_account_iden_new;
    }

    protected Button getNextButton()
    {
        return (Button)findViewById(getNextButtonId());
    }

    protected int getNextButtonId()
    {
        return Id.ai_button_next;
    }

    protected FloatHintEditText getPasswordField()
    {
        return (FloatHintEditText)findViewById(Id.ai_password_value);
    }

    protected FloatHintEditText getEmailField()
    {
        return (FloatHintEditText)findViewById(Id.ai_email_value);
    }

    protected String getPinWarning()
    {
        return getString(getPinWarningId(), getMinPinLength(), getMaxPinLength());
    }
    
    protected int getPinWarningId()
    {
        return StringIds.STRING_PIN_WARNING;
    }
    
    protected String getHintText()
    {
        return newUser ? getPasswordHintText() : getReturnUserHintText();
    }
    
    protected String getPasswordHintText()
    {
        return getString(StringIds.STRING_PASSWORD_HINT, getMinPinLength(), getMaxPinLength());
    }

    protected String getReturnUserHintText()
    {
        return getString(StringIds.STRING_PASSWORD_RETURN_USER_HINT, getMinPinLength(), getMaxPinLength());
    }

    protected FloatHintEditText getPrimaryField()
    {
        return getEmailField();
    }

    protected TextView getEmailLabel()
    {
        return (TextView)findViewById(Id.ai_email_label);
    }

    protected String getProgressMessage()
    {
        return getString(StringIds.LOGIN_PROGRESS);
    }

    protected int getEmailWarningId()
    {
        return StringIds.STRING_EMAIL_WARNING;
    }

    protected LoginTask createAccountTask(Activity activity, ProgressDialog dialog)
    {
        return null;
    }

    protected FloatHintEditText getConfirmField()
    {
        // Evaluated on every call, so the result follows the current newUser value.
        return newUser ? (FloatHintEditText)findViewById(Id.ai_password_confirm_value) : null;
    }
    
    protected int getPinConfirmWarningId()
    {
        return StringIds.STRING_PIN_CONFIRM_WARNING;
    }

    protected int getMaxPinLength()
    {
        // Both PIN bounds come from integer resources and feed the filters, hints, warning text
        // and isValidLength.
        return getResources().getInteger(DimenIds.pin_length_max);
    }

    protected int getMinPinLength()
    {
        return getResources().getInteger(DimenIds.pin_length_min);
    }

    protected int getInvalidLengthResId()
    {
        return 0;
    }

    protected TextView getPhoneInfo()
    {
        return (TextView)findViewById(Id.ai_phone_info);
    }

    protected TextView getReturnUserPhoneInfo()
    {
        return (TextView)findViewById(Id.ai_phone_info_return_user);
    }

    /**
     * A non-null class leads to launchNextScreen on Next; null leads to startAccountTask.
     */
    protected Class<?> getNextActivityClass()
    {
        return ImplementationRegistry.getInstance().getImplementationClass(com.renratro.android.common.ui.v1.activity.ApplicationFlowActivity.class);
    }

    /**
     * Static and holding only a WeakReference, so queued messages do not keep a finished activity
     * alive; if the activity has been collected, the message is dropped.
     */
    private static class ResetHandler extends Handler
    {
        public static final int RESET_FIELDS = 1000;

        private WeakReference<ChoosePinActivity> activityRef;

        ResetHandler(ChoosePinActivity activity)
        {
            activityRef = new WeakReference<ChoosePinActivity>(activity);
        }

        @Override
        public void handleMessage(final Message msg)
        {
            ChoosePinActivity activity = activityRef.get();
            if (activity != null)
            {
                switch (msg.what)
                {
                    case RESET_FIELDS:
                        if (activity.passwordField != null) {
                            activity.passwordField.setText("");
                        }
                        if (activity.confirmField != null) {
                            activity.confirmField.setText("");
                        }
                        break;
                }
            }
        }
    }

    /**
     * Non-static inner class, so it reads the outer activity's fields and overridable getters
     * directly.
     */
    private class ButtonClickListener implements View.OnClickListener
    {
        private final ChoosePinActivity owner;

        public ButtonClickListener(ChoosePinActivity owner)
        {
            this.owner = owner;
        }

        @Override
        public void onClick(final View v)
        {
            final int id = v.getId();
            if (id == getNextButtonId())
            {
                final String password = passwordField.getText().toString();
                String email = null;
                if(emailField != null)
                {
                    // Lowercased independently of the device locale and trimmed before it is
                    // validated and stored.
                    email = emailField.getText().toString().toLowerCase(Locale.ROOT).trim();
                }
                // Recorded before validation, so every Next tap is tracked, including invalid
                // ones.
                tracker.onClick(v);

                String confirm = null;
                if (getConfirmField() != null) {
                    confirm = getConfirmField().getText().toString();
                }
                
                if (validateInput(email, password, confirm, newUser))
                {
                    // The identifier is getInitialValue(), or the entered email when that is null;
                    // it goes to storeHashedCredential and setAccountIdentifier, and the email is
                    // saved as well.
                    if (usesEmail)
                    {
                        String initVal = getInitialValue();
                        if (initVal == null)
                        {
                            initVal = email;
                        }
                        ReflectionAccountUtil.storeHashedCredential(accountSettings, "socks", initVal);
                        accountSettings.setAccountIdentifier(initVal);
                        accountSettings.setEmail(email);
                    }
                    else if (usesAccountId)
                    {
                        // In account-id mode the primary field's text is saved as the phone
                        // number.
                        accountSettings.setPhonenumber(email);
                    }

                    // The PIN is saved on every valid submission, before either path continues.
                    accountSettings.setPassword(password);
                    if (getNextActivityClass() != null)
                    {
                        launchNextScreen(email);
                    }
                    else
                    {
                        startAccountTask();
                    }
                }
            }
            else if (id == getBackButtonId())
            {
                // Back is tracked and closes the screen without setting a result.
                tracker.onClick(v);
                finish();
            }
        }
    }

}
