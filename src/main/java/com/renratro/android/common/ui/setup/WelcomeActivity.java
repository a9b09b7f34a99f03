/*
 * Welcome screen where the user picks the new-user or returning-user path before choosing a PIN.
 * onCreate sets the layout and attaches this activity as click listener to both buttons. A click
 * records the choice in NewUserPreferences and starts the PIN activity for a result. A result code
 * of 2000 from that activity is passed back to this activity's caller and closes the screen.
 * Subclasses can swap the layout, the buttons, the new-user button id and the PIN activity class
 * through the protected getters.
 */
package com.renratro.android.common.ui.setup;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.header.BaseActionBarHeader;
import com.renratro.android.common.ui.v1.prefs.NewUserPreferences;
import com.renratro.android.common.ui.v1.activity.ChoosePinActivity;
import com.renratro.android.pss.analytics.UITracker;
import com.renratro.android.pss.analytics.UITrackerRepository;
import com.renratro.android.util.locator.ImplementationRegistry;

/**
 * Allows user to select between new or return user
 */
public class WelcomeActivity extends BaseActionBarHeader implements
		View.OnClickListener {

    /**
     * Created with the activity instance; every click is reported to it before the click is
     * handled.
     */
    private final UITracker tracker = UITrackerRepository.Instance.getTracker(this);
    /**
     * Sent with the PIN request, but onActivityResult checks only the result code and ignores the
     * request code.
     */
    private static final int CHOOSE_PIN_REQUEST_CODE = 1000;

	/**
	 * Returns null instead of inflating, so this screen adds no menu items.
	 */
	@Override
	public Menu inflateMenu(Menu menu) {
		// do not inflate menu
		return null;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // The content view must be set before initButtons, because the button getters look the
        // buttons up in this layout.
        setContentView(getLayoutId());

        initButtons();
    }
    
    protected void initButtons() {
    	Button rButton = getReturnUserButton();
    	Button nButton = getNewUserButton();
    	
    	rButton.setOnClickListener(this);
    	nButton.setOnClickListener(this);
    }
    
    /**
     * Override to return different id
     */
    protected Button getReturnUserButton() {
    	return (Button) findViewById(ResourceIds.Id.button_returnuser);
    }
    
    /**
     * Override to return different id
     */
    protected Button getNewUserButton() {
    	return (Button) findViewById(ResourceIds.Id.button_newuser);
    }
    
    /**
     * Override to return different layout
     */
    protected int getLayoutId() {
    	return ResourceIds.LayoutIds.layout_welcome_new;
    }
    
    /**
     * Override to return different button id
     */
    public int getNewUserButtonId() {
    	return ResourceIds.Id.button_newuser;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only 2000 is forwarded, together with the returned data; any other result leaves this
        // screen open so the user can choose again.
        if (resultCode == 2000) {
            setResult(2000, data);
            finish();
        }
    }

    @Override
	protected void styleActionBar(ActionBar actionBar) {
    	super.styleActionBar(actionBar);
    	
    	// Turns off up navigation, so the action bar offers no way back from the first setup
    	// screen.
    	actionBar.setDisplayHomeAsUpEnabled(false);
    	actionBar.setHomeButtonEnabled(false);
    }
    
	@Override
	public void onClick(View v) {
        tracker.onClick(v);

        // Any clicked view whose id differs from getNewUserButtonId counts as a returning user, so
        // a subclass that overrides getNewUserButton must also override this id.
        boolean isNewUser = v.getId() == getNewUserButtonId();
        NewUserPreferences preferences = NewUserPreferences.get(getApplicationContext());
        // The choice is saved before the PIN activity starts, so that activity can read it from
        // preferences as well as from the extra.
        preferences.setNewUserChosen(isNewUser);
        startChoosePin(isNewUser);
    }

    protected void startChoosePin(boolean isNewUser) {
        Intent choosePin = new Intent(getApplicationContext(), getChoosePinActivityClass());
        choosePin.putExtra("newUser", isNewUser);
        choosePin.putExtra("usesEmail", true);
        startActivityForResult(choosePin, CHOOSE_PIN_REQUEST_CODE);
    }

    protected Class<?> getChoosePinActivityClass() {
        // The registry may return a subclass registered for ChoosePinActivity, which lets another
        // app module supply its own PIN screen.
        return ImplementationRegistry.getInstance().getImplementationClass(ChoosePinActivity.class);
    }

}
