package com.renratro.android.pss.remote.process;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Handler;

import com.renratro.android.pss.remote.process.CpuSampler.CpuSample;
import com.renratro.android.pss.utils.HandlerUtils;
import com.renratro.android.pss.utils.Stoppable;
import com.renratro.android.pss.utils.Transformer;
import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Samples running processes on the given Handler at intervals. Each sample reports the full
 * pid-keyed snapshot and per-pid deltas to the listener.
 */
public class ProcessSampler implements Stoppable {
    private SamplingRateCalculator mSamplingRateCalculator;
    private Handler mHandler;
    private ProcessSamplerListener mListener;
    private Context mContext;
    /**
     * Raw samples from the previous tick, used as the baseline for CPU deltas.
     */
    public Map<Integer, ProcessSample> mLastProcessesMap = new ConcurrentHashMap<Integer, ProcessSample>();
    private Map<Integer, ProcessInfo> mLastSnapshot = new ConcurrentHashMap<Integer, ProcessInfo>();
    private Optional<CpuSample> mLastCpuSample = Optional.absent();
    private Logger mLogger =
            LoggerFactory.a(ProcessSampler.class);

    private CpuSampler mCpuSampler = CpuSampler.Default;
    private Optional<Stoppable> mIntervalStoppable = Optional.absent();

    /**
     * Two ProcessInfo values count as equal when CpuPrecentage differs by less than 0.1. Other
     * fields are ignored, so only CPU changes produce Update. doHash is a constant so the hash
     * never separates values that compare equal.
     */
    private static Equivalence<ProcessInfo> CPU_THRESHOLD_DIFF = new Equivalence<ProcessInfo>() {
        private double THRESHOLD = 0.1;

        @Override
        protected int doHash(ProcessInfo info) {
            return 0;
        }

        @Override
        protected boolean doEquivalent(ProcessInfo first, ProcessInfo second) {
            return (Math.abs(first.CpuPrecentage - second.CpuPrecentage) < THRESHOLD);
        }
    };
    
    private ProcessInfoCollectionCreator processInfoCreator = ProcessInfoCollectionCreator.Default;
    private Transformer<RunningAppProcessInfo, ProcessSample> mRunningAppTransformer 
        = ProcessSampleCreator.Default;
    private ApplicationMetaDataFiller mPackageMetaDataFiller;

    public ProcessSampler(Context ctx,
            Handler handler,
            SamplingRateCalculator samplingRateCalculator,
            ProcessSamplerListener listener) {
        this.mListener = listener;
        this.mSamplingRateCalculator = samplingRateCalculator;
        this.mHandler = handler;
        this.mContext = ctx;
        this.mPackageMetaDataFiller = ApplicationMetaDataFiller.getInstance(ctx);
    }

    public interface ProcessSamplerListener {
        void onSample(Map<Integer, ProcessInfo> processSample,
                      Map<Integer, DiffType> deltas);
    }

    public interface SamplingRateCalculator {
        int getSamplingRate();
    }

    public enum DiffType {
        Insert, Delete, Update,
    }

    private static class ProcessCapture {
        public ProcessCapture(
                Map<Integer, ProcessInfo> snapshot,
                Map<Integer, DiffType> delta) {
            this.Snapshot = snapshot;
            this.Diffs = delta;
        }

        public Map<Integer, ProcessInfo> Snapshot;
        public Map<Integer, DiffType> Diffs;
    }

