package com.renratro.android.common.ui.backup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.renratro.android.app.constants.AppConstants;

/**
 * Starts a stack of activities one after another, so that the user sees a
 * history of activities, and then finishes itself.
 */
public class LaunchStackActivity extends Activity {

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Entries are Class objects started in array order, so the last one ends on top of the
        // stack.
        Object[] classes = (Object[]) getIntent().getSerializableExtra(
                AppConstants.ACTIVITY_CLASSES_EXTRA);
        Parcelable[] bundles = getIntent().getParcelableArrayExtra(
                AppConstants.ACTIVITY_BUNDLES_EXTRA);

        for (int i = 0; i < classes.length; i++) {
            Intent intent = new Intent(this, (Class<?>) classes[i]);
            // setFlags replaces any earlier flags, so only the first intent carries the incoming
            // flags.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            if (i == 0) {
                // support flags given by prior intent that started this
                intent.addFlags(getIntent().getFlags());
            }
            // assumes both arrays have the same length
            if (bundles != null) {
                // Entries line up by index with classes; a null entry starts that activity without
                // extras.
                Bundle bundle = (Bundle) bundles[i];
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
            }
            startActivity(intent);
        }
        // Finishing keeps this launcher out of the resulting back stack.
        finish();
    }
}
