/*
 * Builds MotionEvents by hand and dispatches them to a view, with every gesture made of a DOWN,
 * timed steps and an UP. Time advances only through pause, which idles the Robolectric main
 * looper. GestureDetector's delayed messages, such as tap confirmation and long press, fire during
 * those pauses.
 */
package org.apache.weex.commons;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Touches a view as a finger would, letting the main looper's clock run between events. */
public final class Touch {
    /**
     * The DOWN time of the gesture in progress. down and pinch set it, and send stamps it on every
     * later event, as MotionEvent expects.
     */
    private static long downTime;

    public static void pause(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private static void send(View view, int action, float x, float y, float span, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // The first pointer sits span/2 left of x and any other pointer span/2 right of it.
            // With x 200 and span 400 the fingers are at 0 and 400; span 0 stacks them on x.
            coords[i].x = x + (i == 0 ? -span : span) / 2;
            coords[i].y = y;
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, pointers,
                properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void down(View view, float x, float y) {
        downTime = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, x, y, 0, 1);
    }

    public static void up(View view, float x, float y) {
        send(view, MotionEvent.ACTION_UP, x, y, 0, 1);
    }

    /** A tap, then the wait that tells it from a double tap. */
    public static void tap(View view, float x, float y) {
        down(view, x, y);
        pause(50);
        up(view, x, y);
        pause(400);
    }

    public static void doubleTap(View view, float x, float y) {
        down(view, x, y);
        up(view, x, y);
        pause(100);
        down(view, x, y);
        up(view, x, y);
        pause(400);
    }

    public static void drag(View view, float x, float y, float dx, float dy) {
        down(view, x, y);
        for (int i = 1; i <= 10; i++) {
            pause(20);
            // Ten moves 20 ms apart, each a tenth of the way, so dx 600 gives x + 60, x + 120 and
            // so on up to x + 600.
            send(view, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0, 1);
        }
        up(view, x + dx, y + dy);
    }

    /** Two fingers around x, y, spread from one span apart to another. */
    public static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        // Puts pointer index 1 in the action bits, so POINTER_DOWN and POINTER_UP refer to the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        downTime = SystemClock.uptimeMillis();
        send(view, MotionEvent.ACTION_DOWN, x - fromSpan / 2, y, 0, 1);
        send(view, MotionEvent.ACTION_POINTER_DOWN | second, x, y, fromSpan, 2);
        for (int i = 1; i <= 10; i++) {
            pause(20);
            // The span grows in equal steps, 220, 240 and so on for 200 to 400, with the fingers
            // kept on either side of x.
            send(view, MotionEvent.ACTION_MOVE, x, y, fromSpan + (toSpan - fromSpan) * i / 10, 2);
        }
        send(view, MotionEvent.ACTION_POINTER_UP | second, x, y, toSpan, 2);
        send(view, MotionEvent.ACTION_UP, x - toSpan / 2, y, 0, 1);
    }
}
