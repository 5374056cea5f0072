/*
 * Shows viewers a horizontal strip of quick-chat labels loaded from the server, and a larger panel
 * of extra labels that opens in the space the soft keyboard last used. Tapping a label sends it as
 * a comment and hides the strip. showChatHotWordsLabel posts the load runnable, and the request
 * callback fills mItems and mMoreItems. The callback then shows the strip and either keeps it or
 * schedules it to hide after 15 s, using the strip's view tag as a "show more" flag. After a load,
 * a one-time newbie guide can cover the strip and pass the first tap through to the label under
 * the finger. While that guide is up, the hide runnable does nothing, and detachActivity cancels
 * both pending runnables.
 */
package qsbk.app.live.presenter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnHighlightDrewListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.adapter.LiveChatLabelAdapter;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.utils.GuideHelper;
import qsbk.app.live.utils.GuideManager;
import qsbk.app.live.widget.LabelBreakLayout;

public class LiveMessagePresenter extends LivePresenter {
    private static final String TAG = "LiveMessagePresenter";

    private RecyclerView mRecyclerView;
    private TextView mTvChatLabelMore;
    private ScrollView mLabelsContainer;
    private LabelBreakLayout mLabels;

    private LiveChatLabelAdapter mAdapter;

    /**
     * True until the first load is scheduled; after that only a call with showMore set loads
     * again, and other calls hide the strip.
     */
    private boolean mLoadChatHotWordsLabelRequired = true;
    /**
     * Set while the quick-chat guide is on screen, so the hide runnable leaves the highlighted
     * strip in place.
     */
    private boolean mGuidingQuickChat;

    private Controller mGuideQuickChatController;

    /**
     * The adapter is built on this same list, so it is only changed in place with clear and addAll
     * and never reassigned.
     */
    private List<String> mItems = new ArrayList<>();
    /**
     * Labels for the expanded panel; they keep the last non-empty "more" list from the server.
     */
    private List<String> mMoreItems = new ArrayList<>();


    public LiveMessagePresenter(FragmentActivity activity) {
        super(activity);
        mRecyclerView = (RecyclerView) findViewById(R.id.chat_label_container);
        mTvChatLabelMore = (TextView) findViewById(R.id.tv_chat_label);
        mLabelsContainer = (ScrollView) findViewById(R.id.container_chat_labels);
        mLabels = (LabelBreakLayout) findViewById(R.id.labels);

        // If the strip view is absent, initRecyclerView returns early and leaves mAdapter null and
        // no listeners set.
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (mRecyclerView == null) {
            LogUtils.d(TAG, "initRecyclerView: mRecyclerView is null, and return");
            return;
        }

        // Clicking a strip label sends it through doSendLabelComment, which also hides the strip.
        mAdapter = new LiveChatLabelAdapter(mActivity, mItems);
        mAdapter.setOnItemClickListener(new LiveChatLabelAdapter.OnChatLabelClickListener() {
            @Override
            public void onChatLabelClick(String label) {
                doSendLabelComment(label);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        mTvChatLabelMore.setTextColor(Color.WHITE);
        mTvChatLabelMore.setBackgroundResource(R.drawable.live_chat_label_more_btn);
        mTvChatLabelMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the panel only when it is closed. Its height is the last keyboard height
                // minus the hidden navigation height, for example 800 - 120 = 680 px, so it fills
                // the area the keyboard used.
                if (mLabelsContainer.getVisibility() != View.VISIBLE) {
                    mLabelsContainer.setVisibility(View.VISIBLE);
                    mLabelsContainer.getLayoutParams().height = mActivity.getPreviousKeyboardHeight()
                            - mActivity.getNavigationHideHeight();
                    mLabels.setLabels(mMoreItems);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mActivity.llComment.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    mActivity.llComment.setLayoutParams(layoutParams);

                    // Cancels any pending auto-hide, otherwise the open panel would vanish under
                    // the user after the 15 s delay.
                    removeDelayed(mHideChatHotWordsLabelRunnable);
                }
                // The keyboard is dismissed whether or not the panel was already open.
                if (!mActivity.isKeyboardHide()) {
                    KeyBoardUtils.hideSoftInput(mActivity);
                }
            }
        });

        mLabels.setOnLabelClickListener(new LabelBreakLayout.OnLabelClickListener() {
            @Override
            public void onLabelClick(String label) {
                // Closes the panel before sending, so the comment goes out with the normal layout
                // restored.
                hideMoreChatLabels();
                doSendLabelComment(label);
            }
        });
    }

