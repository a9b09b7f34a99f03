package com.renratro.android.root;

/**
 * What a finished shell command gave: its exit code, output and run time.
 */
public class CommandResult {

    private final long startTime;
    private final int exitCode;
    private final String output;
    private final String error;
    private final long finishTime;

    public CommandResult(long startTime, int exitCode, String output, String error, long finishTime) {
        this.startTime = startTime;
        this.exitCode = exitCode;
        this.output = output;
        this.error = error;
        this.finishTime = finishTime;
    }

    public boolean isSuccess() {
        return exitCode == 0;
    }

    public String getOutput() {
        return output;
    }

    public long getElapsedNanos() {
        return finishTime - startTime;
    }
}
