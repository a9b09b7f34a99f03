// Stand-in for androidplot (see com.androidplot.Plot): how a widget is sized or placed.
package com.androidplot.ui;

public enum XLayoutStyle { ABSOLUTE_FROM_LEFT, ABSOLUTE_FROM_RIGHT, ABSOLUTE_FROM_CENTER, RELATIVE_TO_LEFT, RELATIVE_TO_RIGHT, RELATIVE_TO_CENTER }
