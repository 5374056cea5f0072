/*
 * Feed cell for a single live-stream recommendation. onCreate inflates the layout and ties a sound
 * toggle to the global list-video sound flag. onUpdate binds the item, which must be a Live, to
 * the player view, author row, title, viewer count and location, and routes taps to onClick.
 * onClick opens the live player and sends a per-scenario live event, an "adClick" event and a
 * subscribe report. onShowOnScreen sends a matching "adShow" event. scenario, set once in the
 * constructor from the transition name, keys these stats.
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
import qsbk.app.common.widget.CircleLiveRecommendCellView;
import qsbk.app.common.widget.ObservableTextView;
import qsbk.app.common.widget.UserInfoLayout;
import qsbk.app.core.utils.DateUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.im.TimeUtils;
import qsbk.app.live.LivePullLauncher;
import qsbk.app.model.live.Live;
import qsbk.app.qycircle.nearby.NearbyCircleFragment;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.SubscribeReportHelper;
import qsbk.app.utils.TileBackground;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.VideoLoadConfig;

public class CircleSingleLiveRecommendCell extends BaseCell {

    /**
     * Reported as the name in both the "adShow" and "adClick" events.
     */
    public static final String STAT_NAME = "QiuBai";
    public ObservableTextView content;
    private ToggleButton mSoundsSwitch;
    //用户信息

    public UserInfoLayout userInfoLayout;
    private TextView mLiveNum;
    /**
     * Derived once from the transition name; used as browseType and as the suffix of the live
     * click event.
     */
    private String scenario;
    private TextView mRecommendCellLocation;
    private CircleLiveRecommendCellView mLiveRecommendCellView;
    private AspectRatioFrameLayout mAspectRatioFrameLayout;
    private RelativeLayout contentContainer;
    /**
     * Selects the "live_qiushi_" or "live_qiuyouquan_" event prefix in statLive.
     */
    private boolean isFromQiushi = false;

    @Override
    protected Drawable getDefaultDrawable(Context context) {
        // defaultDrawable is created on first use and reused after that.
        if (defaultDrawable == null) {
            defaultDrawable = TileBackground.getBackgroud(context, TileBackground.BgImageType.ARTICLE);
        }
        return defaultDrawable;
    }

    public CircleSingleLiveRecommendCell(String transName, boolean isFromQiushi) {
        this.scenario = Statistic.getTransName(transName);
        this.isFromQiushi = isFromQiushi;
    }

    /**
     * Nothing is recorded when scenario is empty. NearbyCircleFragment's simple name maps to
     * "nearby", so a cell outside qiushi logs "live_qiuyouquan_nearby".
     */
    private static void statLive(String scenario, boolean isFromQiushi) {
        if (!TextUtils.isEmpty(scenario)) {
            if (TextUtils.equals(scenario, NearbyCircleFragment.class.getSimpleName())) {
                scenario = "nearby";
            }

            if (!isFromQiushi) {
                StatSDK.onEvent(QsbkApp.mContext, "live_qiuyouquan_" + scenario, "click");
            } else {
                StatSDK.onEvent(QsbkApp.mContext, "live_qiushi_" + scenario, "click");
            }
        }
    }

    @Override
    public void onCreate() {
        setCellView(R.layout.layout_circle_single_live_recommend);
        contentContainer = (RelativeLayout) findViewById(R.id.content_relative);
        content = (ObservableTextView) findViewById(R.id.content);
        userInfoLayout = (UserInfoLayout) findViewById(R.id.userInfo);

        mLiveRecommendCellView = (CircleLiveRecommendCellView) findViewById(R.id.live_recommend_cell_view);
        mAspectRatioFrameLayout = (AspectRatioFrameLayout) findViewById(R.id.live_recommend_cell_container);
        mRecommendCellLocation = (TextView) findViewById(R.id.live_recommend_cell_location);
        mLiveNum = (TextView) findViewById(R.id.live_recommend_cell_num);
        mSoundsSwitch = ((ToggleButton) findViewById(R.id.sounds_switch));
        mSoundsSwitch.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mSoundsSwitch, View.VISIBLE);
        // The switch starts from the global flag, so every cell opens in the current sound state.
        mSoundsSwitch.setChecked(VideoLoadConfig.isListVideoSoundsEnable());
        mSoundsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Tracker.onCheckedChanged(buttonView, isChecked);
            VdsAgent.lambdaOnCheckedChangedCompoundButton(buttonView, isChecked);
            setSoundsEnable(isChecked);
        });
    }

    /**
     * Writes the global flag first so cells bound later read the new value. The switch is
     * re-checked only when it disagrees, then the change is applied to this cell's player.
     */
    private void setSoundsEnable(boolean soundsEnable) {
        //全局变量控制
        VideoLoadConfig.setListVideoSoundsEnable(soundsEnable);
        //本cell处理
        if (mSoundsSwitch.isChecked() != soundsEnable || VideoLoadConfig.isListVideoSoundsEnable() != soundsEnable) {
            mSoundsSwitch.setChecked(soundsEnable);
        }
        mLiveRecommendCellView.getPlayWidget().setSoundsEnable(soundsEnable);
    }

    @Override
    public Live getItem() {
        // Items bound to this cell must be Live, or the cast throws.
        return (Live) super.getItem();
    }

    @Override
    public void onUpdate() {
        Live live = getItem();
        if (live != null) {
            // Forces a square player area and rounds its corners by 5dp.
            mAspectRatioFrameLayout.setAspectRatio(1.0F);
            UIHelper.setCornerAfterLollipop(mLiveRecommendCellView, UIHelper.dip2px(mLiveRecommendCellView.getContext(), 5.0F));

            // Acts as a one-second debounce. The cell view is disabled after a click and
            // re-enabled 1000 ms later, so a second tap within that time is ignored.
            View.OnClickListener listener = v -> {
                Tracker.onClick(v);
                VdsAgent.lambdaOnClick(v);
                if (!mLiveRecommendCellView.isEnabled()) return;
                onClick();
                mLiveRecommendCellView.setEnabled(false);
                mLiveRecommendCellView.postDelayed(() -> mLiveRecommendCellView.setEnabled(true), 1000);
            };

            contentContainer.setOnClickListener(listener);
            content.setOnClickListener(listener);

            // The tag carries the adapter position of this cell.
            mLiveRecommendCellView.setTag(getPosition());
            mLiveRecommendCellView.setData(getItem());

            mLiveRecommendCellView.setVideoSizeMode(4);
            mLiveRecommendCellView.mLivePlayView.setMaxHeight(WindowUtils.getScreenWidth());
            mLiveRecommendCellView.getPlayWidget().setSoundsEnable(VideoLoadConfig.isListVideoSoundsEnable());

            // createTime falls back to the current time when updateAt cannot be parsed, so the
            // time label then reads as now.
            long createTime = System.currentTimeMillis();
            try {
                createTime = DateUtil.strToDateLong(getItem().updateAt).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            userInfoLayout.setSwitch(userInfoLayout.getSwitch()
                    .user(getItem().localConvertUserInfo)
                    .descPrefix(TimeUtils.getFormattingTimeStr(createTime)));

            content.setText(getItem().recommendTitle);
            // For example, liveNo 128 gives "128 人正在看".
            mLiveNum.setText(String.format("%d 人正在看", getItem().liveNo));
            // An empty location falls back to the fixed label "糗星球".
            mRecommendCellLocation.setText(TextUtils.isEmpty(getItem().location) ? "糗星球" : getItem().location);
        }
    }

    @Override
    public void onClick() {
        super.onClick();
        if (getItem() != null) {
            // A positive liveId launches with the whole Live object. Otherwise the launcher is
            // built from the id string and the author's origin, which is 0 when there is no
            // author.
            if (getItem().liveId > 0) {
                LivePullLauncher.from(getContext())
                        .doLaunch(0, getItem());
            } else {
                LivePullLauncher.from(getContext())
                        .with(getItem().liveId + "")
                        .withSource(getItem().author != null ? getItem().author.origin : 0L)
                        .launch(0);
            }
            statLive(scenario, isFromQiushi);
            Statistic.getInstance().onEvent(QsbkApp.getInstance(), "adClick", FeedsAdStat2.buidParams()
                    .name(STAT_NAME)
                    .sceneType("FeedFlow")
                    .configSource("own")
                    .browseType(scenario)
                    .toMap());
            // The report is keyed by the item's hashCode.
            SubscribeReportHelper.report(QsbkApp.mContext, getItem().hashCode());
        }
    }

    @Override
    public void onShowOnScreen(View firstVisibleChild) {
        super.onShowOnScreen(firstVisibleChild);
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "adShow", FeedsAdStat2.buidParams()
                .name(STAT_NAME)
                .sceneType("FeedFlow")
                .configSource("own")
                .browseType(scenario)
                .toMap());
    }

    /**
     * Returns null until onCreate has found the recommend view.
     */
    public PlayWidget findPlayWidget() {
        CircleLiveRecommendCellView widget = mLiveRecommendCellView;
        if (widget != null) {
            return widget.getPlayWidget();
        }
        return null;
    }

}
