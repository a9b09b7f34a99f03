// Stand-in for the Logentries log-collection client (its short-named class a_2): writes the lines it
// is given to android.util.Log under the token's client instead of sending them to the service.
package com.logentries.android;

import android.content.Context;
import android.util.Log;

public class a_2 {

    private boolean open = true;

    /** Opens a client for the token. */
    public static a_2 a(Context context, String token, boolean debug) {
        return new a_2();
    }

    /** Sends one line. */
    public void a(String line) {
        if (open) {
            Log.i("Logentries", line);
        }
    }

    /** Closes the client. */
    public void c() {
        open = false;
    }
}
