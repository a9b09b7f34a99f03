// Stand-in for androidplot (see com.androidplot.Plot): how a widget is sized or placed.
package com.androidplot.ui;

public enum AnchorPosition { TOP_MIDDLE, LEFT_MIDDLE, RIGHT_MIDDLE, BOTTOM_MIDDLE, CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM }
