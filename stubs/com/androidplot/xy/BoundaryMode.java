// Stand-in for androidplot (see com.androidplot.Plot): how an axis is bounded or stepped.
package com.androidplot.xy;

public enum BoundaryMode { FIXED, AUTO, GROW, SHRINNK }
