package com.renratro.android.common.ui.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.pss.notification.models.PssInAppNotificationCategorySetting;

/**
 * Contains a row inside the settings table for particular setting.
 */
public class AccountSettingRow extends RelativeLayout {

	private PssInAppNotificationCategorySetting model;

	public AccountSettingRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public AccountSettingRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AccountSettingRow(Context context) {
		super(context);
		initView();
	}

	/**
	 * Every constructor inflates the same layout. Attaching it to this row makes its views
	 * children of the row, so the lookups below find them.
	 */
	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(ResourceIds.LayoutIds.account_settings_row_layout, /* parent */this, /*
																									 * attach
																									 * to
																									 * parent
																									 */true);

		// The toggle is tagged with its row, so a listener that receives only the button can get
		// back to the row, and its model, through getTag().
		findViewById(ResourceIds.Id.settingSwitch_isEnabled).setTag(this);
	}

	/**
	 * Gets the model of this row.
	 */
	public PssInAppNotificationCategorySetting getModel() {
		return model;
	}

	/**
	 * Sets the text of the label associated with the toggle.
	 */
	public void setText(CharSequence text) {
		TextView textView = (TextView) findViewById(ResourceIds.Id.textView_settingRowTitle);
		textView.setText(text);
	}

	/**
	 * Sets the default "checked" state of the setting
	 */
	public void setChecked(boolean checked) {
		ToggleButton toggleButton = (ToggleButton) findViewById(ResourceIds.Id.settingSwitch_isEnabled);
		// If a checked-change listener is already set and the state changes, this fires it. Set
		// the default before attaching the listener to avoid that.
		toggleButton.setChecked(checked);
	}

	/**
	 * Sets the on checked changed listener.
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		ToggleButton toggleButton = (ToggleButton) findViewById(ResourceIds.Id.settingSwitch_isEnabled);
		toggleButton.setOnCheckedChangeListener(listener);
	}

	/**
	 * Sets the before checked changed listener.
	 */
	public void setOnBeforeCheckedChangeListener(ExtendedToggleButton.BeforeCheckedChangeListener listener) {
		// The switch view in the layout must be an ExtendedToggleButton, or this cast throws
		// ClassCastException.
		ExtendedToggleButton toggleButton = (ExtendedToggleButton) findViewById(ResourceIds.Id.settingSwitch_isEnabled);
		toggleButton.setOnBeforeCheckedChangeListener(listener);
	}

}
