/*
 * Holds one candle as the chart draws it: four prices and an x label fixed when it is built, plus
 * ten indicator values that are set one by one afterwards. EntrySet and KLineRender read the
 * prices straight from the package-private fields. Both reach an indicator's lines only through
 * getIndexValues, so the array order there decides which colour each line gets.
 */
package org.apache.weex.commons.charts;

/**
 * One candle: its prices, its x label and the indicator values that the quote gave.
 */
public class Entry {
    final float open;
    final float high;
    final float low;
    final float close;
    final String xLabel;
    /**
     * Each starts at 0.0 and stays there unless its setter runs, so a candle whose quote lacked a
     * value still draws, and counts toward that indicator's range, at zero.
     */
    private double diff, macd, rsi1, k, d, mb, up, dn, ma, osma;

    public Entry(float open, float high, float low, float close, float volume, String xLabel) {
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.xLabel = xLabel;
    }

    public String getXLabel() {
        return xLabel;
    }

    /** The values of an indicator (InteractiveKLineLayout.MACD to OSMA), one for each line. */
    double[] getIndexValues(int index) {
        // Any index not listed, MACD among them, falls through to the diff and macd pair. BOLL
        // returns up, mb, dn in that order, and KLineRender colours a line by its position, so up
        // draws blue, mb orange and dn magenta.
        switch (index) {
            case InteractiveKLineLayout.KDJ:
                return new double[]{k, d};
            case InteractiveKLineLayout.RSI:
                return new double[]{rsi1};
            case InteractiveKLineLayout.BOLL:
                return new double[]{up, mb, dn};
            case InteractiveKLineLayout.MA:
                return new double[]{ma};
            case InteractiveKLineLayout.OSMA:
                return new double[]{osma};
            default:
                return new double[]{diff, macd};
        }
    }

    public double getDiff() {
        return diff;
    }

    public void setDiff(double diff) {
        this.diff = diff;
    }

    public double getMacd() {
        return macd;
    }

    public void setMacd(double macd) {
        this.macd = macd;
    }

    public double getRsi1() {
        return rsi1;
    }

    public void setRsi1(double rsi1) {
        this.rsi1 = rsi1;
    }

    public double getK() {
        return k;
    }

    public void setK(double k) {
        this.k = k;
    }

    public double getD() {
        return d;
    }

    public void setD(double d) {
        this.d = d;
    }

    public double getMb() {
        return mb;
    }

    public void setMb(double mb) {
        this.mb = mb;
    }

    public double getUp() {
        return up;
    }

    public void setUp(double up) {
        this.up = up;
    }

    public double getDn() {
        return dn;
    }

    public void setDn(double dn) {
        this.dn = dn;
    }

    public double getMa() {
        return ma;
    }

    public void setMa(double ma) {
        this.ma = ma;
    }

    public double getOsma() {
        return osma;
    }

    public void setOsma(double osma) {
        this.osma = osma;
    }
}
