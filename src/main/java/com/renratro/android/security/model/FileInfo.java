/*
 * Holds a threat definition file's name, URL and version text, and parses that text at
 * construction into start and end numbers taken from its first two digit runs. A start of zero
 * marks a base file, and construction fails if the text holds fewer than two digit runs.
 */
package com.renratro.android.security.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class FileInfo {
    private static final Logger logger = LoggerFactory.a(FileInfo.class);

    private final String mName;
    private final String mUrl;
    private final String mVersionNumberString;

    private int mVersionStart;
    private int mVersionEnd;

    public FileInfo(String name, String url, String versionNo) {
        mName = name;
        mUrl = url;
        mVersionNumberString = versionNo;

        setVersionIntsFromString(mVersionNumberString);
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isBaseFile() {
        return mVersionStart == 0;
    }

    public String getVersionString() {
        return mVersionNumberString;
    }

    public int getVersionStartNumber() {
        return mVersionStart;
    }

    public int getVersionEndNumber() {
        return mVersionEnd;
    }

    public void setVersionIntsFromString(String ver) {
        // The + sits outside the group, but group() returns the whole match, so each find yields a
        // full digit run; for "defs_3_17" start is 3 and end is 17. A run too large for an int
        // makes parseInt throw NumberFormatException.
        Pattern p = Pattern.compile("(\\d)+");
        Matcher m = p.matcher(ver);

        boolean match = m.find();
        if (match)
            mVersionStart = Integer.parseInt(m.group());
        else {
            logger.d("Did not find digits in threat definition filename: ["
                    + ver
                    + "]");
            throw new IllegalArgumentException();
        }

        match = m.find();
        if (match)
            mVersionEnd = Integer.parseInt(m.group());
        else {
            logger.d("Did not find digits in threat definition filename: ["
                    + ver
                    + "]");
            throw new IllegalArgumentException();
        }
    }
}
