/*
 * Base terms screen for the client flow. Form validation passes only when every visible agreement
 * checkbox supplied by the subclass is ticked. showTermsBaseOnSubLevel is an empty hook that runs
 * both when the UI is customized and when a new intent arrives.
 */
package com.renratro.android.bangles.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

public abstract class BasePriceAndTermsActivity extends BaseClientFlowActivity {
	private static final String TAG = BasePriceAndTermsActivity.class.getSimpleName();

	@Override
	public void onNewIntent(Intent intent) {
		showTermsBaseOnSubLevel();
	}
	
	@Override
	protected void customizeUI(){
		showTermsBaseOnSubLevel();
	}

	protected void showTermsBaseOnSubLevel(){}
	
	protected abstract CheckBox[] getCheckBoxes();

	@Override
	protected boolean formValidated() {
		return checkForAgreement();
	}
	
	/**
	 * Hidden boxes are skipped, and an empty array passes. The first visible unchecked box shows
	 * one warning and ends the loop.
	 */
	protected boolean checkForAgreement() {
		boolean agreed = true;
		for (CheckBox checkBox : getCheckBoxes()) {
			if (checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked() == false) {
				agreed = false;
				showCheckBoxWarning();
				break;
			}
		}
		return agreed;
	}

	protected void showCheckBoxWarning() {
		final String message = "You must agree to all terms before proceeding!";
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	}
}
