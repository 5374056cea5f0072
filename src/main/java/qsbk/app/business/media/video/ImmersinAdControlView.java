package qsbk.app.business.media.video;

import android.content.Context;
import android.util.AttributeSet;

import qsbk.app.business.media.common.QBBasePlayer;

/**
 * The control layer of the immersive list's ad cells: follows the player's state, with no
 * controls of its own.
 */
public class ImmersinAdControlView extends VideoControlView<QBBasePlayer> {

    public ImmersinAdControlView(Context context) {
        super(context);
    }

    public ImmersinAdControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersinAdControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
