// Stand-in for androidplot (see com.androidplot.Plot): how a widget is sized or placed.
package com.androidplot.ui;

public enum YLayoutStyle { ABSOLUTE_FROM_TOP, ABSOLUTE_FROM_BOTTOM, ABSOLUTE_FROM_CENTER, RELATIVE_TO_TOP, RELATIVE_TO_BOTTOM, RELATIVE_TO_CENTER }
