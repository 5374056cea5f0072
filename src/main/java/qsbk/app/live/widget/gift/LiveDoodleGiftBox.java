/*
 * Variant of GiftBox used for doodle gifts: it forces a single column and shows a noble icon.
 * Tapping the icon opens the noble screen for the current anchor.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.live.R;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.noble.NobleActivity;

public class LiveDoodleGiftBox extends GiftBox {
    public LiveDoodleGiftBox(Context context) {
        super(context);
    }

    public LiveDoodleGiftBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveDoodleGiftBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initGiftBox() {
        // Set before super.initGiftBox so the base setup sees the one-column count.
        mColumnCount = 1;
        super.initGiftBox();
        View view = findViewById(R.id.iv_noble);
        view.setVisibility(VISIBLE);
        // Reports the visibility change to the analytics tracker alongside the real call.
        VdsAgent.onSetViewVisibility(view, VISIBLE);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The host context must be a LiveBaseActivity; any other context makes this cast
                // throw on click.
                NobleActivity.launch(getContext(), ((LiveBaseActivity) getContext()).getAnchor());
            }
        });
    }
}
