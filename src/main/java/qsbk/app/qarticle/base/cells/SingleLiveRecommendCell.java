/*
 * A feed cell that shows one recommended live stream. onCreate inflates the layout, finds the
 * child views and ties a sound toggle to the shared list-video sound setting; onUpdate binds the
 * current Live item to the player view, title, author row and viewer count each time the cell is
 * reused. Taps on the text area pass through a debounced listener to onClick, which opens the live
 * player and records click statistics, while onShowOnScreen records a show event with the same
 * parameters. onUpdate uses views found in onCreate, so onCreate must run first.
 */
package qsbk.app.qarticle.base.cells;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qiushibaike.statsdk.StatSDK;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.core.widget.AspectRatioFrameLayout;
import qsbk.app.common.widget.LiveRecommendCellView;
import qsbk.app.common.widget.ObservableTextView;
import qsbk.app.common.widget.UserInfoLayout;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.LivePullLauncher;
import qsbk.app.model.live.Live;
import qsbk.app.qycircle.nearby.NearbyCircleFragment;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.SubscribeReportHelper;
import qsbk.app.utils.TileBackground;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.VideoLoadConfig;

public class SingleLiveRecommendCell extends BaseCell {
    private RelativeLayout contentContainer;//content所在的view
    public UserInfoLayout userInfoLayout;
    public ObservableTextView content;
    private LiveRecommendCellView mLiveRecommendCellView;
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    private TextView mLiveNum;
    /**
     * Holds the name returned by Statistic.getTransName; it is used both as the suffix of the
     * click event key and as browseType in the ad events.
     */
    private String scenario;
    private ToggleButton mSoundsSwitch;
    private boolean isFromQiushi;
    /**
     * Passed as the name of both the adClick and adShow events so the two can be matched.
     */
    public static final String STAT_NAME = "QiuBai";

    public SingleLiveRecommendCell(String scenario, boolean isFromQiushi) {
        this.scenario = Statistic.getTransName(scenario);
        this.isFromQiushi = isFromQiushi;
    }

    /**
     * Sends nothing when scenario is empty. The key prefix depends on isFromQiushi: for example,
     * scenario "nearby" with isFromQiushi false gives "live_qiuyouquan_nearby".
     */
    private static void statLive(String scenario, boolean isFromQiushi) {
        if (!TextUtils.isEmpty(scenario)) {

            // The simple class name of the nearby circle fragment is shortened to "nearby" before
            // the key is built.
            if (TextUtils.equals(scenario, NearbyCircleFragment.class.getSimpleName())) {
                scenario = "nearby";
            }

            if(!isFromQiushi){
                StatSDK.onEvent(QsbkApp.mContext,"live_qiuyouquan_" + scenario, "click");
            } else {
                StatSDK.onEvent(QsbkApp.mContext,"live_qiushi_" + scenario, "click");
            }
        }
    }

    @Override
    protected Drawable getDefaultDrawable(Context context) {
        // Created once on first request and reused for later calls.
        if (defaultDrawable == null) {
            defaultDrawable = TileBackground.getBackgroud(context, TileBackground.BgImageType.ARTICLE);
        }
        return defaultDrawable;
    }

