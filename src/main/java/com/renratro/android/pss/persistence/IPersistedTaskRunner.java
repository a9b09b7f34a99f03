/*
 * Contract for replaying the tasks persisted for one key.
 */
package com.renratro.android.pss.persistence;

public interface IPersistedTaskRunner<T> {
	void runTasks();
}
