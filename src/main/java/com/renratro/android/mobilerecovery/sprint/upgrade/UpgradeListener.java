/*
 * Callback for the outcome of an upgrade check or purchase.
 */
package com.renratro.android.mobilerecovery.sprint.upgrade;

public interface UpgradeListener {

	void onUpgradeComplete();

	void onUpgradeError(String errorCode);

}
