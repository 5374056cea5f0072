/*
 * Base for grid pager screens that overlay a user-entry animation and share the market background
 * color. Subclasses supply the tabs. This class styles the container and the background image,
 * when the base class provides one. It wires the animation view so a view with id masked is shown
 * while an animation plays and hidden when it ends. Entry messages are passed in through
 * showEnterAnim.
 */
package qsbk.app.live.ui.bag;

import android.view.View;
import android.view.animation.Animation;

import com.app.hubert.guide.listener.AnimationListenerAdapter;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.ui.base.BaseGridPagerFragment;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.widget.barrage.UserEnterAnimView;

public abstract class BaseEnterAnimContainerFragment extends BaseGridPagerFragment {


    private UserEnterAnimView mUserEnterAnimView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_base_enter_anim_container;
    }

    @Override
    protected void initView() {
        super.initView();

        // The container and the background image get the same market color, so the pager and its
        // backdrop match.
        View adjustContainer = findViewById(R.id.dynamic_adjust_position_contain);
        adjustContainer.setBackgroundColor(getResources().getColor(R.color.market_background_color));
        mUserEnterAnimView = findViewById(R.id.user_enter_anim_view);
        mUserEnterAnimView.updateSmallAnimBottomMargin(0);
        // The masked view is looked up on every callback and null-checked, because layouts of
        // subclasses may not include it.
        mUserEnterAnimView.setOnAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                View view = findViewById(R.id.masked);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(view, View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                View view = findViewById(R.id.masked);
                if (view != null) {
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                }
            }
        });
        if (mBgIv != null) {
            mBgIv.setBackgroundColor(getResources().getColor(R.color.market_background_color));
        }
    }

    /**
     * A message is queued only when the view reports it is available and empty. Otherwise it is
     * dropped, not queued behind the one playing.
     */
    public void showEnterAnim(LiveEnterMessage liveEnterMessage) {
        if (mUserEnterAnimView.isAvailableAndEmpty()) {
            mUserEnterAnimView.addEnterMessage(liveEnterMessage);
        }
    }
}
