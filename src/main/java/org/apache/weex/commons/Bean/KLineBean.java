/*
 * Carries one quote row from the JSON array: its date text, four prices and the indicator
 * readings, each with a plain getter. A row that leaves out a key keeps Java's default for that
 * field, null for DateTime and 0.0 for a number. The tests' rows carry no Rsi_RSI, Boll, Ma or
 * Osma keys, so those fields read 0.0.
 */
package org.apache.weex.commons.Bean;

/**
 * One quote as the JSON array holds it; fastjson fills the public fields by their names. DateTime
 * is text such as "/Date(1609459200000+0800)/".
 */
public class KLineBean {
    /**
     * Kept as the raw text, since nothing here parses the date.
     */
    public String DateTime;
    public double Open;
    public double High;
    public double Low;
    public double Close;
    public double Macd_Signal;
    public double Macd_Macd;
    public double Rsi_RSI;
    public double Kdj_Main;
    public double Kdj_Signal;
    public double Boll_Moving;
    public double Boll_Upper;
    public double Boll_Lower;
    public double Ma_Line;
    public double Osma_Osma;

    public String getDateTime() {
        return DateTime;
    }

    public double getOpen() {
        return Open;
    }

    public double getHigh() {
        return High;
    }

    public double getLow() {
        return Low;
    }

    public double getClose() {
        return Close;
    }

    public double getMacd_Signal() {
        return Macd_Signal;
    }

    public double getMacd_Macd() {
        return Macd_Macd;
    }

    public double getRsi_RSI() {
        return Rsi_RSI;
    }

    public double getKdj_Main() {
        return Kdj_Main;
    }

    public double getKdj_Signal() {
        return Kdj_Signal;
    }

    public double getBoll_Moving() {
        return Boll_Moving;
    }

    public double getBoll_Upper() {
        return Boll_Upper;
    }

    public double getBoll_Lower() {
        return Boll_Lower;
    }

    public double getMa_Line() {
        return Ma_Line;
    }

    public double getOsma_Osma() {
        return Osma_Osma;
    }
}
