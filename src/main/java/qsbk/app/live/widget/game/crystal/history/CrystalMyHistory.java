package qsbk.app.live.widget.game.crystal.history;


public class CrystalMyHistory {
    public long game_time;
    public int is_double;
    public int list;
}
