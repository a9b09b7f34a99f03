/*
 * Reads a version number and a timestamp from the first line of a file. The line is split on a
 * separator and the date is parsed with a shared SimpleDateFormat. loadRecord picks the file
 * inside a directory by CPU ABI from Architecture, and returns null for an unmapped ABI or any
 * IOException. The separator, file names, error texts and date pattern are all rebuilt at run time
 * from encodedBytes by decodeString; the date pattern is built once in the static initializer.
 */
package com.norsavia.core;

import com.norsavia.shared.Architecture;
import com.norsavia.shared.Architecture.ARCH_ABI;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DatedFileRecord {
  /**
   * Every string in the class is rebuilt from this table. Some entries are also passed as
   * decodeString arguments, so editing one entry can change several strings at once.
   */
  private static final byte[] encodedBytes = { 98, -59, 19, -89, 2, 2, 2, 46, 2, -21, 2, 30, 2, -35, 2, -25, -6, -1, 9, 3, 70, -82, 7, 81, -78, 17, -15, 1, 16, 71, -3, -76, 73, 14, -85, 7, 5, 3, 9, 73, -82, 7, 6, 8, -7, -3, 85, -65, -10, -4, 9, -4, 60, 28, -3, -61, -25, -6, -1, 9, 3, 70, -82, 7, 81, -78, 17, -15, 1, 16, 71, 8, 7, 11, 0, -15, 7, 65, -67, 1, 2, 8, 7, 11, -8, 56, -3, 4, 10, -67, 1, 2 };
  private static int offset = 43;
  /**
   * SimpleDateFormat keeps mutable parse state, and this single instance is shared by every record
   * built.
   */
  private static final SimpleDateFormat dateFormat;
  private final Date timestamp;
  private final int version;

  DatedFileRecord(File file) throws IOException {
    FileInputStream fileInputStream = new FileInputStream(file);
    try {
      String readLine = IoUtils.readLine(fileInputStream);
      // Only the first line is read. Fields after the second are ignored.
      String[] split = readLine.split(decodeString(-encodedBytes[15], 62, encodedBytes[74]));
      if (split.length < 2) {
        // The message carries the absolute path and the number of fields actually found.
        throw new IOException(String.format(decodeString(encodedBytes[77] + 1, 51, offset - 2), new Object[]{file.getAbsolutePath(), split.length}));
      }
      // A non-numeric version throws NumberFormatException, which is unchecked and is not caught
      // in this constructor.
      this.version = Integer.parseInt(split[0]);
      this.timestamp = dateFormat.parse(split[1]);
    } catch (ParseException e) {
      throw new IOException(decodeString(-encodedBytes[15], 51, -encodedBytes[26]) + file.getAbsolutePath(), e);
    } finally {
      // Runs on every path, so the stream is closed after both successful and failed parses.
      IoUtils.closeQuietly((Closeable) fileInputStream);
    }
  }

  public static String getBaseName() {
    return decodeString(encodedBytes[74], encodedBytes[42], encodedBytes[73]);
  }

  private static String getAbiDirName() {
    ARCH_ABI abi = Architecture.getAbi();
    // X86 uses the same arguments as getBaseName and Arm or Armv7 the same as getDefaultName, so
    // those ABIs map to those names. Every other ABI yields null.
    return abi == ARCH_ABI.X86 ? decodeString(encodedBytes[74], encodedBytes[42], encodedBytes[73]) : (abi == ARCH_ABI.Armv7 || abi == ARCH_ABI.Arm) ? decodeString(encodedBytes[88], encodedBytes[42], encodedBytes[88]) : null;
  }

  /**
   * Returns null when the ABI has no mapped name or when the file cannot be opened, read, or have
   * its date parsed.
   */
  public static DatedFileRecord loadRecord(File file) {
    String abiDirName = getAbiDirName();
    if (abiDirName == null) {
      return null;
    }
    try {
      return new DatedFileRecord(new File(file, abiDirName));
    } catch (IOException ignored) {
      return null;
    }
  }

  public static String getDefaultName() {
    return decodeString(encodedBytes[88], encodedBytes[42], encodedBytes[88]);
  }


  public Date getTimestamp() {
    // Hands back a copy, so callers cannot alter the stored timestamp.
    return new Date(this.timestamp.getTime());
  }

  public int getVersion() {
    return this.version;
  }

  // Decodes an obfuscated string from the encodedBytes table
  private static String decodeString(int i, int i2, int i3) {
    // Builds i3 + 1 bytes. The first byte is 121 - i2. Each later byte is the previous one minus
    // the table entry plus 2, reading entries from 81 - i onward, because index is bumped before
    // each read. The String constructor with high byte 0 maps each byte to a char from 0 to 255,
    // and the result is interned.
    int index = 80 - i;
    int stringBase = 121 - i2;
    int len = i3 + 1;
    byte[] bArr = encodedBytes;
    byte[] stringArray = new byte[len];
    int j;
    if (bArr == null) {
      j = 0;
      stringBase = -stringBase + index + 2;
    } else {
      j = 0;
    }

    while (true) {
      index++;
      stringArray[j] = (byte) stringBase;
      if (++j == len) {
        return new String(stringArray, 0).intern();
      }
      stringBase = -bArr[index] + stringBase + 2;
    }
  }

  static {
    // Parsing uses the device's default locale, so any locale-dependent fields in the pattern
    // follow that setting.
    dateFormat = new SimpleDateFormat(decodeString(77, encodedBytes[74], encodedBytes[73]), Locale.getDefault());
  }
}
