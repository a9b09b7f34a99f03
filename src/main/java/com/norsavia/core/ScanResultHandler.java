/*
 * Turns one native threat event into a detection. The fields are read from EngineResult in a fixed
 * order, and an ApplicationThreat is built instead of a plain ThreatRecord when source text was
 * given. The record is marked as failing the cloud check unless a cloud flag is set. The factory's
 * detection type and virus name are then written to the callback.
 */
package com.norsavia.core;

import com.norsavia.antivirus.ThreatType;
import com.norsavia.antivirus.impl.ScanOrigin;
import com.norsavia.antivirus.impl.VerdictDanger;
import com.norsavia.antivirus.impl.VerdictType;

/**
 * Handles a native threat event: reads the event data, builds a threat record
 * and reports the resulting detection back to the callback.
 */
public final class ScanResultHandler implements EventHandler {

  private final ThreatDetectionFactory engine;
  private final String sourceText;
  private final int flags;
  private final ScanOrigin origin;

  public ScanResultHandler(ThreatDetectionFactory engine, int flags, ScanOrigin origin) {
    this(engine, null, flags, origin);
  }

  public ScanResultHandler(ThreatDetectionFactory engine, String sourceText, int flags, ScanOrigin origin) {
    this.engine = engine;
    this.sourceText = sourceText;
    this.flags = flags;
    this.origin = origin;
  }

  /**
   * Only threat types 1 and 3 are classified by virus name; every other type yields
   * ThreatType.None.
   */
  private static ThreatType detectThreatType(int threatType, String virusName) {
    ThreatType detected = ThreatType.None;
    if ((threatType == 1 || threatType == 3)) {
      detected = SuspiciousTypeDetector.classifyThreat(virusName);
    }
    return detected;
  }

  @Override
  public void onEvent(EngineResult result, EngineCallback callback) {
    // The read order must match the writer's: two ints, three strings, three ints. Reordering a
    // read shifts every later field.
    final int threatType = result.readInt();
    final int eventId = result.readInt();
    final String objectName = result.readString();
    final String objectFullName = result.readString();
    final String virusName = result.readString();

    final int verdictCode = result.readInt();
    final int verdictType = result.readInt();
    final int verdictDanger = result.readInt();

    // The full name wins; when it is null or empty, the short name is used.
    final String effectiveName = StringUtils.isEmpty(objectFullName) ? objectName : objectFullName;

    final ThreatType detectedType = detectThreatType(threatType, virusName);
    // Only verdict code -77 marks the record as app-flagged.
    final boolean appFlagged = verdictCode == -77;

    final ThreatRecord record;
    if (sourceText == null) {
      record = new ThreatRecord(virusName, effectiveName, objectName,
          appFlagged,
          VerdictType.fromInt(verdictType),
          VerdictDanger.fromInt(verdictDanger),
          verdictCode);
    } else {
      record = new ApplicationThreat(virusName, effectiveName, objectName, sourceText,
          appFlagged,
          VerdictType.fromInt(verdictType),
          VerdictDanger.fromInt(verdictDanger),
          verdictCode);
    }

    // Bits 0x200 and 0x400 are tested: flags 0x200 leaves the record unmarked, while flags 0 marks
    // it as failing the cloud check.
    boolean useCloudCheck = (flags & 0x200) != 0;
    boolean useCloudBase = (flags & 0x400) != 0;
    if (!useCloudCheck && !useCloudBase) {
      record.markCloudCheckFailed();
    }

    final ThreatDetection detection = engine.createDetection(
        threatType, eventId, record, detectedType, verdictCode, origin);
    // Writes the int and then the string, in that order.
    callback.addInt(detection.detectionType);
    callback.addString(detection.virusName);
  }
}
