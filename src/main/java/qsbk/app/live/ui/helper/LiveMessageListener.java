package qsbk.app.live.ui.helper;

import android.graphics.Point;

import qsbk.app.core.model.User;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveMessage;

/**
 * What the room's animation layers ask of the room: the load of messages and the clicks and
 * follow-up animations of what they show.
 */
public interface LiveMessageListener {
    boolean isMessageOverload();

    boolean isMessageOverloadOrLowDevice();

    void onAnimAvatarClick(User user);

    void onGlobalBarrageClicked(LiveMessage liveMessage);

    void onShowSmallGiftAnim(LiveGiftMessage msg);

    void onShowSpecialAnimWhenMeetACertainNumber(Point location, long giftNum);

    void onShowLuckyReward(Point location, LiveGiftMessage giftMessage);
}
