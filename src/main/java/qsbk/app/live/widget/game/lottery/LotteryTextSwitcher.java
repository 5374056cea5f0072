package qsbk.app.live.widget.game.lottery;

public class LotteryTextSwitcher {
}
