package qsbk.app.live.widget.barrage;


public class GlobalGiftView {
    public int visibility;

    // TODO addGlobalGift(LiveGlobalGiftMessage)

    public boolean releaseResource() {
        return false;
    }

    public void setVisibility(int value) {
        this.visibility = value;
    }
}
