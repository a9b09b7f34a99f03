package com.renratro.android.pss.remote.navigation;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * Builds the Intent an agent describes and starts it as an activity.
 */
public class IntentDispatcher {
    private Context mContext;

    public IntentDispatcher(Context context) {
        mContext = context;
    }

    public void dispatch(IntentDescriptor descriptor) {
        Intent intent = new Intent();
        if (descriptor.Action != null) {
            intent.setAction(descriptor.Action);
        }
        if (descriptor.ClassName != null) {
            intent.setClassName(descriptor.PackageName != null ? descriptor.PackageName : mContext.getPackageName(), descriptor.ClassName);
        } else if (descriptor.PackageName != null) {
            intent.setPackage(descriptor.PackageName);
        }
        if (descriptor.Flags != null) {
            for (Integer flag : descriptor.Flags) {
                intent.addFlags(flag);
            }
        }
        if (descriptor.Extras != null) {
            for (Map.Entry<String, Object> extra : descriptor.Extras.entrySet()) {
                intent.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
