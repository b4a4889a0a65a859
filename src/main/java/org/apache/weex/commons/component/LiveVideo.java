/*
 * Wraps a NodePlayer live-stream player as a Weex component. The host view is inflated and the
 * player is attached to its surface view. The src prop sets the input URL, and playStatus starts
 * or stops playback, records the playing state and takes a screen wake lock. Because isPlaying is
 * remembered, a later src change or refresh restarts playback only if it was running. Player
 * callbacks fire a "start" event to JS and show or hide the overlay layout rl; destroy stops and
 * releases the player and drops the wake lock.
 */
package org.apache.weex.commons.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerDelegate;
import cn.nodemedia.NodePlayerView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

import org.apache.weex.commons.R;

public class LiveVideo extends WXComponent<FrameLayout> implements NodePlayerDelegate {
    /**
     * Static, so one lock serves all instances; any instance's keepScreenOn or destroy releases
     * whatever lock is currently held, even one another instance took.
     */
    private static PowerManager.WakeLock wakeLock;
    private RelativeLayout rl;
    private NodePlayerView npv;
    private NodePlayer np;
    private boolean isMute = false;
    /**
     * Set only by playStatus; it decides whether src and refresh also start the player.
     */
    private boolean isPlaying = false;
    private String liveSrc;
    private Activity mContext;
    private AudioManager audioManager;
    private boolean screenKeep = true;

    public LiveVideo(WXSDKInstance instance, WXVContainer parent, String type, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, type, lazy, basicComponentData);
    }

    public LiveVideo(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    public LiveVideo(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public LiveVideo(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        // np, rl, npv and mContext are assigned only here, so they stay null until the host view
        // exists.
        mContext = (Activity) context;
        View view = View.inflate(context, R.layout.activity_live, null);
        rl = view.findViewById(R.id.rl_live);
        view.setBackgroundColor(Color.BLACK);

        npv = view.findViewById(R.id.live_player_view);
        np = new NodePlayer(context);
        npv.setRenderType(NodePlayerView.RenderType.SURFACEVIEW); //change render type if need
        npv.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleAspectFit);
        np.setPlayerView(npv);
        np.setNodePlayerDelegate(this);
        np.setHWEnable(true);
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        return (FrameLayout) view;

    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
    }

    /**
     * Runs on the JS thread rather than the UI thread; it reapplies the stored URL and starts the
     * player only if it was playing.
     */
    @JSMethod(uiThread = false)
    public void refresh() {
        if (liveSrc != null) {
            np.setInputUrl(this.liveSrc);
            if(isPlaying)
            np.start();
        }
    }

    @JSMethod
    public void disableSound(boolean isDisable) {
        // Mutes or unmutes only the player's audio; the device ringer mode is left unchanged.
        if (isDisable) {
            setPhoneSILENT();
        } else {
            setPhoneNormal();
        }


    }

    /**
     * True for silent and vibrate ringer modes, meaning anything other than normal.
     */
    public boolean isSilentMode() {
        // 无声模式
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    private void setPhoneSILENT() {
        // 静音
        if (np != null) {
            np.setAudioEnable(false);
        }
    }

    private void setPhoneNormal() {
        // 恢复原声
        if (np != null) {
            np.setAudioEnable(true);
        }
    }
    @JSMethod
    public void setVideoEnable(boolean enable){
            np.setVideoEnable(enable);
    }
    @JSMethod
    public void setAudioEnable(boolean enable){
        np.setAudioEnable(enable);
    }
    @Override
    public void notifyAppearStateChange(String wxEventType, String direction) {
        super.notifyAppearStateChange(wxEventType, direction);
    }
    @Override
    public void destroy() {
        super.destroy();
        // Stop comes before release; the wake lock is dropped only when mContext was set, that is,
        // after the host view was created.
        if (np != null && np.isPlaying())
            np.stop();
        if (np != null)
            np.release();
        if (mContext != null) {
            keepScreenOn(mContext, false);
        }
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "src")
    public void setSrc(String src) {
        this.liveSrc = src;
        np.setInputUrl(this.liveSrc);
        if(isPlaying)
        np.start();
    }

    @WXComponentProp(name = "screenKeepOn")
    public void setKeepScreenOn(boolean screenOn) {
        // Stored only: destroy releases the wake lock either way.
        screenKeep = screenOn;

    }

    @WXComponentProp(name = "playStatus")
    public void setPlaystatus(String status) {
        // Does nothing before the host view sets mContext; values other than "stop" and "play" are
        // ignored.
        if (mContext != null) {
            if (TextUtils.equals("stop", status)) {
                np.stop();
                isPlaying = false;
                // Stopping makes the overlay visible again.
                rl.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals("play", status)) {
                // Starting takes a fresh wake lock, replacing any lock currently held.
                keepScreenOn(mContext, true);
                isPlaying = true;
                np.start();
            }
        }
    }

    @JSMethod
    public void release(){
        np.release();
    }
    /**
     * on=true releases any earlier wake lock and acquires a new bright-screen one. on=false releases
     * it and clears the static reference, so a second release does nothing.
     */
    public void keepScreenOn(Context context, boolean on) {
        if (on) {
            keepScreenOn(context, false);
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ON_AFTER_RELEASE keeps the screen on briefly after the lock is released.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "SimpleComponentHolder");
            wakeLock.acquire();
        } else {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }
    @JSMethod
    public void stopLive() {
        np.stop();
    }
    @Override
    public void onEventCallback(NodePlayer nodePlayer, int event, String msg) {
        // Code 1001 posts the start event to the UI thread. Any code below 1100 also shows rl
        // after 50 ms, and 1100 to 1103 hide it after 500 ms. So 1001 both fires start and shows
        // rl, 1102 only hides it, and codes of 1104 and up change nothing. Visibility is checked
        // when the callback arrives, and the change is posted through npv.
        if (event == 1001) { //NodePlayer Started
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("start", true);
                    map.put("code", event);
                    fireEvent("start", map);
                }
            });

        }
        if (event < 1100 && rl.getVisibility() != View.VISIBLE) {
            npv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl.setVisibility(View.VISIBLE);
                }
            }, 50);
        }
        if (event >= 1100 && event <= 1103 && rl.getVisibility() != View.GONE) {
            npv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rl.setVisibility(View.GONE);
                }
            }, 500);
        }
    }

}
