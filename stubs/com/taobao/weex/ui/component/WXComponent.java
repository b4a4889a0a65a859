/*
 * Stand-in for the Weex SDK's component base: it makes the host view, sets props through their
 * @WXComponentProp methods and hands the events fired to the WXSDKInstance.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private T mHost;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        mInstance = instance;
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    protected abstract T initComponentHostView(@NonNull Context context);

    /**
     * Only asks the subclass for its view, unlike Weex, whose createView also runs the component's
     * view setup before the host is used.
     */
    public void createView() {
        mHost = initComponentHostView(mInstance.getContext());
    }

    public T getHostView() {
        return mHost;
    }

    public void bindData(WXComponent component) {
    }

    public void notifyAppearStateChange(String wxEventType, String direction) {
    }

    public void updateProperties(Map<String, Object> props) {
        for (Map.Entry<String, Object> prop : props.entrySet()) {
            setProperty(prop.getKey(), prop.getValue());
        }
    }

    /** Calls the @WXComponentProp method named key, with param as a String, int or boolean. */
    protected boolean setProperty(String key, Object param) {
        // Finds the setter by scanning public methods for the prop's annotation, unlike Weex,
        // whose setProperty handles built-in names and returns false for other keys.
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(key)) {
                Class<?> type = method.getParameterTypes()[0];
                String value = String.valueOf(param);
                try {
                    method.invoke(this, type == int.class ? Integer.valueOf(value)
                            : type == boolean.class ? (Object) Boolean.valueOf(value) : value);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause());
                }
                return true;
            }
        }
        return false;
    }

    public void fireEvent(String eventType) {
        fireEvent(eventType, null);
    }

    public void fireEvent(String eventType, Map<String, Object> params) {
        mInstance.fireEvent(eventType, params);
    }

    public void destroy() {
    }

    public void onActivityDestroy() {
    }
}
