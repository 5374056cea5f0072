/*
 * Shows the room's promotional activity items inside flActivities, and launches full-screen web
 * pages for activity messages and for first-recharge events raised by a child presenter on pull
 * activities. showActivity replaces the current items: image items are added at once, while web
 * items are added only after URLSniffer calls back. A generation counter bumped by
 * clearActivityWebViews lets late callbacks discard their web view. Items placed top-right are
 * also kept in a list so their gravity can move between top-right and bottom-right as PK mode
 * changes.
 */
package qsbk.app.live.presenter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import qsbk.app.core.model.Activity;
import qsbk.app.core.model.User;
import qsbk.app.core.net.URLSniffer;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.NativeJsPluginManager;
import qsbk.app.core.web.ui.FullScreenWebActivity;
import qsbk.app.core.web.ui.QsbkWebChromeClient;
import qsbk.app.core.web.ui.QsbkWebView;
import qsbk.app.core.web.ui.QsbkWebViewClient;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveActivityMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.LivePullActivity;

/**
 * Description: 全屏活动界面Presenter
 */

public class LiveActivityPresenter extends LivePresenter {

    private static final String TAG = "LiveActivityPresenter";
    /**
     * Top-right items currently attached; cleared together with the container and trimmed by
     * removeViewSafely.
     */
    private List<View> mTopRightActivity;
    /**
     * Bumped whenever the activity views are cleared, so pending web activity callbacks from an
     * earlier call can tell they are outdated.
     */
    private int mShowGeneration;
    public View activityView;
    public FrameLayout flActivities;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Created only for LivePullActivity. Its callback opens the full-screen page with the
     * message's url and show time, and returns Unit.INSTANCE because the callback is a Kotlin
     * function.
     */
    private FirstRechargePresenter childPresenter;

    public LiveActivityPresenter(FragmentActivity activity) {
        super(activity);
        mTopRightActivity = new ArrayList<>();
        mScreenWidth = WindowUtils.getScreenWidth();
        mScreenHeight = WindowUtils.getScreenExactHeight();
        activityView = findViewById(R.id.activities_container);
        flActivities = (FrameLayout) findViewById(R.id.fl_activities);
        if (activity instanceof LivePullActivity) {
            childPresenter = new FirstRechargePresenter((LiveBaseActivity) activity, firstRechargeMessage -> {
                showFullActivity(firstRechargeMessage.getWebUrl(), firstRechargeMessage.getShowTime());
                return Unit.INSTANCE;
            });
        }
    }

    @Override
    public boolean filterMessage(LiveMessage msg) {
        // Every message is passed to the child first and its result is ignored; only type 61 is
        // consumed here.
        if (childPresenter != null) {
            childPresenter.filterMessage(msg);
        }
        boolean isFilter = false;
        switch (msg.getMessageType()) {
            case 61:
                LiveActivityMessage message = (LiveActivityMessage) msg;
                showFullActivity(message.getWebUrl(), message.getShowTime());
                isFilter = true;
                break;
        }
        return isFilter;
    }

