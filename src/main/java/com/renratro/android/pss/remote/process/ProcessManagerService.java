package com.renratro.android.pss.remote.process;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.renratro.android.pss.remote.process.ProcessSampler.DiffType;
import com.renratro.android.pss.remote.process.ProcessSampler.ProcessSamplerListener;
import com.renratro.android.pss.remote.process.ProcessSampler.SamplingRateCalculator;
import com.renratro.android.pss.utils.Stoppable;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ProcessManagerService extends Service implements
		ProcessSamplerListener {

	/**
	 * Interval between samples: High is 4 s, Medium is 8 s and Low is 16 s.
	 */
	public enum Frequency implements SamplingRateCalculator {
		High,
		Medium,
		Low;

		@Override
		public int getSamplingRate() {
            int millis = 4000;

            if (this.equals(High)) {
				millis = 4000;
			} else if (this.equals(Medium)) {
				millis = 8000;
			} else if (this.equals(Low)) {
				millis = 16000;
			}

            return millis;
		}
	};
	
	/**
	 * A new listener gets the full map on its next sample. After that it is Active and receives
	 * only deltas.
	 */
	private static enum ListenerState {
		Uninitialized, Active
	}
	
	public class SnapshotListenerServiceBinder extends Binder {
		public Stoppable getSnapshot(final SnapshotListener<Integer, ProcessInfo> listener,
				final Frequency frequency) {
			mListeners.put(listener, ListenerState.Uninitialized);
			// The frequency only matters when this call starts the sampler. A sampler that is
			// already running keeps its rate.
			checkSampling(frequency);

			return new Stoppable() {
				@Override
				public void stop() {
					mListeners.remove(listener);
					// Removing the last listener stops the sampler and ends its thread.
					checkSampling(frequency);
				}
			};
		}
	}
	
	public Map<SnapshotListener<Integer, ProcessInfo>, ListenerState> mListeners = new ConcurrentHashMap<SnapshotListener<Integer, ProcessInfo>, ListenerState>();
	
	private Optional<ProcessSampler> mProcessSampler = Optional.absent();
	private Optional<Handler> mServiceHandler = Optional.absent();
	
	/**
	 * Starts a Looper thread lazily and waits in 10 ms steps until that thread publishes its
	 * Handler. Being synchronized keeps concurrent callers from starting two threads.
	 */
	private synchronized Handler getServiceHandler() throws Exception {
		if (!mServiceHandler.isPresent()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					mServiceHandler = Optional.of(new Handler());
					Looper.loop();
				}
			}).start();
		}

		while (!mServiceHandler.isPresent()) {
			Thread.sleep(10L);
		}

		return mServiceHandler.get();
	}

	private synchronized void releaseServiceHandler() {
		if (mServiceHandler.isPresent()) {
			// Quitting the Looper ends the thread. The next start creates a fresh one.
			mServiceHandler.get().getLooper().quit();
            mServiceHandler = Optional.absent();
		}
	}

	/**
	 * Keeps the sampler running exactly while at least one listener is registered.
	 */
	private synchronized void checkSampling(Frequency frequency) {
		if (mListeners.isEmpty() && mProcessSampler.isPresent()) {
			stopSampling();
		} else if (!mListeners.isEmpty() && !mProcessSampler.isPresent()) {
			startSampling(frequency);
		}
	}

	private void startSampling(Frequency frequency) {
        Handler serviceHandler;

        try {
            serviceHandler = getServiceHandler();
        } catch (Exception e) {
            // Sampling stays off. A later checkSampling call tries again.
            return;
        }

		ProcessSampler sampler = new ProcessSampler(this, serviceHandler,
				frequency, this);
		sampler.start();
        mProcessSampler = Optional.of(sampler);
	}

	private void stopSampling() {
		mProcessSampler.get().stop();
		mProcessSampler = Optional.absent();
		releaseServiceHandler();
	}
	
	@Override
	public void onSample(Map<Integer, ProcessInfo> processesSnapshot, Map<Integer, DiffType> deltas) {
		Set<SnapshotListener<Integer, ProcessInfo>> uninitializedListeners =
				extractKeysByValue(mListeners, ListenerState.Uninitialized);
		Set<SnapshotListener<Integer, ProcessInfo>> activeListeners =
				new HashSet<SnapshotListener<Integer, ProcessInfo>>(
						extractKeysByValue(mListeners, ListenerState.Active));

		for(SnapshotListener<Integer, ProcessInfo> listener : uninitializedListeners) {
			listener.onSnapshot(processesSnapshot);
			// From now on this listener gets deltas only.
			mListeners.put(listener, ListenerState.Active);
		}
		
		for (SnapshotListener<Integer, ProcessInfo> listener : activeListeners) {
			for(Entry<Integer, DiffType> delta : deltas.entrySet()) {
				// Keys are pids, not list positions.
				int processIndex = delta.getKey();
				
				switch (delta.getValue()) {
					case Delete:
						listener.onRemove(processIndex);
						break;
					case Insert:
						ProcessInfo addedProcessInfo = processesSnapshot.get(processIndex);
						listener.onAdd(addedProcessInfo);
						break;	
					case Update:
						ProcessInfo deltaProcessInfo = processesSnapshot.get(processIndex);
						listener.OnUpdate(deltaProcessInfo);
						break;
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new binder, but all binders share this service's listener map.
		return new SnapshotListenerServiceBinder();
	}
	
	/**
	 * Returns a live view of the keys, which follows later changes to baseMap.
	 */
	private static <TKey, TValue> Set<TKey> extractKeysByValue(Map<TKey, TValue> baseMap, final TValue value) {
		return Maps.filterValues(baseMap, new Predicate<TValue>() {
			@Override
			public boolean apply(TValue mapValue) {
				return mapValue.equals(value);
			}
		}).keySet();
	}
}
