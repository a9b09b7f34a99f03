package com.norsavia.shared.cellmon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsavia.core.DeviceAdminUtil;

@SuppressWarnings("deprecation")
public class FakeActivity extends Activity {
    private static final String simpleName;
    public static Activity instance;
    private static final byte[] encodedBytes = {99, 95, -105, 90, -15, 17, -17, 12, 18, -18, 2, -11, 1, 41, 3,
            -82, 45, 2, -11, 1, 26, -16, 1, -11, 9, 17, -27, 1, 17, -13, -6, 2, 26, -30, 3, 9, -4, 5, -46, 80, -15, 2,
            8, -10, 6, -2, -23, 19, 12, -8, -69, 77, 8, -2, 1, -84, 66, 3, -69, 83, -3, -11, -2, 6, -3, 3, -4, -1, -15,
            2, 8, -10, 6, -2, 26, -17, -13, 12, -8};

    private static int seedValue;

    static {
        seedValue = 66;
        simpleName = FakeActivity.class.getSimpleName();
        instance = null;
    }

    /**
     * onCreate rejects any launch without the int 1 under the first key, so start this activity
     * only through this method.
     */
    public static Intent createLaunchIntent(Context context, String appId) {
        Intent intent = new Intent(context, FakeActivity.class);

        // onCreate rebuilds both keys from the same arguments; change both places together or the
        // extras are no longer found.
        String namespace = decryptString(-encodedBytes[46], encodedBytes[67], encodedBytes[12]).intern();
        intent.putExtra(namespace, 1);
        intent.putExtra(decryptString(22, 63, encodedBytes[12]).intern(), appId);

        return intent;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        String namespace = decryptString(-encodedBytes[46], encodedBytes[67], encodedBytes[12]).intern();
        // A missing extra reads as 0, so a plain start of this activity finishes at once.
        boolean isValidLaunch = (getIntent().getIntExtra(namespace, 0) == 1);
        if (!isValidLaunch) {
            finish();
            return;
        }

        String extraAppId = getIntent().getStringExtra(decryptString(22, 63, encodedBytes[12]).intern());
        // A launch with the flag set but no app id is treated as a caller error and throws instead
        // of finishing quietly.
        if (extraAppId == null) {
            throw new IllegalArgumentException(decryptString(encodedBytes[12] - 1, encodedBytes[42],
                    encodedBytes[12] - 1).intern());
        }

        if (DeviceAdminUtil.findActiveAdmin(this, extraAppId) == null) {
            finish();
            return;
        }

        Intent intent = DeviceAdminUtil.buildAdminIntent(this, extraAppId);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // onActivityResult finishes for any request code and result, so this activity lives only
        // as long as the admin screen it opens.
        startActivityForResult(intent, 102);
    }

    // Decodes an obfuscated string from the encoded table.
    private static String decryptString(int lengthKey, int offset, int seed) {
        byte[] data = encodedBytes;
        // Output has 56 - 2 * lengthKey bytes: lengthKey 20 gives 16. The first byte is seed * 10
        // + 70, and each later byte adds the next table entry, starting at offset + 5.
        int value = seed * 10 + 70;
        int cursor = offset + 4;
        int length = 56 - lengthKey * 2;
        byte[] result = new byte[length];
        int last = length - 1;
        int index;
        if (data == null) {
            index = 0;
            value = last + cursor;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            if (index == last) {
                // The deprecated constructor takes each byte as one char with a zero high byte,
                // hence the suppression on the class.
                return new String(result, 0);
            }
            cursor++;
            byte step = data[cursor];
            index++;
            value += step;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        finish();
    }

}
