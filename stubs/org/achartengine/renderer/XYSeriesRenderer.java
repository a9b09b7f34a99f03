// Stand-in for the AChartEngine charting library (not on Maven Central): how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

public class XYSeriesRenderer {
    private int color = Color.BLUE;
    private boolean fillPoints;
    private boolean displayChartValues;
    private int annotationsColor = Color.BLACK;
    private float annotationsTextSize = 10;
    private Paint.Align annotationsTextAlign = Paint.Align.CENTER;

    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setFillPoints(boolean fill) { this.fillPoints = fill; }
    public boolean isFillPoints() { return fillPoints; }
    public void setDisplayChartValues(boolean display) { this.displayChartValues = display; }
    public void setAnnotationsColor(int color) { this.annotationsColor = color; }
    public int getAnnotationsColor() { return annotationsColor; }
    public void setAnnotationsTextSize(float size) { this.annotationsTextSize = size; }
    public float getAnnotationsTextSize() { return annotationsTextSize; }
    public void setAnnotationsTextAlign(Paint.Align align) { this.annotationsTextAlign = align; }
    public Paint.Align getAnnotationsTextAlign() { return annotationsTextAlign; }
}
