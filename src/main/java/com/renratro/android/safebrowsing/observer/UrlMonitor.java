package com.renratro.android.safebrowsing.observer;

import android.os.Handler;
import android.os.Message;

import com.renratro.android.safebrowsing.BrowserLauncher;
import com.renratro.android.safebrowsing.LookupResult;
import com.renratro.android.safebrowsing.data.LaunchRequest;
import com.renratro.android.util.util.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Watches the event log for URLs matching cached unsafe results.
 *
 */
public class UrlMonitor {
    private static final Logger logger = LoggerFactory.a(UrlMonitor.class);

    /**
     * Starts with every configured pattern and is narrowed to the single matching pattern after
     * the first match.
     */
    private final ArrayList<String> patterns = new ArrayList<String>(0);
    private final ArrayList<LookupResult> cache = new ArrayList<LookupResult>(0);
    /**
     * Time of the last match or cache clear. The cache is cleared once 24 hours pass with no match.
     */
    private long lastCheck = System.currentTimeMillis();
    private String excludedHost = null;
    private Handler handler = null;
    private String packageName = null;

    private final Object lock = new Object();

    public UrlMonitor(String packageName, String excludedHost) {
        this.excludedHost = excludedHost;
        this.packageName = packageName;
    }

    /**
     * The reading thread runs while handler is non-null and the log stream stays readable. Each
     * call starts another thread.
     */
    public void start(Handler handler) {
        this.handler = handler;
        new LogReader().start();
    }

    public void stop() {
        // The thread only notices this after its blocking readLine returns the next line.
        handler = null;
    }

    private class LogReader extends Thread {

        @Override
        public void run() {
            Process process = null;

            logger.a("Log tracking thread starting");
            try {
                String command[] = null;
                // Reads the system "events" log buffer, which requires permission to read device
                // logs.
                command = new String[] { "logcat", "-b", "events"};

                BufferedReader bufferedReader = null;
                try {
                    ProcessBuilder processBuilder = new ProcessBuilder(command);
                    // stderr is merged into stdout, so logcat error text arrives as ordinary
                    // lines.
                    processBuilder.redirectErrorStream(true);
                    process = processBuilder.start();
                    InputStream inputStream = process.getInputStream();
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);

                    while (handler != null) {
                        try {
                            // At end of stream readLine returns null and the loop ends.
                            String line = bufferedReader.readLine();
                            if (line == null) {
                                break;
                            }
                            checkUrl(line);
                        } catch (IOException e) {
                            logger.d("Exception in reading line from event log buffer:"+e.toString());
                            break;
                        }
                    }
                } finally{
                    // Closes the reader and kills the logcat process on every exit path.
                    IoUtils.closeQuietly(bufferedReader);
                    if(process != null) {
                        process.destroy();
                    }
                }
            } catch (IOException e) {
                logger.d("Error Event Logging", e);
            }
            logger.a("Log tracking thread exiting");
        }
    }

    /**
     * Adds patterns used to pick potential safe browser messages from the logs.
     */
    public void setPatterns(String[] patterns) {
        // Appends to any existing patterns rather than replacing them. A null array throws.
        Collections.addAll(this.patterns, patterns);
    }

    /**
     * Adds result to cache.
     */
    public void addToCache(LookupResult result) {
        synchronized(lock) {
            cache.add(result);
        }
    }

    /**
     * Prepares and sends LaunchRequest message.
     */
    public void sendLaunch(LookupResult result) {
        LaunchRequest request = new LaunchRequest();
        request.result = result;
        request.packageName = packageName;
        request.attempts = 0;
        // Relative activity name, expanded to package + ".BrowserActivity" by BrowserLauncher.
        request.activityName = ".BrowserActivity";

        Message message = new Message();
        message.obj = request;
        // handler must be non-null here, since stop() may clear it at any time.
        handler.sendMessage(message);
    }

    /**
     * Checks if the url matches a cached threat and sends a launch message to the handler.
     * @param url
     * @return true if a cached threat matched.
     */
    public boolean checkUrl(String url) {
        LookupResult spamUrl = findMatch(url);
        boolean retval;

        if (spamUrl != null) {
            lastCheck = System.currentTimeMillis();
            if (handler != null) {
                sendLaunch(spamUrl);
            }
            retval = true;

        } else {
            // clear expired cache data
            if (System.currentTimeMillis() - lastCheck > 86400000L) {
                synchronized(lock) {
                    cache.clear();
                }
                lastCheck = System.currentTimeMillis();
            }

            retval = false;
        }

        return retval;
    }

    /**
     * Finds URL in cache that matches likely current position by matching pattern to observed URL.
     */
    public LookupResult findMatch(String url) {
        // Nothing matches unless excludedHost is set. Lines that contain excludedHost are skipped.
        if(excludedHost != null) {
            if(url != null && !url.contains(excludedHost)) {
                synchronized (lock) {
                    for (LookupResult candidateResult : cache) {
                        String matchedPattern = null;
                        for(String pattern : patterns) {
                            String regex = pattern + Pattern.quote(BrowserLauncher.stripScheme(candidateResult.getUrl())) + ".*";
                            Pattern p = Pattern.compile(regex, Pattern.DOTALL);
                            Matcher m = p.matcher(url);
                            // Once the list has been narrowed, only the remaining pattern is
                            // tried.
                            if (m.matches()) {
                                matchedPattern = pattern;
                                break;
                            }
                        }
                        if (matchedPattern != null) {
                            // Narrows the list to the pattern that matched.
                            patterns.clear();
                            patterns.add(matchedPattern);
                            return candidateResult;
                        }
                    }
                }
            }
        }

        return null;
    }
}
