/*
 * Toggle button whose checked state can be gated by a listener. With no listener, setChecked
 * changes the state at once and updates the text through SyncStatusUi. With a listener, the change
 * is applied only when the listener's future completes with true. A false result or a failed
 * future leaves the state and text unchanged.
 */
package com.renratro.android.common.ui.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.renratro.android.common.ui.orientation.SyncStatusUi;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Toggle button that can ask a listener before its checked state changes.
 */

public class ExtendedToggleButton extends ToggleButton {
    /**
     * Null until setOnBeforeCheckedChangeListener is called; while null, state changes apply
     * immediately.
     */
    private BeforeCheckedChangeListener beforeCheckedListener;

    public interface BeforeCheckedChangeListener {

        public ListenableFuture<Boolean> beforeCheckedChange(CompoundButton buttonView,
                boolean isChecked);

    }

    public ExtendedToggleButton(Context context) {
        super(context);
    }

    public ExtendedToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ExtendedToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(final boolean checked) {

        if (beforeCheckedListener == null) {
            super.setChecked(checked);
            SyncStatusUi.setToggleText(getContext(), checked, this);

        } else {

            // directExecutor runs the callback on whatever thread completes the future, or at once
            // if the future is already done. The state update therefore happens on that thread.
            Futures.addCallback(beforeCheckedListener.beforeCheckedChange(this, checked), new FutureCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean result) {

                    handleCheckResult(result);
                }

                public void handleCheckResult(Boolean result) {
                    // A true result applies the captured checked value through the superclass,
                    // which avoids calling this gated override again.
                    if (result) {
                        ExtendedToggleButton.super.setChecked(checked);
                        SyncStatusUi.setToggleText(ExtendedToggleButton.this.getContext(), checked,
                                ExtendedToggleButton.this);
                    }
                }

                // A failed future changes nothing, so the button keeps its previous state.
                @Override
                public void onFailure(Throwable t) {
                }
            }, MoreExecutors.directExecutor());
        }
    }

    /**
     * Passing null restores the immediate behaviour.
     */
    public void setOnBeforeCheckedChangeListener(BeforeCheckedChangeListener listener) {
        beforeCheckedListener = listener;
    }
}