    public void start() {
        // Cancels any earlier interval so only one loop runs.
        if (mIntervalStoppable.isPresent()) {
            stop();
        }

        mIntervalStoppable = Optional.of(
                HandlerUtils.runOnHandlerInterval(
                        this.mHandler,
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ProcessCapture delta = update();
                                    mListener.onSample(delta.Snapshot, delta.Diffs);
                                } catch (Exception e) {
                                    mLogger.d("error in process sampler loop", e);
                                    stop();
                                }
                            }
                        },
                        new HandlerUtils.Getter<Integer>() {
                            // The first two delays requested are 6000 ms. After that the delay
                            // comes from mSamplingRateCalculator.
                            public int firstSamplesDown = 2;

                            @Override
                            public Integer get() {
                                if (firstSamplesDown == 0) {
                                    return mSamplingRateCalculator.getSamplingRate();
                                } else {
                                    firstSamplesDown--;
                                    return 6000;
                                }
                            }
                        }));
    }

    @Override
    public void stop() {
        if (mIntervalStoppable.isPresent()) {
            mIntervalStoppable.get().stop();
        }
    }

    /**
     * The previous snapshot is on the left and the current one on the right. A pid only on the
     * left gets Delete, a pid only on the right gets Insert, and a differing pid gets Update.
     */
    private static <TKey> Map<TKey, DiffType> translateDiffMap(MapDifference<TKey, ?> difference) {
        Map<TKey, DiffType> result = new HashMap<TKey, DiffType>();

        for (TKey key : difference.entriesOnlyOnLeft().keySet()) {
            result.put(key, DiffType.Delete);
        }

        for (TKey key : difference.entriesOnlyOnRight().keySet()) {
            result.put(key, DiffType.Insert);
        }

        for (TKey key : difference.entriesDiffering().keySet()) {
            result.put(key, DiffType.Update);
        }

        return result;
    }

    protected ProcessCapture update() throws Exception {
        ActivityManager manager = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        Map<Integer, ProcessSample> processSamplesMap;
        
        // /proc/stat is read before and after the process scan. The earlier reading becomes the
        // next tick's baseline. The later one closes this interval, so the system delta spans from
        // the start of the previous scan to the end of this one.
        final CpuSample currentCpuSample = mCpuSampler.getCpuSample();
        List<RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();
        Iterable<ProcessSample> processSamples = FluentIterable.from(runningProcesses)
                .transform(new Function<RunningAppProcessInfo, ProcessSample>() {
                    @Override
                    public ProcessSample apply(RunningAppProcessInfo processInfo) {
                        return mRunningAppTransformer.transform(processInfo);
                    }
                });
                
        // uniqueIndex throws on a duplicate pid. That ends the loop through the catch in run.
        processSamplesMap = Maps.uniqueIndex(processSamples, new Function<ProcessSample, Integer>() {
            @Override
            public Integer apply(ProcessSample sample) {
                return sample.ProcessId;
            }
        });
        
        final CpuSample afterCpuSample = mCpuSampler.getCpuSample();

        Map<Integer, ProcessInfo> currentSnapshot;
        MapDifference<Integer, ProcessInfo> delta;
        // With no baseline yet, no CPU percentages are computed.
        if (mLastCpuSample.isPresent()) {
            currentSnapshot = this.processInfoCreator
                    .createFrom(processSamplesMap,
                                this.mLastProcessesMap,
                                afterCpuSample,
                                mLastCpuSample.get(),
                                this.mPackageMetaDataFiller);

            delta = Maps.difference(this.mLastSnapshot, currentSnapshot, CPU_THRESHOLD_DIFF);
        } else {
            currentSnapshot = processInfoCreator.createFrom(processSamplesMap, 
                                                            mPackageMetaDataFiller);
            // Comparing the map with itself yields no differences. The first sample reports an
            // empty delta, and listeners get the whole map through onSnapshot.
            delta = Maps.difference(this.mLastSnapshot, this.mLastSnapshot);
        }
        
        Map<Integer, DiffType> deltas = translateDiffMap(delta);

        // State is stored only after a tick completes, so an earlier exception leaves the previous
        // baseline. currentSnapshot is a lazy view, and its fillers run again whenever it is read,
        // including during the next tick's comparison.
        this.mLastSnapshot = currentSnapshot;
        this.mLastProcessesMap = processSamplesMap;
        this.mLastCpuSample = Optional.of(currentCpuSample);
        
        return new ProcessCapture(currentSnapshot, deltas);
    }
}
