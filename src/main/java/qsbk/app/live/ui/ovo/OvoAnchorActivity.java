/*
 * Runs the anchor side of one-to-one calls. It loads the anchor's call configuration and lets the
 * anchor set a cover, a per-minute price, the call-on-hold switch and a show video, then creates a
 * room, fetches a push address and streams while waiting for a caller. initData(Intent) picks one
 * of three starting states: waiting for an invited user when mOvo is set, ringing when opened from
 * the socket or a notification, or the setup screen, which starts loadConfig. Room id and
 * call-on-hold state are kept in OvoHelper and shared with the socket presenter. Most setup
 * actions first pass checkPrivilege, which needs mOvoConfig to be loaded.
 */
package qsbk.app.live.ui.ovo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.core.map.LocationDelegate;
import qsbk.app.core.model.FeedItem;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.upload.UploadListener;
import qsbk.app.core.upload.UploadManager;
import qsbk.app.core.upload.UploadTask;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DateUtil;
import qsbk.app.core.utils.FormatHelper;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PictureGetHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.plugin.Plugin;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.core.widget.SwitchButton;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.core.widget.dialog.UserPicSelectDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.model.OvoConfig;
import qsbk.app.live.presenter.LiveActivityPresenter;
import qsbk.app.live.presenter.stream.OnStreamMediaPushListener;
import qsbk.app.live.presenter.websocket.OvoAnchorWebSocketPresenter;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.ui.upload.VideoUploadActivity;

/**
 * Registered under the router path. It implements WebInterface so a web plugin can start an
 * activity for result and receive that result through mWebPlugin in onActivityResult.
 */
@Route(path = ARouterConstants.Path.Ovo.NEW)
public class OvoAnchorActivity extends OvoBaseActivity implements WebInterface {

    /**
     * Request code for VideoUploadActivity. onActivityResult matches it, stores the chosen video
     * and starts the show-video upload.
     */
    private static final int REQ_CODE_SELECT_SHOW_VIDEO = 0x1101;

    /**
     * Passed to LocationCache.getLocation in initData; 2 × 60 × 1000 = 120000 milliseconds, two
     * minutes.
     */
    private static final long INNER = 2 * 60 * 1000L;

    /**
     * The delegate follows the activity lifecycle and does nothing until startLocation enables it.
     * Each delivered location replaces mLocation, which createLiveRoom and the show-video deliver
     * request read. The lambda returns null only because its interface needs a return value.
     */
    private final LocationDelegate mLocationDelegate = new LocationDelegate(getLifecycle(), false, (location) -> {
        mLocation = location;
        return null;
    });

    /**
     * Shows activity banners from the loaded config. Ringing, connecting and disconnecting hide
     * them.
     */
    private LiveActivityPresenter mLiveActivityPresenter;

    /**
     * Anchor statistics block, shown only in the waiting-for-caller state by
     * showWaitingAcceptCallUI.
     */
    private View mAnchorDataLayout;

    /**
     * Null until loadConfig succeeds. checkPrivilege and showSettingUI treat null as "load first
     * and stop", so code reached after checkPrivilege returns true can use it directly.
     */
    private OvoConfig mOvoConfig;
    private PictureGetHelper mPicGetHelper;
    private SimpleDraweeView mCoverSdv;
    /**
     * Either a remote URL or a local file path, set by onUpdateCover. mAvatarUploaded tells
     * toStart whether the path still has to be uploaded before starting.
     */
    private String mAvatarUrl;
    private boolean mAvatarUploaded = false;
    /**
     * Both come from the stream request in toStartLive and are handed together to the push
     * presenter in startPush.
     */
    private String mLivePushUrl;
    private TextView mDialStatusTv;
    private String mLiveStreamId;
    private TextView mTodayProfitTextView;
    private View mCoverLayout;
    /**
     * Cached by onUpdateCallData so onUpdateCallDuration can show income next to the elapsed time.
     */
    private long mCallIncome;
    private TextView mStartTipsTextView;
    private View mStartBtn;
    /**
     * The plugin that last started an activity for result or took focus. It receives every
     * successful activity result after the picture helper.
     */
    private Plugin mWebPlugin;

    /**
     * Video chosen in VideoUploadActivity. Its videoUrl is a local path, used both for the upload
     * and later as the preview image URI.
     */
    private FeedItem mShowVideo;
    /**
     * Percentage from 0 to 100, shown in the saving dialog while the show video uploads.
     */
    private int mShowVideoUploadProgress;
    private Location mLocation;

