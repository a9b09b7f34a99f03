// Stand-in for the AChartEngine charting library (not on Maven Central): a list of points with annotations.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    private final List<double[]> points = new ArrayList<>();
    private final List<String> annotations = new ArrayList<>();
    private final List<double[]> annotationPoints = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    public void addAnnotation(String text, double x, double y) {
        annotations.add(text);
        annotationPoints.add(new double[] {x, y});
    }

    public String getTitle() { return title; }
    public int getItemCount() { return points.size(); }
    public double getX(int index) { return points.get(index)[0]; }
    public double getY(int index) { return points.get(index)[1]; }
    public int getAnnotationCount() { return annotations.size(); }
    public String getAnnotationAt(int index) { return annotations.get(index); }
    public double getAnnotationX(int index) { return annotationPoints.get(index)[0]; }
    public double getAnnotationY(int index) { return annotationPoints.get(index)[1]; }
}
