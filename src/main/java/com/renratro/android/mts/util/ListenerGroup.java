/*
 * Forwards each progress and completion callback to every added listener, in the order they were
 * added, so that several listeners act as one ProgressListener.
 */
package com.renratro.android.mts.util;

import java.util.ArrayList;
import java.util.List;

public class ListenerGroup implements ProgressListener {

	private List<ProgressListener> listeners = new ArrayList<ProgressListener>();

	public void addListener(ProgressListener listener) {
		listeners.add(listener);
	}

	@Override
	public void onProgressWithData(int progress, Object data) {
		for (ProgressListener listener: listeners) {
			listener.onProgressWithData(progress, data);
		}
		
	}

	@Override
	public void onComplete() {
		for (ProgressListener listener: listeners) {
			listener.onComplete();
		}
		
	}

	@Override
	public void onProgress(int progress) {
		for (ProgressListener listener: listeners) {
			listener.onProgress(progress);
		}
		
	}

	@Override
	public boolean isCancellable() {
		// Reports not cancellable whatever the added listeners would return.
		return false;
	}

	
}
