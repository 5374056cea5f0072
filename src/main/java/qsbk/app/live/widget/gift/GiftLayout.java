package qsbk.app.live.widget.gift;


public class GiftLayout {
    public LiveBaseActivity liveMessageListener;
    public int visibility;

    // TODO addGift(LiveGiftMessage)

    public boolean releaseResource() {
        return false;
    }

    public void setLiveMessageListener(LiveBaseActivity value) {
        this.liveMessageListener = value;
    }

    public void setVisibility(int value) {
        this.visibility = value;
    }
}
