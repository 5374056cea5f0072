package qsbk.app.live.widget.game.lottery;


public class LotteryTextSwitcher {
    public JSONArray texts;

    public void setTexts(JSONArray value) {
        this.texts = value;
    }
}
