/*
 * Holds the settings that KLineRender and KLineView read from package-private fields. The setters
 * only assign, so a change appears at the next redraw.
 */
package org.apache.weex.commons.charts;

import android.graphics.Color;

/** What the render draws with: the component's props set it, over plain defaults. */
public class SizeColor {
    /**
     * The number of candle slots across the chart's width, in portrait and landscape alike; 1
     * makes a single candle fill the width, as the colour test does.
     */
    int portraitDefaultVisibleCount = 40;
    int increasingColor = Color.RED;
    int decreasingColor = Color.GREEN;
    int neutralColor = Color.GRAY;
    int currentColor = Color.BLUE;
    int ma5Color = Color.MAGENTA;
    int xLabelColor = Color.DKGRAY;
    int yLabelColor = Color.DKGRAY;
    String formatYLabel;
    /**
     * formatYLabel is read only while this flag is true; otherwise the y labels use the pattern
     * 0.00.
     */
    boolean isSetFormatYLabel;

    public void setPortraitDefaultVisibleCount(int portraitDefaultVisibleCount) {
        this.portraitDefaultVisibleCount = portraitDefaultVisibleCount;
    }

    public void setIncreasingColor(int increasingColor) {
        this.increasingColor = increasingColor;
    }

    public void setDecreasingColor(int decreasingColor) {
        this.decreasingColor = decreasingColor;
    }

    public void setNeutralColor(int neutralColor) {
        this.neutralColor = neutralColor;
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
    }

    public void setMa5Color(int ma5Color) {
        this.ma5Color = ma5Color;
    }

    public void setXLabelColor(int xLabelColor) {
        this.xLabelColor = xLabelColor;
    }

    public void setYLabelColor(int yLabelColor) {
        this.yLabelColor = yLabelColor;
    }

    /** A DecimalFormat pattern for the y labels, used after setIsSetFormatYLabel(true). */
    public void setFormatYLabel(String formatYLabel) {
        this.formatYLabel = formatYLabel;
    }

    public void setIsSetFormatYLabel(boolean isSetFormatYLabel) {
        this.isSetFormatYLabel = isSetFormatYLabel;
    }
}
