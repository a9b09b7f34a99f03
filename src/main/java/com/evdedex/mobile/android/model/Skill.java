/*
 * Pairs a skill's default and enabled flags with a stateChanged marker. equals and hashCode use
 * only the two flags, so skills differing only in stateChanged compare equal.
 */
package com.evdedex.mobile.android.model;

public class Skill {
	/**
	 * Visit.getDefaultAccountSkills looks up its inner map under this key.
	 */
	public static String defaultAccountName = "defaultAccount";

	boolean defaultSkill = false;
	boolean enabled = false;
	/**
	 * Starts true, so a new Skill reports a change until setStateChanged(false) is called.
	 */
	boolean stateChanged = true;

	public Skill(boolean defaultSkill, boolean enabled) {
		super();
		this.defaultSkill = defaultSkill;
		this.enabled = enabled;
	}
	public boolean isDefault() {
		return defaultSkill;
	}
	public boolean isEnabled() {
		return enabled;
	}

	public boolean isStateChanged() {
		return stateChanged;
	}

	public void setStateChanged(boolean isStateChanged) {
		this.stateChanged = isStateChanged;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Skill)) return false;

		Skill skill = (Skill) o;

		if (defaultSkill != skill.defaultSkill) return false;
		return enabled == skill.enabled;

	}

	@Override
	public int hashCode() {
		// Yields 0 to 32; for example, default true and enabled true give 31 * 1 + 1 = 32.
		int result = (defaultSkill ? 1 : 0);
		result = 31 * result + (enabled ? 1 : 0);
		return result;
	}

	@Override
    public String toString() {
        return "Skill{" +
                "isDefault=" + defaultSkill +
                ", isEnabled=" + enabled +
                ", isStateChanged=" + stateChanged +
                '}';
    }
	
	
	
}
