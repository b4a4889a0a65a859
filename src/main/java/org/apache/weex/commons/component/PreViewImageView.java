/*
 * Swaps the standard Weex image host view for a touch-aware ImageTouchView while keeping WXImage's
 * other behavior, and reports a double tap on the image to JS as a click event.
 */
package org.apache.weex.commons.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXImage;
import com.taobao.weex.ui.component.WXVContainer;

import org.apache.weex.commons.view.ImageTouchView;

public class PreViewImageView extends WXImage {
    public PreViewImageView(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, lazy, basicComponentData);
    }

    public PreViewImageView(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected ImageView initComponentHostView(@NonNull Context context) {
        ImageTouchView itView = new ImageTouchView(context);
        // Only double taps are forwarded, and the click event carries no extra data.
        itView.setOnDoubleListener(new ImageTouchView.OnDoubleListener() {
            @Override
            public void onDoubleClick() {
                fireEvent("click"); //响应事件返回JS端
            }
        });
        return itView;
    }

}
