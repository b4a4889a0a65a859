/* Stand-in for the Weex SDK's page instance: it takes the events that the page's JavaScript would. */
package com.taobao.weex;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WXSDKInstance {
    private final Context mContext;
    /** Each event received, in order: its type, then its data if it has any. */
    public final List<String> events = new ArrayList<>();

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
        fireEvent(eventName, params);
    }

    public void fireEvent(String type, Map<String, Object> data) {
        events.add(data == null ? type : type + " " + data);
    }
}
