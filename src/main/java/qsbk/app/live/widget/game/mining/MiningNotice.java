/*
 * Holds a notice payload: the int itv_ts and two lists of MiningRecord, s_records and g_records.
 * Each record carries only public fields.
 */
package qsbk.app.live.widget.game.mining;

import java.util.List;

public class MiningNotice {
    public int itv_ts;
    public List<MiningRecord> s_records;
    public List<MiningRecord> g_records;

    public class MiningRecord {
        public long gid;
        public int gc;// 数量
        public String ua;
        public String un;
        public String img;
        public String gn;// 礼物名字
        public String dt;
        public int area;

    }
}
