// Stand-in for the AChartEngine charting library (not on Maven Central): the series of one chart.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public int getSeriesCount() {
        return series.size();
    }
}
