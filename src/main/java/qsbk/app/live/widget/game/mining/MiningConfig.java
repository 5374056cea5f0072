/*
 * Holds the mining game settings as plain public fields: free counts, costs, tip texts, links,
 * balances, and two lists of mine entries. The s_ list is exposed as silver and the g_ list as
 * gold. Helpers return a list's first entry, or the index whose area matches the preselected area.
 * getInfoById finds an entry across both lists by type, area and round. MineInfo equality uses
 * only its scalar fields.
 */
package qsbk.app.live.widget.game.mining;

import java.util.List;

import qsbk.app.core.model.Banner;

public class MiningConfig {
    public int s_free_cnt;
    public int g_free_cnt;
    public int s_cost;
    public int g_cost;
    public int show_g;
    //text
    public String s_free_toast;
    public String g_free_toast;
    public String my_url;
    public String s_cost_tips;
    public String g_cost_tips;
    public String big_url;

    public int s_select_area;
    public int g_select_area;
    public long coin;
    public List<MineInfo> s_mine_info_all;
    public List<MineInfo> g_mine_info_all;

    public List<Banner> banners;

    public MiningUIConfig ui_conf;

    /**
     * Starts at -1, while coin starts at 0. Nothing in this class reads it.
     */
    public long package_coin = -1;

    /**
     * Only the s_ list is checked, so a config with gold entries but no silver entries still
     * counts as empty.
     */
    public boolean isEmpty() {
        return s_mine_info_all == null || s_mine_info_all.size() == 0;
    }

    /**
     * Returns null for a null or empty list, never throws. firstGoldInfo does the same for the g_
     * list.
     */
    public MineInfo firstSilverInfo() {
        if (s_mine_info_all == null || s_mine_info_all.size() == 0) {
            return null;
        }
        return s_mine_info_all.get(0);
    }

    public MineInfo firstGoldInfo() {
        if (g_mine_info_all == null || g_mine_info_all.size() == 0) {
            return null;
        }
        return g_mine_info_all.get(0);
    }

    /**
     * Returns the first index whose area equals s_select_area. It falls back to 0 when nothing
     * matches, and also for an empty list, where index 0 does not exist. With areas [3, 7, 7] and
     * s_select_area 7, the result is 1.
     */
    public int initIndexOfSilver() {
        if (s_mine_info_all == null || s_mine_info_all.size() == 0) {
            return 0;
        }
        for (int i = 0; i < s_mine_info_all.size(); i++) {
            if (s_mine_info_all.get(i).area == s_select_area) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Same lookup as initIndexOfSilver, over the g_ list with g_select_area.
     */
    public int initIndexOfGold() {
        if (g_mine_info_all == null || g_mine_info_all.size() == 0) {
            return 0;
        }
        for (int i = 0; i < g_mine_info_all.size(); i++) {
            if (g_mine_info_all.get(i).area == g_select_area) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The g_ list is searched before the s_ list, so if both hold an entry with the same type,
     * area and round id, the gold one is returned. Null means no entry matched.
     */
    public MineInfo getInfoById(int mineTp, int area, long roundId) {
        if (g_mine_info_all != null && g_mine_info_all.size() > 0) {
            for (MineInfo mineInfo : g_mine_info_all) {
                if (mineInfo.mine_tp == mineTp && mineInfo.area == area && mineInfo.round_id == roundId) {
                    return mineInfo;
                }
            }
        }

        if (s_mine_info_all != null && s_mine_info_all.size() > 0) {
            for (MineInfo mineInfo : s_mine_info_all) {
                if (mineInfo.mine_tp == mineTp && mineInfo.area == area && mineInfo.round_id == roundId) {
                    return mineInfo;
                }
            }
        }
        return null;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing MiningConfig.
     */
    public class MineInfo {
        public int mine_tp;
        public int area;
        public long round_id;
        public int process_bar;
        public List<MineItem> items;

        /**
         * Equality compares round_id, mine_tp, process_bar and area, and ignores items. Two
         * entries with the same four values are equal even when their item lists differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof MineInfo)) {
                return false;
            }
            MineInfo mineInfo = (MineInfo) o;
            if (round_id != mineInfo.round_id) return false;
            if (mine_tp != mineInfo.mine_tp) return false;
            if (process_bar != mineInfo.process_bar) return false;
            return area == mineInfo.area;

        }

        @Override
        public int hashCode() {
            // The long round_id is folded to an int by xor-ing its high and low halves. The hash
            // then mixes the same fields equals compares, so equal entries hash alike.
            int result = (int) (round_id ^ (round_id >>> 32));
            result = 31 * result + mine_tp;
            result = 31 * result + process_bar;
            result = 31 * result + area;
            return result;
        }
    }

    /**
     * Non-static inner class like MineInfo. MiningDrawResult carries one as draw_item.
     */
    public class MineItem {
        public int c;
        public int a;
        public long g;
        public String gi;
        public String n;
        public int i;
        public int big;
    }
}
