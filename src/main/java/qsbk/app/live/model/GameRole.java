package qsbk.app.live.model;


public class GameRole {
    public int meBet;

    public int getMeBet() {
        return meBet;
    }
}
