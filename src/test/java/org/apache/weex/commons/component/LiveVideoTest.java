/*
 * Drives a LiveVideo component under Robolectric through its props and public methods, then checks
 * the results on the stub NodePlayer, the cover view, the instance's recorded events and the
 * shadow wake lock. setUp builds an activity, creates the component's view and lays it out at 800
 * by 600. It then picks the player and the cover out of the host view and sets src, so each test
 * starts with the stream URL known but nothing played.
 */
package org.apache.weex.commons.component;

import android.app.Activity;
import android.media.AudioManager;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;

import cn.nodemedia.NodePlayer;
import cn.nodemedia.NodePlayerView;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import org.apache.weex.commons.R;
import org.apache.weex.commons.Touch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private static final String URL = "rtmp://localhost/live/test";
    private WXSDKInstance instance;
    private LiveVideo live;
    private NodePlayer player;
    private View cover;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        instance = new WXSDKInstance(activity);
        live = new LiveVideo(instance, null, new BasicComponentData());
        live.createView();
        activity.setContentView(live.getHostView(), new ViewGroup.LayoutParams(800, 600));
        // getPlayer gives a player only once the component has called setPlayerView on this view,
        // so a null here means the component never attached its player.
        player = ((NodePlayerView) live.getHostView().findViewById(R.id.live_player_view)).getPlayer();
        cover = live.getHostView().findViewById(R.id.rl_live);
        // Every test starts with src already set to URL, so playStatus and refresh have a stream
        // to open.
        props("src", URL);
    }

    private void props(String key, Object value) {
        live.updateProperties(Collections.singletonMap(key, value));
    }

    @Test
    public void playStartsTheStreamFiresStartHidesTheCoverAndStopShowsIt() {
        props("playStatus", "play");
        assertTrue(player.isPlaying());
        assertEquals(URL, player.getInputUrl());
        // Only one start event is expected, although the stub player reports both 1001 and 1102
        // during start.
        assertEquals(Arrays.asList("start {start=true, code=1001}"), instance.events);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The cover must still show after 499 and be gone one unit later, which pins its hide
        // delay to 500.
        Touch.pause(499);
        assertEquals(View.VISIBLE, cover.getVisibility());
        Touch.pause(1);
        assertEquals(View.GONE, cover.getVisibility());
        props("playStatus", "pause");
        // Pause leaves the player running; only stop halts it and brings the cover back.
        assertTrue(player.isPlaying());
        props("playStatus", "stop");
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, cover.getVisibility());
    }

    @Test
    public void soundAndPictureFollowTheirMethodsAndSilentModeTheRinger() {
        live.disableSound(true);
        assertFalse(player.isAudioEnable());
        live.disableSound(false);
        assertTrue(player.isAudioEnable());
        live.setVideoEnable(false);
        assertFalse(player.isVideoEnable());
        AudioManager audioManager = instance.getContext().getSystemService(AudioManager.class);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Vibrate counts as silent and normal does not.
        assertTrue(live.isSilentMode());
        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertFalse(live.isSilentMode());
        live.release();
        assertTrue(player.isReleased());
    }

    @Test
    public void refreshRestartsOnlyWhilePlayingAndDestroyLetsTheScreenOff() {
        // Before any play, refresh must not start the player.
        live.refresh();
        assertFalse(player.isPlaying());
        props("playStatus", "play");
        // The first wake lock is kept because a later play may take a new one, and the last
        // assertion checks that neither is still held.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        live.stopLive();
        assertFalse(player.isPlaying());
        live.refresh();
        assertTrue(player.isPlaying());
        // Counts what play, stopLive and refresh fired together; exactly two are expected, so
        // changing the events of any of them breaks this line.
        assertEquals(2, instance.events.size());
        // Plays again so that destroy is tested on a running player.
        props("playStatus", "play");
        live.destroy();
        assertFalse(player.isPlaying());
        assertFalse(first.isHeld() || ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
