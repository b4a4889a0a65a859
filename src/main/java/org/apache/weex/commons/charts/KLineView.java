/*
 * Keeps the scroll position and the highlighted candle over an EntrySet, and hands drawing to the
 * KLineRender it owns. Each touch passes first through onTouchEvent, which moves or ends a
 * highlight, and then to a GestureDetector. Scrolls move start and ask the handler for more
 * candles at either edge, taps go to the handler, and a long press starts a highlight.
 * notifyDataSetChanged compares the set with the size and oldest candle it saw last, to place
 * start and to clear the flags that limit each edge request to one.
 */
package org.apache.weex.commons.charts;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/** Draws an EntrySet through its KLineRender; touches scroll, refresh, tap and highlight. */
public class KLineView extends View {
    final InteractiveKLineLayout layout;
    private final KLineRender render = new KLineRender(this);
    private final GestureDetector detector;
    EntrySet entrySet = new EntrySet();
    /** The index of the first candle on screen. */
    float start;
    /** The highlighted candle, or -1. */
    int highlight = -1;
    /**
     * The list size and oldest candle at the last notifyDataSetChanged. first is matched by
     * identity, since Entry keeps Object's equals.
     */
    private int count;
    private Entry first;
    private boolean leftRefreshing;
    private boolean rightRefreshing;

    KLineView(InteractiveKLineLayout layout) {
        super(layout.getContext());
        this.layout = layout;
        detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scroll(distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                layout.kLineHandler.onSingleTap(e, e.getX(), e.getY());
                if (layout.showStock && render.indexRect.contains(e.getX(), e.getY())) {
                    // The modulo cycles MACD through OSMA and back, so a tap after OSMA shows MACD
                    // again.
                    layout.showIndex((layout.shownIndex + 1) % 6);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                layout.kLineHandler.onDoubleTap(e, e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                highlight(e);
            }
        });
    }

    public void setEntrySet(EntrySet entrySet) {
        this.entrySet = entrySet;
        // A new set starts unscrolled with nothing highlighted, and count 0 makes the next
        // notifyDataSetChanged treat every candle as new.
        highlight = -1;
        start = 0;
        count = 0;
        first = null;
        invalidate();
    }

    public EntrySet getEntrySet() {
        return entrySet;
    }

    public KLineRender getRender() {
        return render;
    }

    int visibleCount() {
        return layout.sizeColor.portraitDefaultVisibleCount;
    }

    /**
     * Redraws the set. A batch put before the oldest candle leaves the candles on screen in place;
     * any other new candles bring the newest on screen. New candles end the refreshes.
     */
    public void notifyDataSetChanged() {
        List<Entry> list = entrySet.getEntryList();
        if (list.size() != count) {
            int moved = list.indexOf(first);
            // If the old oldest candle now sits at index moved > 0, that many candles went in
            // before it and start shifts by the same amount, so start 0 with 2 inserted becomes 2.
            // Otherwise indexOf gave 0 or -1, meaning an append or a first load, and start jumps
            // so the newest candle ends at the right edge: 50 candles with 40 visible give 10, and
            // 3 candles give 0.
            start = moved > 0 ? start + moved : Math.max(0, list.size() - visibleCount());
            leftRefreshing = false;
            rightRefreshing = false;
            count = list.size();
            first = list.isEmpty() ? null : list.get(0);
        }
        invalidate();
    }

    /** Ends the refresh at the oldest (isLeft) or the newest candle. */
    public void refreshComplete(boolean isLeft) {
        if (isLeft) {
            leftRefreshing = false;
        } else {
            rightRefreshing = false;
        }
    }

    private void scroll(float distanceX) {
        float max = Math.max(0, entrySet.getEntryList().size() - visibleCount());
        // distanceX is the previous x minus the current one, so dragging left moves start forward.
        // A drag of 175 px over a 700 px rect with 40 visible moves start by 10.
        start += distanceX * visibleCount() / render.getKLineRect().width();
        if (start < 0) {
            start = 0;
            // Each edge calls its handler once, then stays silent until refreshComplete or a
            // change in the candle count clears the flag.
            if (!leftRefreshing) {
                leftRefreshing = true;
                layout.kLineHandler.onLeftRefresh();
            }
        } else if (start > max) {
            start = max;
            if (!rightRefreshing) {
                rightRefreshing = true;
                layout.kLineHandler.onRightRefresh();
            }
        }
        invalidate();
    }

    private void highlight(MotionEvent e) {
        List<Entry> list = entrySet.getEntryList();
        if (list.isEmpty()) {
            return;
        }
        RectF rect = render.getKLineRect();
        // The cast truncates, so x = 10 on a 700 px rect with 40 visible gives slot 0. The clamp
        // keeps a touch past the last candle on the newest one.
        int index = Math.round(start) + (int) ((e.getX() - rect.left) * visibleCount() / rect.width());
        highlight = Math.max(0, Math.min(list.size() - 1, index));
        layout.kLineHandler.onHighlight(list.get(highlight), highlight, e.getX(), e.getY());
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Once a highlight exists, moves drag it along, and lifting the finger ends it with
        // onCancelHighlight. The detector still gets every event, and returning true keeps the
        // rest of the gesture coming here.
        if (highlight >= 0 && action == MotionEvent.ACTION_MOVE) {
            highlight(event);
        } else if (highlight >= 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            highlight = -1;
            invalidate();
            layout.kLineHandler.onCancelHighlight();
        }
        detector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        render.layout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        render.draw(canvas);
    }
}
