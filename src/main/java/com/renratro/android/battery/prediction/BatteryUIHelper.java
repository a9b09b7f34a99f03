/*
 * Turns battery state and the stored prediction into display values. getBatteryInfo reads the
 * sticky battery intent and takes the prediction time from the last snapshot. When that time is
 * not in the future and configuration allows, it falls back to estimateRemainingMillis, then caps
 * the result at a configured maximum. It converts what remains into whole minutes or half-hours
 * with a localized unit label and derives the nearlyEmpty and urgent flags. BatteryInfo is a
 * non-static inner class, so it is only created through a BatteryUIHelper instance.
 */
package com.renratro.android.battery.prediction;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.format.DateUtils;

import com.renratro.android.battery.AppResources;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.BatterySnapshot;
import com.renratro.android.battery.prediction.model.BatteryState;
import com.renratro.android.battery.prediction.c.BatteryStateParser;
import com.renratro.android.pss.utils.ConfigurationManager;
import com.renratro.android.util.TimeUtils;
import com.renratro.android.util.util.BatteryUtils;
import com.renratro.android.util.util.LocaleUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class BatteryUIHelper {
	/**
	 * The pattern keeps one fraction digit with grouping, e.g. 1234.5 formats as "1,234.5" and 1.0
	 * as "1".
	 */
	private static final NumberFormat amountFormat = new DecimalFormat("###,###.#");

	public static enum UnitOfAmountRemaining {Hours, Minutes}

	public static enum PredictedDay {TODAY, TOMORROW, AFTER_TOMORROW}

	public static enum Meridian {AM, PM}

	/**
	 * Returns an absolute time, timeStamp plus an estimated duration. Unplugged at level 50 gives
	 * 50 / 3.67529215269e-06 ≈ 13,604,360 ms (about 3.8 h). Plugged at level 50 gives 50 × 64,050
	 * = 3,202,500 ms on AC, or 50 × 183,000 = 9,150,000 ms otherwise.
	 */
	public static long estimateRemainingMillis(Intent batteryIntent, long timeStamp) {
		BatteryState state = BatteryStateParser.parse(batteryIntent);
		int battLevel = BatteryUtils.getBatteryLevel(batteryIntent);
		double remainingMillis;
		boolean isUnplugged = state.equals(BatteryState.UNPLUGGED);
		if (isUnplugged) {
			remainingMillis = (battLevel / 3.67529215269e-06);
		}
		else {
			boolean acPlugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC;
			remainingMillis = (100 - battLevel) * (acPlugged ? 64050.0 : 183000.0);
		}
		return (long) remainingMillis + timeStamp;
	}

	public class BatteryInfo {
		private double amount = 0.0;
		private String unitLabel = "";
		private BatteryUIHelper.UnitOfAmountRemaining unit = UnitOfAmountRemaining.Hours;
		private BatteryState state = BatteryState.UNKNOWN;
		private boolean nearlyEmpty = false;
		private boolean urgent = false;
		private int level = 0;
		private long predictionTime = 0;

		public double getAmount() {
			return amount;
		}

		public String getUnitLabel() {
			return unitLabel;
		}

		public BatteryUIHelper.UnitOfAmountRemaining getUnit() {
			return unit;
		}

		public BatteryState getState() {
			return state;
		}

		public boolean isNearlyEmpty() {
			return nearlyEmpty;
		}

		public boolean isFullyCharged() {
			return level == 100;
		}

		public boolean isUnplugged() {
			return state.equals(BatteryState.UNPLUGGED);
		}

		public String formatAmount() {
			return amountFormat.format(amount);
		}

		public boolean isUrgent() {
			return urgent;
		}

		public long getPredictionTime() {
			return predictionTime;
		}

		public PredictedDay predictedDayFrom(long timeStamp) {
			return predictedDayAt(predictionTime, timeStamp);
		}

		public PredictedDay predictedDayAt(long predictionTime, long timeStamp) {
			// Uses strict comparisons against the start of timeStamp's day. A time past day start
			// + 2 days is AFTER_TOMORROW, past + 1 day is TOMORROW, and anything earlier,
			// including past times, is TODAY.
			return predictionTime > TimeUtils.startOfDay(timeStamp) + 2 * DateUtils.DAY_IN_MILLIS
					? PredictedDay.AFTER_TOMORROW
					: predictionTime > TimeUtils.startOfDay(timeStamp) + DateUtils.DAY_IN_MILLIS
					? PredictedDay.TOMORROW
					: PredictedDay.TODAY;
		}
	}

	public BatteryInfo getBatteryInfo(Context context, BatteryPredictionData batteryPredictionData) {
		BatteryInfo info = new BatteryInfo();
		// The sticky intent is used below without a null check.
		Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		// Time Stamp
		long timeStamp = System.currentTimeMillis();

		// Update level and state
		info.level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		info.state = BatteryStateParser.parse(batteryStatus);

		// Update predictionTime
		BatterySnapshot snapshot = batteryPredictionData.getLastSnapshot();
		if (snapshot != null) {
			info.predictionTime = snapshot.getPrediction();
		}

		// When no future prediction exists, "calculateFixedRateForBatteryPrediction" enables a fixed-rate estimate.
		ConfigurationManager configMgr = ConfigurationManager.getInstance();
		boolean fixedRateEnabled = configMgr.get("calculateFixedRateForBatteryPrediction", Boolean.class, true);
		// predictionTime stays 0 when there is no snapshot, so this fallback also covers an empty
		// history.
		if (fixedRateEnabled && info.predictionTime <= timeStamp) {
			info.predictionTime = estimateRemainingMillis(batteryStatus, timeStamp);
		}

		// cap prediction time to the configured maximum
		long maxPredictTime = configMgr.get("battery-max-prediction-time-in-millis", Long.class, 172800000L);
		// The default 172,800,000 ms is 48 h; a value of 0 or less turns the cap off.
		if (maxPredictTime > 0 && info.predictionTime - timeStamp > maxPredictTime) {
			info.predictionTime = timeStamp + maxPredictTime;
		}

		// Update unit (min / hour) and remaining (predictionTime - time)
		long remaining = info.predictionTime - timeStamp;
		// When remaining is 0 or negative, the defaults stay in place: amount 0, unit Hours and an
		// empty label.
		if (remaining > 0) {

			if (remaining < DateUtils.HOUR_IN_MILLIS) {

				// ceil
				BigDecimal minutes = BigDecimal.valueOf(remaining)
					.divide(BigDecimal.valueOf(DateUtils.MINUTE_IN_MILLIS), 15, RoundingMode.UP);
				info.amount = (minutes.intValue() < 1) ? 1 : minutes.intValue();
				info.unitLabel = formatUnit(context, (minutes.intValue() > 1), false);
				info.unit = UnitOfAmountRemaining.Minutes;

			}
			else {

				// round down to 1/2 hr
				int halfHours = (int) (remaining/ (DateUtils.HOUR_IN_MILLIS / 2));
				int hours = halfHours/ (int) (DateUtils.HOUR_IN_MILLIS / (DateUtils.HOUR_IN_MILLIS / 2));
				int extraHalf = halfHours % (int) (DateUtils.HOUR_IN_MILLIS / (DateUtils.HOUR_IN_MILLIS / 2));
			  
				BigDecimal hr = BigDecimal.valueOf(hours).add(BigDecimal.valueOf(extraHalf).multiply(BigDecimal.valueOf(0.5)));
				info.amount = (hr.doubleValue() < 1) ? 1 : hr.doubleValue();
				info.unitLabel = formatUnit(context, (hr.doubleValue() > 1.0), true);
				info.unit = UnitOfAmountRemaining.Hours;
			}
		}

		// Update nearlyEmpty and urgent
		info.nearlyEmpty = info.getState().equals(BatteryState.UNPLUGGED)
			&& (info.getUnit().equals(UnitOfAmountRemaining.Minutes)
			|| info.getUnit().equals(UnitOfAmountRemaining.Hours) && info.getAmount() <= 2);
		// Urgent is narrower than nearlyEmpty: unplugged, counted in minutes and under 30.
		info.urgent = info.isUnplugged() && info.unit.equals(UnitOfAmountRemaining.Minutes) && info.getAmount() < 30;

		return info;
	}

	private String formatUnit(Context context, boolean isPlural, boolean isHours) {
		// French locale gets a leading space before the abbreviation; isPlural picks the plural
		// resource and isHours picks hours over minutes.
		return isHours ? String.format("%s%s", LocaleUtils.isFrenchLocale(context) ? " " : "",
				isPlural ? context.getString(AppResources.StringResources.hours_abbr)
						: context.getString(AppResources.StringResources.hour_abbr))
				: String.format("%s%s", LocaleUtils.isFrenchLocale(context) ? " " : "",
				isPlural ? context.getString(AppResources.StringResources.mins_abbr)
						: context.getString(AppResources.StringResources.min_abbr));
	}
}
