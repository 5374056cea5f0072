// Stand-in for VAP (com.tencent.qgame.animplayer), the alpha-video animation player, which no
// registry serves: an animation's size.
package com.tencent.qgame.animplayer;

public class AnimConfig {
    private int width;
    private int height;
    private int videoWidth;
    private int videoHeight;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
