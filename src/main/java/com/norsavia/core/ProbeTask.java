/*
 * Scan task whose scan returns 0 when IndexUpdater accepts a ProductInfo2 built from strings
 * produced by decrypt, and 6 otherwise. The constructor pairs it with a DeletingTask on a
 * subdirectory of baseDir.
 */
package com.norsavia.core;

import com.evvania.ksn.locator.ServiceLocator;

import java.io.File;

public class ProbeTask extends BaseScanTask {
  public ProbeTask(File baseDir, File file) {
    // decrypt(43, 0, 2) names both the subdirectory handed to DeletingTask and the single entry of
    // the name array.
    super(new DeletingTask(new File(baseDir, decrypt(43, 0, 2).intern()), file, decrypt(75, 1, 3).intern()), new String[]{decrypt(43, 0, 2).intern()});
  }

  // Decodes an obfuscated string from the encodedBytes table
  private static String decrypt(int i, int i2, int i3) {
    // Builds 3·i3 + 1 bytes starting at i + 42. Each later byte is the previous one plus the table
    // entry plus 8, reading from entry 13 − 9·i2, so i2 = 1 starts at entry 4.
    byte[] bArr = encodedBytes;
    int stringBase = i + 42;
    int index = 13 - i2 * 9;
    int arrayLength = i3 * 3 + 1;
    byte[] stringArray = new byte[arrayLength];
    int j;
    if (bArr == null) {
      stringBase = stringBase + arrayLength + 8;
      index++;
      j = 0;
    } else {
      j = 0;
    }
    while (true) {
      int next = j + 1;
      stringArray[j] = (byte) stringBase;
      if (next == arrayLength) {
        return new String(stringArray, 0);
      }
      stringBase = bArr[index] + stringBase + 8;
      index++;
      j = next;
    }
  }

  @Override
  int scan() {
    ProductInfo2 productInfo2 = new ProductInfo2(decrypt(43, 0, 2).intern(), ServiceLocator.getInstance().getNativeHandle(), decrypt(0, 0, 0).intern());
    try {
      if (IndexUpdater.isConfigValid(productInfo2)) {
        return 0;
      }
    } catch (RuntimeException ignored) {
    }
    return 6;
  }

  private static final byte[] encodedBytes = { 72, 49, -109, -108, -13, -20, -9, -5, -7, -65, 66, -19, -9, 19, -20, -11, 11, -23, 5 };
  private static int counter = 154;
}