    /**
     * Advances the displayed progress by one each second, so the dialog moves even when the
     * uploader reports rarely. onProgressUpdate keeps the larger of the two values, so the number
     * never goes back. handleVideoShowUploadResult removes this runnable when the upload ends.
     */
    private final Runnable mRefreshVideoShowUploadProgressRunnable = new Runnable() {

        @Override
        public void run() {
            // At 100 the runnable stops rescheduling itself but still refreshes the dialog one
            // last time.
            if (mShowVideoUploadProgress < 100) {
                mShowVideoUploadProgress++;
                postDelayed(this, 1000);
            }
            notifyShowVideoUploadProgress();
        }
    };
    /**
     * Set from the "next" intent extra. The loadConfig success callback opens the settings panel
     * once and clears the flag, so later reloads do not reopen it.
     */
    private boolean mShowSettingUIAfterConfigLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate with the saved state. It serves cover picking in
        // toSelectPic, receives forwarded results in onActivityResult and uploads the cover in
        // toStart.
        mPicGetHelper = new PictureGetHelper(this, savedInstanceState);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.live_ovo_anchor_activity;
    }

    @Override
    protected void bindViewManually() {
        super.bindViewManually();
        // Fields used to switch between the setup, waiting and ringing states; later methods
        // toggle their visibility.
        mDialStatusTv = findViewById(R.id.tv_dial_status);
        mAnchorDataLayout = findViewById(R.id.container_anchor_data);
        mTodayProfitTextView = findViewById(R.id.tv_today_profit);
        mCoverLayout = findViewById(R.id.container_cover);
        mCoverSdv = findViewById(R.id.iv_cover);
        mStartTipsTextView = findViewById(R.id.tv_start_tips);
        mStartBtn = findViewById(R.id.btn_start);

        ((TextView) findViewById(R.id.tv_balance_alert_title)).setText("对方余额不足");
        ((TextView) findViewById(R.id.tv_balance_alert_content)).setText("约会即将结束");
    }

    @Override
    protected void bindClickManually() {
        super.bindClickManually();
        // Each of these clicks goes to onClick below. Ids it does not handle, such as the beauty
        // button, fall through to the base class.
        findViewById(R.id.ll_cover).setOnClickListener(this);
        findViewById(R.id.btn_beauty).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
        mStartBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        // The activity presenter must exist before loadConfig's success callback, ringing or
        // connection code calls it.
        mLiveActivityPresenter = new LiveActivityPresenter(this);
        mCanvasMenuIv.setImageResource(R.drawable.live_ovo_ic_other_canvas_selector);
        mGiftIncomeTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        super.initData();
        // An activity without a user closes at once. Otherwise the user's avatar becomes the first
        // cover, which a cover from loadConfig may later replace.
        if (mUser == null) {
            finish();
        } else {
            onUpdateCover(mUser.getAvatar());
            // A recent cached location fills mLocation right away, so a room created before the
            // delegate first reports still carries a position.
            Location location = LocationCache.getInstance().getLocation(INNER);
            mLocation = location;
            // 定位
            startLocation();
        }
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // When OvoHelper already reports an online anchor, the existing room's video view is reset
        // and the socket reconnects to it. When this anchor is inviting someone (mOvo set), a new
        // room is created instead.
        if (OvoHelper.isOnlineAnchor()) {
            mMicPresenter.resetVideoView();
            initWebSocket();
        } else if (mOvo != null) { // 开播并邀请: the room opens, and its socket calls the invitee
            // The empty success lambda is needed: with a null callback, createLiveRoom would fall
            // back to toStart and run the whole start flow.
            createLiveRoom(response -> { }, null);
        }
        // mOvo set means this anchor is calling out. "websocket" or "通知" as the source means an
        // incoming call, which rings at once. Any other source opens the setup screen.
        if (mOvo != null) { // 等待通话
            showStartCallUserUI();
        } else {
            if (TextUtils.equals(mFrom, "websocket") || TextUtils.equals(mFrom, "通知")) { // 来自websocket或通知时，直接响铃
                showCallRingUi();
            } else { // 准备直播状态
                showInitUIBeforeCall();
                // Read right after showInitUIBeforeCall has started loadConfig; the success
                // callback checks this flag when the response arrives.
                mShowSettingUIAfterConfigLoaded = intent.getBooleanExtra("next", false);
            }
        }
    }

    @Override
    protected void initWebSocketPresenter() {
        // Replaces the base socket presenter with the anchor variant; initWebSocket and getPeer
        // use it.
        mWebSocketPresenter = new OvoAnchorWebSocketPresenter(this);
    }

    /**
     * Silent GET for the anchor's call configuration. The saving dialog appears only on the first
     * load, when no config exists yet, and onFinished hides it in every case. A parsed config
     * updates the cover, tips, today's income, the activity banners and the price cached in
     * OvoHelper.
     */
    private void loadConfig() {
        NetworkRequestBuilder.url("https://live.example/v1/onematch/anchor/prepare4date")
                .get().tag("ovo_config").isSilent(true).onPreExecute(() -> {
            if (mOvoConfig == null) {
                showSavingDialog();
            }
        }).onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
            // The config is read from the "data1v1" field of the response. A null result leaves
            // every view unchanged.
            OvoConfig ovoConfig = BaseResponseExKt.getResponse(response, "data1v1", new TypeToken<OvoConfig>() {
            });
            mOvoConfig = ovoConfig;
            if (mOvoConfig != null) {
                onUpdateCover(mOvoConfig.cover);

                mStartTipsTextView.setText(mOvoConfig.tips);
                // The number sits between two spaces so setTextNumberHighlight can colour it.
                String tipsContent = String.format("今日赚取 %s 魅力", FormatUtils.formatDecimal(mOvoConfig.income));
                setTextNumberHighlight(mTodayProfitTextView, tipsContent);

                // 初始化活动
                mLiveActivityPresenter.showActivity(mOvoConfig.activities);

                OvoHelper.updateVideoChatPrice(mOvoConfig.myPrice);

                if (mShowSettingUIAfterConfigLoaded) {
                    mShowSettingUIAfterConfigLoaded = false;
                    showSettingUI();
                }
            }
        }).onFinished(this::hideSavingDialog).request();
    }

    /**
     * Colours the text from the first space up to, but not including, the last space. Example:
     * "看过我 35 人" has spaces at 3 and 6, so the span covers indices 3 to 5, " 35". Every caller
     * builds its string with a space on each side of the number, and the view must be a TextView.
     */
    private void setTextNumberHighlight(View view, String tips) {
        int start = tips.indexOf(" ");
        int end = tips.lastIndexOf(" ");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(tips);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00D7E7")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) view).setText(spannableString);
    }


    /**
     * Opens the privilege page with the config's text and redirect path. Nothing opens when
     * permissionReq or its text is null. It is reached only from checkPrivilege after mOvoConfig
     * has been checked for null.
     */
    private void showWithoutGrandDialog() {
        if (mOvoConfig.permissionReq != null && mOvoConfig.permissionReq.txt != null) {
            ARouter.getInstance().build("/ovo/privilege")
                    .withString("content", mOvoConfig.permissionReq.txt)
                    .withString("path", mOvoConfig.permissionReq.redirectUrl)
                    .withTransition(R.anim.anim_scale_in, R.anim.still_when_down)
                    .navigation(this);
        }
    }

    /**
     * Enabling the delegate starts location updates, and each one is written into mLocation.
     */
    protected void startLocation() {
        mLocationDelegate.setEnabled(true);
    }

    @Override
    protected void showUserInfo() {
        // Uses the invitation's author when the socket's peer is missing or has no platform id, so
        // an outgoing invite shows the invited user.
        User user = getPeer();
        if (mOvo != null && mOvo.author != null && !TextUtils.isEmpty(mOvo.author.getPlatformIdStr())
                && (user == null || TextUtils.isEmpty(user.getPlatformIdStr()))) {
            showUserInfo(mOvo.author);
        } else {
            super.showUserInfo();
        }
    }

    /**
     * Connects the socket to the room id stored in OvoHelper, with this user as anchor and the
     * invited author or current peer as the other side. Marking the presenter as not the acceptor
     * changes the ringing text to "等待对方接受邀请".
     */
    protected void initWebSocket() {
        LiveRoom room = new LiveRoom(OvoHelper.getRoomId());
        mWebSocketPresenter.initWebSocket(room, true);
        mWebSocketPresenter.setAnchor(mUser);
        mWebSocketPresenter.setUser(mOvo != null && mOvo.author != null ? mOvo.author : getPeer());
        if (mOvo != null) {
            mWebSocketPresenter.setAcceptor(false);
        }
    }

    /**
     * Relies on the base stream presenter also implementing the push listener; startPush and
     * stopPush both go through this cast.
     */
    private OnStreamMediaPushListener getStreamMediaPushPresenter() {
        return (OnStreamMediaPushListener) mStreamMediaPresenter;
    }

    /**
     * Ringing state: closes the settings panel, hides the setup, chat and statistics views, and
     * shows the peer's intro, the price line and the hang-up and accept buttons.
     */
    @Override
    public void showCallRingUi() {
        super.showCallRingUi();

        closeSettingUi();

        mLiveActivityPresenter.setActivityVisibility(View.GONE);

        mPreviewContainer.setVisibility(View.GONE);
        mTodayProfitTextView.setVisibility(View.GONE);
        mCoverLayout.setVisibility(View.GONE);
        mChatRecyclerView.setVisibility(View.GONE);
        mActionLinearLayout.setVisibility(View.GONE);

        mDialStatusTv.setVisibility(View.GONE);
        mAnchorDataLayout.setVisibility(View.GONE);
        mUserIntroLinearLayout.setVisibility(View.VISIBLE);

        onUpdateTipsContent();

        mAnchorInfoTextView.setVisibility(View.VISIBLE);
        mAnchorInfoTextView.setText(mWebSocketPresenter.isAcceptor() ? getString(R.string.live_ovo_invite_accept_tips) : "等待对方接受邀请");
        mAnchorInfoTextView.setTypeface(Typeface.DEFAULT);
        mAnchorInfoTextView.setTextSize(14);

        mAnchorIntroTextView.setVisibility(View.VISIBLE);
        // && binds tighter than ||, so the new-user label shows when the invite has free cards or
        // the socket reports any. Otherwise a price of 10 gives "10魅力值/分钟".
        String text = mOvo != null && mOvo.freeCardCount > 0 || mWebSocketPresenter.mFreeCardCount > 0 ? "新用户呼叫"
                : FormatHelper.format("%d魅力值/分钟", OvoHelper.getVideoChatCharmingPrice());
        mAnchorIntroTextView.setText(text);
        mAnchorIntroTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mAnchorIntroTextView.setTextSize(16);
        mCallActionLayout.setVisibility(View.VISIBLE);
        mHandOffBtn.setVisibility(View.VISIBLE);
        mAcceptBtn.setVisibility(View.VISIBLE);
        loadUserInfo(mUser);
    }

    /**
     * The same screen as ringing, without the accept button, because here the anchor is the caller
     * and only waits or hangs up.
     */
    private void showStartCallUserUI() {
        showCallRingUi();
        mAcceptBtn.setVisibility(View.GONE);
    }

    @Override
    public void onMicConnected() {
        // Fills in the peer's info only if it is not already showing, and does so before the base
        // connection handling runs.
        if (mUserInfoLinearLayout.getVisibility() != View.VISIBLE) {
            initUserInfo();
        }

        super.onMicConnected();
        LogUtils.d("OvoBaseActivity", "onMicConnected()");

        mLiveActivityPresenter.setActivityVisibility(View.GONE);

        mTodayProfitTextView.setVisibility(View.GONE);
        mCoverLayout.setVisibility(View.GONE);
        hideStartLiveTipsView();
    }

    @Override
    public void onMicDisconnected() {
        // After disconnect the base class decides the next screen; this only keeps the anchor-only
        // views hidden.
        super.onMicDisconnected();

        mLiveActivityPresenter.setActivityVisibility(View.GONE);

        mDialStatusTv.setVisibility(View.GONE);
        mAnchorDataLayout.setVisibility(View.GONE);

        mTodayProfitTextView.setVisibility(View.GONE);
        mCoverLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Settings, cover and start are handled here; other ids go to the base class.
        int viewId = v.getId();
        if (viewId == R.id.btn_setting) {
            showSettingUI();
        } else if (viewId == R.id.ll_cover) {
            toSelectPic();
        } else if (viewId == R.id.btn_start) {
            toStart();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Opens the home screen's live tab on the "maleuserlist" sub-tab and closes this activity.
     */
    private void jumpToHomeMaleUserList() {
        ARouter.getInstance().build("/home/tab")
                .withString("tab", "live")
                .withString("subTab", "maleuserlist")
                .navigation();
        finish();
    }

    /**
     * With no config yet it only starts loadConfig and returns false, so the user has to tap again
     * once it has loaded. Otherwise it returns OvoHelper's privilege flag and opens the privilege
     * page when the flag is false.
     */
    private boolean checkPrivilege() {
        if (mOvoConfig == null) {
            loadConfig();
            return false;
        }
        boolean hasPrivilege = OvoHelper.hasPrivilege();
        if (!hasPrivilege) {
            showWithoutGrandDialog();
        }
        return hasPrivilege;
    }

    /**
     * Without a config, loading takes the place of opening; the panel opens after loading only
     * when the "next" flag was set. The stub inflates only on first use, because after inflation
     * findViewById no longer finds it. Listeners and texts are set again on every open.
     */
    private void showSettingUI() {
        if (mOvoConfig == null) {
            loadConfig();
            return;
        }
        ViewStub viewStub = findViewById(R.id.stub_setting);
        if (viewStub != null) {
            viewStub.inflate();
        }
        View settingView = findViewById(R.id.container_setting);
        settingView.setVisibility(View.VISIBLE);

        TextView callPriceTextView = findViewById(R.id.tv_call_price);
        // For example, a price of 30 shows as "30钻/分钟".
        callPriceTextView.setText(String.format("%s钻/分钟", mOvoConfig.myPrice));
        callPriceTextView.setOnClickListener(v -> {
            if (checkPrivilege()) {
                showCallPricePickerView();
            }
        });
        ((TextView) findViewById(R.id.tv_call_price_tips)).setText(mOvoConfig.priceIntro);

        // The switch starts from OvoHelper's stored state. Each toggle calls the server, and the
        // local state is written only from the server's reply.
        SwitchButton callOnHoldSwitchBtn = findViewById(R.id.btn_status);
        callOnHoldSwitchBtn.init(OvoHelper.isCallOnHold());
        callOnHoldSwitchBtn.setTriggerListener(new SwitchButton.OnTriggerListener() {

            @Override
            public void on() {
                NetworkRequestBuilder.OnFailed onFailed = (code, message) -> {
                    // Flips the switch to the opposite of its current state, undoing the user's
                    // toggle, and stores the previous (off) state locally.
                    callOnHoldSwitchBtn.trigger(!callOnHoldSwitchBtn.isOn());
                    switchCallOnHoldConfig(false);
                    OvoStat.statOvoVideoOpenClick(false, false, message);
                };

                NetworkRequestBuilder.OnSuccessCallback onSuccess = response -> {
                    switchCallOnHoldConfig(true);
                    OvoStat.statOvoVideoOpenClick(true, true, "");
                };
                // Creates the room first and turns call-on-hold on only after the room exists. A
                // failure at either step goes through the same rollback.
                NetworkRequestBuilder.OnSuccessCallback onSuccessCallback = response -> switchCallOnHold(true, onSuccess, onFailed);
                createLiveRoom(onSuccessCallback, onFailed);
            }

            @Override
            public void off() {
                NetworkRequestBuilder.OnFailed onFailed = (code, message) -> {
                    // The rollback for turning it off puts the local state back to on.
                    callOnHoldSwitchBtn.trigger(!callOnHoldSwitchBtn.isOn());
                    switchCallOnHoldConfig(true);
                    OvoStat.statOvoVideoOpenClick(true, false, message);
                };
                // After the server accepts "off", the room is closed. On success the room id is
                // reset and the socket disconnected, so no call can reach an anchor who is no
                // longer on hold.
                NetworkRequestBuilder.OnSuccessCallback onSuccess = response -> createReqBuilderOfCloseLiveRoom()
                        .onPreExecute(OvoAnchorActivity.this::showSavingDialog)
                        .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response1 -> {
                            // Zero marks that no room is open; createLiveRoom only stores positive
                            // ids.
                            OvoHelper.updateRoomId(0L);
                            switchCallOnHoldConfig(false);
                            disconnectWebSocket();
                            OvoStat.statOvoVideoOpenClick(false, true, "");
                        }).onFailed(onFailed).onFinished(OvoAnchorActivity.this::hideSavingDialog).request();

                switchCallOnHold(false, onSuccess, onFailed);
            }
        });
        ((TextView) findViewById(R.id.tv_status_tips)).setText(mOvoConfig.callOnHoldIntro);

        // allowFreeCard controls the free-card title and tips. The custom preference, read with
        // allowFreeCard as its default, controls the "new" badge, and showing the badge clears the
        // OvoFreeCardNew preference.
        boolean ovoFreeCardNew = mOvoConfig.allowFreeCard;
        boolean ovoFreeCardNewCustom = PrefKeys.INSTANCE.getOvoFreeCardNewCustom(ovoFreeCardNew);
        if (ovoFreeCardNewCustom) {
            PrefKeys.INSTANCE.setOvoFreeCardNew(false);
        }
        findViewById(R.id.tv_free_card_title).setVisibility(ovoFreeCardNew ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_free_card_new).setVisibility(ovoFreeCardNewCustom ? View.VISIBLE : View.GONE);
        TextView freeCardTipsTextView = findViewById(R.id.tv_free_card_tips);
        freeCardTipsTextView.setVisibility(ovoFreeCardNew ? View.VISIBLE : View.GONE);
        freeCardTipsTextView.setText(mOvoConfig.freeCardIntro);

        setupSettingVideoUi();

        // The panel uses an opaque navigation bar; closeSettingUi makes it transparent again.
        WindowUtils.setNonTransparentNavigationBar(this);
    }

    /**
     * Shows the config's video preview, or an empty image when there is none. When no video exists
     * the action views are set up for status 1, which shows the upload button.
     */
    private void setupSettingVideoUi() {
        findViewById(R.id.live_ovo_setting_iv_video_question).setOnClickListener(this::showShowVideoDesc);

        SimpleDraweeView coverSdv = findViewById(R.id.live_ovo_setting_sdv_video_cover);
        coverSdv.setImageURI(mOvoConfig != null && mOvoConfig.showVideo != null ? mOvoConfig.showVideo.previewUrl : "");
        findViewById(R.id.live_ovo_setting_sdv_video_upload).setOnClickListener(v -> {
            VideoUploadActivity.launch(this, REQ_CODE_SELECT_SHOW_VIDEO);
        });

        findViewById(R.id.live_ovo_setting_btn_video_delete).setOnClickListener(v -> showDeleteShowVideoDialog(coverSdv));

        setupShowVideoActionView(mOvoConfig != null && mOvoConfig.showVideo != null ? mOvoConfig.showVideo.status : 1);
    }

    /**
     * The cover view is held through a WeakReference, so the delete request's callback keeps no
     * strong reference to it. The request is sent and the dialog is dismissed without waiting for
     * the reply.
     */
    private void showDeleteShowVideoDialog(SimpleDraweeView coverSdv) {
        WeakReference<SimpleDraweeView> coverSdvRef = new WeakReference<>(coverSdv);
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                NetworkRequestBuilder.url("https://api.example/v1/onematch/scattered/video").method(1).lifecycle(OvoAnchorActivity.this.getActivity())
                        .params("source", UserInfoProviderHelper.getUserOriginStr())
                        .params("source_id", UserInfoProviderHelper.getUserIdStr())
                        .params("action", "del")
                        .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                            ToastUtil.Short("删除成功");
                            if (coverSdvRef.get() != null) {
                                coverSdvRef.get().setImageURI("");
                            }
                            // Puts the local config back to the no-video state, so reopening the
                            // panel shows the upload action again.
                            if (mOvoConfig != null && mOvoConfig.showVideo != null) {
                                mOvoConfig.showVideo.previewUrl = "";
                                mOvoConfig.showVideo.status = 1;
                            }
                            setupShowVideoActionView(1);
                        }).onFailed((code, message) -> ToastUtil.Short("删除失败")).request();
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        builder.message("确定要删除个人展示视频吗？").positiveAction(getString(R.string.setting_confirm)).negativeAction((getString(R.string.setting_cancel)));
        AppUtils.showDialogFragment(this, builder);
    }

    /**
     * Builds a small popup explaining the show video and places it centred above the question
     * icon.
     */
    private void showShowVideoDesc(View anchor) {
        FrameLayout popupLayout = new FrameLayout(this);
        popupLayout.setBackgroundResource(R.drawable.live_level_intro_bg);
        int margin = WindowUtils.dp2Px(8);
        popupLayout.setPadding(margin, margin, margin, margin);
        TextView popupTextView = new TextView(this);
        popupTextView.setTextSize(12);
        popupTextView.setTextColor(getResources().getColor(R.color.text_color_title));
        popupTextView.setBackgroundResource(R.drawable.live_level_intro);
        popupTextView.setText("用户查看你的资料时将全屏展示此视频，越美观的才艺视频将越能吸引用户拨打哦～");
        int width = WindowUtils.dp2Px(174);
        int height = WindowUtils.dp2Px(72);
        popupLayout.addView(popupTextView, new FrameLayout.LayoutParams(width, height));
        PopupWindow popupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Centres the popup over the anchor. At density 2, width 348 and margin 16 give a popup
        // 380 wide; for a 40-wide icon the offset is -(380 - 40) / 2 = -170.
        int xoffOffset = -(width + margin * 2 - anchor.getWidth()) / 2;
        // showAsDropDown starts at the anchor's bottom edge. With the same density, a 40-high icon
        // and a 144-high text give -40 - 144 - 32 = -216, so the 176-high popup ends exactly at
        // the icon's top.
        int yoffOffset = -anchor.getHeight() - height - margin * 2;
        popupWindow.showAsDropDown(anchor, xoffOffset, yoffOffset);
    }

    /**
     * Status 0 or 1 shows the upload button, 2 shows the checking text and 4 shows the delete
     * button. Any other value hides all three. The null checks are needed because these views
     * exist only after the settings stub has been inflated.
     */
    private void setupShowVideoActionView(int status) {
        SimpleDraweeView uploadVideoSdv = findViewById(R.id.live_ovo_setting_sdv_video_upload);
        if (uploadVideoSdv != null) {
            boolean visible = status == 0 || status == 1;
            uploadVideoSdv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        TextView textView = findViewById(R.id.live_ovo_setting_tv_video_checking);
        if (textView != null) {
            textView.setVisibility(status == 2 ? View.VISIBLE : View.GONE);
        }

        Button deleteBtn = findViewById(R.id.live_ovo_setting_btn_video_delete);
        if (deleteBtn != null) {
            deleteBtn.setVisibility(status == 4 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Resets the progress to 0, shows it, and starts the ticking runnable before the real upload
     * begins. Without a selected video it only shows the selection hint.
     */
    private void uploadShowVideo() {
        if (mShowVideo != null) {
            mShowVideoUploadProgress = 0;
            notifyShowVideoUploadProgress();
            postDelayed(mRefreshVideoShowUploadProgressRunnable);
            getShowVideoUploadToken(mShowVideo.videoUrl);
        } else {
            ToastUtil.Short(R.string.feed_video_select_hint);
        }
    }

    /**
     * Each progress change rewrites the saving dialog's text with the current percentage.
     */
    private void notifyShowVideoUploadProgress() {
        showSavingDialog(getString(R.string.video_uploading_progress, mShowVideoUploadProgress));
    }


    /**
     * The token request builder is handed to the UploadTask, and UploadManager runs the token
     * fetch and the file upload. The listener turns progress into percentages and passes the
     * outcome to handleVideoShowUploadResult.
     */
    private void getShowVideoUploadToken(String filePath) {
        LogUtils.d("OvoBaseActivity", "getShowVideoUploadToken: filePath = %s", filePath);
        NetworkRequestBuilder builder = NetworkRequestBuilder
                .url("https://api.example/v1/community/upload/video")
                .method(1)
                .lifecycle(this)
                .param("offset", "0")
                .param("origin_sound", "1");

        UploadTask task = new UploadTask().setType(2).setPath(filePath)
                .params("token", UserInfoProviderHelper.getToken())
                .params("creator_id", UserInfoProviderHelper.getUserPlatformIdStr())
                .setUploadTokenGetBuilder(builder)
                .setUploadListener(new UploadListener() {

                    @Override
                    public void onProgressUpdate(double progress) {
                        // Takes the larger of the reported and ticked values. For example, a
                        // report of 0.42 gives 42, but if the ticker is already at 45 the dialog
                        // stays at 45.
                        mShowVideoUploadProgress = Math.max((int) (progress * 100), mShowVideoUploadProgress);
                        notifyShowVideoUploadProgress();
                    }

                    @Override
                    public void onFailed(int errorCode, String errName) {
                        LogUtils.d("OvoBaseActivity", "getShowVideoUploadToken: failed");
                        hideSavingDialog();
                        // The order differs from onSuccess; in both paths the dialog is hidden and
                        // the ticker stopped.
                        handleVideoShowUploadResult(false, null);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        handleVideoShowUploadResult(true, result);
                        hideSavingDialog();
                    }
                });
        UploadManager.getInstance().newCall(task);
    }


    /**
     * Stops the ticker first. A failure, or a success without data, posts the failure toast and
     * hides the dialog. A success sends a deliver request for the uploaded item's id, flagged as
     * an auth video and with the location when one is known.
     */
    private void handleVideoShowUploadResult(boolean result, JSONObject data) {
        LogUtils.d("OvoBaseActivity", "handleVideoShowUploadResult: result " + result);
        removeDelayed(mRefreshVideoShowUploadProgressRunnable);
        if (!result || data == null) {
            postDelayed(() -> {
                ToastUtil.Long(R.string.video_upload_fail);
                hideSavingDialog();
            });
        } else {
            NetworkRequestBuilder.url("https://api.example/v1/community/deliver")
                    .lifecycle(this)
                    .params(() -> {
                        Map<String, String> params = new HashMap<>();
                        params.put("res_type", "1");
                        params.put("content", "");
                        // optLong returns 0 when the upload result has no "id".
                        params.put("ids", String.valueOf(data.optLong("id")));
                        params.put("as_auth_video", "1");
                        if (mLocation != null) {
                            params.put("lat", String.valueOf(mLocation.latitude));
                            params.put("lon", String.valueOf(mLocation.longitude));
                            params.put("city", mLocation.city);
                            params.put("district", mLocation.district);
                        }
                        return params;
                    }).method(1)
                    .onSuccess((NetworkRequestBuilder.OnSuccess) response -> {
                        hideSavingDialog();
                        String message = response.optString("msg");
                        ToastUtil.Long(TextUtils.isEmpty(message) ? getString(R.string.video_upload_success) : message);
                        // Increments the user's community count held in memory, since the video is
                        // now published.
                        AppUtils.getInstance().getUserInfoProvider().getUser().communityCount++;
                        SimpleDraweeView showVideoSdv = findViewById(R.id.live_ovo_setting_sdv_video_cover);
                        // The preview is updated only when the config is loaded and the settings
                        // panel has been inflated. A missing ShowVideo entry is created so status
                        // 2 and the local preview survive until the next config load.
                        if (mOvoConfig != null && showVideoSdv != null) {
                            Uri uri = UriUtil.getUriForFile(new File(mShowVideo.videoUrl));
                            OvoConfig.ShowVideo showVideo = mOvoConfig.showVideo;
                            if (showVideo == null) {
                                showVideo = new OvoConfig.ShowVideo();
                                mOvoConfig.showVideo = showVideo;
                            }
                            showVideo.status = 2;
                            showVideo.previewUrl = uri.toString();
                            showVideoSdv.setImageURI(uri);
                            setupShowVideoActionView(2);
                        }
                    }).onFailed((code, message) -> hideSavingDialog()).request();
        }
    }

    /**
     * Local state only: the config flag and OvoHelper's value (1 for on, 0 for off). The server
     * call is made separately in switchCallOnHold.
     */
    private void switchCallOnHoldConfig(boolean isOn) {
        LogUtils.d("OvoBaseActivity", "OVO-OPT:::switchCallOnHoldConfig: isOn = %b", isOn);
        if (mOvoConfig != null) {
            mOvoConfig.callOnHold = isOn;
        }
        OvoHelper.updateCallOnHold(isOn ? 1 : 0);
    }


    /**
     * Sends the on or off request built by OvoHelper, bound to this activity's lifecycle. The
     * caller's callbacks decide what happens next.
     */
    private void switchCallOnHold(boolean isOn,
                                  NetworkRequestBuilder.OnSuccessCallback onSuccessCallback,
                                  NetworkRequestBuilder.OnFailed onFailed) {
        LogUtils.d("OvoBaseActivity", "OVO-OPT:::switchCallOnHold: isOn = %b", isOn);
        OvoHelper.switchCallOnHoldReqBuilder(isOn)
                .lifecycle(this)
                .onSuccess(onSuccessCallback)
                .onFailed(onFailed).request();
    }

    /**
     * Passing no callbacks makes createLiveRoom continue with toStart after the room is created.
     */
    private void createLiveRoomAndStart() {
        createLiveRoom(null, null);
    }


    /**
     * Asks for a video or audio room, depending on the socket presenter's call type, at the
     * current location. On success it stores a positive room id, reconnects the socket, then runs
     * the given callback, or toStart when none was given. Failures reach only a non-null onFailed;
     * the saving dialog is always hidden at the end.
     */
    private void createLiveRoom(NetworkRequestBuilder.OnSuccessCallback onSuccessCallback,
                                NetworkRequestBuilder.OnFailed onFailed) {
        LogUtils.d("OvoBaseActivity", "OVO-OPT:::createLiveRoom() called");
        String type = mWebSocketPresenter.isVideoCallType() ? "video" : "audio";
        OvoHelper.createOvoRoomReqBuilder(mLocation, type)
                .onPreExecute(this::showSavingDialog)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    LiveRoom room = BaseResponseExKt.getResponse(response, new TypeToken<LiveRoom>() {
                    });
                    // A missing room, or an id of 0 or less, leaves the stored id unchanged, and
                    // initWebSocket then uses that older id.
                    if (room != null && room.roomId > 0L) {
                        OvoHelper.updateRoomId(room.roomId);
                    }
                    initWebSocket();
                    if (onSuccessCallback != null) {
                        onSuccessCallback.call(response);
                    } else {
                        toStart();
                    }
                })
                .onFailed((code, message) -> {
                    if (onFailed != null) {
                        onFailed.call(code, message);
                    }
                }).onFinished(this::hideSavingDialog).request();
    }

    /**
     * Returns the close request without callbacks, so the off switch and
     * closeLiveRoomIfCallOnHoldOff can each attach their own handling.
     */
    private NetworkRequestBuilder createReqBuilderOfCloseLiveRoom() {
        LogUtils.d("OvoBaseActivity", "OVO-OPT:::createReqBuilderOfCloseLiveRoom() called");
        return NetworkRequestBuilder.url("https://live.example/v1/onematch/close1v1")
                .method(1)
                .lifecycle(this)
                .params("source", UserInfoProviderHelper.getUserOriginStr())
                .params("source_id", UserInfoProviderHelper.getUserIdStr());
    }

    /**
     * The picker lists the config's price strings. The entries are expected to be integer strings,
     * since a successful change parses the chosen one with Integer.parseInt into myPrice.
     */
    private void showCallPricePickerView() {
        final List<String> options = mOvoConfig.priceRangeList;
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Ignores any index outside the list, so an empty list sends no request.
                if (options1 >= 0 && options1 < options.size()) {
                    String option = options.get(options1);
                    NetRequest.getInstance().post("https://live.example/v1/onematch/modify/price", new Callback() {

                        @Override
                        public void onPreExecute() {
                            showSavingDialog();
                        }

                        @Override
                        public void onSuccess(BaseResponse response) {
                            mOvoConfig.myPrice = Integer.parseInt(option);
                            ((TextView) findViewById(R.id.tv_call_price)).setText(String.format("%s钻/分钟", option));
                        }

                        @Override
                        public Map<String, String> getParams() {
                            HashMap<String, String> map = new HashMap<>();
                            // Type "0" and the chosen value are the only parameters of the price
                            // change.
                            map.put("type", "0");
                            map.put("val", option);
                            return map;
                        }

                        @Override
                        public void onFinished() {
                            hideSavingDialog();
                        }
                    });
                }
            }
        })
                .setTextXOffset(6, 6, 6)
                .setTextColorCenter(Color.parseColor("#292929"))
                .setTextColorOut(Color.parseColor("#9D9D9D"))

                .setSubmitText(getString(R.string.setting_confirm))
                .setSubmitColor(Color.parseColor("#007AFF"))

                .setCancelText(getString(R.string.setting_cancel))
                .setCancelColor(Color.parseColor("#007AFF"))

                .setSubCalSize(15)
                .setOutSideCancelable(true)
                .setDividerColor(Color.parseColor("#ABA9A2"))
                .setDividerType(WheelView.DividerType.FILL)
                .setLabels("钻/分钟", "", "")
                .isCenterLabel(false)
                .setContentTextSize(23)
                .build();
        pickerView.setPicker(options);
        pickerView.show();
    }

    /**
     * Cover picking is allowed only with the config loaded and the privilege held. The crop result
     * comes back through onActivityResult.
     */
    protected void toSelectPic() {
        if (!checkPrivilege()) {
            return;
        }

        UserPicSelectDialog dialog = new UserPicSelectDialog(this, mPicGetHelper);
        dialog.show();
    }

    /**
     * Works through a chain of gates and returns at the first one that is not met. A local cover
     * path is uploaded first, and the upload's success re-enters toStart with mAvatarUploaded
     * true. Without an online anchor a room is created, and its success calls toStart again.
     * Otherwise streaming starts and a follow-up dialog appears.
     */
    private void toStart() {
        if (!checkPrivilege()) {
            return;
        }

        if (TextUtils.isEmpty(mAvatarUrl)) {
            ToastUtil.Short(R.string.live_push_choose_cover);
            return;
        }

        if (!TextUtils.isEmpty(mAvatarUrl) && !mAvatarUploaded) {
            mPicGetHelper.submitPicture("https://api.example/v1/onematch/anchor/cover/upload", 0, mAvatarUrl,
                    getString(R.string.live_cover_uploading), new PictureGetHelper.UploadCallBack() {
                        @Override
                        public void onSuccess(String url) {
                            mAvatarUploaded = true;
                            toStart();
                        }
                    });
            return;
        }

        if (!OvoHelper.isOnlineAnchor()) {
            createLiveRoomAndStart();
        } else {
            toStartLive();
            // The reminder preference stays true until showBeautyDialog clears it, so the beauty
            // prompt appears only until the anchor opens beauty settings once. After that the
            // prompt to go to the user list appears instead.
            if (PrefKeys.INSTANCE.getOvoBeautySettingRemind()) {
                // 首次
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        showBeautyDialog();
                    }
                }.title("设置美颜更有机会获得小哥哥青睐哦，快来试试吧~").positiveAction("立即设置");
                // Both dialogs use the same tag, so they are shown under one name.
                AppUtils.showDialogFragment(getActivity(), builder, "ovo_beauty_setting_remind");
            } else {
                // 非首次
                SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        jumpToHomeMaleUserList();
                    }
                }.title("设置完成，跟更多用户打招呼有机会获得更高接通率哦～").positiveAction("立即前往");
                AppUtils.showDialogFragment(getActivity(), builder, "ovo_beauty_setting_remind");
            }
        }
    }


    /**
     * The start button stays disabled until the stream request finishes, which blocks repeat
     * requests from quick taps.
     */
    private void toStartLive() {
        mStartBtn.setEnabled(false);
        NetRequest.getInstance().get("https://live.example/v1/onematch/stream/new", new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                mLivePushUrl = data.optString("publish_url");
                mLiveStreamId = data.optString("stream_id");
                // Pushing and the waiting screen start only when a publish URL comes back. The
                // statistics below are updated either way.
                if (!TextUtils.isEmpty(mLivePushUrl)) {
                    startPush();

                    showWaitingAcceptCallUI();
                }

                // optDouble falls back to the current income when "profit" is missing. optInt
                // gives 0 for a missing "view" or "date".
                mOvoConfig.income = data.optDouble("profit", mOvoConfig.income);
                String tipsContent = String.format("今日赚取 %s 魅力", FormatUtils.formatDecimal(mOvoConfig.income));
                setTextNumberHighlight(findViewById(R.id.tv_today_earn), tipsContent);

                tipsContent = String.format("看过我 %s 人", data.optInt("view"));
                setTextNumberHighlight(findViewById(R.id.tv_view_count), tipsContent);

                tipsContent = String.format("成功约会 %s 次", data.optInt("date"));
                setTextNumberHighlight(findViewById(R.id.tv_call_count), tipsContent);
            }

            @Override
            public void onFinished() {
                mStartBtn.setEnabled(true);
            }
        });
    }

    /**
     * Uses the push URL and stream id fetched in toStartLive.
     */
    private void startPush() {
        LogUtils.d("OvoBaseActivity", "live start push stream id " + mLiveStreamId + " -> stream url " + mLivePushUrl);
        getStreamMediaPushPresenter().startPush(mLivePushUrl, mLiveStreamId);

    }

    /**
     * Waiting state. mDialStatusTv becoming visible is the marker closeWaitingAcceptCallUi checks
     * to tell that the anchor is waiting.
     */
    private void showWaitingAcceptCallUI() {
        mUserInfoLinearLayout.setVisibility(View.GONE);
        mCoverLayout.setVisibility(View.GONE);
        mBottomBar.setVisibility(View.GONE);

        mTodayProfitTextView.setVisibility(View.GONE);
        mChatRecyclerView.setVisibility(View.GONE);
        mActionLinearLayout.setVisibility(View.VISIBLE);

        mDialStatusTv.setVisibility(View.VISIBLE);
        mAnchorDataLayout.setVisibility(View.VISIBLE);

        showStartLiveTipsView();
    }

    /**
     * Returns to the setup screen: hides the call and waiting views, reloads the config, stops any
     * push while deleting its stream, and reopens the camera preview.
     */
    @Override
    protected void showInitUIBeforeCall() {
        super.showInitUIBeforeCall();

        mUserInfoLinearLayout.setVisibility(View.GONE);
        mDialStatusTv.setVisibility(View.GONE);
        mAnchorDataLayout.setVisibility(View.GONE);
        mAnchorInfoTextView.setVisibility(View.GONE);
        mAnchorIntroTextView.setVisibility(View.GONE);
        mPreviewContainer.setVisibility(View.GONE);

        mCoverLayout.setVisibility(View.VISIBLE);
        mTodayProfitTextView.setVisibility(View.VISIBLE);

        hideStartLiveTipsView();
        loadConfig();
        stopPush(true);

        getStreamMediaCameraPresenter().openCamera();
    }

    /**
     * An empty cover is ignored. A valid URL counts as already uploaded and loads remotely.
     * Anything else is treated as a local file path that toStart must upload first.
     */
    private void onUpdateCover(String cover) {
        if (!TextUtils.isEmpty(cover)) {
            mAvatarUrl = cover;
            mAvatarUploaded = UrlSwitcher.isValidUrl(mAvatarUrl);
            if (mAvatarUploaded) {
                mCoverSdv.setImageURI(cover);
            } else {
                mCoverSdv.setImageURI(UriUtil.getUriForFile(new File(cover)));
            }
        }
    }


    /**
     * Stored before the super call, so a duration update triggered there reads the new income.
     */
    @Override
    public void onUpdateCallData(long duration, long callIncome, long giftIncome) {
        mCallIncome = callIncome;
        super.onUpdateCallData(duration, callIncome, giftIncome);

        mGiftIncomeTextView.setText(String.format("礼物 %s", giftIncome));
    }

    @Override
    protected void onUpdateCallDuration(long duration) {
        // For example, an income of 120 and a formatted duration D give "120(D)", which is placed
        // into the duration string resource.
        String spannable = String.format("%s(%s)", mCallIncome, DateUtil.formatDuration(duration));
        mCallIncomeTextView.setText(getString(R.string.live_ovo_talk_duration, spannable));
    }

    /**
     * Stops the local push, then sends a close request for the stream whose reply is not handled.
     */
    public void stopPush(boolean delStream) {
        getStreamMediaPushPresenter().stopPush(delStream);

        NetRequest.getInstance().post("https://live.example/v1/onematch/stream/close", new NetworkCallback(), "delete_live", true);
    }

    /**
     * The peer always comes from the socket presenter, so it is null-safe only as far as that
     * presenter is.
     */
    @Override
    public User getPeer() {
        return mWebSocketPresenter.getUser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview resumes only when both camera and microphone are granted. Otherwise
        // both are requested again on every resume.
        if (PermissionUtils.checkPermission(getActivity(), Manifest.permission.CAMERA)
                && PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            getStreamMediaCameraPresenter().onResume();
        } else {
            PermissionUtils.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 40001);
        }
    }

    /**
     * Stops the stream and, when call-on-hold is off, closes the room before the base class closes
     * the screen.
     */
    @Override
    public void doClose() {
        stopPush(true);
        closeLiveRoomIfCallOnHoldOff();
        super.doClose();
    }

    /**
     * An open settings panel, the base class's back handling or the waiting state each take the
     * close tap first. Only when none of them does does the screen close.
     */
    @Override
    protected void onCloseBtnClicked() {
        if (onInterceptBackPressed() || closeWaitingAcceptCallUi()) {
            return;
        }
        super.onCloseBtnClicked();
    }

    /**
     * Closes the room only when call-on-hold is off and the setup screen is showing. With
     * call-on-hold on, the room stays open. The request is silent, and only its success resets the
     * stored room id.
     */
    private void closeLiveRoomIfCallOnHoldOff() {
        if (!OvoHelper.isCallOnHold()) {
            if (isInInitUIBeforeCall()) {
                createReqBuilderOfCloseLiveRoom().isSilent(true)
                        .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                            OvoHelper.updateRoomId(0L);
                            LogUtils.d("OvoBaseActivity", "OVO-OPT:::closeLiveRoomIfCallOnHoldOff: off and close success");
                        })
                        .onFailed((code, message) -> LogUtils.d("OvoBaseActivity", "OVO-OPT:::closeLiveRoomIfCallOnHoldOff: off and close failed"))
                        .request();
            } else {
                LogUtils.d("OvoBaseActivity", "OVO-OPT:::closeLiveRoomIfCallOnHoldOff: off but not in init state");
            }
        } else {
            LogUtils.d("OvoBaseActivity", "OVO-OPT:::closeLiveRoomIfCallOnHoldOff: on and ignore");
        }
    }

    /**
     * Loads the peer's avatar blurred as a placeholder and shows it while the canvas menu is
     * selected or the remote camera is off.
     */
    @Override
    public void onUpdateCameraStatusUI() {
        SimpleDraweeView ivAvatarPreview = findViewById(R.id.iv_avatar_preview);
        User peer = getPeer();
        if (peer != null) {
            AppUtils.getInstance().getImageProvider().loadBlurImage(ivAvatarPreview, peer.getAvatar(), 5, 10);
        }
        ivAvatarPreview.setVisibility(mCanvasMenuIv.isSelected() || !mStreamMediaPresenter.mRemoteCameraOpen ? View.VISIBLE : View.GONE);
    }

    /**
     * The settings panel is closed first; only when it was not open does the base class get a
     * chance.
     */
    @Override
    protected boolean onInterceptBackPressed() {
        boolean settingUi = closeSettingUi();
        if (!settingUi) {
            settingUi = super.onInterceptBackPressed();
        }
        return settingUi;
    }

    /**
     * Back presses are ignored while ringing, so the call has to be answered or hung up with the
     * buttons.
     */
    @Override
    public void onBackPressed() {
        if (!onInterceptBackPressed()) {
            if (mWebSocketPresenter.isRing()) {
                LogUtils.d("OvoBaseActivity", "onBackPressed: ring and ignore back pressed");
            } else {
                onCloseBtnClicked();
            }
        }
    }

    /**
     * Returns whether the panel was visible and has now been hidden, and restores the transparent
     * navigation bar that showSettingUI replaced.
     */
    private boolean closeSettingUi() {
        View settingView = findViewById(R.id.container_setting);
        boolean visibleBefore = settingView != null && settingView.getVisibility() == View.VISIBLE;
        if (visibleBefore) {
            settingView.setVisibility(View.GONE);
            WindowUtils.setTransparentNavigationBar(getActivity());
        }
        return visibleBefore;
    }

    /**
     * Leaves the waiting state: records the anchor's hang-up, closes the room when call-on-hold is
     * off, and returns to setup, which also stops the push.
     */
    private boolean closeWaitingAcceptCallUi() {
        boolean ret = mDialStatusTv.getVisibility() == View.VISIBLE;
        if (ret) {
            statAnchorWaitingHandUp();
            closeLiveRoomIfCallOnHoldOff();
            showInitUIBeforeCall();
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the base class, the picture helper or the
        // web plugin sees them.
        if (resultCode != Activity.RESULT_OK) return;

        super.onActivityResult(requestCode, resultCode, data);
        // A show-video result returns early, so neither the picture helper nor the web plugin
        // receives it.
        if (requestCode == REQ_CODE_SELECT_SHOW_VIDEO && data != null) {
            mShowVideo = (FeedItem) data.getSerializableExtra("data");
            uploadShowVideo();
            return;
        }
        if (requestCode == Crop.REQUEST_CROP && data != null) {
            // The cropped file's path becomes a local, not yet uploaded cover. The crop result is
            // still forwarded to the picture helper below.
            Uri output = Crop.getOutput(data);
            onUpdateCover(output.getPath());
        }

        mPicGetHelper.onActivityResult(requestCode, resultCode, data);

        if (mWebPlugin != null) {
            mWebPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(Plugin plugin, Intent intent, int requestCode) {
        // Remembers the plugin so the result can be routed back to it in onActivityResult.
        mWebPlugin = plugin;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setFocusPlugin(Plugin plugin) {
        mWebPlugin = plugin;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void showBeautyDialog() {
        // Clears the first-time reminder, so the next start shows the prompt to go to the user
        // list instead, and hides the start tips before opening the beauty panel.
        PrefKeys.INSTANCE.setOvoBeautySettingRemind(false);
        hideStartLiveTipsView();
        super.showBeautyDialog();
    }

    /**
     * Shows the config's dateTips when present, or the default string otherwise. The text is
     * replaced only when it differs from what is already shown.
     */
    private void showStartLiveTipsView() {
        if (mStartLiveTipsLinearLayout != null) {
            mStartLiveTipsLinearLayout.setVisibility(View.VISIBLE);

            String tipsContent = getString(R.string.live_ovo_tips_content);
            if (mOvoConfig != null && !TextUtils.isEmpty(mOvoConfig.dateTips)) {
                tipsContent = mOvoConfig.dateTips;
            }
            if (!TextUtils.equals(String.valueOf(mStartLiveTipsTextView.getText()), tipsContent)) {
                mStartLiveTipsTextView.setText(tipsContent);
            }
        }
    }

    public void hideStartLiveTipsView() {
        if (mStartLiveTipsLinearLayout != null) {
            // INVISIBLE keeps the tips' space in the layout, unlike GONE.
            mStartLiveTipsLinearLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reported only while the anchor is waiting for a call. The waiting time is read and reset in
     * one call, so each wait is counted once.
     */
    private void statAnchorWaitingHandUp() {
        if (isAnchorWaitingForCall()) {
            OvoStat.statOvoAnchorWaiting(getAndResetWaitingTimeDeltaOfAnchor(), isAllowFreeCardCall(), "自己挂断");
        }
    }

    public OvoConfig getOvoConfig() {
        return mOvoConfig;
    }

    /**
     * False until the config has loaded.
     */
    public boolean isAllowFreeCardCall() {
        return mOvoConfig != null && mOvoConfig.allowFreeCard;
    }

    @Override
    public long getRoomId() {
        // Taken from OvoHelper; it is 0 after a close or call-on-hold-off request has succeeded.
        return OvoHelper.getRoomId();
    }

    @Override
    public Activity getCurActivity() {
        return this;
    }
}
