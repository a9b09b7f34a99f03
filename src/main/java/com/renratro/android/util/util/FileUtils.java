/*
 * Filesystem helpers: a symbolic-link test that compares canonical and absolute paths, and a
 * file-name builder that replaces reserved characters in a title and, when no type is found for
 * the title, borrows an extension from the last URL path segment.
 */
package com.renratro.android.util.util;

import java.io.File;
import java.io.IOException;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FileUtils {

    private static final Logger logger = LoggerFactory.a(FileUtils.class);

    public static boolean isSymbolicLink(File file) throws IOException {
        if (file == null) {
            throw new NullPointerException("File must not be null");
        }
        File fileInCanonicalDir = file;
        if (file.getParent() == null) {
            fileInCanonicalDir = file;
        } else {
            // Only the parent is canonicalised first, so links higher in the directory chain don't
            // count; only the final component is tested.
            File canonicalDir = file.getParentFile().getCanonicalFile();
            fileInCanonicalDir = new File(canonicalDir, file.getName());
        }
        // A link's canonical path points at its target, so it differs from its absolute path.
        return !fileInCanonicalDir.getCanonicalFile().equals(fileInCanonicalDir.getAbsoluteFile());
    }

    public static String buildFileName(String title, String url) {
        String fileName = sanitizeFileName(title);

        // Whitespace is removed first, so a title like "My File.pdf" is looked up as "MyFile.pdf".
        String mimeType = MimeTypeUtil.getMimeType(title.replaceAll("\\s", ""));
        if (mimeType == null || mimeType.length() == 0) {
            // fileName is just a title at this point.
            // Make sure it has an extension
            int lastSlash = url.lastIndexOf("/");
            // Needs a slash past index 0; with none the title is returned without an extension.
            // Example: url a/b/pdf turns title Report into Report.pdf.
            if (lastSlash > 0) {
                fileName += "." + url.substring(lastSlash + 1, url.length());
            }
        }

        return fileName;
    }

    /**
     * Replaces invalid filesystem characters with underscores (_)
     */
    private static String sanitizeFileName(String origPath) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = origPath.length(); i < len; ++i) {
            char ch = origPath.charAt(i);
            switch (ch) {
                case '?':
                case '/':
                case '\\':
                case '*':
                case '"':
                case ':':
                case '|':
                case '<':
                case '>':
                    // Each reserved character becomes one underscore, so length is kept: a:b?c
                    // becomes a_b_c.
                    sb.append('_');
                    break;
                default:
                    sb.append(ch);
                    break;
            }
        }
        return sb.toString();
    }

}
