package org.apache.weex.commons.charts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The candles, oldest first, and the live price, with the ranges that the render scales to. */
public class EntrySet {
    private final List<Entry> entryList = new ArrayList<>();
    /**
     * Null means there is no live price, so no live line is drawn.
     */
    Float lineData;
    float minY;
    float maxY;
    /** Each indicator's range, by InteractiveKLineLayout.MACD to OSMA. */
    final double[] indexMin = new double[6];
    final double[] indexMax = new double[6];

    public List<Entry> getEntryList() {
        return entryList;
    }

    public void addEntries(List<Entry> entries) {
        entryList.addAll(entries);
    }

    /**
     * The new candles must be older than the ones held. KLineView spots the insertion by where its
     * old first candle now sits.
     */
    public void insertFirst(List<Entry> entries) {
        entryList.addAll(0, entries);
    }

    /** Takes the live price as text; null leaves none. */
    public void setLineData(String lineData) {
        // Text that is not a number makes Float.valueOf throw.
        this.lineData = lineData == null ? null : Float.valueOf(lineData);
    }

    /** Works out the price range, the live price included, and each indicator's range. */
    public void computeStockIndex() {
        // Starting from the live price keeps it inside the range, so its line always lands within
        // the candles. With no candles and no price, the range stays at its extreme start values.
        minY = lineData == null ? Float.MAX_VALUE : lineData;
        maxY = lineData == null ? -Float.MAX_VALUE : lineData;
        Arrays.fill(indexMin, Double.MAX_VALUE);
        Arrays.fill(indexMax, -Double.MAX_VALUE);
        for (Entry entry : entryList) {
            minY = Math.min(minY, entry.low);
            maxY = Math.max(maxY, entry.high);
            for (int i = 0; i < indexMin.length; i++) {
                for (double value : entry.getIndexValues(i)) {
                    indexMin[i] = Math.min(indexMin[i], value);
                    indexMax[i] = Math.max(indexMax[i], value);
                }
            }
        }
    }
}
