package com.norsavia.core;

/**
 * Implemented by code that has to react when an operation is cancelled.
 */
public interface CancelCallback {
    /**
     * Метод обратного вызова, вызываемый при отмене.
     * Callback method to be called when cancel is called.
     */
    public void onCancel();
}
