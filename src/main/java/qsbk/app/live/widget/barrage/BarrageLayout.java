package qsbk.app.live.widget.barrage;


public class BarrageLayout {
    public LiveBaseActivity liveMessageListener;
    public int visibility;

    // TODO addBarrage(LiveBarrageMessage)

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
