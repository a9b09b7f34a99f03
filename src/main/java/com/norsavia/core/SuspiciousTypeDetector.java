/*
 * Finds suspicious types in object names and classifies virus names into threat types by
 * substring. A static block decodes nine patterns, each paired by index with one of nine
 * SuspiciousThreatType values. detectSuspicious looks at the text after an encoded marker in the
 * lowercased name and returns the type of the first pattern that text starts with, or
 * BankCredential from a last case-sensitive check. All strings come from decodeString and one byte
 * table.
 */
package com.norsavia.core;

import com.norsavia.antivirus.SuspiciousThreatType;
import com.norsavia.antivirus.ThreatType;

import java.util.Locale;

/**
 * Maps names to suspicious threat types and classifies threat types.
 */
public final class SuspiciousTypeDetector {

    // ── StringDecoder ────────────────────────────────────────────────────
    private static final byte[] encodedData = new byte[]{10, 114, -91, -96, -37, -2, 2, -14, 2, -6, 65, 2, 6, -14, 12, 3, -23, 3, -9, 13, -18, 10, -3, -12, -8, 8, -10, -8, 0, -3, -8, 12, -16, 65, -54, 48, -72, 7, -6, 4, -12, -9, 10, 1, -6, 2, -23, 3, -9, -33, 0, 2, 6, -16, 62, -24, -34, -16, 0, 3, -16, 65, -26, -13, 5, 20, -30, -3, 0, 59, -4, -20, 10, 3, -5, 3, -5, -6, -12, 1, -8, -38, -22, 19, -20, 10, 52, 0, -22, 16, -1, -23, 3, -9, 17, -22, 10, -1, -5, -7, -16, 14, -2, -22, -11, -5, -8, 12, 33, -38, -12, 1, -8, 61, 0, -19, 0, 53, -60, 15, -8, -2, -11, -5, -2, 6, -23, 72, -54, -16, 7, -17, 0, 3, 2, -14, -7, 66, 10, -1, -5, -7, -16, 14, 3, -23, 3, -9, -4, 11, -12, 7, 2, -23, 3, -9, 3, -9};
    /**
     * Must stay declared above the static block, since static initializers run in textual order.
     * The block uses seed << 1 = 86 and seed & 247 = 35.
     */
    private static int seed = 43;

    /**
     * patterns[i] pairs with suspiciousTypes[i], so both arrays must keep the same order. The
     * first match wins, so an earlier pattern that is a prefix of a later one hides it.
     */
    private static final String[] patterns;

    private static final SuspiciousThreatType[] suspiciousTypes;

    /** Returns the suspicious threat type matching the given name, or null. */
    public static SuspiciousThreatType detectSuspicious(String objectName) {
    if (objectName != null) {
        // Locale.US keeps lowercasing independent of the device locale.
        String lowerName = objectName.toLowerCase(Locale.US);
        byte prefixSeed = encodedData[28];
        int prefixKey = prefixSeed | 0x2a;
        // Only the first occurrence of the marker counts.
        int prefixIndex = lowerName.indexOf(decodeString(prefixSeed, prefixKey, prefixKey - 3));
        if (prefixIndex >= 0) {
            byte startSeed = encodedData[28];
            int startKey = startSeed | 0x2a;
            // start is the index just past the marker, in the lowercased name.
            int start = prefixIndex + decodeString(startSeed, startKey, startKey - 3).length();
            // At least one char must follow the marker.
            if (lowerName.length() > start) {
                String rest = lowerName.substring(start);

                for(int i = 0; i < patterns.length; ++i) {
                    String pattern = patterns[i];
                    // Same as rest.startsWith(pattern).
                    if (rest.length() >= pattern.length() && rest.substring(0, pattern.length()).equals(pattern)) {
                        return suspiciousTypes[i];
                    }
                }

                // This check uses the original-case name, so unlike the patterns it is
                // case-sensitive.
                if (objectName.substring(start).startsWith(decodeString(-encodedData[16], encodedData[25], encodedData[43]))) {
                    return SuspiciousThreatType.BankCredential;
                }
            }
        }
    }

    return null;
}

