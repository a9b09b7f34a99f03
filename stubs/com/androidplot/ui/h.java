// Stand-in for androidplot's widget size (see com.androidplot.Plot): a height and a width, each
// absolute, relative to the plot area, or filling it less the given value.
package com.androidplot.ui;

public class h {

    private final float height;
    private final SizeLayoutType heightType;
    private final float width;
    private final SizeLayoutType widthType;

    public h(float height, SizeLayoutType heightType, float width, SizeLayoutType widthType) {
        this.height = height;
        this.heightType = heightType;
        this.width = width;
        this.widthType = widthType;
    }

    public float getHeight(float available) {
        return resolve(height, heightType, available);
    }

    public float getWidth(float available) {
        return resolve(width, widthType, available);
    }

    private static float resolve(float value, SizeLayoutType type, float available) {
        switch (type) {
            case FILL:
                return available - value;
            case RELATIVE:
                return available * value;
            default:
                return value;
        }
    }
}
