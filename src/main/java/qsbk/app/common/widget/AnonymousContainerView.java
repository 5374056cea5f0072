/*
 * Row view that shows an anonymity toggle with a topic icon and label. initView looks up the child
 * views, hides the right-hand icon, shows the toggle and starts in the non-anonymous state. Taps
 * on the toggle reach an optional external listener and then update isAnonymous and redraw through
 * setState. isAnonymous(boolean) sets the toggle, the field and the visuals together from code.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;

public class AnonymousContainerView extends BaseItemContainerView {

    private ImageView imageViewTopic;
    private boolean isAnonymous = false;
    private TextView tvTopic;
    private ImageView ivRight;
    private TextView tvRight;
    private ToggleContainerView toggleContainerView;
    private ToggleContainerView.OnSelectListener onToggleSelectListener;

    public AnonymousContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnonymousContainerView(Context context) {
        this(context, null);
    }

    public AnonymousContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnSelectListener(ToggleContainerView.OnSelectListener onToggleSelectListener) {
        this.onToggleSelectListener = onToggleSelectListener;
    }
    /**
     * Uses toggleContainerView, so it only works after initView has assigned it.
     */
    public void isAnonymous(boolean isAnonymous) {
        toggleContainerView.init(isAnonymous);
        this.isAnonymous = isAnonymous;
        setState();
    }

    @Override
    protected void initView() {
        imageViewTopic = (ImageView) findViewById(R.id.topic_icon_id);
        tvTopic = (TextView) findViewById(R.id.topic_content_id);
        View rightView = findViewById(R.id.iv_right_id);
        rightView.setVisibility(GONE);
        // Each visibility change is also passed to VdsAgent, the GrowingIO tracking hook, together
        // with the new value.
        VdsAgent.onSetViewVisibility(rightView, GONE);
        toggleContainerView = (ToggleContainerView) findViewById(R.id.toggle_view_id);
        toggleContainerView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(toggleContainerView, VISIBLE);
        toggleContainerView.setOnSelectListener(new ToggleContainerView.OnSelectListener() {
            @Override
            public void onSelected(boolean isOn) {
                // The external listener runs before isAnonymous is updated, so during the callback
                // the field still holds the previous value.
                if (null != onToggleSelectListener)
                    onToggleSelectListener.onSelected(isOn);
                isAnonymous = isOn;
                setState();
            }
        });
        isAnonymous = false;
        setState();
    }


    /**
     * Both branches set the same label text and colour; only the icon drawable depends on
     * isAnonymous.
     */
    public void setState() {
        if (isAnonymous) {
            imageViewTopic.setBackground(getResources().getDrawable(R.drawable.qb_icon_anonymous_select));
            tvTopic.setText("启用匿名");
            tvTopic.setTextColor(getSelectColor());
        } else {
            imageViewTopic.setBackground(getResources().getDrawable(R.drawable.qb_icon_publish_not_anonymous));
            tvTopic.setText("启用匿名");
            tvTopic.setTextColor(getSelectColor());
        }
    }
}
