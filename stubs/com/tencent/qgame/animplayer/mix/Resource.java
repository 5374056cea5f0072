// Stand-in for VAP (com.tencent.qgame.animplayer), the alpha-video animation player, which no
// registry serves: a picture or text mixed into an animation, named by its tag.
package com.tencent.qgame.animplayer.mix;

import android.graphics.Bitmap;

public class Resource {
    private String tag;
    private Bitmap bitmap;

    public String getTag() {
        return tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
