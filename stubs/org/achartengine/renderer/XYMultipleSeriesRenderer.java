// Stand-in for the AChartEngine charting library (not on Maven Central): axes, labels and series renderers of a chart.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> renderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private int xLabels, yLabels;
    private int xLabelsColor = Color.LTGRAY, axesColor = Color.LTGRAY;
    private double xMin, xMax = 1, yMin, yMax = 1;
    private float barWidth = 10;
    private double barSpacing;
    private int backgroundColor = Color.BLACK, marginsColor;
    private int[] margins = {20, 30, 10, 20};
    private boolean showLegend = true, showTickMarks = true, zoomButtonsVisible, inScroll;
    private boolean zoomX = true, zoomY = true, panX = true, panY = true;
    private float labelsTextSize = 10;

    public void setXLabels(int xLabels) { this.xLabels = xLabels; }
    public void setYLabels(int yLabels) { this.yLabels = yLabels; }
    public void setXLabelsColor(int color) { this.xLabelsColor = color; }
    public int getXLabelsColor() { return xLabelsColor; }
    public void setAxesColor(int color) { this.axesColor = color; }
    public int getAxesColor() { return axesColor; }
    public void setXAxisMin(double min) { this.xMin = min; }
    public double getXAxisMin() { return xMin; }
    public void setXAxisMax(double max) { this.xMax = max; }
    public double getXAxisMax() { return xMax; }
    public void setYAxisMin(double min) { this.yMin = min; }
    public double getYAxisMin() { return yMin; }
    public void setYAxisMax(double max) { this.yMax = max; }
    public double getYAxisMax() { return yMax; }
    public void setBarWidth(float width) { this.barWidth = width; }
    public float getBarWidth() { return barWidth; }
    public void setBarSpacing(double spacing) { this.barSpacing = spacing; }
    public void setZoomButtonsVisible(boolean visible) { this.zoomButtonsVisible = visible; }
    public void setZoomEnabled(boolean x, boolean y) { zoomX = x; zoomY = y; }
    public void setPanEnabled(boolean x, boolean y) { panX = x; panY = y; }
    public void setBackgroundColor(int color) { this.backgroundColor = color; }
    public int getBackgroundColor() { return backgroundColor; }
    public void setMarginsColor(int color) { this.marginsColor = color; }
    public int getMarginsColor() { return marginsColor; }
    /** Top, left, bottom, right. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public int[] getMargins() { return margins; }
    public void setShowLegend(boolean show) { this.showLegend = show; }
    public void setShowTickMarks(boolean show) { this.showTickMarks = show; }
    public void setLabelsTextSize(float size) { this.labelsTextSize = size; }
    public float getLabelsTextSize() { return labelsTextSize; }
    public void setInScroll(boolean inScroll) { this.inScroll = inScroll; }
    public void addXTextLabel(double x, String text) { xTextLabels.put(x, text); }
    public Map<Double, String> getXTextLabels() { return xTextLabels; }
    public void addSeriesRenderer(XYSeriesRenderer renderer) { renderers.add(renderer); }
    public XYSeriesRenderer getSeriesRendererAt(int index) { return renderers.get(index); }
    public int getSeriesRendererCount() { return renderers.size(); }
}
