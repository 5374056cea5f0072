/*
 * Horizontal layout with a checkmark image and label that toggles an anonymous flag when tapped.
 * init inflates publish_anonymous_layout into the view and makes the whole view its own click
 * target. setState only redraws. setAnonymous and the three-argument setData also store the flag.
 * onClick flips isAnonymous, redraws and passes the new value to an optional
 * OnToggleStatesListener.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.utils.UIHelper;

/**
 * 匿名布局
 */
public class AnonymousView extends LinearLayout implements View.OnClickListener {

    private int width = getResources().getDimensionPixelSize(R.dimen.qb_px_74);
    private int height = getResources().getDimensionPixelSize(R.dimen.qb_px_30);

    private ImageView imageViewTrue;
    private TextView textViewDesc;
    private boolean curState = true;
    private String curContents;
    private Uri curUris;
    private OnToggleStatesListener onToggleStatesListener;
    private boolean isAnonymous = false;

    public AnonymousView(Context context) {
        this(context, null);
    }

    public AnonymousView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnonymousView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.publish_anonymous_layout, this);
        imageViewTrue = (ImageView) findViewById(R.id.img_true_id);
        textViewDesc = (TextView) findViewById(R.id.tv_desc_id);
        setOnClickListener(this);
    }

    /**
     * Only changes the image, text and colour; isAnonymous is not changed.
     */
    public void setState(boolean state) {
        imageViewTrue.setImageDrawable(getResources().getDrawable(state ? R.drawable.qb_icon_anonymous_select : R.drawable.qb_icon_anonymous_not_select));
        textViewDesc.setText(state ? "已匿名" : "匿名");
        // The helpers return colour resource ids that switch to the night variants when UIHelper
        // reports the night theme, and getColor resolves them.
        textViewDesc.setTextColor(getResources().getColor(state ? getPrimaryColor() : getSecondaryColor()));

    }

    private int getPrimaryColor() {
        return UIHelper.isNightTheme() ? R.color.primaryText_night : R.color.primaryText;
    }

    private int getSecondaryColor() {
        return UIHelper.isNightTheme() ? R.color.secondaryText_night : R.color.secondaryText;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    public void setAnonymous(boolean anonymous) {
        isAnonymous = anonymous;
        setState(anonymous);
    }

    /**
     * Returns without any change if either argument is null. Otherwise it shows the anonymous look
     * and stores the content, but leaves the isAnonymous field as it was, so the next click flips
     * from that value.
     */
    public void setData(Uri uris, String contents) {
        if (uris == null || contents == null)
            return;
        curState = true;
        curContents = contents;
        curUris = uris;
        setState(true);
    }

    /**
     * Like the two-argument form, but the given flag sets the visuals and is also stored in
     * isAnonymous and curState.
     */
    public void setData(Uri uris, String contents, boolean isAnonymous) {
        if (uris == null || contents == null)
            return;
        curState = isAnonymous;
        this.isAnonymous = isAnonymous;
        curContents = contents;
        curUris = uris;
        setState(isAnonymous);
    }

    private String getContent() {
        return curContents == null ? "" : curContents;
    }

    public void setOnToggleStatesListener(OnToggleStatesListener onToggleStatesListener) {
        this.onToggleStatesListener = onToggleStatesListener;
    }

    @Override
    public void onClick(View view) {
        // Passes the click to the ByteDance and GrowingIO trackers before the state is flipped.
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        isAnonymous = !isAnonymous;
        setState(isAnonymous);
        // The listener gets the value after the flip, so the first click on a fresh view reports
        // true.
        if (onToggleStatesListener != null)
            onToggleStatesListener.onClick(isAnonymous);
    }

    public interface OnToggleStatesListener {
        void onClick(boolean isAnonymous);
    }
}
