/*
 * Resolves the web server root URL and the retrieve-PIN page URL from several sources, and writes
 * each result taken from AppConfiguration back into preferences so later lookups skip the
 * configuration. There are two root values: a display URL kept in AppPrefs and a server URL kept
 * in SecurityPrefs. getWebUrl prefers the display one, while the retrieve-PIN fallback prefers the
 * server one. A text view can be set to open the retrieve-PIN URL through an ACTION_VIEW intent
 * when tapped.
 */
package com.renratro.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.renratro.android.app.prefs.AppPrefs;
import com.renratro.android.app.prefs.SecurityPrefs;
import com.renratro.android.common.configs.AppConfiguration;
import com.renratro.android.util.locator.InstanceRegistry;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class WebUrlUtil {
    private static final Logger logger = LoggerFactory.a(WebUrlUtil.class);

    public static String getFormattedWebUrlText(Context context, int resId) {
        String url = getCachedWebServerUrl(context);
        // When no URL is known, the literal placeholder text {webUrl} is substituted into the
        // resource string.
        return context.getString(resId, url == null ? "{webUrl}" : url);
    }

    public static TextView setWebLinkOnClick(final Context context, TextView tvUrl) {
        if (tvUrl != null) {
            tvUrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is resolved at tap time, not when the listener is set, so later
                    // preference changes are picked up.
                    String url = WebUrlUtil.getRetrievePinUrl(context);
                    if (url != null) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                    } else {
                        logger.d("Web URL not set in the configuration.");
                    }
                }
            });
        }
        // A null view is returned as null, with no listener attached.
        return tvUrl;
    }

    /**
     * @return the root web server url; the cached display url gets an "https://" prefix when missing
     */
    private static String getWebUrlWithScheme(Context context) {

        String url = getStoredWebUrl(context);

        if (url == null) {
            url = getCachedWebServerUrl(context);
            if (url != null && !url.contains("https://")) {
                url = "https://" + url;
            }
        }

        return url;

    }

    /**
     * @return the root web server url
     */
    public static String getWebUrl(Context context) {

        String url = getCachedWebServerUrl(context);

        if (url == null) {
            url = getStoredWebUrl(context);
        }

        return url;

    }

    /**
     * @return the cached version of the root web server url
     */
    private static String getCachedWebServerUrl(Context context) {
        String url = null;

        AppPrefs prefs = AppPrefs.getInstance(context.getApplicationContext());

        // The stored preference value wins; the configuration is consulted only when that value is
        // absent, and a non-null result is written back.
        url = prefs.get("webServerUrlDisplay", (String) null);

        if (url == null) {
            AppConfiguration configuration = InstanceRegistry.getInstance().get(AppConfiguration.class);
            url = configuration.getWebServerUrlDisplay();
            if (url != null) {
                prefs.set("webServerUrlDisplay", url);
            }
        }

        return url;
    }

    /**
     * @return retrieve PIN url via prefs, config file, or constructed from the cached version of the root
     *         server.
     */
    public static String getRetrievePinUrl(Context context) {
        String url;

        AppPrefs prefs = AppPrefs.getInstance(context.getApplicationContext());

        // Order of lookup: the stored forgot-password URL, then the configured one (which is saved
        // to prefs), then the root URL plus the retrieve_pin fragment.
        url = prefs.getForgotPasswordUrl();

        if (url == null) {
            AppConfiguration configuration = InstanceRegistry.getInstance().get(AppConfiguration.class);
            url = configuration.getForgotPasswordUrl();
            if (url != null) {
                prefs.setForgotPasswordUrl(url);
            } else {
                url = getWebUrlWithScheme(context);
                if (url != null) {
                    url = url + "/web/index.html#retrieve_pin";
                }
            }
        }

        return url;
    }

    /**
     * @return the root server url via prefs or config file.
     */
    private static String getStoredWebUrl(Context context) {

        String url = null;

        SecurityPrefs prefs = SecurityPrefs.getInstance(context.getApplicationContext());

        url = prefs.getWebServerUrl();

        if (url == null) {
            AppConfiguration configuration = InstanceRegistry.getInstance().get(AppConfiguration.class);
            url = configuration.getWebServerUrl();
            // Once a value is stored in SecurityPrefs, later changes to the configured value are
            // not seen here.
            if (url != null) {
                prefs.setWebServerUrl(url);
            }
        }

        return url;
    }
}
