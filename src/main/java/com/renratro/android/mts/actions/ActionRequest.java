/*
 * Carries one action for ActionDispatcher: its numeric type, whether duplicates may queue, whether
 * it is a finish message, and up to three strings. Equality and hash use only the type, which lets
 * the dispatcher's queue contains and remove calls match requests by type.
 */
package com.renratro.android.mts.actions;

/**
 * Wrapper for an action request
 *
 */
public class ActionRequest {
	private int actionType = 0;
	/** Allow to queue duplicate action */
	private boolean allowDuplicate = true;
	private boolean finish = false;
	private String primary;
	private String secondary;
	private String path;
	
	public ActionRequest(int type, boolean allowDuplicate, boolean finish,
			String primary, String secondary) {
		super();
		this.actionType = type;
		this.allowDuplicate = allowDuplicate;
		this.finish = finish;
		this.primary = primary;
		this.secondary = secondary;
	}
	
	/**
	 * Only this constructor sets path; the other leaves it null.
	 */
	public ActionRequest(int type, String path, boolean allowDuplicate, boolean finish,
			String primary, String secondary) {
		this(type, allowDuplicate, finish, primary, secondary);
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public int getActionType() {
		return actionType;
	}

	public String getPrimary() {
		return primary;
	}

	public String getSecondary() {
		return secondary;
	}

	public boolean isAllowDuplicate() {
		return allowDuplicate;
	}

	public boolean isFinish() {
		return finish;
	}

	/**
	 * Flags and strings are ignored, so a finish request equals any pending request of the same
	 * type.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof ActionRequest) {
			ActionRequest request = (ActionRequest) obj;
			if (actionType == request.actionType) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return actionType;
	}
	
	
}
