/*
 * Shows mining records one at a time in a text switcher. It formats the entry at currentPos into a
 * line whose tail is drawn in yellow.
 */
package qsbk.app.live.widget.game.mining;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.widget.AdvanceTextSwitcher;

public class MiningTextSwitcher extends AdvanceTextSwitcher {
    public MiningTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void textDisp() {
        // Does nothing when the list is missing, the position is past its end, or the record has
        // no un.
        if (mTexts != null && currentPos < mTexts.size()) {
            MiningNotice.MiningRecord record = (MiningNotice.MiningRecord) mTexts.get(currentPos);
            if (record != null && record.un != null) {
                String userName = record.un;
                // Names longer than six characters are cut to four plus an ellipsis, so "abcdefgh"
                // becomes "abcd…"; a name of exactly six characters stays whole.
                if (userName.length() > 6)
                    userName = userName.substring(0, 4) + "…";
                String msg = userName + AppUtils.getString(R.string.live_game_mining_dig_out) + " " + record.gn + "x" + record.gc;
                // The span runs from the last space to the end. If gn has no spaces, it colours
                // that space, gn, "x" and gc.
                int position = msg.lastIndexOf(" ");
                int length = msg.length();
                SpannableString start = new SpannableString(msg);
                start.setSpan(new ForegroundColorSpan(Color.parseColor("#FFF254")), position, length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                setText(start);
            }
        }
    }
}
