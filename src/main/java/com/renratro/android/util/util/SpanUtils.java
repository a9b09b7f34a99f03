package com.renratro.android.util.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * Utility methods for manipulating spans.
 *
 */
public class SpanUtils {
    /**
     * Sets the HTML text to a TextView, replacing its first image with the given icon
     * and appending the exception string in red.
     */
    public static void setHtmlText(Context context, TextView textView, String htmlString, String exceptionStr, int icon) {

        Spanned html = Html.fromHtml(htmlString);
        SpannableStringBuilder ssb = new SpannableStringBuilder(html);
        // Only the first image span is replaced. Any further images keep their original drawables.
        ImageSpan[] imageSpan = ssb.getSpans(0, ssb.length(), ImageSpan.class);
        if (imageSpan != null && imageSpan.length > 0) {
            ImageSpan tempSpans = imageSpan[0];
            int spanStart = ssb.getSpanStart(tempSpans);
            int spanEnd = ssb.getSpanEnd(tempSpans);
            int spanFlag = ssb.getSpanFlags(tempSpans);
            ImageSpan iSpan = new ImageSpan(context, icon, ImageSpan.ALIGN_BASELINE);
            // The new span takes the old span's range and flags before the old one is removed, so
            // the icon sits exactly where the image was.
            ssb.setSpan(iSpan, spanStart, spanEnd, spanFlag);
            ssb.removeSpan(tempSpans);
        }

        // Exception string for display.
        if (exceptionStr != null) {
            // The start is captured before the newline is appended, so the color covers both the
            // newline and the exception text.
            int start = ssb.length();
            ssb.append("\n");
            ssb.append(exceptionStr);
            // Fully opaque red.
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.argb(255, 230, 46, 45));
            ssb.setSpan(foregroundSpan, start, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(ssb);
    }

    public static void highlightText(TextView tv, String text, String highlightText, int color) {
        if(text != null) {
            SpannableStringBuilder spantext = new SpannableStringBuilder(text);
            // Only the first occurrence of highlightText is colored.
            int start = text.indexOf(highlightText);
            int end = start + highlightText.length();
            if (start > -1) {
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                spantext.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            tv.setText(spantext);
        }
    }
    /**
     * For a specific chunk of text, apply CharacterStyle spans to it
     * @return the source with the spans applied, or the source itself if the text is not found
     */
    public static CharSequence applySpans(CharSequence source, String text, CharacterStyle... spans) {

        CharSequence spanned = source;

        final int len = text.length();
        // Only the first occurrence of text receives the spans. The same span instances are
        // attached at that one range.
        final int start = source.toString().indexOf(text);
        final int end = start + len;

        // When text is not found, the original source object is returned without being copied into
        // a builder.
        if (start > -1 && end > -1) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(source);
            for(CharacterStyle span : spans) {
                ssb.setSpan(span, start, end, 0);
            }
            spanned = ssb;
        }
        return spanned;
    }
}
