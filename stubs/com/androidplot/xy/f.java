// Stand-in for androidplot's point labeler (see com.androidplot.Plot): the text written beside a point.
package com.androidplot.xy;

public interface f {

    String getLabel(SimpleXYSeries series, int index);
}
