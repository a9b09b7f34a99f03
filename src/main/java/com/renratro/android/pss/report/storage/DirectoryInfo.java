/*
 * Serializable record for one report entry: a path, a size in bytes or a count, and a category
 * name taken from Categories or a fixed label.
 */
package com.renratro.android.pss.report.storage;

import java.io.Serializable;

public class DirectoryInfo implements Serializable
{
    private static final long serialVersionUID = 7980301154119705435L;

    public enum Categories
    {
        Music,
        Movies,
        Pictures,
        Downloads,
        Ringtones
    }

    public String Path;
    public long SizeInBytes;
    public String CategoryName;
}
