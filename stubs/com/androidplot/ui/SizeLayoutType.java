// Stand-in for androidplot (see com.androidplot.Plot): how a widget is sized or placed.
package com.androidplot.ui;

public enum SizeLayoutType { ABSOLUTE, RELATIVE, FILL }
