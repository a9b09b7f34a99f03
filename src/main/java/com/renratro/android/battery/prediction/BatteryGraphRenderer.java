/*
 * Draws one day of battery history on an androidplot chart. drawPlot loads the stored snapshots
 * and uses filterSnapshots to keep those inside a one-day window. It builds a line from the window
 * start, through each kept snapshot, to the live level at `time`. When asked, it adds a straight
 * prediction line to the window end, then sets bounds, padding, paints and layout and redraws.
 * Every step after clearing depends on the sticky battery intent; if that intent is null, no
 * series is added.
 */
package com.renratro.android.battery.prediction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;

import com.androidplot.Plot;
import com.androidplot.ui.AnchorPosition;
import com.androidplot.ui.LayoutManager;
import com.androidplot.ui.SizeLayoutType;
import com.androidplot.ui.XLayoutStyle;
import com.androidplot.ui.YLayoutStyle;
import com.androidplot.ui.h;
import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYGraphWidget;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYStepMode;
import com.androidplot.xy.d;
import com.androidplot.xy.f;
import com.androidplot.xy.g;
import com.renratro.android.battery.AppResources;
import com.renratro.android.battery.prediction.model.BatteryPredictionData;
import com.renratro.android.battery.prediction.model.BatterySnapshot;
import com.renratro.android.util.TimeUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BatteryGraphRenderer {

	/**
	 * Keeps snapshots whose timestamp lies in the closed range [beginning, ending], so both ends
	 * are inclusive, in the order getSnapshots returns them. If none match, it returns an empty
	 * list, never null.
	 */
	public List<BatterySnapshot> filterSnapshots(long beginningTimeInMillis, long endingTimeInMillis, BatteryPredictionData batteryData) {
		List<BatterySnapshot> filteredSnapshots = new ArrayList<BatterySnapshot>(0);

		for (BatterySnapshot snapshot : batteryData.getSnapshots()) {

			long snapshotTime = snapshot.getTimestamp();
			if (snapshotTime >= beginningTimeInMillis && snapshotTime <= endingTimeInMillis) {
				filteredSnapshots.add(snapshot);
			}

		}

		return filteredSnapshots;
	}

    @SuppressLint("InlinedApi")
    public void drawPlot(Context c, XYPlot batteryPlot, boolean drawPrediction, long time) {
        // Extract Colors
        int predictedColor = c.getResources().getColor(AppResources.ColorResources.xy_plot);
        int fillColor = c.getResources().getColor(AppResources.ColorResources.white);

        // Configure Day
        int startHour = BigDecimal.valueOf(24).multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(.25))).intValue();
        long startPlotTimeForDay = TimeUtils.startOfDay(startHour, time);
        long endPlotTimeForDay = startPlotTimeForDay + DateUtils.DAY_IN_MILLIS;

        // Initialize and Configure Paint
        Paint paint = new Paint();
        paint.setColor(fillColor);
        paint.setAlpha(255);

        // Clear old plot
        batteryPlot.b();

        // Load Data
	    BatteryPredictionStore store = BatteryPredictionStore.getStore(c);
        BatteryPredictionData predictionData = store.loadSnapshot();

        List<BatterySnapshot> snapshots = filterSnapshots(startPlotTimeForDay, endPlotTimeForDay, predictionData);
        // Passing a null receiver returns the current sticky ACTION_BATTERY_CHANGED intent without
        // registering anything; when it is null, this method leaves the plot without new series.
        Intent batteryStatus = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus != null) {
            int currentBatteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int maxBatteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Gives the live level as a fraction, e.g. level 45 of scale 100 gives 0.45, which
            // matches the 0..1 y bounds set below. A scale of 0 makes BigDecimal.divide throw
            // ArithmeticException.
            double tempCurrentBatteryPercent = BigDecimal.valueOf(currentBatteryLevel)
                    .divide(BigDecimal.valueOf(maxBatteryLevel), 15, RoundingMode.HALF_EVEN)
                    .doubleValue();

            // Set up series
            List<Long> plotTimes = new ArrayList<Long>(0);
            List<Double> plotPercentages = new ArrayList<Double>(0);

            // Handle the first values in series
            if (snapshots != null && snapshots.size() > 0) {

                BatterySnapshot firstSnap = snapshots.get(0);
                plotTimes.add(startPlotTimeForDay);
                plotPercentages.add(firstSnap.getBatteryPercent().doubleValue());

            } else {

                plotTimes.add(startPlotTimeForDay);
                plotPercentages.add(tempCurrentBatteryPercent);

            }

            // Handle middle of series
            if (snapshots != null) {
                // The x order here follows the stored snapshot order, since filterSnapshots
                // preserves it.
                for (BatterySnapshot snapshot : snapshots) {
                    plotTimes.add(snapshot.getTimestamp());
                    plotPercentages.add(snapshot.getBatteryPercent().doubleValue());
                }
            }

            // Add last point
            plotTimes.add(time);
            plotPercentages.add(tempCurrentBatteryPercent);

            // Set up new series
            SimpleXYSeries realSeries = new SimpleXYSeries(plotTimes, plotPercentages, "Battery Levels");
		    d graphFormatter = new d();
            graphFormatter.a((g) null);
            graphFormatter.e().setColor(predictedColor);
            graphFormatter.b().setColor(predictedColor);
            graphFormatter.a((f) null);
            graphFormatter.a((Paint) null);
            graphFormatter.e().setAntiAlias(true);
		    batteryPlot.a(realSeries, graphFormatter);

            // Handle prediction
            if (drawPrediction) {
                int lineColor = c.getResources().getColor(AppResources.ColorResources.xy_plot_estimated_color);
                int batteryCharging = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = batteryCharging == BatteryManager.BATTERY_STATUS_CHARGING
                        || batteryCharging == BatteryManager.BATTERY_STATUS_FULL;
                // The prediction target is 1 when charging or full and 0 otherwise. For example,
                // discharging at 0.45 at `time` draws a line from (time, 0.45) to
                // (endPlotTimeForDay, 0).
                double lastPositionValue = isCharging ? 1D : 0D;

                List<Long> x = Arrays.asList(time, endPlotTimeForDay);
                List<Double> y = Arrays.asList(tempCurrentBatteryPercent, lastPositionValue);
                SimpleXYSeries predictionSeries = new SimpleXYSeries(x, y, "Prediction Series");
                d graphPrediction = new d();
                graphPrediction.a((g) null);
                graphPrediction.e().setColor(lineColor);
                graphPrediction.b().setColor(lineColor);
                graphPrediction.a((f) null);
                graphPrediction.a((Paint) null);
                graphPrediction.e().setAntiAlias(true);
                batteryPlot.a(predictionSeries, graphPrediction);
            }

            // Add boundaries
            batteryPlot.a(startPlotTimeForDay + 1, endPlotTimeForDay, BoundaryMode.FIXED);
            batteryPlot.a(XYStepMode.SUBDIVIDE, 1);
            batteryPlot.b(0, 1, BoundaryMode.FIXED);
            batteryPlot.b(XYStepMode.SUBDIVIDE, 1);

            // Add paint and padding
            batteryPlot.setBackgroundPaint(paint);
            batteryPlot.setPadding(0, 0, 0, 0);
            batteryPlot.getLayoutManager().setMarginPaint(null);
            batteryPlot.getLayoutManager().setPaddingPaint(null);
            batteryPlot.a(Plot.BorderStyle.NONE, null, null);
            batteryPlot.setBorderPaint(null);
            batteryPlot.a(0, 0, 0, 0);
            batteryPlot.b(0, 0, 0, 0);

            XYGraphWidget xyGraphWidget = batteryPlot.getGraphWidget();
            xyGraphWidget.a(0,0,0,0);
            xyGraphWidget.c(0, 0, 0, 0);
            xyGraphWidget.b(0, 0, 0, 0);
            xyGraphWidget.a(new h(0, SizeLayoutType.FILL, 0, SizeLayoutType.FILL));
            xyGraphWidget.h().setColor(fillColor);
            xyGraphWidget.h().setAlpha(0);
            xyGraphWidget.b((Paint) null);

            xyGraphWidget.g(null);
            xyGraphWidget.j(null);
            xyGraphWidget.h(null);
            xyGraphWidget.e(null);
            xyGraphWidget.i(null);
            xyGraphWidget.f(null);
            xyGraphWidget.a(false);
            xyGraphWidget.i(0);
            xyGraphWidget.d(null);
            xyGraphWidget.l(null);
            xyGraphWidget.h(0);
            xyGraphWidget.c(null);
            xyGraphWidget.k(null);
            xyGraphWidget.a(-0.5f, XLayoutStyle.RELATIVE_TO_RIGHT, -0.5f, YLayoutStyle.RELATIVE_TO_BOTTOM, AnchorPosition.CENTER);

            // From Honeycomb on, the plot view is switched to a software layer; older versions get
            // a solid BG_BLUE background instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                batteryPlot.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                batteryPlot.setBackgroundColor(c.getResources().getColor(AppResources.ColorResources.BG_BLUE));
            }
            // Rendering is done on the main thread, so drawing happens within this call's thread
            // rather than a background one.
            batteryPlot.setRenderMode(Plot.RenderMode.USE_MAIN_THREAD);

            // Commit changes to view
            LayoutManager fragmentLayoutManager = batteryPlot.getLayoutManager();
            // Clearing the layout manager and adding back only the graph widget leaves that widget
            // as the sole laid-out element.
            fragmentLayoutManager.clear();
            fragmentLayoutManager.addFirst(xyGraphWidget);
            batteryPlot.d();
        }
    }
}
