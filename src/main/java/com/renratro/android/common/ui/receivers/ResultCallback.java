/*
 * Single-method callback that receives one result of type T.
 */
package com.renratro.android.common.ui.receivers;

public interface ResultCallback<T> {
	void onResult(T result);
}
