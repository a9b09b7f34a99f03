/*
 * Scans ActivityManager entries from the system logcat buffer and turns each error block that
 * mentions ANR into one report holding the raw text.
 */
package com.renratro.android.pss.report.crash;

import android.content.Context;

import com.renratro.android.pss.datacollection.SharedEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CrashAnrReportDataCollector extends LogcatDataCollectorBase {

	private static final Logger logger = LoggerFactory.a(CrashAnrReportDataCollector.class);

	public CrashAnrReportDataCollector(Context applicationContext) {
		// The filter keeps only ActivityManager messages and silences every other tag, and -d
		// makes logcat dump the buffer and exit.
		super(applicationContext, "logcat -d -b system -v long ActivityManager *:S");
	}

	@Override
	protected List<SharedEntity> collectEntities(BufferedReader reader) {
		List<SharedEntity> result = new ArrayList<SharedEntity>();
		String nextLine;

		StringBuilder anr = new StringBuilder();
		try {
			while ((nextLine = reader.readLine()) != null) {
				if (nextLine.contains("E/ActivityManager")) {
					// A block runs from an error line up to the next empty line, which separates
					// entries in long format. Blocks without ANR are dropped, and the builder is
					// cleared either way.
					do {
						appendLine(anr, nextLine);
						nextLine = reader.readLine();
					} while (nextLine != null && !nextLine.isEmpty());

					String anrText = anr.toString();
					if (anrText.contains("ANR")) {
						CrashAnrReport report = new CrashAnrReport();
						report.Data = anrText;
						result.add(report);
					}
					anr.setLength(0);
				}
			}
		} catch (IOException e) {
			logger.d("Error collecting ANR logs", e);
		}

		return result;
	}
}
