/*
 * Holds one card-game outcome read from JSON with one-letter keys. The fields are a result code,
 * the list of cards, an extra tag and a rank.
 */
package qsbk.app.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GameResult implements Serializable {

    @SerializedName("c")
    public int result;//牌型结果

    @SerializedName("p")
    public List<Integer> pokers;

    @SerializedName("e")
    public String extra;//额外数据

    @SerializedName("r")
    public long rank;

        public static final int UNKNOWN_RESULT = -1;

        {
        // Instance initializer: an object built through the no-argument constructor starts at -1.
        // A payload without key c leaves it at -1.
        result = UNKNOWN_RESULT;
    }

    public int getResult() {
            return result;
    }

    public boolean isShunZi() {
            // Putting the literal first makes a null extra return false instead of throwing.
            return "s".equals(extra);
    }

    public List<Integer> getResultGroup() {
        return pokers;
    }
}
