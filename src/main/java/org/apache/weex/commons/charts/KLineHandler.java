package org.apache.weex.commons.charts;

import android.view.MotionEvent;

/** What the chart tells its owner: drags past the oldest (left) or newest (right) candle, taps, highlights. */
public interface KLineHandler {
    void onLeftRefresh();

    void onRightRefresh();

    void onSingleTap(MotionEvent event, float x, float y);

    void onDoubleTap(MotionEvent event, float x, float y);

    /**
     * Index is the candle's place in the entry list, counting from 0.
     */
    void onHighlight(Entry e, int index, float x, float y);

    /**
     * This is also called after each change of indicator.
     */
    void onCancelHighlight();
}
