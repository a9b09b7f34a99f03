/*
 * Turns the HTML text held by a TextView into styled text with clickable links.
 */
package com.renratro.android.pss.helper;

import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class TextViewHelper {

    private static final Logger logger = LoggerFactory.a(CacheImageLoader.class);

    public static void HtmlifyText(TextView textView){
        try {
            // The cast requires the current text to be a String. Styled text throws here, is
            // caught and logged, and leaves the view as it was.
            Spanned s = Html.fromHtml((String) textView.getText());
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(s);
        } catch (Exception e) {
            logger.d("failed htmlifying textview", e);
        }
    }
}
