/*
 * Holds the chat button's look, the welcome text, the chat title and the on/off flags, plus the
 * localized strings and branding objects. Setters compare the new value with the stored one and
 * raise one of three dirty flags: changed for the simple fields, localizationChanged for the
 * strings and brandingChanged for branding. Callers read each flag and clear it on its own.
 * setButtonVisibility also pushes a tab setting into StateHandler every time it runs.
 */
package com.evdedex.mobile.android.model;

import com.evdedex.mobile.android.Logger;
import com.evdedex.mobile.android.service.StateHandler;

public class AppSettings {
	/**
	 * These defaults are static and not final. Instance fields copy them when an object is built,
	 * so changing a default later affects only objects built after the change.
	 */
	public static String defaultButtonText = "";
	public static String defaultButtonTextColor = "ffffff";
	public static String defaultButtonTint = "000000";
	String buttonText = defaultButtonText;
	String buttonTextColor = defaultButtonTextColor;
	String buttonTint = defaultButtonTint;
	private int buttonVisibility;
	String welcomeText;
	private boolean enabled;
	boolean tabEnabled = true;
	/**
	 * Covers only the simple fields. Localized strings and branding report through their own flags
	 * below.
	 */
	private boolean changed = false;
	private boolean localizationChanged = false;
	private boolean brandingChanged = false;
	LocalizedStrings localizedStrings;
	Branding branding;
	String chatTitle;
	private boolean maskCc;
	private boolean popupChat;
	private boolean unreadBadgeEnabled;

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		if (isValueDifferent(buttonText, this.buttonText)){
			changed = true;
		}
		this.buttonText = buttonText;
	}

	/**
	 * A null and a non-null value count as different, and two nulls count as equal. For example,
	 * (null, "a") gives true, (null, null) gives false and ("a", "a") gives false.
	 */
	private boolean isValueDifferent(String one, String two) {
		boolean isDifferent = true;
		if (one != null && two != null){
			isDifferent = !one.equals(two);
		} else if (one == null && two == null){
			isDifferent = false;
		}
		return  isDifferent;
	}

	private boolean isValueDifferent(int one, int two) {
		return one != two;
	}

	private boolean isValueDifferent(boolean one, boolean two) {
		return one != two;
	}

	public String getButtonTextColor() {
		return buttonTextColor;
	}

	public void setButtonTextColor(String buttonTextColor) {
		if (isValueDifferent(buttonTextColor, this.buttonTextColor)){
			changed = true;
		}
		this.buttonTextColor = buttonTextColor;
	}

	public String getButtonTint() {
		return buttonTint;
	}

	public void setButtonTint(String buttonTint) {
		if (isValueDifferent(buttonTint, this.buttonTint)){
			changed = true;
		}
		this.buttonTint = buttonTint;
	}

	public int getButtonVisibility() {
		return buttonVisibility;
	}

	public void setButtonVisibility(int buttonVisibility) {
		if (isValueDifferent(buttonVisibility, this.buttonVisibility)) {
			changed = true;
		}
		this.buttonVisibility = buttonVisibility;

		// Maps the number to a tab mode: 1 gives ALWAYS, 2 or 3 give IN_SESSION, and anything
		// else, including the default 0, gives NEVER. This runs even when the value did not
		// change.
		switch (buttonVisibility) {
			case 1:
				StateHandler.setTabSetting(StateHandler.TabSetting.ALWAYS);
				break;
			case 2:
			case 3:
				StateHandler.setTabSetting(StateHandler.TabSetting.IN_SESSION);
				break;
			default:
				StateHandler.setTabSetting(StateHandler.TabSetting.NEVER);
		}
	}

	public String getWelcomeText() {
		return welcomeText;
	}

	public void setWelcomeText(String welcomeText) {
		if (isValueDifferent(welcomeText, this.welcomeText)){
			changed = true;
		}
		this.welcomeText = welcomeText;
	}

	public boolean isChanged() {
		return changed;
	}

	public void clearChanged(){
		this.changed = false;
	}

	public LocalizedStrings getLocalizedStrings() {
		return localizedStrings;
	}

	public void setLocalizedStrings(LocalizedStrings localizedStrings) {
		// Compares references, not contents, so a new object with identical strings still raises
		// localizationChanged.
		if (localizedStrings != this.localizedStrings){
			localizationChanged = true;
		}
		this.localizedStrings = localizedStrings;
	}

	public boolean isLocalizationChanged() {
		return localizationChanged;
	}

	public void clearLocalizationChanged() {
		localizationChanged = false;
	}

	public Branding getBranding() {
		return branding;
	}

	public void setBranding(Branding branding) {
		if (branding != this.branding){
			// The old branding's text is built only when debug logging is on, which avoids a
			// toString call otherwise.
			if (Logger.isDebugEnabled()){
				String oldBranding = this.branding == null ? "null" : this.branding.toString();
				Logger.debug("Set new banding Obj, old branding: " + oldBranding + "\nnew branding:  " + branding);
			}
			brandingChanged = true;
		}
		this.branding = branding;
	}

	/**
	 * Replaces branding without raising brandingChanged and without logging.
	 */
	public void setBrandingSilently(Branding branding){
		this.branding = branding;
	}

	public boolean isBrandingChanged() {
		return brandingChanged;
	}

	public void clearBrandingChanged() {
		brandingChanged = false;
	}

	public String getChatTitle() {
		return chatTitle;
	}

	/**
	 * Unlike the other setters, this assigns only when the value differs, but the stored result is
	 * the same either way.
	 */
	public void setChatTitle(String chatTitle) {
		if (isValueDifferent(chatTitle, this.chatTitle)){
			changed = true;
			this.chatTitle = chatTitle;
		}
	}

	@Override
	public String toString() {
		return "LPMobileAppSettings{" +
				"isChanged=" + changed +
				", isLocalizationChanged=" + localizationChanged +
				", buttonText='" + buttonText + '\'' +
				", buttonTextColor='" + buttonTextColor + '\'' +
				", buttonTint='" + buttonTint + '\'' +
				", buttonVisibility=" + buttonVisibility +
				", welcomeText='" + welcomeText + '\'' +
				'}';
	}

	public void setEnabled(boolean enabled) {
		if (isValueDifferent(enabled, this.enabled)){
			changed = true;
		}
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isTabEnabled() {
		return tabEnabled;
	}

	public void setTabEnabled(boolean tabEnabled) {
		if (isValueDifferent(tabEnabled, this.tabEnabled)){
			changed = true;
		}
		this.tabEnabled = tabEnabled;
	}

	/**
	 * These two setters do not touch any dirty flag.
	 */
	public void setMaskCc(boolean maskCc) {
		this.maskCc = maskCc;
	}

	public void setPopupChat(boolean popupChat) {
		this.popupChat = popupChat;
	}

	public boolean isUnreadBadgeEnabled() {
		return unreadBadgeEnabled;
	}
}
