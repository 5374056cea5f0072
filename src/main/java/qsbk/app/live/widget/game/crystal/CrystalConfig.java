/*
 * Serializable holder for a round's crystal game settings and state, with one Box entry per box
 * holding self and total counts.
 */
package qsbk.app.live.widget.game.crystal;

import java.io.Serializable;
import java.util.List;

public class CrystalConfig implements Serializable {

    public int notice;
    public long round_id;
    public long coin;
    public int is_double;
    public int process;
    public int status;
    public List<Integer> process_conf;
    public List<Integer> buttons;
    public List<Box> boxs;
    public String giftscomposemain;

    /**
     * Box is a non-static inner class, so each instance carries a hidden reference to an enclosing
     * CrystalConfig.
     */
    public class Box implements Serializable {
        public int idx;
        public int self_cnt;
        public int total_cnt;
    }

}
