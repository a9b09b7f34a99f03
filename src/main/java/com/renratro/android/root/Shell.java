/*
 * Starts external commands as ShellProcess objects. execute runs a command line through sh -c,
 * blocks until it exits and returns its captured result.
 */
package com.renratro.android.root;

public final class Shell {

    public static ShellProcess createProcess(String[] commandLine, String stdin) {
        return new ShellProcess(commandLine, stdin);
    }

    public static ShellProcess createShellProcess(String command) {
        return createProcess(new String[] { "sh", "-c", command }, null);
    }

    public static CommandResult execute(String command) {
        ShellProcess process = createShellProcess(command);
        process.waitForExit();
        return process.getResult();
    }

}
