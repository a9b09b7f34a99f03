package com.norsavia.firmware;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public final class FirmwareCheckResult {
    private final FirmwareCheckVerdict verdict;
    private final int updateIncrementalNumber;

    public FirmwareCheckResult(FirmwareCheckVerdict verdict, int updateIncrementalNumber) {
        this.verdict = verdict;
        this.updateIncrementalNumber = updateIncrementalNumber;
    }

    public FirmwareCheckVerdict getVerdict() {
        return verdict;
    }

    public int getUpdateIncrementalNumber() {
        return updateIncrementalNumber;
    }
}
