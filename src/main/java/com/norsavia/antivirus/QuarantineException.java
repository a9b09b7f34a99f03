package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Thrown when a quarantine operation fails.
 */
@PublicAPI
public class QuarantineException extends Exception {

    private static final long serialVersionUID = 1L;

    private final QuarantineExceptionReason mReason;

    public QuarantineException(String message) {
        this(message, QuarantineExceptionReason.Unknown);
    }

    public QuarantineException(String message, QuarantineExceptionReason reason) {
        super(message);
        mReason = reason;
    }

    public QuarantineExceptionReason getReason() {
        return mReason;
    }
}
