/*
 * Background thread that runs a pair of external commands, keeps the second as the watcher's
 * process and feeds each output line to the watcher's listeners by the name
 * ProcessWatcher.extractName pulls from it. When the output ends, it destroys the process. If at
 * least one line was read in that pass, it starts the commands again. An empty pass, a failed
 * start or a cleared running flag ends the thread.
 */
package com.norsavia.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Locale;

@SuppressWarnings("nls")
class ProcessReader extends Thread {

    final ProcessWatcher owner;
    ProcessReader(ProcessWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // The first command's Process is not kept; only the second goes into owner.process,
            // where stopProcess can destroy it.
            String command = decode(0, 1, 0).intern();
            Runtime.getRuntime().exec(command);

            command = decode(13, -DATA[28], -DATA[28] - 3).intern();
            owner.process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
            // If either command fails to start, the thread ends and owner.process may still be
            // null.
            return;
        }

        while (true) {
            // The running flag is rechecked only here, once per pass, so a stop is seen after the
            // current output ends.
            if (owner.running.get()) {
                InputStream is = owner.process.getInputStream();
                InputStreamReader isr = new InputStreamReader(is, Charset.defaultCharset());
                BufferedReader inputReader = new BufferedReader(isr);

                // Records whether this pass produced output; an empty pass ends the thread instead
                // of restarting.
                boolean needRestart = false;

                while (true) {
                    String input = null;
                    try {
                        input = inputReader.readLine();
                        if (input != null) {
                            needRestart = true;
                        } else
                            break;

                        String platformName = owner.extractName(input);

                        // сообщаем подписчику
                        if (platformName != null) {
                            // Takes the same lock as addListener and removeListener, so the set
                            // cannot change during iteration.
                            synchronized (owner.listeners) {
                                Iterator<LineMatcher> iterator = owner.listeners.iterator();

                                while (iterator.hasNext()) {
                                    LineMatcher inputMatcher = iterator.next();
                                    // A listener with a key matches only when the key equals the
                                    // lowercased name, so keys must be lowercase. The first
                                    // listener whose accept returns true ends dispatch for that
                                    // line, which makes HashSet order decide who sees it.
                                    if (inputMatcher.getKey() == null) {
                                        if (inputMatcher.accept(input)) {
                                            break;
                                        }
                                    } else if (inputMatcher.getKey().equals(platformName.toLowerCase(Locale.ENGLISH)) && inputMatcher.accept(input)) {
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    }
                }

                if (owner.process != null) {
                    // The finished process is destroyed before the restart decision, so no old
                    // child stays running.
                    owner.process.destroy();
                }

                if (needRestart == false) {
                    owner.process = null;
                    IoUtils.closeQuietly(inputReader);
                    return;
                }

                try {
                    String command = decode(0, 1, 0).intern();
                    Runtime.getRuntime().exec(command);

                    // The restart starts from a different command string than the first start.
                    command = decode(DATA[4] - 1, 0, 0).intern();
                    owner.process = Runtime.getRuntime().exec(command);
                } catch (IOException e) {
                    e.printStackTrace();
                    IoUtils.closeQuietly(inputReader);
                    return;
                }
            } else {
                if (owner.process != null) {
                    owner.process.destroy();
                    owner.process = null;
                }
                return;
            }
        }

    }

    private static final byte[] DATA = { 127, 19, 35, -75, 9, -2, 2, 4, 25, -78, 19, 60, 9, -2, 2, 4, 25, 9,
            -2, 2, 4, 25, -78, 19, 79, -80, 72, 22, -3, 2, 7 };

    private static int seed = 179;

    /**
     * The output length is three times length plus six. The first character is four times start
     * plus 108, and each next one adds the next DATA entry minus six, reading from offset plus 4.
     */
    private static String decode(final int offset, final int length, final int start) {
        int size = length * 3 + 6;
        int value = start * 4 + 108;
        int index = offset + 4;
        final byte[] data = DATA;
        final byte[] out = new byte[size];
        final int last = size - 1;
        int pos;
        if (data == null) {
            pos = 0;
            index++;
            value = last + value - 6;
        } else
            pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last)
                return new String(out, 0);
            pos++;
            byte delta = data[index];
            index++;
            value = delta + value - 6;
        }
    }
}
