package qsbk.app.live.widget.gift;


public class FavorLayout {
    public LiveBaseActivity liveMessageListener;
    public int visibility;

    // TODO addFavor(int,int,int)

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
