// Stand-in for the AChartEngine charting library (not on Maven Central): draws bars, labels and annotations.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class BarChart {
    public enum Type { DEFAULT, STACKED }

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Type type;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.type = type;
    }

    public void draw(Canvas canvas, int x, int y, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] margins = renderer.getMargins();
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        float labelSize = renderer.getLabelsTextSize();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2] - labelSize * 1.5f;
        paint.setColor(renderer.getBackgroundColor());
        canvas.drawRect(left, top, right, bottom, paint);
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        float xScale = (float) ((right - left) / (xMax - xMin));
        float yScale = (float) ((bottom - top) / (yMax - yMin));
        int count = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());
        for (int s = 0; s < count; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
            // Side by side for DEFAULT, on top of each other for STACKED.
            float offset = type == Type.DEFAULT ? (s - (count - 1) / 2f) * renderer.getBarWidth() : 0;
            paint.setColor(seriesRenderer.getColor());
            paint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
            for (int i = 0; i < series.getItemCount(); i++) {
                float cx = left + (float) (series.getX(i) - xMin) * xScale + offset;
                float barTop = bottom - (float) (series.getY(i) - yMin) * yScale;
                canvas.drawRect(cx - renderer.getBarWidth() / 2, barTop, cx + renderer.getBarWidth() / 2, bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(seriesRenderer.getAnnotationsColor());
            paint.setTextSize(seriesRenderer.getAnnotationsTextSize());
            paint.setTextAlign(seriesRenderer.getAnnotationsTextAlign());
            for (int i = 0; i < series.getAnnotationCount(); i++) {
                canvas.drawText(series.getAnnotationAt(i),
                        left + (float) (series.getAnnotationX(i) - xMin) * xScale + offset,
                        bottom - (float) (series.getAnnotationY(i) - yMin) * yScale, paint);
            }
        }
        paint.setColor(renderer.getAxesColor());
        canvas.drawLine(left, bottom, right, bottom, paint);
        paint.setColor(renderer.getXLabelsColor());
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            canvas.drawText(label.getValue(), left + (float) (label.getKey() - xMin) * xScale, bottom + labelSize * 1.2f, paint);
        }
    }
}
