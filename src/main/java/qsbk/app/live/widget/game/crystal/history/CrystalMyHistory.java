package qsbk.app.live.widget.game.crystal.history;

import java.io.Serializable;
import java.util.List;

/**
 * One round of this user's crystal game: when (seconds), whether the double card was on, and
 * the gifts won.
 */
public class CrystalMyHistory implements Serializable {
    public long game_time;
    public int is_double;
    public List<CrystalHistory> list;
}
