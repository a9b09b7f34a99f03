package com.renratro.android.pss.remote.process;

import android.content.Context;

import com.renratro.android.pss.remote.communication.AgentDialog;
import com.renratro.android.pss.remote.process.ProcessManagerService.Frequency;
import com.renratro.android.pss.remote.process.ProcessManagerService.SnapshotListenerServiceBinder;
import com.renratro.android.pss.utils.GenericRunnable;
import com.renratro.android.pss.utils.Stoppable;
import com.renratro.android.util.util.ServiceUtil;
import com.renratro.android.util.util.ServiceUtil.ServiceBinding;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.Map;

/**
 * Bridges ProcessManagerService to the dedicated channel. Each listener callback is forwarded as a
 * lowercased event.
 */
public class ProcessManagerDialog extends AgentDialog {
    private Stoppable mSampler;
    private ServiceBinding<SnapshotListenerServiceBinder> mBinder;

    public ProcessManagerDialog(Context context) {
        super(context);

        // Binding starts at construction. attachToService waits on this future before subscribing.
        mBinder = ServiceUtil.bindService(mContext, ProcessManagerService.class);
    }

    private void detachFromService() {
        if (mSampler != null) {
            mSampler.stop();
        }
    }

    @Override
    public void RegisterForActions() {
        // Event names are lowercased both when registering and when sending, so clients must use
        // the lowercase form.
        this.mDedicatedChannel.on("startSampling".toLowerCase(),
                                  String.class).addCallback(
                new GenericRunnable<String>() {
                    @Override
                    public void run(String speed) {
                        // The payload must exactly match a Frequency constant name ("High",
                        // "Medium", "Low"). Otherwise valueOf throws.
                        Frequency frequencey = Frequency.valueOf(speed);
                        attachToService(frequencey);
                    }
                });

        this.mDedicatedChannel.on("stopSampling".toLowerCase()).addCallback(
                new GenericRunnable<Void>() {
                    @Override
                    public void run(Void arg) {
                        detachFromService();
                    }
                });
    }

    private void attachToService(final Frequency samplingFrequency) {
        Futures.addCallback(mBinder.getFuture(),
                            new FutureCallback<SnapshotListenerServiceBinder>() {
                                @Override
                                public void onSuccess(final SnapshotListenerServiceBinder srvBinder) {
                                    mSampler = srvBinder.getSnapshot(
                                            new SnapshotListener<Integer, ProcessInfo>() {
                                        @Override
                                        public void OnUpdate(ProcessInfo value) {
                                            // These callbacks run on the service's sampling
                                            // thread, not on the caller's thread.
                                            mDedicatedChannel.send("onProcessUpdate".toLowerCase(), value);
                                        }

                                        @Override
                                        public void onAdd(ProcessInfo value) {
                                            mDedicatedChannel.send("onNewProcess".toLowerCase(), value);
                                        }

                                        @Override
                                        public void onRemove(Integer index) {
                                            mDedicatedChannel.send("onRemovedProcess".toLowerCase(), index);
                                        }

                                        @Override
                                        public void onSnapshot(Map<Integer, ProcessInfo> snapshot) {
                                            mDedicatedChannel.send("onSnapshot".toLowerCase(), snapshot);
                                        }
                                    }, samplingFrequency);
                                }

                                @Override
                                public void onFailure(Throwable t) {
                                }
                            }
                           , MoreExecutors.directExecutor());
    }

    @Override
    public void close() throws IOException {
        // Detaching first removes this listener from the service while the binding still exists.
        // Unbinding comes after that.
        detachFromService();
        mBinder.unbind();
        super.close();
    }
}
