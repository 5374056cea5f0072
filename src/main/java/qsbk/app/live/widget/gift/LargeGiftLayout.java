package qsbk.app.live.widget.gift;


public class LargeGiftLayout {
    public boolean hideUserInfo;
    public LiveBaseActivity liveMessageListener;
    public int visibility;

    // TODO addGift(LiveGiftMessage)

    public boolean clearAnim() {
        return false;
    }

    // TODO isSupportLargeAnim(LiveGiftMessage)

    public boolean releaseResource() {
        return false;
    }

    public void setHideUserInfo(boolean value) {
        this.hideUserInfo = value;
    }

    public void setLiveMessageListener(LiveBaseActivity value) {
        this.liveMessageListener = value;
    }

    public void setVisibility(int value) {
        this.visibility = value;
    }

    public boolean showFullScreenAnimation() {
        return false;
    }

    // TODO showSpecialAnimation(Point,long)
}
