// Stand-in for VAP (com.tencent.qgame.animplayer), the alpha-video animation player, which no
// registry serves: how an animation fills its view.
package com.tencent.qgame.animplayer.util;

public enum ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
