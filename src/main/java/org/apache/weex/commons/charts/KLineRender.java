/*
 * Turns an EntrySet into pixels. layout splits the view into rectangles, and draw paints the y
 * labels, the candles on screen, their x labels, the live price line, the highlight crosshair and,
 * in portrait, the chosen indicator's lines. Every y comes from one linear map over a rectangle,
 * fed either the price range or the indicator's range kept in the EntrySet. layout must run again
 * whenever the size or orientation changes, because draw only reads the rectangles it left.
 */
package org.apache.weex.commons.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Draws the candles on screen with their labels and the live price and, in portrait, the
 * indicator on screen under them.
 */
public class KLineRender {
    private static final float TEXT_SIZE = 20;
    private static final float Y_LABEL_WIDTH = 100;
    private static final int[] INDEX_COLORS = {Color.BLUE, Color.rgb(255, 140, 0), Color.MAGENTA};

    private final KLineView view;
    private final RectF kLineRect = new RectF();
    final RectF indexRect = new RectF();
    private final Paint paint = new Paint();

    KLineRender(KLineView view) {
        this.view = view;
        paint.setTextSize(TEXT_SIZE);
        paint.setStrokeWidth(2);
    }

    public RectF getKLineRect() {
        return kLineRect;
    }

    /** Splits the view into the candles, their x labels and, in portrait, the indicator. */
    void layout() {
        float right = view.getWidth() - Y_LABEL_WIDTH;
        // In portrait the candles take the top 70% and the indicator the rest. For an 800 by 1000
        // view this gives kLineRect 0,20 to 700,660 and indexRect 0,720 to 700,980, with the x
        // labels drawn at 690 in the gap between them.
        float bottom = view.layout.showStock ? view.getHeight() * 0.7f : view.getHeight();
        kLineRect.set(0, TEXT_SIZE, right, bottom - TEXT_SIZE * 2);
        indexRect.set(0, bottom + TEXT_SIZE, right, view.getHeight() - TEXT_SIZE);
    }

    private static float y(double value, double min, double max, RectF rect) {
        // Maps min to rect.bottom and max to rect.top. With min 96, max 106 and a rect from 20 to
        // 660, the value 101 lands at 340.
        return rect.bottom - (float) ((value - min) / (max - min)) * rect.height();
    }

    private float priceY(double value) {
        return y(value, view.entrySet.minY, view.entrySet.maxY, kLineRect);
    }

    void draw(Canvas canvas) {
        EntrySet set = view.entrySet;
        List<Entry> list = set.getEntryList();
        if (list.isEmpty()) {
            return;
        }
        SizeColor sizeColor = view.layout.sizeColor;
        int visible = view.visibleCount();
        // The slot width does not depend on how many candles exist, so fewer candles than
        // visibleCount leave empty space on the right; first rounds the fractional scroll start.
        float width = kLineRect.width() / visible;
        int first = Math.round(view.start);
        int last = Math.min(list.size(), first + visible);

        DecimalFormat format = new DecimalFormat(sizeColor.isSetFormatYLabel ? sizeColor.formatYLabel : "0.00");
        paint.setColor(sizeColor.yLabelColor);
        for (int i = 0; i <= 4; i++) {
            float value = set.minY + (set.maxY - set.minY) * i / 4;
            canvas.drawText(format.format(value), kLineRect.right + 4, priceY(value), paint);
        }

        // Labels go on candles whose list index is a multiple of the step, 10 when 40 are visible,
        // so each label stays with its candle while scrolling.
        int labelStep = Math.max(1, visible / 4);
        for (int i = first; i < last; i++) {
            Entry entry = list.get(i);
            float x = kLineRect.left + (i - first + 0.5f) * width;
            paint.setColor(entry.close > entry.open ? sizeColor.increasingColor
                    : entry.close < entry.open ? sizeColor.decreasingColor : sizeColor.neutralColor);
            canvas.drawLine(x, priceY(entry.high), x, priceY(entry.low), paint);
            // The body spans 80% of the slot, and the +1 keeps a candle whose open equals its
            // close one pixel tall.
            canvas.drawRect(x - width * 0.4f, priceY(Math.max(entry.open, entry.close)),
                    x + width * 0.4f, priceY(Math.min(entry.open, entry.close)) + 1, paint);
            if (i % labelStep == 0) {
                paint.setColor(sizeColor.xLabelColor);
                canvas.drawText(entry.xLabel, x, kLineRect.bottom + TEXT_SIZE * 1.5f, paint);
            }
        }

        if (set.lineData != null) {
            paint.setColor(sizeColor.currentColor);
            float y = priceY(set.lineData);
            canvas.drawLine(kLineRect.left, y, kLineRect.right, y, paint);
        }

        if (view.highlight >= 0) {
            Entry entry = list.get(view.highlight);
            float x = kLineRect.left + (view.highlight - first + 0.5f) * width;
            float y = priceY(entry.close);
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, kLineRect.top, x, kLineRect.bottom, paint);
            canvas.drawLine(kLineRect.left, y, kLineRect.right, y, paint);
        }

        if (view.layout.showStock) {
            int index = view.layout.shownIndex;
            double min = set.indexMin[index];
            double max = set.indexMax[index];
            // Each segment joins the centre of candle i-1 to the centre of candle i, so the loop
            // starts at first+1. The scale uses the range over all candles, not only those on
            // screen.
            for (int i = first + 1; i < last; i++) {
                double[] from = list.get(i - 1).getIndexValues(index);
                double[] to = list.get(i).getIndexValues(index);
                for (int j = 0; j < to.length; j++) {
                    paint.setColor(index == InteractiveKLineLayout.MA ? sizeColor.ma5Color : INDEX_COLORS[j]);
                    canvas.drawLine(kLineRect.left + (i - first - 0.5f) * width, y(from[j], min, max, indexRect),
                            kLineRect.left + (i - first + 0.5f) * width, y(to[j], min, max, indexRect), paint);
                }
            }
        }
    }
}
