/*
 * Stand-in for NodeMedia's player view, which no registry serves: an empty frame that shows
 * nothing. getPlayer() gives the player that shows in it.
 */
package cn.nodemedia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NodePlayerView extends FrameLayout {
    public enum RenderType { SURFACEVIEW }

    public enum UIViewContentMode { ScaleAspectFit }

    NodePlayer player;

    public NodePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderType(RenderType renderType) {
    }

    public void setUIViewContentMode(UIViewContentMode contentMode) {
    }

    public NodePlayer getPlayer() {
        return player;
    }
}