    public void showChatHotWordsLabel(boolean showMore) {
        // Anchors never get labels. With showMore false, the first call loads and later calls go
        // to hideChatHotWordsLabel. With showMore true, every call loads again.
        if (!isAnchor() && (mLoadChatHotWordsLabelRequired || showMore) && mRecyclerView != null) {
            mLoadChatHotWordsLabelRequired = false;
            if (showMore) {
                // The tag is not cleared in this class, so once set, later loads also request
                // ignore_chated=1 and keep the strip without auto-hide.
                mRecyclerView.setTag("showMore");
            }
            // A 15 s wait applies only to a plain load after the guide was completed, for example
            // true && true gives 15000 ms. A first-time viewer or a showMore call loads at once.
            long delay = !showMore && GuideManager.isQuickChatGuided(getActivity()) ? 15 * 1000 : 0;
            postDelayed(mLoadChatHotWordsLabelRunnable, delay);
        } else {
            hideChatHotWordsLabel();
        }
    }

    private Runnable mHideChatHotWordsLabelRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns without hiding while the guide overlay points at the strip.
            if (mGuidingQuickChat) {
                LogUtils.d(TAG, "mHideChatHotWordsLabelRunnable:::run: guiding and return");
                return;
            }
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.GONE);
            }
            if (mLabelsContainer != null) {
                mLabelsContainer.setVisibility(View.GONE);
            }
            if (mTvChatLabelMore != null) {
                mTvChatLabelMore.setVisibility(View.GONE);
            }
        }
    };

    private Runnable mLoadChatHotWordsLabelRunnable = new Runnable() {
        @Override
        public void run() {
            onLoadChatHotWordsLabel();
        }
    };

    private void onLoadChatHotWordsLabel() {
        NetRequest.getInstance().get("https://live.streamhost.example/liveroom/utility/hotwords", new Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A null or empty "data" list leaves the previous labels and adapter untouched.
                List<String> items = BaseResponseExKt.getListResponse(response, "data", new TypeToken<List<String>>() {
                });
                if (items != null && !items.isEmpty()) {
                    mItems.clear();
                    mItems.addAll(items);
                    mAdapter.notifyDataSetChanged();
                }
                // Runs before "more" is parsed; postGuideQuickChat needs a non-empty mItems and
                // defers the guide to a later main-thread turn.
                postGuideQuickChat();
                List<String> moreItems = BaseResponseExKt.getListResponse(response, "more", new TypeToken<List<String>>() {
                });
                if (moreItems != null && !moreItems.isEmpty()) {
                    mMoreItems.clear();
                    mMoreItems.addAll(moreItems);
                }
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                if (mActivity != null) {
                    map.put("room_id", String.valueOf(mActivity.getRoomId()));
                    if (mActivity.mLive != null && mActivity.mLive.author != null) {
                        map.put("mc_uid", String.valueOf(mActivity.mLive.author.getOriginId()));
                        map.put("mc_source", String.valueOf(mActivity.mLive.author.getOrigin()));
                    }
                }
                // Sends "1" when the strip was opened with showMore, meaning the view tag is
                // non-null.
                map.put("ignore_chated", mRecyclerView.getTag() == null ? "0" : "1");
                return map;
            }

            @Override
            public void onFinished() {
                // Visibility depends on mItems as it stands, which can still hold labels from an
                // earlier load even if this response had none.
                if (mItems != null && !mItems.isEmpty()) {
                    // In "show more" mode the more button appears and auto-hide is cancelled.
                    // Otherwise the button stays hidden and the strip hides after 15 s.
                    if (mRecyclerView.getTag() != null) {
                        mTvChatLabelMore.setVisibility(View.VISIBLE);
                        removeDelayed(mHideChatHotWordsLabelRunnable);
                    } else {
                        mTvChatLabelMore.setVisibility(View.GONE);
                        hideChatHotWordsLabel(15 * 1000);
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    hideChatHotWordsLabel();
                }
            }
        }, "hot_words_label", true);
    }


    private void doSendLabelComment(String label) {
        mActivity.sendComment(label, false);
        // Posts the hide with no delay; during the guide the runnable returns early, so the strip
        // stays.
        hideChatHotWordsLabel();
    }

    public void hideChatHotWordsLabel() {
        hideChatHotWordsLabel(0);
    }

    public void hideChatHotWordsLabel(long delay) {
        // Posts the hide runnable after delay milliseconds; 0 hides it on the next turn of the
        // message loop.
        postDelayed(mHideChatHotWordsLabelRunnable, delay);
    }

    public boolean isShowingMoreChatLabels() {
        return mLabelsContainer != null && mLabelsContainer.getVisibility() == View.VISIBLE;
    }

    public void hideMoreChatLabels() {
        // After closing the panel, the last keyboard height is reported to the activity with true.
        // The panel's opening had set the comment bar's bottom margin to 0.
        mLabelsContainer.setVisibility(View.GONE);
        mActivity.onSoftKeyboardChanged(mActivity.getPreviousKeyboardHeight(), true);
    }

    @Override
    public boolean filterMessage(LiveMessage msg) {
        // Returns false for every message, whatever its type.
        return false;
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        // Cancels both pending runnables after detaching, so neither one touches views or sends a
        // request afterwards.
        removeDelayed(mLoadChatHotWordsLabelRunnable);
        removeDelayed(mHideChatHotWordsLabelRunnable);
    }

    private void postGuideQuickChat() {
        if (mItems == null || mItems.isEmpty()) {
            LogUtils.w(TAG, "postGuideQuickChat: mItems is null or empty, and return");
            return;
        }
        // Posting to the strip defers the guide until after the current main-thread work that
        // follows notifyDataSetChanged.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                guideQuickChat();
            }
        });
    }

    private void guideQuickChat() {
        // The guide shows only once, and never while the gift guide is running.
        if (GuideManager.isQuickChatGuided(getActivity())) {
            LogUtils.w(TAG, "guideQuickChat: actions have be all done, and return");
            return;
        }
        if (GuideManager.getDefault(getActivity()).isGuidingGift()) {
            LogUtils.w(TAG, "guideQuickChat: guiding gift, and return");
            return;
        }

        // Hides the more button so only the label strip sits under the highlight.
        mTvChatLabelMore.setVisibility(View.GONE);

        int layoutId = R.layout.guide_quick_chat;
        // The net offset is -148 dp + 49 dp = -99 dp for the guide layout placed at Gravity.BOTTOM
        // of the highlight.
        int yOffset = -WindowUtils.dp2Px(148) + WindowUtils.dp2Px(49);
        int height = WindowUtils.dp2Px(10);
        int leftOffset = WindowUtils.dp2Px(10);
        int rightOffset = WindowUtils.dp2Px(-4);
        int topPadding = WindowUtils.dp2Px(6);
        int bottomPadding = WindowUtils.dp2Px(9);
        int arrowOffset = WindowUtils.dp2Px(6);

        HighlightOptions options = new HighlightOptions.Builder().setRelativeGuide(new RelativeGuide
                (layoutId, Gravity.BOTTOM, yOffset))
                .setOnHighlightDrewListener(new OnHighlightDrewListener() {
                    @Override
                    public void onHighlightDrew(Canvas canvas, RectF rectF) {
                        GuideHelper.drawHighlight(canvas, rectF);
                    }
                })
                .setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Any touch on the overlay ends the guide: it marks it done, removes the
                        // overlay and clears both guiding flags.
                        GuideManager.setQuickChatGuided(getActivity());
                        if (mGuideQuickChatController != null) {
                            mGuideQuickChatController.remove();
                            mGuideQuickChatController = null;
                        }
                        mGuidingQuickChat = false;
                        GuideManager.getDefault(getActivity()).setGuidingQuickChat(false);
                        // Forward the touch to the label lying under it
                        float x = motionEvent.getX() - leftOffset;
                        View view1 = findChildViewUnder(mRecyclerView, x);
                        if (view1 != null) {
                            view1.performClick();
                            GuideHelper.stateQuickChatGuide("click");
                        }
                        // A free gift stored by GuideManager is claimed after the guide closes and
                        // then reset, so it is claimed only once.
                        GuideManager.GiftHolder giftHolder = GuideManager.getGiftHolder();
                        if (giftHolder != null && mActivity != null) {
                            LogUtils.d(TAG, "guideQuickChat: trigger guide of gift");
                            mActivity.getFreeGift(giftHolder.giftUrl, giftHolder.duration, giftHolder.count);
                            GuideManager.resetGiftHolder();
                        }
                        // Returns false, so this listener does not consume the touch.
                        return false;
                    }
                }).isFetchLocationEveryTime(true).build();

        GuidePage page = GuidePage.newInstance()
                .addHighLightWithOptions(mRecyclerView, HighLight.Shape.ROUND_RECTANGLE, height, 0, options,
                        topPadding, rightOffset, bottomPadding, arrowOffset)
                .setEverywhereCancelable(false);
        // alwaysShow(true) shows the page on every call; the once-only check is the GuideManager
        // test at the start of this method. Anchoring to the decor view spreads the overlay over
        // the whole window.
        mGuideQuickChatController = NewbieGuide.with(getActivity())
                .setLabel("guide_quick_chat")
                .alwaysShow(true)
                .anchor(mActivity.getWindow().getDecorView())
                .addGuidePage(page)
                .show();

        // Both flags are set only after show(), so the hide runnable and the gift guide see the
        // quick-chat guide as active.
        mGuidingQuickChat = true;
        GuideManager.getDefault(getActivity()).setGuidingQuickChat(true);
        GuideHelper.stateQuickChatGuide("show");
    }

    // Returns the topmost child whose horizontal bounds, including translation, contain x
    private View findChildViewUnder(RecyclerView parent, float x) {
        // Only x is tested, so the touch height does not matter. A touch in a gap between labels
        // returns null and nothing is clicked.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            float translationX = child.getTranslationX();
            if (x >= child.getLeft() + translationX &&
                    x <= child.getRight() + translationX) {
                return child;
            }
        }
        return null;
    }
}
