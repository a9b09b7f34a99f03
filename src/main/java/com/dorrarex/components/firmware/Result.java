package com.dorrarex.components.firmware;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Result of a native firmware verification.
 */
@NotObfuscated
public final class Result {
    private final Verdict verdict;
    private final int updateIncrementalNumber;

    public Result(Verdict verdict, int updateIncrementalNumber) {
        this.verdict = verdict;
        this.updateIncrementalNumber = updateIncrementalNumber;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    public int getUpdateIncrementalNumber() {
        return updateIncrementalNumber;
    }
}
