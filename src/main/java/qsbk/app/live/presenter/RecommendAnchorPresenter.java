/*
 * Drives a side panel of recommended live streams inside a LivePullActivity. The constructor
 * inflates the panel from its ViewStub and wires the list, empty view and the two buttons; show
 * and hide slide the content horizontally by mShowWidth over 500 ms, disabling the container while
 * it moves. loadData fills mItems from the server, leaving out the current anchor's own streams.
 * doClose makes closing a two-step action: the first call opens the panel, and a later call while
 * it is fully shown closes the live screen.
 */
package qsbk.app.live.presenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.live.R;
import qsbk.app.live.adapter.RecommendAnchorAdapter;
import qsbk.app.live.ui.LivePullActivity;

public class RecommendAnchorPresenter extends LivePresenter {
    public FrameLayout mContainer;
    public LinearLayout mContentView;
    public RecommendAnchorAdapter mAdapter;
    public RecyclerView mRecyclerView;
    public List<CommonVideo> mItems = new ArrayList<>();
    public EmptyPlaceholderView mEmptyView;
    public TextView btnMore;
    public TextView btnExit;
    /**
     * Panel width in pixels for 150dp, used as the off-screen offset by the slide animations and
     * the touch handling.
     */
    private int mShowWidth = WindowUtils.dp2Px(150);

    /**
     * Set when a slide-in animation completes; nothing in this class resets it.
     */
    private boolean isShowingFirst;


    public RecommendAnchorPresenter(FragmentActivity activity) {
        super(activity);
        // A ViewStub is removed from the layout once inflated, so a null result means the panel is
        // already present; mContainer is looked up on the activity either way.
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_recommend_anchor);
        if (viewStub != null) {
            viewStub.inflate();
        }

        mContainer = (FrameLayout) activity.findViewById(R.id.recommend_header_rel);

        // A tap on the container slides the panel out when it is visible.
        mContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                if (isShow()) {
                    hide();
                }
            }
        });
        mContentView = (LinearLayout) mContainer.findViewById(R.id.recommend_anchor_rel);
        mContentView.setOnTouchListener(mActivity);
        mAdapter = new RecommendAnchorAdapter(mActivity, mItems);
        mRecyclerView = (RecyclerView) mContainer.findViewById(R.id.recommend_anchor_recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(llm);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = mContainer.findViewById(R.id.recommend_anchor_empty);

        btnMore = (TextView) mContainer.findViewById(R.id.recommend_anchor_hi);
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                toLiveList();
            }
        });
        btnExit = (TextView) mContainer.findViewById(R.id.recommend_anchor_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                toClose();
            }
        });
    }

    /**
     * Slides content from -mShowWidth to 0. The start callback makes the container visible and
     * disables it, and the end callback re-enables it, so isEnabled is false while sliding in;
     * doClose relies on that to ignore calls mid-animation.
     */
    public void show() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mContentView, "translationX", -mShowWidth, 0).setDuration(500);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mContainer, View.VISIBLE);
                mContainer.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isShowingFirst = true;
                mContainer.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Shows or hides instantly without touching the content's translation; showing also reloads
     * the list.
     */
    public void showOrHideWithNoAnim(boolean isShow) {
        if (isShow) {
            loadData();
        }
        int visibility = isShow ? View.VISIBLE : View.GONE;
        mContainer.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mContainer, visibility);
    }

    /**
     * Slides content back to -mShowWidth and sets the container GONE only when the animation ends,
     * so isShow stays true until then while isEnabled is false.
     */
    public void hide() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mContentView, "translationX", 0, -mShowWidth).setDuration(500);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mContainer.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mContainer, View.GONE);
                mContainer.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Requires mActivity to be a LivePullActivity; any other host makes the cast throw
     * ClassCastException.
     */
    private void toClose() {
        ((LivePullActivity) mActivity).toCloseLive();
    }

    /**
     * Opens the main screen on its live tab, then closes the current live screen.
     */
    public void toLiveList() {
        AppUtils.getInstance().getUserInfoProvider().toMain(mActivity, "tab_live");
        toClose();
    }

    public boolean isShow() {
        return mContainer != null && mContainer.getVisibility() == View.VISIBLE;
    }

    public boolean isShowingFirst() {
        return isShowingFirst;
    }

    /**
     * Progress is shown only when nothing is listed yet, so a refresh keeps old rows visible. On
     * success the list is replaced; an empty or missing feeds list shows a text-only placeholder.
     * On failure the error text with a retry action appears only when no items are shown, and
     * retry calls this method again.
     */
    public void loadData() {
        NetRequest.getInstance().get("https://live.app.example/v1/live/stream/ad/list", new Callback() {
            @Override
            public void onPreExecute() {
                if (mItems.isEmpty()) {
                    mEmptyView.showProgressBar();
                }
            }

            @Override
            public void onSuccess(BaseResponse response) {
                List<CommonVideo> list = BaseResponseExKt.getListResponse(response, "feeds", new TypeToken<List<CommonVideo>>() {
                });
                mItems.clear();
                if (list != null && list.size() > 0) {
                    // skip videos of the current anchor
                    for (CommonVideo item : list) {
                        // An item is dropped only when both its origin and origin id match the
                        // current anchor; matching just one of them keeps it.
                        if (item.author.getOrigin() != mActivity.getAnchor().getOrigin() || item.author.getOriginId() != mActivity.getAnchor().getOriginId()) {
                            mItems.add(item);
                        }
                    }
                    mEmptyView.hide();
                } else {
                    mEmptyView.setTextOnly(R.string.live_recommend_empty);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String desc) {
                if (mItems.isEmpty()) {
                    mEmptyView.setEmptyTextAndAction(desc, new EmptyPlaceholderView.OnEmptyClickListener() {
                        @Override
                        public void onEmptyClick(View view) {
                            loadData();
                        }
                    });
                }
            }
        });
    }

    /**
     * Negative heights are clamped to zero, so the exit button keeps at least the 20dp base
     * margin; e.g. a bar height of 96 px gives dp2Px(20) + 96, and -1 gives dp2Px(20).
     */
    public void onNavigationBarStatusChanged(int navigationBarHeight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnExit.getLayoutParams();
        if (navigationBarHeight <= 0) {
            navigationBarHeight = 0;
        }
        params.bottomMargin = WindowUtils.dp2Px(20) + navigationBarHeight;
        btnExit.setLayoutParams(params);
    }

    private int lastX;

    /**
     * A press makes a hidden panel visible at once, loading data, but parks the content at
     * -mShowWidth, off to the side; moves only update lastX and log the offset; release hides the
     * container instantly. Returns false, so the event is never consumed here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        int rawX = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = rawX;
                if (mContainer.getVisibility() != View.VISIBLE) {
                    showOrHideWithNoAnim(true);
                    mContentView.setTranslationX(-mShowWidth);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = rawX - lastX;
                LogUtils.d("Scroll", "offsetX:" + offsetX + ", rawX:" + rawX + ", lastX:" + lastX);
                lastX = rawX;
                break;
            case MotionEvent.ACTION_UP:
                showOrHideWithNoAnim(false);
                lastX = 0;
                break;
        }
        return false;
    }

    /**
     * Panel hidden: refreshes data and slides the panel in. Panel visible and enabled: closes the
     * live screen. Visible but disabled, i.e. during a slide: does nothing.
     */
    public void doClose() {
        if (mContainer.getVisibility() != View.VISIBLE) {
            loadData();
            show();
        } else {
            if (isShow() && mContainer.isEnabled()) {
                toClose();
            }
        }
    }
}
