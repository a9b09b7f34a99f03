package com.renratro.android.util.util;

import java.util.Hashtable;

/**
 * A utility class for escaping Strings to be displayed in HTML.
 */
public class HtmlEscaper {
    private static final Hashtable<String, String> ENTITY_MAP = new Hashtable<>();

    static {
        ENTITY_MAP.put("\"", "quot"); /* " - double-quote */
        ENTITY_MAP.put("&", "amp"); /* & - ampersand */
        ENTITY_MAP.put("<", "lt"); /* < - less-than */
        ENTITY_MAP.put(">", "gt"); /* > - greater-than */
        ENTITY_MAP.put("'", "#039"); /* ' - single-quote */
    }

    /**
     * Converts <tt>text</tt> to a String that is escaped to be properly
     * displayed in an HTML page.
     *
     * @param text the <tt>String</tt> to escape.
     * @return the escaped <tt>String</tt>.
     */
    public static String escape(String text) {
        String result = "";

        if (text != null) {
            StringBuffer buf = new StringBuffer();
            escapeInto(buf, text);
            return buf.toString();
        }
        return result;
    }

    private static void escapeInto(StringBuffer buf, String text) {
        int len = text.length();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == '\u0000') {
                continue;
            }

            String entity = getEntity(c);
            if (entity == null) {
                if (c > 0x7F) {
                    int n = text.codePointAt(i);
                    int dc = Character.charCount(n);
                    // Characters outside the BMP are skipped
                    if (dc > 1) {
                        i += dc - 1;
                    } else {
                        buf.append("&#").append(n).append(';');
                    }
                } else {
                    buf.append(c);
                }
            } else {
                buf.append('&').append(entity).append(';');
            }
        }
    }

    private static String getEntity(char c) {
        String key = new StringBuffer().append(c).toString();
        return ENTITY_MAP.get(key);
    }
}
