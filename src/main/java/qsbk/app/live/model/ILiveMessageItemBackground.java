/*
 * Supplies implementing message items with a default content background drawable, which each item
 * may override.
 */
package qsbk.app.live.model;

import qsbk.app.live.R;

public interface ILiveMessageItemBackground {

    default int getContentBackgroundResource() {
        return R.drawable.bg_corner_12dp_black;
    }

}
