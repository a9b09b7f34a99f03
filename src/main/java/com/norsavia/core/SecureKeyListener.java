/*
 * Callback that receives each key code forwarded by the on-screen keyboard.
 */
package com.norsavia.core;

public interface SecureKeyListener {
    public void onKey(int keyCode);
}
