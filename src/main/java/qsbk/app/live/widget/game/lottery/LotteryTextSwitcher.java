package qsbk.app.live.widget.game.lottery;

import android.content.Context;
import android.util.AttributeSet;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.live.widget.AdvanceTextSwitcher;

/**
 * The lottery's notices (the server's "notices" lines) in turn; a fixed text until they come.
 */
public class LotteryTextSwitcher extends AdvanceTextSwitcher {

    public LotteryTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void overrideText(String text) {
        setCurrentText(text);
    }

    /**
     * A null or empty array keeps what shows.
     */
    public void setTexts(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            texts.add(array.optString(i));
        }
        setTexts(texts);
    }
}
