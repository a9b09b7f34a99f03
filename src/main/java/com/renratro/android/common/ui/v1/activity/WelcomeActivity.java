/*
 * Shows a welcome screen with a returning-user button and a new-user button. A click on either
 * records the choice in NewUserPreferences and starts the next setup activity for a result, with
 * newUser and usesEmail extras. When that activity returns result code 2000, the code and data go
 * on to this activity's caller and the screen closes. Any resume after setup is done also closes
 * it.
 */
package com.renratro.android.common.ui.v1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.common.header.BaseActivityWithApplicationHeader;
import com.renratro.android.common.ui.v1.ResourceIds;
import com.renratro.android.common.ui.v1.prefs.NewUserPreferences;
import com.renratro.android.util.locator.ImplementationRegistry;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;

public class WelcomeActivity extends BaseActivityWithApplicationHeader implements View.OnClickListener {
    /**
     * Created during construction with this instance, so the tracker is bound to the activity
     * before onCreate runs.
     */
    private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2000 is forwarded; LoginTask sets that code on its activity. Any other
        // result leaves the welcome screen open, so the user can choose again.
        if (resultCode == 2000) {
            setResult(2000, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        configureHeader(false, false, false);
        Button buttonReturnUser = getReturnUserButton();
        Button buttonNewUser = getNewUserButton();
        buttonReturnUser.setOnClickListener(this);
        buttonNewUser.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup may complete while this screen waits under the next activity. Coming back to it
        // then closes it instead of offering the choice again.
        if (AppPrefs.getInstance(getApplicationContext()).isSetupDone()) {
            finish();
        }
    }

    private Button getReturnUserButton() {
        return (Button)findViewById(ResourceIds.IdRes.button_returnuser);
    }

    private Button getNewUserButton() {
        return (Button)findViewById(ResourceIds.IdRes.button_newuser);
    }

    private int getLayoutId() {
        return ResourceIds.LayoutRes.layout_welcome;
    }

    public int getNewUserButtonId() {
        return ResourceIds.IdRes.button_newuser;
    }

    @Override
    public void onClick(View v) {
        tracker.onClick(v);
        Intent intent = new Intent(this.getApplicationContext(), getNextActivityClass());
        // True only for the new-user button. The returning-user button, the only other view wired
        // here, gives false.
        boolean myIsNewUser = v.getId() == getNewUserButtonId();
        NewUserPreferences prefs = NewUserPreferences.get(getApplicationContext());
        prefs.setNewUserChosen(myIsNewUser);
        intent.putExtra("newUser", myIsNewUser);
        intent.putExtra("usesEmail", true);
        // onActivityResult ignores this request code 1000 and checks only the result code.
        startActivityForResult(intent, 1000);
    }

    /**
     * Overridable. By default the registry maps ChoosePinActivity to its registered implementation
     * class.
     */
    protected Class<?> getNextActivityClass() {
        return ImplementationRegistry.getInstance().getImplementationClass(ChoosePinActivity.class);
    }
}
