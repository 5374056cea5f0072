package qsbk.app.live.widget.game.crystal.history;

public class CrystalMyHistoryItemAdapter {
}
