package com.dorrarex.components.urlfilter;

import android.content.Context;

import com.norsavia.core.SafeFileStore;

import java.io.File;
import java.util.Vector;

public final class ExclusionList
{
  private static ExclusionList instance = null;
  private Vector<ExclusionList$Exclusion> exclusions;
  private Context context;

  private ExclusionList(Context context) {
    this.context = context;
    // Loading in the constructor means exclusions is never null once an instance exists.
    load();
  }

  private File getExclusionFile() {
    File dir = this.context.getDir("", 0);
    return new File(dir, decodeString(encodedData[11] - 1, encodedData[11] - 1, encodedData[11] - 1).intern());
  }

  /**
   * Only the Context from the first call is kept. Later callers get the same instance whatever
   * Context they pass.
   */
  public static synchronized ExclusionList getInstance(Context context)
  {
    if (instance == null) {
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
    // Writes the whole Vector. Changes from add, removeAt and clear stay in memory only until save
    // is called.
    SafeFileStore.writeObject(getExclusionFile(), this.exclusions);
  }

  public synchronized void clear()
  {
    this.exclusions.removeAllElements();
  }

  public synchronized void removeAt(int index)
  {
    // Vector throws ArrayIndexOutOfBoundsException for an index outside 0..size()-1.
    this.exclusions.remove(index);
  }

  public synchronized boolean containsMatch(String url)
  {
    int size = this.exclusions.size();

    for (int i = 0; i < size; i++) {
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

  public synchronized ExclusionList$Exclusion getExclusion(int index)
  {
    return this.exclusions.elementAt(index);
  }

  public synchronized boolean add(String url)
  {
    // A URL already matched by an existing pattern is not added again, and false is returned.
    if (!containsMatch(url)) {
      return this.exclusions.add(new ExclusionList$Exclusion(url));
    }

    return false;
  }

  public synchronized void load()
  {
    // A null result is replaced by an empty Vector.
    this.exclusions = ((Vector)SafeFileStore.readObject(getExclusionFile()));

    if (this.exclusions == null)
      this.exclusions = new Vector<>();
  }

  private static int unusedSeed = 219;
  private static final byte[] encodedData = { 31, 39, 124, -12, -13, 3, 23, -17, 13, -58, 58, 1, 23 };
}
