/*
 * Checks that a PreViewImageView's host is an ImageTouchView whose gestures reach the component
 * and its image matrix. A single tap fires nothing, a double tap fires click, a pinch scales the
 * matrix and a drag moves its translation.
 */
package org.apache.weex.commons.component;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.apache.weex.commons.Touch;
import org.apache.weex.commons.view.ImageTouchView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreViewImageViewTest {
    @Test
    public void aDoubleTapClicksAPinchZoomsAndADragMoves() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WXSDKInstance instance = new WXSDKInstance(activity);
        PreViewImageView image = new PreViewImageView(instance, null, new BasicComponentData());
        image.createView();
        ImageView view = image.getHostView();
        assertTrue(view instanceof ImageTouchView);
        // A 100 by 100 bitmap inside an 800 by 800 view gives the gestures an image whose matrix
        // they can change.
        view.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 800));
        Touch.pause(100);

        Touch.tap(view, 400, 400);
        // A single tap must fire nothing, so click comes only from the double tap.
        assertEquals(Collections.emptyList(), instance.events);
        Touch.doubleTap(view, 400, 400);
        assertEquals(Arrays.asList("click"), instance.events);

        float[] values = new float[9];
        Touch.pinch(view, 400, 400, 200, 400);
        view.getImageMatrix().getValues(values);
        // Only a lower bound on the scale is checked, so the exact zoom a pinch gives may change.
        assertTrue(values[Matrix.MSCALE_X] > 1.5f);
        float x = values[Matrix.MTRANS_X];
        Touch.drag(view, 400, 400, 100, 0);
        view.getImageMatrix().getValues(values);
        // The drag must shift the x translation by 100, within 1, on top of the value left by the
        // pinch.
        assertEquals(x + 100, values[Matrix.MTRANS_X], 1);
    }
}
