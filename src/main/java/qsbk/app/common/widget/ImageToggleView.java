/*
 * Draws a fixed-size two-state toggle that shows one of two circular avatar images with a caption
 * and flips between them on each tap. Callers pass two URIs and two captions to setData, which
 * stores them and calls setState. setState shows the image for the current state, reloads both
 * avatars, picks the matching caption and moves that caption with a left margin. A click inverts
 * curState, runs setState and then passes the new state to an optional listener. setData must run
 * before setState, because setState reads curUris[0] and curUris[1] without a check.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.CommonCodeUtils;

public class ImageToggleView extends FrameLayout implements View.OnClickListener {

    private ImageView imageViewTrue;
    private ImageView imageViewFalse;
    private TextView textViewDesc;
    private Uri[] curUris;
    private String[] curContents;
    private OnToggleStatesListener onToggleStatesListener;

    /**
     * Fixed pixel size applied in onMeasure. Field initializers run after the FrameLayout
     * constructor, so getResources() is already usable here.
     */
    private int width = getResources().getDimensionPixelSize(R.dimen.qb_px_74);
    private int height = getResources().getDimensionPixelSize(R.dimen.qb_px_30);
    /**
     * true selects index 0 of curUris and curContents; false selects index 1.
     */
    private boolean curState = true;

    public ImageToggleView(Context context) {
        this(context, null);
    }

    public ImageToggleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageToggleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the parent allowed, so XML layout_width and layout_height never
        // change the final size. Children are still measured with the original specs by the call
        // above.
        setMeasuredDimension(width, height);
    }


    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.publish_toggle_layout, this);
        imageViewTrue = (ImageView) findViewById(R.id.img_true_id);
        imageViewFalse = (ImageView) findViewById(R.id.img_false_id);
        textViewDesc = (TextView) findViewById(R.id.tv_desc_id);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.image_toggle_bg_shape));
        setOnClickListener(this);
    }

    public void setState(boolean state) {
        curState = state;

        if (imageViewTrue != null) {
            imageViewTrue.setVisibility(curState ? VISIBLE : INVISIBLE);
            // Both avatars are reloaded on every state change, including the one that is being
            // hidden.
            FrescoImageloader.displayCircleAvatar(imageViewTrue, curUris[0]);
            CommonCodeUtils.showPersonV(imageViewTrue, QsbkApp.getLoginUserInfo().talents);
        }

        if (imageViewFalse != null) {
            imageViewFalse.setVisibility(curState ? INVISIBLE : VISIBLE);
            FrescoImageloader.displayCircleAvatar(imageViewFalse, curUris[1]);
        }

        textViewDesc.setText(getContent());
        updateLayoutParams();
    }

    public void setData(Uri[] uris, String[] contents) {
        // Arrays with fewer than two entries are ignored silently and the previous data is kept.
        // This overload always restarts in the true state.
        if (uris == null || contents == null || contents.length < 2 || uris.length < 2) return;
        curState = true;
        curContents = contents;
        curUris = uris;
        setState(curState);
    }

    public void setData(Uri[] uris, String[] contents, boolean state) {
        if (uris == null || contents == null || contents.length < 2 || uris.length < 2) return;
        curState = state;
        curContents = contents;
        curUris = uris;
        setState(curState);
    }

    private String getContent() {
        if (curContents == null) return "";
        // Example: with curState false the index is 1, so the second caption is shown.
        return curContents[!curState ? 1 : 0];
    }

    private void updateLayoutParams() {
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) textViewDesc.getLayoutParams();
        if (p == null)
            p = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The caption's left margin depends on the state: qb_px_35 while the true image shows,
        // qb_px_15 otherwise.
        p.leftMargin = getResources().getDimensionPixelSize(curState ? R.dimen.qb_px_35 : R.dimen.qb_px_15);
        textViewDesc.setLayoutParams(p);
    }

    public void setOnToggleStatesListener(OnToggleStatesListener onToggleStatesListener) {
        this.onToggleStatesListener = onToggleStatesListener;
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        // The view updates itself first. The listener then receives the new state, not the old
        // one.
        boolean state = !curState;
        setState(state);
        if (onToggleStatesListener != null)
            onToggleStatesListener.onClick(state);
    }

    public interface OnToggleStatesListener {
        public void onClick(boolean state);
    }
}
