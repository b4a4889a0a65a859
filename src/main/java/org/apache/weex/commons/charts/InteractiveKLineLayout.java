package org.apache.weex.commons.charts;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The chart's frame in view_kline_charts. It holds the KLineView and its SizeColor, and tells
 * which indicator shows under the candles: MACD first, and a tap there shows the next one.
 */
public class InteractiveKLineLayout extends FrameLayout {
    /**
     * These values index EntrySet's six ranges and the tap's modulo 6 cycle, so another indicator
     * needs both widened.
     */
    static final int MACD = 0;
    static final int KDJ = 1;
    static final int RSI = 2;
    static final int BOLL = 3;
    static final int MA = 4;
    static final int OSMA = 5;

    final SizeColor sizeColor = new SizeColor();
    final KLineView kLineView;
    KLineHandler kLineHandler;
    int shownIndex = MACD;
    /** The indicator area shows in portrait only. */
    boolean showStock;

    public InteractiveKLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view must exist before notifyView, which lays out its render.
        kLineView = new KLineView(this);
        addView(kLineView);
        // The view has no size yet here, so KLineView.onSizeChanged lays the render out again once
        // it has one.
        notifyView();
    }

    public void setKLineHandler(KLineHandler kLineHandler) {
        this.kLineHandler = kLineHandler;
    }

    public KLineView getKLineView() {
        return kLineView;
    }

    public SizeColor getSizeColor() {
        return sizeColor;
    }

    public boolean getShowStock() {
        return showStock;
    }

    public boolean isShownMACD() {
        return shownIndex == MACD;
    }

    public boolean isShownKDJ() {
        return shownIndex == KDJ;
    }

    public boolean isShownRSI() {
        return shownIndex == RSI;
    }

    public boolean isShownBOLL() {
        return shownIndex == BOLL;
    }

    public boolean isShownMA() {
        return shownIndex == MA;
    }

    public boolean isShownOSMA() {
        return shownIndex == OSMA;
    }

    public void showMACD() {
        showIndex(MACD);
    }

    /** Shows an indicator; the handler's onCancelHighlight then tells its values. */
    void showIndex(int index) {
        shownIndex = index;
        kLineView.invalidate();
        // A handler must be set before any indicator change, since it is told at once.
        kLineHandler.onCancelHighlight();
    }

    /** Reads the orientation again, after a rotation, and redraws. */
    public void notifyView() {
        // Any orientation other than portrait, undefined included, hides the indicator area.
        showStock = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        kLineView.getRender().layout();
        kLineView.invalidate();
    }
}
