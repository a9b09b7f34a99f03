package com.renratro.android.pss.remote.process;

import com.renratro.android.pss.remote.process.CpuSampler.CpuSample;
import com.renratro.android.pss.utils.Filler;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.MapDifference;
import com.google.common.collect.MapDifference.ValueDifference;
import com.google.common.collect.Maps;

import java.util.Map;

public enum ProcessInfoCollectionCreator {
	Default;

	/**
	 * Sums the CpuTime growth of pids present in both maps. ProcessSample does not override
	 * equals, so any pid holding a new sample object counts as differing.
	 */
	private double getCpuTotal(Map<Integer, ProcessSample> currentRawSnapshot, Map<Integer, ProcessSample> prevProcessSnapshot) {
		MapDifference<Integer, ProcessSample> similarPidDiff =
                Maps.difference(currentRawSnapshot, prevProcessSnapshot);
		final Map<Integer, ValueDifference<ProcessSample>> differentMap = similarPidDiff.entriesDiffering();
		Iterable<Double> diffs = FluentIterable.from(differentMap.values()).transform(
                new Function<ValueDifference<ProcessSample>, Double>() {
                    @Override
                    public Double apply(ValueDifference<ProcessSample> pidDiff) {
                        return pidDiff.leftValue().CpuTime - pidDiff.rightValue().CpuTime;
                    }
                });

		double total = 0D;
		for (double val : diffs) {
			total += val;
		}

		return total;
	}

    @SafeVarargs
    public final Map<Integer, ProcessInfo> createFrom(
            Map<Integer, ProcessSample> processes,
            final Map<Integer, ProcessSample> prevProcessSnapshot,
            final CpuSample currentCpuSample,
            final CpuSample prevCpuSample,
            Filler<ProcessInfo>... fillers) {
        // Taking the larger value keeps shares from passing 100% when the per-process deltas add
        // up to more than the system-wide delta.
        final double totalCpu = Math.max(currentCpuSample.TotalCpuTime - prevCpuSample.TotalCpuTime,
                getCpuTotal(processes, prevProcessSnapshot));

        final Function<ProcessSample, ProcessInfo> processSampleTransform =
                getProcessSampleTransform(fillers);

        // transformValues returns a lazy view. Fillers and percentages run again on every read,
        // producing a new ProcessInfo each time.
        return Maps.transformValues(processes, new Function<ProcessSample, ProcessInfo>() {
            @Override
            public ProcessInfo apply(final ProcessSample processSample) {
                final ProcessInfo info = processSampleTransform.apply(processSample);
                if (info != null) {
                    if (prevProcessSnapshot.containsKey(processSample.ProcessId)) {
                        ProcessSample lastSample = prevProcessSnapshot.get(processSample.ProcessId);
                        // Example: the pid grew by 30 ticks and totalCpu is 400, giving 7.5.
                        // Flooring to one decimal turns 7.56 into 7.5.
                        double percentage = ((processSample.CpuTime - lastSample.CpuTime) / totalCpu) * 100D;
                        percentage = Math.floor(percentage * 10D) / 10D;
                        info.CpuPrecentage = percentage;
                    } else {
                        // A pid with no previous sample is new since the last tick.
                        info.CpuPrecentage = -1;
                    }

                }

                return info;
            }
        });
	}

    private static Function<ProcessSample, ProcessInfo> getProcessSampleTransform(
            final Filler<ProcessInfo>[] fillers) {
        return new Function<ProcessSample, ProcessInfo>() {
            @Override
            public ProcessInfo apply(ProcessSample processSample) {
                ProcessInfo info = new ProcessInfo();
                info.ProcessId = processSample.ProcessId;
                info.Ram = processSample.ResidentSetSize;
                info.ProcessName = processSample.ProcessName;
                // Only the first package is used. The name is empty when the process lists none.
                info.PackageName = processSample.Packages.length > 0 ? processSample.Packages[0] : "";
                // This is the default name, and fillers may replace it.
                info.FriendlyName = info.ProcessName;

                for (Filler<ProcessInfo> filler : fillers) {
                    filler.fill(info);
                }

                return info;
            }
        };
    }

	/**
	 * Used for the first sample, which has no baseline, so CpuPrecentage stays 0.
	 */
	@SafeVarargs
	public final Map<Integer, ProcessInfo> createFrom(
			Map<Integer, ProcessSample> rawProcesses,
			Filler<ProcessInfo>... fillers) {
		return Maps.transformValues(rawProcesses, getProcessSampleTransform(fillers));
	}
}
