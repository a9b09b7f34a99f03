/*
 * Turns the text of one logcat crash into a CrashReport. A first regex pulls time, PID,
 * description and process from the FATAL EXCEPTION header. The remaining text is split at each
 * "Caused by" into call-stack sections. An MD5 digest over the description, the process and every
 * section becomes the signature that identifies repeats.
 */
package com.renratro.android.pss.report.crash;

import com.renratro.android.util.date.DateUtils;
import com.renratro.android.util.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class CrashParser {

	private static final Logger logger = LoggerFactory.a(CrashParser.class);

	/**
	 * Group 2 captures the PID, and the backreference \2 requires the same number again after the
	 * colon and after "PID:", so a header whose numbers differ does not match.
	 */
	private String patternOfDescription = "\\[\\s*(\\d\\d-\\d\\d\\s+\\d\\d:\\d\\d:\\d\\d\\.\\d+)\\s*(\\d+)\\s*:\\s*\\2.*E/AndroidRuntime\\s*\\]\\s*FATAL EXCEPTION:\\s*(.+)Process:\\s*(.+)\\s*,\\s*PID:\\s*\\2\\s*";
	/**
	 * Group 1 is the text before the first frame, and group 2 the run of consecutive "at" frames,
	 * each with a file and line number in parentheses.
	 */
	private String patternOfCallStackWithDynamicData = "\\s*(.+?)((?:at\\s*[^\\s]*\\(.+?:\\s*\\d+\\s*\\)\\s*)+)";

	public CrashReport parse(String crash) {
		CrashReport report = null;
		try {
			Matcher matcher = Pattern.compile(patternOfDescription, Pattern.DOTALL)
					.matcher(crash);

			if (matcher.find()) {
				report = new CrashReport();
				report.Time = DateUtils.reformatToUtc(matcher.group(1).trim(), CrashReportDataCollector.DATE_FORMAT);
				report.Pid = matcher.group(2).trim();
				report.Description = matcher.group(3).trim();
				report.Process = matcher.group(4).trim();
				report.Recurrences = new ArrayList<String>();
				report.CallStacks = new ArrayList<DynamicDataAndCallStack>();

				// Removing the matched header leaves the exception lines, so the first section is
				// the top exception and each later one a cause.
				String crashRest = crash.replace(matcher.group(0), "");
				String[] callstacks = crashRest.split("\\s*Caused by:\\s*");

				matcher = Pattern.compile(patternOfCallStackWithDynamicData, Pattern.DOTALL)
						.matcher("");
				for (String callstack : callstacks) {
					matcher.reset(callstack);
					if (matcher.find()) {
						DynamicDataAndCallStack dynamicDataAndCallStack = new DynamicDataAndCallStack();
						dynamicDataAndCallStack.DynamicData = matcher.group(1).trim();
						dynamicDataAndCallStack.CallStack = matcher.group(2).trim();
						report.CallStacks.add(dynamicDataAndCallStack);
					}
				}

				report.Signature = createSignature(report);
			}
		} catch (Exception ex) {
			logger.d("Error parsing crash", ex);
			// A partially parsed crash is not returned
			report = null;
		}

		return report;
	}

	private String createSignature(CrashReport report) throws UnsupportedEncodingException,
			NoSuchAlgorithmException {
		String signSource = report.Description + report.Process;
		for (DynamicDataAndCallStack dynamicDataAndCallStack : report.CallStacks) {
			signSource += dynamicDataAndCallStack.DynamicData + dynamicDataAndCallStack.CallStack;
		}

		return Md5Util.digestText(signSource);
	}
}
