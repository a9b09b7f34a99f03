/*
 * Computes the next report time on a fixed grid that starts at an anchor and steps by a frequency
 * in milliseconds.
 */
package com.renratro.android.pss.datacollection;

import java.util.Date;

public class NextReportSendingDateCalculator {
	private long frequencyTime; // in ms
	private Date anchorTime;
	private Date fromDate;

	public NextReportSendingDateCalculator(Date anchorTime, long frequencyTime) {
		this(anchorTime, frequencyTime, new Date());
	}

	public NextReportSendingDateCalculator(Date anchorTime, long frequencyTime, Date fromDate) {
		this.anchorTime = anchorTime;
		this.frequencyTime = frequencyTime;
		this.fromDate = fromDate;
	}

	public Date getNextTimeForReport() {
		long delta = fromDate.getTime() - this.anchorTime.getTime();
		// Integer division counts whole periods since the anchor; e.g. anchor 0, frequency 100,
		// from 250 gives 2, so next is 300, and from exactly 300 gives 400.
		long multiplier = delta / this.frequencyTime;
		long nextTime = this.anchorTime.getTime() + (multiplier + 1) * this.frequencyTime;

		return new Date(nextTime);
	}
}
