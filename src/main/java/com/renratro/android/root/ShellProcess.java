/*
 * Runs an external command and collects its output. The constructor starts the process, then one
 * thread per output stream that copies it into a string buffer, plus a writer thread when stdin
 * text is given. waitForExit blocks until the process exits, records the finish time, then joins
 * the helper threads so the buffers are complete. getResult must come after exit and packages the
 * timings, exit code and both outputs. If the process cannot start, the object acts as already
 * finished with exit code -1.
 */
package com.renratro.android.root;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShellProcess {

    private StdinWriter stdinWriter;
    private StreamReader stdoutReader;
    private StreamReader stderrReader;
    private Process process;
    /**
     * StringBuffer because a reader thread appends to it while another thread later reads it.
     */
    private StringBuffer stdout;
    private StringBuffer stderr;
    private int exitCode;
    /**
     * Taken when the object is created, before exec, so the elapsed time includes process startup.
     */
    private long startTime = System.nanoTime();
    /**
     * Stays 0 until waitForExit records it, and remains 0 when the process could not start.
     */
    private long finishTime;

    public ShellProcess(String[] commandLine, String stdin) {
        try {
            process = Runtime.getRuntime().exec(commandLine);

            if (stdin != null) {
                // Stdin is written on its own thread so that writing large input does not hold up
                // construction before the output readers start.
                stdinWriter = new StdinWriter(process.getOutputStream(), stdin);
                stdinWriter.start();
            }

            stdout = new StringBuffer();
            // Draining stdout continuously keeps the child from blocking on a full output pipe.
            stdoutReader = new StreamReader(process.getInputStream(), stdout);
            stdoutReader.start();

            stderr = new StringBuffer();
            stderrReader = new StreamReader(process.getErrorStream(), stderr);
            // An IOException here leaves process null, so isFinished reports true and waitForExit
            // returns at once with exit code -1 and the error text in stderr.
            stderrReader.start();
        } catch (IOException exception) {
            stdout = new StringBuffer();
            stderr = new StringBuffer(String.valueOf(exception));
            exitCode = -1;
        }
    }

    public boolean isFinished() {
        boolean exited = true;
        if (process != null) {
            try {
                // exitValue throws IllegalThreadStateException while the child is still running,
                // so this works as a non-blocking poll.
                process.exitValue();
            } catch (IllegalThreadStateException exception) {
                exited = false;
            }
        }
        return exited;
    }

    public int waitForExit() {
        // An interrupt during waitFor lands in the empty catch and waitFor is retried. Clearing
        // process right after it returns ends the loop and makes isFinished report true.
        while (process != null) {
            try {
                exitCode = process.waitFor();
                finishTime = System.nanoTime();
                process = null;
                // The joins wait for the readers to reach end of stream, so the buffers hold all
                // output before getResult reads them.
                stderrReader.join();
                stderrReader = null;
                stdoutReader.join();
                stdoutReader = null;
                if (stdinWriter != null) {
                    stdinWriter.join();
                    stdinWriter = null;
                }
            } catch (InterruptedException exception) {
            }
        }
        return exitCode;
    }

    public CommandResult getResult() {
        // Throws while the child is still running. On an exited process that never went through
        // waitForExit, the exit code and finish time are still 0, because only waitForExit sets
        // them.
        if (!isFinished()) {
            throw new IllegalThreadStateException("Child process running");
        }
        return new CommandResult(startTime, exitCode, stdout.toString(), stderr.toString(), finishTime);
    }

    private class StdinWriter extends Thread {

        OutputStream stream;
        String input;

        StdinWriter(OutputStream stream, String input) {
            this.stream = stream;
            this.input = input;
        }

        public void run() {
            byte[] data = input.getBytes();
            int offset = 0;
            try {
                while (offset < data.length) {
                    // Writes in chunks of at most 1024 bytes; for example, 2500 bytes go out as
                    // 1024, 1024 and 452.
                    int count = Math.min(1024, data.length - offset);
                    stream.write(data, offset, count);
                    offset += count;
                }
            } catch (IOException exception) {
            }
            try {
                // Closing signals end of input, so a child that reads stdin until EOF can finish.
                stream.close();
            } catch (IOException exception) {
            }
        }
    }

    private class StreamReader extends Thread {
        InputStream stream;
        StringBuffer output;

        StreamReader(InputStream stream, StringBuffer output) {
            this.stream = stream;
            this.output = output;
        }

        public void run() {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    // Blocks until data arrives; -1 means the child closed the stream, which ends
                    // the loop.
                    int count = stream.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    output.append(new String(buffer, 0, count));
                } catch (IOException exception) {
                    break;
                }
            }
            try {
                stream.close();
            } catch (IOException exception) {
            }
        }
    }

}
