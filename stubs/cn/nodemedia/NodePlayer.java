/* Stand-in for NodeMedia's player, a device: it keeps its state and reports events, decoding nothing. */
package cn.nodemedia;

import android.content.Context;

public class NodePlayer {
    private NodePlayerDelegate delegate;
    private String inputUrl;
    private boolean playing;
    private boolean audioEnable = true;
    private boolean videoEnable = true;
    private boolean released;

    public NodePlayer(Context context) {
    }

    public void setPlayerView(NodePlayerView playerView) {
        playerView.player = this;
    }

    public void setNodePlayerDelegate(NodePlayerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setHWEnable(boolean hwEnable) {
    }

    public void setInputUrl(String inputUrl) {
        this.inputUrl = inputUrl;
    }

    public String getInputUrl() {
        return inputUrl;
    }

    /** Plays the input URL: reports 1001 (started), then 1102 (the picture shows). */
    public void start() {
        playing = true;
        delegate.onEventCallback(this, 1001, "started");
        delegate.onEventCallback(this, 1102, "picture shows");
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setVideoEnable(boolean videoEnable) {
        this.videoEnable = videoEnable;
    }

    public boolean isVideoEnable() {
        return videoEnable;
    }

    public void release() {
        playing = false;
        released = true;
    }

    public boolean isReleased() {
        return released;
    }
}
