/*
 * Shows a note with the support number highlighted in BG_BLUE. When OK is tapped, it starts a
 * settings snapshot with a fresh timestamp token and closes. The number and the "screenlaunched"
 * flag are handled as in SettingSnapshotDialog: the intent extra comes first, SupportPrefs is the
 * fallback, and the flag is cleared in onStop only while the activity is not finishing.
 */
package com.renratro.android.common.ui.mts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.app.prefs.SupportPrefs;
import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.common.ui.orientation.UiHelper;
import com.renratro.android.mts.util.MtsUtils;
import com.renratro.android.util.util.SpanUtils;

public class SettingSnapshotUnconnectedDialog extends Activity {

	private String supportNumber;
	private Button okButton;
	private TextView supportNumberText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SupportPrefs supportPrefs = SupportPrefs.getInstance(getApplicationContext());
		// Must come before setContentView, because requestWindowFeature cannot be applied once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.LayoutIds.non_connected_setting_snapshot_dialog);

		supportPrefs.set("screenlaunched", true);

		if (getIntent() != null) {
			supportNumber = getIntent().getStringExtra("INTENT_CALLING_NUMBER");
		}

		if (supportNumber == null || supportNumber.isEmpty()) {
			supportNumber = supportPrefs.get(SupportPrefs.getCallSupportPhoneNumber(), "");
		}

		// Runs after the fallback above, so the note uses the resolved number.
		showSupportNumber();

		setRequestedOrientation(UiHelper.getOrientation(getApplicationContext()));

		okButton = (Button) findViewById(ResourceIds.Id.dialog_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				MtsUtils.startSettingSnapshot(getApplicationContext(), MtsUtils.createTimestampToken(), false);
				finish();
			}
		});
	}

	private void showSupportNumber() {

		String notConnectedText = getString(ResourceIds.StringIds.snapshot_dialog_note_text1, supportNumber);
		supportNumberText = (TextView) findViewById(ResourceIds.Id.supportNumber_Text);

		// The number is passed twice: inside the formatted text, and as the substring to color.
		SpanUtils.highlightText(supportNumberText, notConnectedText, supportNumber, getResources().getColor(ResourceIds.ColorResources.BG_BLUE));

	}

	@Override
	protected void onStop() {
		super.onStop();
		// When finishing, the flag is left as set in onCreate.
		if (!this.isFinishing()) {
			SupportPrefs.getInstance(getApplicationContext()).set("screenlaunched", false);
		}
	}
}
