package com.renratro.android.safebrowsing.data;

import com.renratro.android.safebrowsing.LookupResult;

/**
 * Message payload asking the handler to open the browser on the redirect page for a result.
 */
public class LaunchRequest {
    public LookupResult result;     // Reference to result.
    public int attempts;            // Number of launch attempts.
    public String packageName;      // Package of browser application.
    public String activityName;     // Activity class of browser.

}