    public void showActivity(List<Activity> activities) {
        //删除原来弹出的全屏H5活动
        clearActivityWebViews();
        // Read after the clear above has incremented it, so each sniff callback is tied to this
        // call.
        final int generation = mShowGeneration;
        if (activities == null || activities.isEmpty()) {
            return;
        }
        for (final Activity activity : activities) {
            if (!activity.isValid()) {
                continue;
            }
            FrameLayout.LayoutParams params = activity.getFrameLayoutParams(mScreenWidth, mScreenHeight);
            final boolean isTopRight = "top-right".equals(activity.position);
            // Tells the red-envelope presenter where this item ends (topMargin + height). The
            // bottom margin is chat height plus bottom bar height minus item height, e.g. 300 + 50
            // - 120 = 230, and it takes effect once gravity moves to bottom-right.
            if (isTopRight && mActivity != null) {
                int locate = params.topMargin + params.height;
                mActivity.mRedEnvelopesPresenter.asyncUpdateRedEnvelopesLocation(locate);
                params.bottomMargin = mActivity.mNormalChatHeight + mActivity.mBottomBar.getHeight() - params.height;
            }

            final View view;
            if (activity.isWebActivity()) {// 弹出全屏H5的活动和精灵图片的活动界面样式不同
                view = LayoutInflater.from(getActivity()).inflate(R.layout.live_activity_webview, flActivities, false);
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.live_activity_image, flActivities, false);
            }
            view.setLayoutParams(params);
            final View close = view.findViewById(R.id.close);
            close.setOnClickListener(view1 -> {
                // 关闭活动的H5页面或者图片
                removeViewSafely(view);
            });

            if (activity.isWebActivity()) {
                QsbkWebView webView = (QsbkWebView) view.findViewById(R.id.web_view);
                webView.init((WebInterface) getActivity(), NativeJsPluginManager.getInstance().getPluginMap());
                // Background colour 0 is fully transparent, so the page shows over the room.
                webView.setBackgroundColor(0);
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                webView.setWebViewClient(new QsbkWebViewClient());
                QsbkWebChromeClient chromeClient = new QsbkWebChromeClient() {
                    @Override
                    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                        // A handled prompt counts as an activity click for statistics.
                        boolean success = super.onJsPrompt(view, url, message, defaultValue, result);
                        if (success) {
                            statActivity();
                        }
                        return success;
                    }
                };
                webView.setWebChromeClient(chromeClient);
                URLSniffer.sniffer(webView, activity.picWebUrl, () -> {
                    // If showActivity or clearActivityWebViews ran again while the page was
                    // loading, the view is stale, so its web view is destroyed instead of added.
                    if (generation == mShowGeneration) {
                        addActivityView(view, close, isTopRight);
                    } else {
                        webView.onDestroy();
                        webView.destroy();
                    }
                });
            } else {
                SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(R.id.image);
                imageView.setImageURI(activity.picUrl);
                imageView.setOnClickListener(v -> {
                    // 跳转到点击活动之后的H5页面
                    if (activity.transparent == 0) {
                        FullScreenWebActivity.launch(getActivity(), activity.redirectUrl);
                    } else {
                        WebActivity.launch(getActivity(), activity.redirectUrl);
                    }
                });
                addActivityView(view, close, isTopRight);
            }
        }
    }

    /**
     * Logs and skips when the activity or anchor is missing, so a click is reported only with a
     * room and anchor.
     */
    private void statActivity() {
        if (mActivity == null) {
            StatServiceHelper.d(TAG, "statActivity: mActivity is null, return");
            return;
        }
        User anchor = mActivity.getAnchor();
        if (anchor == null) {
            StatServiceHelper.d(TAG, "statActivity: anchor is null, return");
            return;
        }
        LiveStat.statActivityClick(mActivity.getRoomId(), anchor);
    }

    /**
     * The close button becomes visible only once the item is attached; top-right items take the
     * gravity that matches the current PK mode.
     */
    private void addActivityView(View view, View close, boolean isTopRight) {
        close.setVisibility(View.VISIBLE);
        flActivities.addView(view);

        if (isTopRight && mActivity != null) {
            mTopRightActivity.add(view);
            if (!mActivity.isInPkMode()) {
                resetPkActivityPosition();
            } else {
                adjustPkActivityPosition();
            }
        }
    }

    public void adjustPkActivityPosition() {
        updatePkActivityGravity(Gravity.BOTTOM | Gravity.RIGHT);
    }

    public void resetPkActivityPosition() {
        updatePkActivityGravity(Gravity.TOP | Gravity.RIGHT);
    }

    /**
     * Only views whose gravity differs get new layout params.
     */
    private void updatePkActivityGravity(int gravity) {
        if (mActivity == null || mTopRightActivity.isEmpty()) return;
        for (View v : mTopRightActivity) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
            if (lp.gravity != gravity) {
                lp.gravity = gravity;
                v.setLayoutParams(lp);
            }
        }
    }

    public void setActivityVisibility(int visibility) {
        if (activityView != null) {
            activityView.setVisibility(visibility);
        }
        if (flActivities != null) {
            flActivities.setVisibility(visibility);
        }
    }

    public void clearActivityWebViews() {
        // 倒序遍历，删除子view时不会跳过后面的view
        for (int i = flActivities.getChildCount() - 1; i >= 0; i--) {
            View view = flActivities.getChildAt(i);
            // Views with a tag are left in place; only untagged activity items are removed.
            if (view.getTag() == null) {
                removeViewSafely(view);
            }
        }
        mTopRightActivity.clear();
        // Invalidates web items still loading from earlier showActivity calls.
        mShowGeneration++;
    }

    /**
     * Destroys the embedded web view, if the item has one, before detaching the item, and drops it
     * from the top-right list.
     */
    public void removeViewSafely(View view) {
        QsbkWebView webView = (QsbkWebView) view.findViewById(R.id.web_view);
        if (webView != null) {
            webView.onDestroy();
            webView.destroy();
        }
        mTopRightActivity.remove(view);
        flActivities.removeView(view);
    }

    /**
     * Launches only when resumed and not finishing; otherwise the request is dropped.
     */
    public void showFullActivity(String url, long showTime) {
        if (this.isOnResume() && !this.isFinishing()) {
            FullScreenWebActivity.launch(getActivity(), url, showTime);
        }
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        clearActivityWebViews();
    }

    public void onLiveSwitch() {
        if (childPresenter != null) {
            childPresenter.reset();
        }
    }
}
