/*
 * Names broadcast intents, where each constant's string form is built on every call. It joins the
 * app package (or a fixed prefix when no application instance exists), ".intent.", "action" or
 * "extra", a dot and the constant name. For example, with package p the constant
 * BATTERY_CHECK_COMPLETE reads "p.intent.action.BATTERY_CHECK_COMPLETE". The CharSequence methods
 * all work on that string, so a constant can be passed wherever a CharSequence is accepted.
 */
package com.renratro.android.battery.prediction;

import android.content.Context;

import com.renratro.android.common.application.BaseApplication;

public enum BatteryIntents implements CharSequence {
	GENERATE_SNAPSHOT_COMPLETE(IntentDetail.ACTION),
	BATTERY_CHECK_COMPLETE(IntentDetail.ACTION),
	GENERATE_MOCK_SNAPSHOTS_COMPLETE(IntentDetail.ACTION),
	GENERATE_MOCK_SNAPSHOTS_PROGRESS_UPDATE(IntentDetail.ACTION),
	GENERATE_MOCK_SNAPSHOTS_PROGRESS_INCREMENT(IntentDetail.EXTRA);

	private enum IntentDetail {
		ACTION,
		EXTRA
	}

	private IntentDetail _type;

	BatteryIntents(IntentDetail _type) {
		this._type = _type;
	}

	private String getType() {
		return _type.toString().toLowerCase();
	}

	@Override
	public String toString() {
		Context context = BaseApplication.getInstance();
		// Falls back to a fixed prefix when BaseApplication.getInstance() returns null.
		String packageName = (context == null) ? "com.renratro.android.intent." : context.getPackageName() + ".intent.";
		// super.toString() is Enum's version, which returns the constant's declared name; calling
		// this.toString() here would recurse.
		return packageName + getType() + "." + super.toString();
	}

	@Override
	public char charAt(int index) {
		// Each call rebuilds the whole string, and so do length and subSequence.
		return this.toString().charAt(index);
	}

	@Override
	public int length() {
		return this.toString().length();
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return this.toString().subSequence(start, end);
	}
}
