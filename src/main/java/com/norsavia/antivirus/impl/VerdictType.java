package com.norsavia.antivirus.impl;

/**
 * Verdict class the engine reports for a detection, by its engine code.
 */
public enum VerdictType {
    UndefinedH(0);

    private final int code;

    VerdictType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Codes the SDK does not know map to UndefinedH. */
    public static VerdictType fromInt(int code) {
        for (VerdictType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return UndefinedH;
    }
}
