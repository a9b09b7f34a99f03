package com.renratro.android.pss.remote.process;

import java.util.Map;

/**
 * Pid-keyed change feed. onSnapshot delivers the full map once, then onAdd, OnUpdate and onRemove
 * report each changed pid.
 */
public interface SnapshotListener<TIndex, TValue> {
	void onAdd(TValue value);
	void OnUpdate(TValue value);
	void onRemove(TIndex index);
	void onSnapshot(Map<TIndex, TValue> snapshot);
}
