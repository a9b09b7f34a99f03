/*
 * Static helpers for the chat screen. They mask card numbers and check for emails or all-digit
 * input with precompiled patterns, build rounded and branded backgrounds, and show a branded
 * validation toast. Branding values come from BrandingUtils keys, and colours go through
 * Color.parseColor, which throws on text it cannot parse.
 */
package com.evdedex.mobile.android.ui.chat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evdedex.mobile.android.service.ServiceHelper;
import com.evdedex.mobile.android.service.chat.BrandingUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatUtils {

    /**
     * Matches an unbroken digit run with a card-style prefix and length, for example a 4 followed
     * by 12 or 15 digits, or 51 to 55 followed by 14. Spaces or dashes between groups prevent a
     * match, and because the pattern is unanchored it can match inside a longer digit run.
     */
    static Pattern creditCardPattern =
            Pattern.compile("(?:4[0-9]{12}(?:[0-9]{3})?|5[1-5][0-9]{14}|6(?:011|5[0-9][0-9])[0-9]{12}|3[47][0-9]{13}|3(?:0[0-5]|[68][0-9])[0-9]{11}|(?:2131|1800|35\\d{3})\\d{11})");

    static Pattern emailPattern =
            Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");

    /**
     * Anchored at both ends with a star, so the empty string also matches.
     */
    static Pattern digitsPattern = Pattern.compile("^[0-9]*$");

    public static GradientDrawable createRoundedBackground(int color) {
        GradientDrawable shape = new GradientDrawable();
        // The radius is in raw pixels and is not scaled for density.
        shape.setCornerRadius(18);
        shape.setColor(color);
        return shape;
    }

    /**
     * Only the first match decides the mask: its digits become asterisks, and that masked text
     * then replaces every match in the input. With no match, the input is returned unchanged.
     */
    public static String maskCardNumbers(String input) {
        Matcher matcher = creditCardPattern.matcher(input);

        if (matcher.find()) {
            String maskedSubString = matcher.group();
            maskedSubString = maskedSubString.replaceAll("\\d", "*");
            input = matcher.replaceAll(maskedSubString);
        }

        return input;
    }

    public static boolean isEmail(String email) {

        Matcher m = emailPattern.matcher(email);

        return m.find();
    }

    public static boolean isDigits(String dig) {

        Matcher m = digitsPattern.matcher(dig);

        // Returns true for the empty string as well as for strings made only of ASCII digits.
        return m.find();
    }

    public static GradientDrawable createBackgroundGradient() {
        GradientDrawable background;
        String start =
                BrandingUtils.getString("chat_background.background.gradient.edge");

        String centerColor =
                BrandingUtils.getString("chat_background.background.gradient.middle");

        int backgroundAlpha =
                BrandingUtils.getInt("chat_background.background.alpha");

        // When both gradient colours are set, this builds a left-to-right gradient of edge,
        // middle, middle, edge, so the centre colour covers the middle span. Otherwise it uses a
        // solid colour from the plain background key.
        if (!start.isEmpty() && !centerColor.isEmpty()) {
            int scol = Color.parseColor(start);
            int lcol = Color.parseColor(centerColor);
            background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{scol, lcol, lcol, scol});
        } else {
            background = new GradientDrawable();
            background.setColor(Color.parseColor(BrandingUtils
                    .getString("chat_background.background.color")));
        }

        // An alpha of -1 leaves the drawable's default opacity in place.
        if (backgroundAlpha != -1)
            background.setAlpha(backgroundAlpha);

        return background;
    }

    public static void showValidationToast(Activity activity, final String text, final String keyPrefix, final int length) {
        // Posting to the UI thread lets callers on any thread show the toast. Each branding
        // override applies only when its value is non-blank, and the font size (in sp) only when
        // it is positive.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // show a toast

                Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

                String backColor = BrandingUtils.getString(keyPrefix + ".validation_alert.background.color");
                View view = toast.getView();

                if (!ServiceHelper.isBlank(backColor))
                    view.setBackgroundColor(Color.parseColor(backColor));

                TextView toastMsg = (TextView) view.findViewById(android.R.id.message);
                String fontColor = BrandingUtils.getString(keyPrefix + ".validation_alert.font.color");

                if (!ServiceHelper.isBlank(fontColor))
                    toastMsg.setTextColor(Color.parseColor(fontColor));

                int fontSize = BrandingUtils.getInt(keyPrefix + ".validation_alert.font.size");

                if (fontSize > 0)
                    toastMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

                toast.show();
            }
        });
    }

}
