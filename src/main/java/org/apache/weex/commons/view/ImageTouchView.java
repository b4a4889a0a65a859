/*
 * Keeps one Matrix that every gesture edits in place and then reapplies, so pans and zooms build
 * on wherever the picture last was. onTouchEvent feeds the scale detector first and shows the
 * event to the gesture detector only while no pinch is running, so two fingers zoom without also
 * panning.
 */
package org.apache.weex.commons.view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user moves and zooms by touch, through its image matrix: a drag pans the
 * picture, a pinch zooms it, and a double tap calls the OnDoubleListener.
 */
public class ImageTouchView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private OnDoubleListener onDoubleListener;

    public interface OnDoubleListener {
        void onDoubleClick();
    }

    public ImageTouchView(Context context) {
        super(context);
        // The view applies setImageMatrix only with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are previous minus current positions, so negating them moves the
                // picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleListener.onDoubleClick();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is the current span over the span at the last event, so 200 to 220 px
                // gives 1.1. Scaling about the focus keeps the point between the fingers fixed.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setOnDoubleListener(OnDoubleListener onDoubleListener) {
        this.onDoubleListener = onDoubleListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        if (!scaleGestureDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
