/*
 * Shows the room's place in the top ranks as one line of text and makes the view visible; each
 * addProMessage replaces the line, and nothing here hides it again.
 */
package qsbk.app.live.widget.live;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.live.model.LiveProTopMessage;
import qsbk.app.live.ui.helper.LiveMessageListener;

/**
 * The room's place in the top ranks (type 41): "No.N" and its line, shown until the next one.
 */
public class ProTopRankView extends AppCompatTextView {

    private LiveMessageListener mLiveMessageListener;

    public ProTopRankView(Context context) {
        super(context);
    }

    public ProTopRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mLiveMessageListener = listener;
    }

    public void addProMessage(LiveProTopMessage message) {
        // A null message leaves the current line and visibility as they were.
        if (message == null) {
            return;
        }
        // A top number of 0 or less drops the prefix: number 3 with content X reads "No.3 X",
        // number 0 reads just "X".
        setText(message.getTopNumber() > 0 ? "No." + message.getTopNumber() + " " + message.getProTopContent() : message.getProTopContent());
        setVisibility(VISIBLE);
    }

    public void releaseResource() {
        mLiveMessageListener = null;
    }
}
