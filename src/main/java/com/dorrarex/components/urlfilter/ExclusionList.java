/*
 * Keeps a process-wide list of URL exclusions. The list is loaded from a private file when the
 * single instance is created and is written back only when save() is called. Each entry turns its
 * URL into a case-insensitive regular expression once, at construction, and containsMatch tests a
 * URL against the entries in order. add refuses a URL that an existing entry already matches, and
 * all list methods synchronize on the singleton.
 */
package com.dorrarex.components.urlfilter;

import android.content.Context;

import com.norsavia.core.SafeFileStore;

import java.io.File;
import java.util.Vector;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public final class ExclusionList
{
  /**
   * Created lazily by getInstance and kept for the life of the class; the Context passed on the
   * first call is the only one ever used.
   */
  private static ExclusionList instance = null;
  private Vector<Exclusion> exclusions;
  private Context context;

  private ExclusionList(Context context) {
    this.context = context;
    load();
  }

  private File getExclusionFile() {
    File dir = this.context.getDir("", Context.MODE_PRIVATE);
    // The file lives in a directory obtained from getDir with MODE_PRIVATE, which is app-private
    // storage.
    return new File(dir, decodeString(encodedData[11] - 1, encodedData[11] - 1, encodedData[11] - 1).intern());
  }

  public static synchronized ExclusionList getInstance(Context context)
  {
    if (instance == null) {
      // Construction loads the saved list immediately, so the first getInstance call does file
      // I/O.
      instance = new ExclusionList(context);
    }

    return instance;
  }

  // Decodes an obfuscated string constant from the byte table.
  private static String decodeString(int lengthKey, int offsetKey, int seedKey)
  {
    int bytePos = 4 - 4 * offsetKey;
    int length = 10 + 2 * lengthKey;
    int value = 119 - 4 * seedKey;
    byte[] source = encodedData;
    byte[] result = new byte[length];
    int lastIndex = length - 1;
    int i = 0;

    if (source == null) {
      value = lastIndex + bytePos - 4;
      bytePos++;
    }

    while (true) {
      result[i] = (byte)value;

      if (i == lastIndex) {
        return new String(result, 0);
      }

      value = value + source[bytePos] - 4;
      bytePos++;
      i++;
    }
  }

  public synchronized void save()
  {
    // Writes the whole Vector as one object; changes made by add, removeAt or clear are lost
    // unless save follows them.
    SafeFileStore.writeObject(getExclusionFile(), this.exclusions);
  }

  public synchronized void clear()
  {
    this.exclusions.removeAllElements();
  }

  public synchronized void removeAt(int index)
  {
    // Later entries shift down: removing index 2 moves the former entry 3 to index 2, so callers
    // walking by index must account for it.
    this.exclusions.remove(index);
  }

  public synchronized boolean containsMatch(String url)
  {
    int size = this.exclusions.size();

    for (int i = 0; i < size; i++) {
      // Stops at the first matching entry; with no entries the result is false.
      if (this.exclusions.elementAt(i).matches(url)) {
        return true;
      }
    }

    return false;
  }

  public synchronized int size()
  {
    return this.exclusions.size();
  }

  public synchronized Exclusion getExclusion(int index)
  {
    return this.exclusions.elementAt(index);
  }

  public synchronized boolean add(String url)
  {
    // The duplicate check is by pattern, not by string: if an existing entry's pattern already
    // matches the new URL, nothing is added and false is returned.
    if (!containsMatch(url)) {
      return this.exclusions.add(new Exclusion(url));
    }

    return false;
  }

  public synchronized void load()
  {
    // Raw, unchecked cast of whatever readObject returns; a null result is replaced with an empty
    // list below.
    this.exclusions = ((Vector)SafeFileStore.readObject(getExclusionFile()));

    if (this.exclusions == null)
      this.exclusions = new Vector<>();
  }

  private static int unusedSeed = 219;
  private static final byte[] encodedData = { 31, 39, 124, -12, -13, 3, 23, -17, 13, -58, 58, 1, 23 };

    public static class Exclusion implements Serializable
    {
      /**
       * Fixed so that lists written by save stay readable by load as long as the class's
       * serialized fields are unchanged.
       */
      private static final long serialVersionUID = -4197219835740844103L;
      private final String mName;
      private final String mUrl;
      private final Pattern mPattern;

      public Exclusion(String url)
      {
        String host = url;
        try {
          // When the URL lacks the decoded marker string, a prefix is put in front so java.net.URL
          // can parse it and yield a host.
          if (!url.contains(decodeString(unusedSeed & 6, unusedSeed & 32, (unusedSeed & 32) | 14)))
            host = new URL(decodeString(encodedData[12], encodedData[12] | 24, encodedData[18] - 1) + url).getHost();
          else {
            host = new URL(url).getHost();
          }

          // Every match of a decoded regex is removed from the host before the host is stored as
          // the name.
          host = host.replaceAll(decodeString(-encodedData[44], encodedData[20], encodedData[50]), "");
        }
        catch (MalformedURLException e) {
          e.printStackTrace();
        }
        finally
        {
          // Falls back to the raw URL as the name when no host could be parsed.
          this.mUrl = url;
          this.mName = host;
          // All three final fields are assigned in finally, so they are set even when parsing
          // throws. The pattern is built from the untouched input, not from the host.
          this.mPattern = toPattern(url);
        }
      }

      // Decodes an obfuscated string constant from the byte table.
      private static String decodeString(int lengthKey, int offsetKey, int seedKey)
      {
        byte[] source = encodedData;
        int value = 104 - seedKey;
        int length = lengthKey + 1;
        int bytePos = 49 - offsetKey;
        byte[] result = new byte[length];
        int lastIndex = length - 1;
        int i = -1;
        if (source == null) {
          value = value + lastIndex - 12;
        }
        while (true) {
          i++;
          result[i] = (byte)value;
          if (i == lastIndex)
            return new String(result, 0).intern();
          bytePos++;
          value = source[bytePos] + value - 12;
        }
      }

      private static Pattern toPattern(String url)
      {
        boolean wildcard = true;

        url = url.replaceAll(decodeString(encodedData[18], encodedData[18] | 0x22, encodedData[5]), decodeString(unusedSeed & 6, encodedData[2], encodedData[5]));
        url = url.replaceAll(decodeString(encodedData[18], encodedData[18], encodedData[5]), decodeString(unusedSeed & 6, 37, encodedData[5]));

        // The branch depends on how the URL ends. If it ends with the decoded suffix, that part is
        // rewritten once and wildcard stays true; otherwise wildcard is true only when the URL
        // contains '*'.
        if (url.endsWith(decodeString(encodedData[18], 1 + encodedData[2], encodedData[50]))) {
          url = url.replaceFirst(decodeString(unusedSeed & 6, (unusedSeed & 6) - 2, encodedData[50]), decodeString(encodedData[12], unusedSeed & 47, encodedData[32]));
        }
        else {
          if (url.indexOf('*') == -1) {
            wildcard = false;
          }
          if (wildcard) {
            url = url.replaceFirst(decodeString(encodedData[18], 1 + encodedData[18], encodedData[5]), decodeString(unusedSeed & 6, encodedData[39], encodedData[45]));
          }
        }

        StringBuffer sb = new StringBuffer(url);

        // indexOf returns -1 when the marker is absent, which is also below 3, so an absent marker
        // and an early one get the same prefix.
        if (url.indexOf(decodeString(unusedSeed & 6, unusedSeed & 32, (unusedSeed & 32) | 14)) < 3)
          sb.insert(0, decodeString(-encodedData[6], encodedData[7], unusedSeed & 14));
        else {
          sb.insert(0, decodeString(encodedData[18] - 1, (encodedData[18] - 1) | 0x1e, ((encodedData[18] - 1) | 0x1e) & 0x2b));
        }

        if (!wildcard) {
          // Only non-wildcard patterns get this extra trailing piece.
          sb.append(decodeString(encodedData[12], unusedSeed & 47, encodedData[32]));
        }

        // Flag 2 is Pattern.CASE_INSENSITIVE.
        return Pattern.compile(sb.toString(), 2);
      }

      public String getHost()
      {
        // Returns the same value as getName: the derived host, or the raw URL if parsing failed.
        return this.mName;
      }

      public String getName() {
        return this.mName;
      }

      public String getUrl() {
        return this.mUrl;
      }

      public boolean matches(String url) {
        // matches() requires the whole URL to fit the pattern, not just a substring of it.
        return this.mPattern.matcher(url).matches();
      }

      private static int unusedSeed = 251;
      private static final byte[] encodedData = { 55, -115, 45, -105, 7, 12, -17, 19, 11, 8, 11, 13, 6, 12, -34, -17, 8, 33, 1, 12, 24, 12, 8, -42, 1, 12, 28, 41, -38, 16, 8, -42, 64, 39, -64, 27, 1, 12, 6, 34, 40, 15, -24, 18, -5, 58, -39, 33, -38, -34, 57, -38 };
    }
}
