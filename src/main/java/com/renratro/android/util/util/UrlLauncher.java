package com.renratro.android.util.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class UrlLauncher {

    /** Opens the URL in the browser; the context may be an application context. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
