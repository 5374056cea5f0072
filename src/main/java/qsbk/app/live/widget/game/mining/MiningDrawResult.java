package qsbk.app.live.widget.game.mining;

/**
 * Outcome of one draw: updated free counts, cost, balances, and the drawn item.
 */
public class MiningDrawResult {
    public int s_free_cnt;
    public int g_free_cnt;
    public int cost;

    public MiningConfig.MineItem draw_item;
    public long coin;

    public long package_coin = -1;
}
