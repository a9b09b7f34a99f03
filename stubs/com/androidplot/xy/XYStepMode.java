// Stand-in for androidplot (see com.androidplot.Plot): how an axis is bounded or stepped.
package com.androidplot.xy;

public enum XYStepMode { INCREMENT_BY_VAL, INCREMENT_BY_PIXELS, SUBDIVIDE }