  /** Classifies the threat type based on the virus name. */
  public static ThreatType classifyThreat(String virusName) {
    // Checked in a fixed order: either of the first three substrings means Riskware, then the
    // fourth means Adware, the fifth TrojanBanker, and anything else Malware.
    if (!StringUtils.containsIgnoreCase(virusName, decodeString(encodedData[94], 152, encodedData[14]))) {
      byte firstSeed = encodedData[89];
      if (!StringUtils.containsIgnoreCase(virusName, decodeString(firstSeed, firstSeed | 0x4e, encodedData[94]))
          && !StringUtils.containsIgnoreCase(virusName, decodeString(encodedData[19], encodedData[117], encodedData[94]))) {
        if (StringUtils.containsIgnoreCase(virusName, decodeString(-encodedData[20], 75, encodedData[28]))) {
          return ThreatType.Adware;
        }
        byte secondSeed = encodedData[149];
        return StringUtils.containsIgnoreCase(virusName, decodeString(secondSeed, secondSeed | 0x60, encodedData[83]))
            ? ThreatType.TrojanBanker : ThreatType.Malware;
      }
    }
    return ThreatType.Riskware;
  }

  static {
      // Nine entries, one for each SuspiciousThreatType listed below, in the same order.
      String[] decoded = new String[9];
      int lengthSeed = -encodedData[82];
      byte offsetSeed = encodedData[28];
      decoded[0] = decodeString(lengthSeed, offsetSeed, offsetSeed | 50);
      decoded[1] = decodeString(encodedData[119], 137, 50);
      decoded[2] = decodeString(encodedData[101], -encodedData[20], encodedData[35] + 1);
      decoded[3] = decodeString(encodedData[94], encodedData[1], encodedData[35] + 1);
      byte smsSeed = encodedData[89];
      decoded[4] = decodeString(smsSeed, smsSeed | 129, -encodedData[34]);
      decoded[5] = decodeString(encodedData[94], encodedData[37], 50);
      decoded[6] = decodeString(encodedData[19], seed << 1, seed & 247);
      decoded[7] = decodeString(encodedData[0], 128, encodedData[35] + 1);
      decoded[8] = decodeString(encodedData[25], 69, seed & 247);
      patterns = decoded;
      suspiciousTypes = new SuspiciousThreatType[]{SuspiciousThreatType.BankSms, SuspiciousThreatType.ScreenCapture, SuspiciousThreatType.ReceiveSms, SuspiciousThreatType.ReadSms, SuspiciousThreatType.WriteSms, SuspiciousThreatType.SendSms, SuspiciousThreatType.DeviceAdmin, SuspiciousThreatType.CanRootDevice, SuspiciousThreatType.ReceiveSmsSamePort};
  }

  /**
   * The length is 25 - lengthSeed and the first code is valueSeed + 65. The index is raised before
   * each read, so bytes come from 156 - offsetSeed onward, each step subtracting byte + 3. For
   * example, offsetSeed 152 starts reading at index 4.
   */
  private static String decodeString(int lengthSeed, int offsetSeed, int valueSeed) {
      int index = 155 - offsetSeed;
      int length = 25 - lengthSeed;
      byte[] table = encodedData;
      int value = valueSeed + 65;
      byte[] out = new byte[length];
      int pos;
      if (table == null) {
          value = -index + value - 3;
          pos = 0;
      } else {
          pos = 0;
      }

      while (true) {
          int next = pos + 1;
          out[pos] = (byte) value;
          // Ends after length chars; a length of 1 returns after the first char without touching
          // the table.
          if (next == length) {
              return new String(out, 0).intern();
          }
          index++;
          value = -table[index] + value - 3;
          pos = next;
      }
  }
}