    @Override
    public void onCreate() {
        setCellView(R.layout.layout_single_live_recommend);
        contentContainer = (RelativeLayout) findViewById(R.id.content_relative);
        content = (ObservableTextView) findViewById(R.id.content);
        userInfoLayout = (UserInfoLayout) findViewById(R.id.userInfo);
        mLiveRecommendCellView = (LiveRecommendCellView) findViewById(R.id.live_recommend_cell_view);
        mAspectRatioFrameLayout = (AspectRatioFrameLayout) findViewById(R.id.live_recommend_cell_container);
        mLiveNum = (TextView) findViewById(R.id.live_recommend_cell_num);
        mSoundsSwitch = (ToggleButton) findViewById(R.id.sounds_switch);
        mSoundsSwitch.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mSoundsSwitch, View.VISIBLE);
        // Starts from the global setting so every cell opens with the same sound state.
        mSoundsSwitch.setChecked(VideoLoadConfig.isListVideoSoundsEnable());
        mSoundsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Tracker.onCheckedChanged(buttonView, isChecked);
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            setSoundsEnable(isChecked);
        });
    }

    /**
     * Stores the setting first, then realigns the switch if the switch or the stored value differs
     * from the request, then applies the state to this cell's player. setChecked fires the
     * listener again, but that second call finds the switch already matching and does not recurse
     * further.
     */
    private void setSoundsEnable(boolean isChecked) {
        VideoLoadConfig.setListVideoSoundsEnable(isChecked);
        //这里加入校验，让控件和配置不一致时，能自动校正
        if (mSoundsSwitch.isChecked() != isChecked || VideoLoadConfig.isListVideoSoundsEnable() != isChecked) {
            mSoundsSwitch.setChecked(isChecked);
        }
        mLiveRecommendCellView.getPlayWidget().setSoundsEnable(isChecked);
    }

    @Override
    public Live getItem() {
        return (Live) super.getItem();
    }

    @Override
    public void onUpdate() {
        // With no item nothing is rebound, so the views keep whatever they showed before.
        if (getItem() == null) return;

        mAspectRatioFrameLayout.setAspectRatio(1.0f);

        //强制刷下圆角
        UIHelper.setCornerAfterLollipop(mLiveRecommendCellView,
                UIHelper.dip2px(mLiveRecommendCellView.getContext(), 5.0f));

        // Shared by the container and the text. After a click, the cell view is disabled for 1000
        // ms and any tap during that window returns early, so quick double taps launch only once.
        View.OnClickListener onClickListener = v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            if (!mLiveRecommendCellView.isEnabled()) return;
            onClick();
            mLiveRecommendCellView.setEnabled(false);
            mLiveRecommendCellView.postDelayed(() -> mLiveRecommendCellView.setEnabled(true), 1000);
        };
        contentContainer.setOnClickListener(onClickListener);
        content.setOnClickListener(onClickListener);

        mLiveRecommendCellView.setTag(getPosition());
        mLiveRecommendCellView.setData(getItem());
        mLiveRecommendCellView.setVideoSizeMode(4);
        mLiveRecommendCellView.mLivePlayView.setMaxHeight(WindowUtils.getScreenWidth());
        // Reapplied on every bind because another cell's switch may have changed the global
        // setting since this view was last used.
        mLiveRecommendCellView.getPlayWidget().setSoundsEnable(VideoLoadConfig.isListVideoSoundsEnable());

        userInfoLayout.setSwitch(userInfoLayout.getSwitch().user(getItem().localConvertUserInfo).genderAge(false));
        content.setText(getItem().recommendTitle);
        // For example, liveNo 120 is shown as "120 人正在看".
        mLiveNum.setText(String.format("%d 人正在看", getItem().liveNo));
    }

    @Override
    public void onClick() {
        super.onClick();
        if (getItem() == null) return;
        // A positive liveId launches with the whole Live item. Otherwise it launches by the id as
        // a string, with the author's origin as the source, or 0 when there is no author.
        if (getItem().liveId > 0) {
            LivePullLauncher.from(getContext()).doLaunch(0, getItem());
        } else {
            LivePullLauncher.from(getContext())
                    .with("" + getItem().liveId)
                    .withSource((getItem().author != null ? getItem().author.origin : 0L))
                    .launch(0);
        }
        statLive(scenario, isFromQiushi);
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "adClick",
                FeedsAdStat2.buidParams()
                        .name(STAT_NAME).sceneType("FeedFlow").configSource("own").browseType(scenario).toMap());
        // Reported with the item's hashCode as its identifier.
        SubscribeReportHelper.report(QsbkApp.mContext,getItem().hashCode());
    }

    @Override
    public void onShowOnScreen(View view) {
        super.onShowOnScreen(view);

        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "adShow",
                FeedsAdStat2.buidParams()
                        .name(STAT_NAME).sceneType("FeedFlow").configSource("own").browseType(scenario).toMap());

    }

    /**
     * Returns null if called before onCreate has found the cell view.
     */
    public PlayWidget findPlayWidget() {
        return mLiveRecommendCellView != null ? mLiveRecommendCellView.getPlayWidget() : null;
    }
}
