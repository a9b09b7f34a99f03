/*
 * One-shot receiver that copies total memory, free memory and the low-memory flag from the intent
 * extras into a MemoryStatus, hands it to the callback and then unregisters itself.
 */
package com.renratro.android.common.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MemoryScanCompleteBroadcastReceiever extends BroadcastReceiver {
	public ResultCallback<MemoryStatus> callback;
	
	public class MemoryStatus {
		private long totalMemory;
		private long freeMemory;
		private boolean lowMemory;
		
		public long getTotalMemory() {return totalMemory;}
		
		public long getFreeMemory() {return freeMemory;}
		
		public boolean isLowMemory() {return lowMemory;}
	}
	
	public MemoryScanCompleteBroadcastReceiever(ResultCallback<MemoryStatus> cb) {
		callback = cb;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		MemoryStatus model = new MemoryStatus();
		
		// Absent keys read as 0 or false.
		model.totalMemory = b.getLong("com.renratro.android.common.receiver.intent.EXTRA_TOTAL_MEMORY");
		model.freeMemory = b.getLong("com.renratro.android.common.receiver.intent.EXTRA_FREE_MEMORY");
		model.lowMemory = b.getBoolean("com.renratro.android.common.receiver.intent.EXTRA_IS_LOW_MEMORY");
		
		callback.onResult(model);
		// Unregistered through the delivering context after the callback, so it must have been
		// registered with registerReceiver on a context, and it fires once.
		context.unregisterReceiver(this);
	}
}
