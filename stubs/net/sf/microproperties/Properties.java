// Stand-in for the microproperties library (used by microlog): java.util.Properties whose load
// reports and closes instead of throwing.
package net.sf.microproperties;

import java.io.IOException;
import java.io.InputStream;

public class Properties extends java.util.Properties {

    @Override
    public synchronized void load(InputStream in) {
        try {
            super.load(in);
        } catch (IOException e) {
            android.util.Log.w("Properties", "Properties not read", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // already read
            }
        }
    }
}
