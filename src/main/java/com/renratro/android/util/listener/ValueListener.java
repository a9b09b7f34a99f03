/*
 * Callback that receives a Float value together with an int index.
 */
package com.renratro.android.util.listener;

public interface ValueListener {

    public void onValueChanged(Float value, int index);
}
