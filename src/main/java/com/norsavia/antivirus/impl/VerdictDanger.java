package com.norsavia.antivirus.impl;

/**
 * Danger level the engine reports for a detection, by its engine code.
 */
public enum VerdictDanger {
    Low(0),
    Medium(1),
    High(2);

    private final int code;

    VerdictDanger(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Codes the SDK does not know map to High. */
    public static VerdictDanger fromInt(int code) {
        for (VerdictDanger danger : values()) {
            if (danger.code == code) {
                return danger;
            }
        }
        return High;
    }
}
