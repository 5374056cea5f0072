/*
 * Runs the anchor side of a live broadcast. It covers a setup screen (cover, title, location,
 * share target, quality), creating the stream on the server, joining the room over the web socket,
 * pushing the stream, and the end-of-live dialog. A start goes doStartPush, then an optional cover
 * upload, then toStartLive, createPushStreamUrl, a room lookup through the socket presenter, and
 * finally startPush on the stream presenter. The flags mLiving, inOpenLiving, mSocketConnecting
 * and isAnchorSuspending gate each stage, so lifecycle, network and phone-call callbacks can pause
 * or restart the push without starting it twice. Closing goes through doClose and doCloseLive,
 * which stop the push, delete the server stream and then either show the end dialog or finish.
 */
package qsbk.app.live.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;
import androidx.lifecycle.MutableLiveData;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.core.map.LocationDelegate;
import qsbk.app.core.map.NearbyEngine;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.ConfigResponse;
import qsbk.app.core.model.RedEnvelopesConfig;
import qsbk.app.core.model.Share;
import qsbk.app.core.model.ShareItem;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PictureGetHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.core.widget.dialog.UserPicSelectDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.ShareAdapter;
import qsbk.app.live.model.LiveFacePictureMessage;
import qsbk.app.live.model.LiveGiftMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveSystemMessage;
import qsbk.app.live.model.PushBottomAction;
import qsbk.app.live.presenter.stream.OnStreamMediaCameraListener;
import qsbk.app.live.presenter.stream.OnStreamMediaConnectListener;
import qsbk.app.live.presenter.stream.OnStreamMediaPushListener;
import qsbk.app.live.presenter.stream.StreamMediaPresenter;
import qsbk.app.live.presenter.websocket.LivePushWebSocketPresenter;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.bottomaction.BottomActionsView;
import qsbk.app.live.utils.StickerDataManager;
import qsbk.app.live.utils.StickerHelper;
import qsbk.app.live.widget.live.LivePushEndDialog;
import qsbk.app.live.widget.pk.PkCloseDialog;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.NEW)
public class LivePushActivity extends LiveBaseActivity implements ShareAdapter.OnShareItemClickListener, View.OnClickListener {
    public static final String TAG = "LivePushActivity";
    /**
     * Two minutes in milliseconds (2 * 60 * 1000 = 120000), passed as the age argument to
     * LocationCache.getLocation in initData.
     */
    public static final long INNER = 2 * 60 * 1000;
    private SimpleDraweeView ivCover;
    private EditText etContent;
    private Location mLocation;
    private TextView tvLocation;
    /**
     * Becomes true only when the stream presenter reports onEnterRoom. tryConnectWebSocket and
     * doRetryPush do nothing while it is false, and doCloseLive clears it.
     */
    private boolean mSocketConnecting = false;
    private boolean mTryStartLiveOnResume = true;
    /**
     * Sent as the "enable" parameter of the stream creation request. It starts at 1 and is set to
     * 0 after the first successful creation, so every later request, such as a retry during a
     * live, sends 0.
     */
    private int mEnable = 1;
    /**
     * Tip views in the same order as the items built in buildShareItems. Both share loops use
     * position i for item i and tip i, so the two lists must keep the same length and order.
     */
    private List<View> mShareTips = new ArrayList<>();

    protected Share mShare;
    protected ArrayList<ShareItem> mShareItems;
    private ShareAdapter mShareAdapter;
    protected ShareItem mSelectedItem;
    protected PictureGetHelper mPicGetHelper;
    /**
     * Local file path of a cropped cover, set in onActivityResult. When it is non-empty,
     * doStartPush uploads it and starts the live only after the upload succeeds.
     */
    protected String mSettedAvatarLocalPath = null;
    private GridView mGridView;
    private RelativeLayout rlStartLive;
    private LinearLayout llMoreActions;
    private ImageView ivPixel;
    private TextView tvPixel;
    private LinearLayout llPixel;
    /**
     * Stays false until onLiveRoomDataLoaded, so showAdminList does nothing before room data
     * exists.
     */
    private boolean btnAdminIsClickable = false;
    /**
     * Extra bottom margin subtracted when the keyboard hides. The first time onSoftKeyboardChanged
     * sees it at zero or below, it is set to 30dp.
     */
    private int mContentOffset;
    private String mLiveTitle;
    /**
     * True from toStartLive until doCloseLive. Only while it is set does onLiveRoomDataLoaded
     * start the push and onWebSocketConnected switch to the live layout.
     */
    private boolean inOpenLiving;
    private boolean isFirstLive;
    /**
     * Lets statEndLive report only once per live. statStartLive resets it.
     */
    private boolean mEndLiveStated;
    private BottomActionsView bottomActionsView;
    private StickerHelper mStickerHelper;

    /**
     * Starts from the stored high-quality preference. onSwitchPixel posts each new value here
     * after flipping it.
     */
    public MutableLiveData<Boolean> qualityLiveData = new MutableLiveData<>(PrefKeys.INSTANCE.getLivePushHq());

    /**
     * Limits the record-audio settings dialog in askRecorderPermission to one showing per activity
     * instance.
     */
    private boolean hadAskRecorderPermission = false;
    private LivePushEndDialog mLiveEndDialog;
    private TextView tvMuteHint;

    public String mLivePushUrl;
    /**
     * Handed to doReconnectLive by doRetryPush and removed in onDestroy. It reuses the current
     * push URL when that is non-empty and does not start with the fixed publish prefix. Otherwise
     * it discards the stream so a new one is created.
     */
    private final Runnable mRetryPushRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(mLivePushUrl)
                    && !mLivePushUrl.startsWith("rtmp://publish.live-app.example")) {
                LogUtils.d("LivePushActivity", "need startPush");
                startPush();
            } else {//如果地址为空, 或者地址为该域名, 则重新生成直播
                // Clearing both values sends toStartLive into its createPushStreamUrl branch,
                // because that branch is taken whenever the URL or the stream id is empty.
                mLivePushUrl = null;
                mLiveStreamId = null;
                toStartLive();
            }
        }
    };
    private LinearLayout btnStartLive;

    public MutableLiveData<Boolean> fontSizeLiveData = new MutableLiveData<>(false);
    /**
     * doFontSize passes 1.5 to the chat adapter when enlarging and its inverse, about 0.667, when
     * going back.
     */
    private float mFontSizeExpandRate = 1.5f;


    /**
     * Tied to the activity lifecycle and created disabled; startLocation enables it. Each location
     * it reports replaces mLocation and refreshes the location label.
     */
    private final LocationDelegate mLocationDelegate = new LocationDelegate(getLifecycle(), false, it -> {
        mLocation = it; refreshLocationUI();
        return null;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicGetHelper = new PictureGetHelper(this, savedInstanceState);

        StatServiceHelper.onEvent("mobile_anchor_start_visit");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_push_activity;
    }

    @Override
    protected void initView() {
        super.initView();

        // Added in the same order as the items in buildShareItems (moments, chat, qq friend,
        // qzone, weibo), because tips and items are matched by position.
        mShareTips.add(findViewById(R.id.tips_share_to_friend_circle));
        mShareTips.add(findViewById(R.id.tips_share_to_wechat));
        mShareTips.add(findViewById(R.id.tips_share_to_qq));
        mShareTips.add(findViewById(R.id.tips_share_to_qzone));
        mShareTips.add(findViewById(R.id.tips_share_to_sina_weibo));

        mGridView = (GridView) findViewById(R.id.live_grid);
        rlStartLive = findViewById(R.id.layout_start_live);

        ivCover = findViewById(R.id.iv_cover);
        ivCover.setOnClickListener(this);
        etContent = findViewById(R.id.et_title);
        etContent.requestFocus();
        tvLocation = findViewById(R.id.tv_location);
        btnStartLive = findViewById(R.id.ll_start);
        btnStartLive.setOnClickListener(this);

        llMoreActions = findViewById(R.id.ll_more_actions);

        // Touching the title field re-applies the transparent navigation bar. Returning false lets
        // the EditText still handle the touch and take focus.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowUtils.setTransparentNavigationBar(getActivity());
                return false;
            }
        });

        AppUtils.addSupportForTransparentStatusBarMargin(llMoreActions);
        AppUtils.addSupportForTransparentStatusBarMargin(findViewById(R.id.rl_headline));

        llPixel = findViewById(R.id.ll_pixel);
        llPixel.setOnClickListener(this);
        ivPixel = findViewById(R.id.iv_start_pixel);
        tvPixel = findViewById(R.id.tv_pixel);
        findViewById(R.id.btn_close_live).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        findViewById(R.id.ll_switch).setOnClickListener(this);
        findViewById(R.id.ll_start_beauty).setOnClickListener(this);
        findViewById(R.id.ll_start_sticker).setOnClickListener(this);
        findViewById(R.id.ll_start_widget).setOnClickListener(this);
        findViewById(R.id.ll_start_more).setOnClickListener(this);

        bottomActionsView = findViewById(R.id.bottom_actions);
        // The actions sheet stays hidden until showMoreActions or showToolsView binds it.
        // onInterceptBackPressed closes it before anything else.
        bottomActionsView.setVisibility(View.GONE);
        flFollowAnchor.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();

        // Sets the quality label and icon from the stored preference before the stream presenter
        // is initialised.
        onUpdatePixel();

        // Binds the camera preview to the stream presenter. Connect, buffering and error toggle
        // the connecting indicator, and onEnterRoom is the only place that allows the web socket
        // to connect.
        mStreamMediaPresenter.init(mCameraView, new OnStreamMediaConnectListener() {
            @Override
            public void onConnect() {
                hideConnecting();
                // The debug overlay shows the live URL plus the device manufacturer and model, and
                // only when isShowLiveInfoRequired allows it.
                if (isShowLiveInfoRequired()) {
                    tvDebugInfo.setVisibility(View.VISIBLE);
                    tvDebugInfo.setText(new StringBuilder(mLive.getLiveUrl()).append("\n").append("copyright:").append(Build.MANUFACTURER).append("-").append(Build.MODEL).toString());
                }

                if (isAnchorSuspending) {//接通来电, 主播端停播但未关closeCamera, Audio，webSocket切后台后, 主动推送主播重新回来
                    isAnchorSuspending = false;
                    LiveMessageBase cmsg = LiveMessage.createAnchorContinueMessage(mUser.getOriginId());
                    mWebSocketPresenter.sendMessage(cmsg);
                }
            }

            @Override
            public void onBuffering() {
                showConnecting();
            }

            @Override
            public void onError() {
                showConnecting();
            }

            @Override
            public void onEnterRoom() {
                // The flag must be set before the call, because tryConnectWebSocket checks
                // inOpenLiving && mSocketConnecting.
                mSocketConnecting = true;
                tryConnectWebSocket();
            }
        });

        // Limits the live title to the length TextLengthFilter allows for 64 and shows
        // comment_too_long when input goes past it.
        InputFilter[] filters = new InputFilter[] {new TextLengthFilter(64, R.string.comment_too_long)};
        etContent.setFilters(filters);

        // Without a user the rest of setup is skipped: no share items, no cover request, no mute
        // hint and no sticker helper are created.
        if (mUser == null)
            return;

        this.ivAvatar.setImageURI(mUser.headUrl);
        this.ivCover.setImageURI(mUser.headUrl);
        this.tvName.setText(mUser.name);
        this.btnCloseScroll.setVisibility(View.GONE);
        this.dynamicAdjustContain.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(mUser.nickId)) {
            this.tvNickId.setText(mUser.nickId);
            // A nice id gets the noble background, gold-coloured text and a different prefix
            // string. Ordinary ids keep the layout defaults.
            if (mUser.isNiceId()) {
                this.llNickId.setBackgroundResource(R.drawable.bg_noble_nick_id);
                this.tvNickId.setTextColor(Color.parseColor("#D9B08F"));
                this.tvNickIdPrefix.setTextColor(Color.parseColor("#D9B08F"));
                this.tvNickIdPrefix.setText(R.string.live_nice_id);
            }
        } else {
            this.llNickId.setVisibility(View.GONE);
        }
        // Long-pressing the id copies it to the clipboard. Returning false leaves the event
        // unconsumed.
        this.tvNickId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(AppUtils.getInstance().getAppContext(), mUser.nickId, R.string.nick_id_copy_success);
                return false;
            }
        });
        this.tvNobleCount.setVisibility(View.VISIBLE);
        // Must run before the adapter is created, since the adapter is given mShareItems directly.
        buildShareItems();
        mShareAdapter = new ShareAdapter(this, mShareItems, false, this);
        mGridView.setAdapter(mShareAdapter);
        tvLocation.setSelected(true);


        // Seeds the location from the cache, limited by the INNER age, so the label can show a
        // city at once. refreshLocationUI starts locating when this is null or invalid.
        mLocation = LocationCache.getInstance().getLocation(INNER);
        requestCover();
        setMuteButton();

        mStickerHelper = new StickerHelper(this);
        StickerDataManager.getInstance().preload();
    }

    private void requestCover() {
        // Asks the server for a stored cover. It replaces the avatar set as the placeholder cover
        // in initData only when cover_url is non-empty; failures keep the avatar.
        NetRequest.getInstance().get("https://api.live-app.example/v1/anchorcover/cover/data", new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                String cover = response.getSimpleDataStr("cover_url");
                if (!TextUtils.isEmpty(cover)) {
                    ivCover.setImageURI(cover);
                }
            }
        });
    }

    private void startLocation() {
        mLocationDelegate.setEnabled(true);
    }

    /**
     * Builds five share targets whose result codes are 2, 1, 4, 5, 3 in list order; the code is
     * later passed to toShare. The item whose code equals the stored default is preselected,
     * becomes mSelectedItem and shows its tip. For example, a stored 4 selects the third item and
     * shows mShareTips at index 2. A stored -1 matches nothing, so no target is selected.
     */
    protected void buildShareItems() {
        mShareItems = new ArrayList<>();
        int targetCode = PrefKeys.INSTANCE.getLivePushDefaultSharePlatform();
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_wechat_timeline, getString(R.string.share_friend_circle), 2, targetCode == 2));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_wechat, getString(R.string.share_wechat_friend), 1, targetCode == 1));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_qq, getString(R.string.share_qq_friend), 4, targetCode == 4));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_qzone, getString(R.string.share_qq_zone), 5, targetCode == 5));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_sina, getString(R.string.share_sina_weibo), 3, targetCode == 3));

        //设置默认推荐分享的项目
        for(int i = 0; i < mShareItems.size(); i++) {
            ShareItem item = mShareItems.get(i);
            if(item.selected) {
                mSelectedItem = item;
                //显示分享提示
                View tip = mShareTips.get(i);
                tip.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    @Override
    public void onShareItemClicked(int position) {
        // Works as a single-choice toggle. All tips are hidden first, the tapped item flips, and
        // every other item is cleared. Example: with item 0 selected, tapping 0 leaves nothing
        // selected; tapping 3 selects only item 3 and shows its tip.
        for (int i = 0; i < mShareItems.size(); i++) {
            mShareTips.get(i).setVisibility(View.GONE);
            ShareItem item = mShareItems.get(i);
            if (i == position) {
                item.selected = !item.selected;
                if (item.selected) {
                    mShareTips.get(i).setVisibility(View.VISIBLE);
                }
            } else {
                item.selected = false;
            }
        }
        // Runs after every flag is updated, so the grid redraws once with the final selection.
        mShareAdapter.notifyDataSetChanged();

        // The stored default follows the tap. Selecting item 3 saves code 5, and deselecting saves
        // -1, which buildShareItems later matches to nothing.
        ShareItem item = mShareItems.get(position);
        if(item.selected) {
            mSelectedItem = item;
            PrefKeys.INSTANCE.setLivePushDefaultSharePlatform(item.resultCode);
        } else {
            mSelectedItem = null;
            PrefKeys.INSTANCE.setLivePushDefaultSharePlatform(-1);
        }
    }

    @Override
    protected void onNavigationBarStatusChanged() {
        super.onNavigationBarStatusChanged();
        // Forwards the current navigation-bar hide height so the render presenter can adjust to
        // the bar change.
        mRenderPresenter.onNavigationBarStatusChanged(getNavigationHideHeight());
    }

    private boolean isInitUIStatus() {
        // The setup panel being visible means the live has not started. This decides the keyboard
        // handling, the req_update_cover parameter, and whether a failed stream creation resets or
        // retries.
        return rlStartLive.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSoftKeyboardChanged(int height, boolean show) {
        // On the setup screen the panel is lifted by its bottom margin: height - navigation hide
        // height - (show ? 0 : offset). Example: keyboard height 800, hide height 100, shown gives
        // a margin of 700. During the live the parent handles the keyboard instead.
        if (isInitUIStatus()) {
            // 解决4.4以下键盘显示问题
            if (DeviceUtils.getSystemSDKInt() <= 18) {//4.3, 4.2
                return;
            }
            if (mContentOffset <= 0) {//这里获取到的值是0, 根据操作习惯提升一点
                mContentOffset = WindowUtils.dp2Px(30);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlStartLive.getLayoutParams();
            layoutParams.bottomMargin = height - getNavigationHideHeight() - (show ? 0 : mContentOffset);
            rlStartLive.setLayoutParams(layoutParams);
        } else {
            super.onSoftKeyboardChanged(height, show);
        }
    }


    @Override
    public void passiveCloseLive() {
        stopPush(false);
    }

    @Override
    protected void onResume() {
        // A logged-out user ends the live at once without the end dialog. Otherwise the camera
        // resumes; a live anchor retries the socket, and the setup screen refreshes the location
        // label.
        super.onResume();
        //未登录则关闭直播
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            doCloseLive(false);
        } else {
            getStreamMediaCameraPresenter().onResume();
            if (mLiving == true) {
                tryConnectWebSocket();
            } else {
                refreshLocationUI();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            doCloseLive(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Going to the background announces a suspension while pushing and stops the push without
        // deleting the server stream, so the same stream id can be reused later.
        doAnchorIsGone();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_mute) {
            doMute();
        } else if (v.getId() == R.id.ll_start_beauty) {
            doBeauty();
        } else if (v.getId() == R.id.iv_switch_camera || v.getId() == R.id.ll_switch) {
            doSwitchCamera();
        } else if (v.getId() == R.id.ll_start) {
            doStartPush();
        } else if (v.getId() == R.id.btn_close_live) {
            doClose(true);
        } else if (v.getId() == R.id.btn_admin) {
            showAdminList();
        } else if (v.getId() == R.id.ll_location) {
            doLocation();
        } else if (v.getId() == R.id.iv_cover) {
            toSelectPic();
        } else if (v.getId() == R.id.btn_confirm) {
            doConfirm(false);
        } else if (v.getId() == R.id.btn_more) {
            doMore();
        } else if (v.getId() == R.id.ll_pixel) {
            onSwitchPixel();
        } else if (v.getId() == R.id.ll_start_sticker) {
            doSticker();
        } else if (v.getId() == R.id.ll_start_widget) {
            doShowWidget();
        } else if (v.getId() == R.id.ll_effect) {
            mRenderPresenter.showFeature("effect");
        } else if (v.getId() == R.id.ll_start_more) {
            // Opens the sheet only when it is hidden, passing action ids 5, 4 and 6 as the filter
            // list to PushBottomAction.createMoreActions.
            if (bottomActionsView.getVisibility() == View.GONE) {
                List<Integer> filterAction = new ArrayList<>();
                filterAction.add(5);
                filterAction.add(4);
                filterAction.add(6);
                showMoreActions(filterAction);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * 直播中切换清晰度
     */
    public void doSwitchPixelInLiving() {
        // Refused while in PK or while a mic link is active. Otherwise a confirmation dialog names
        // the quality that will be chosen, and only the positive button calls onSwitchPixel.
        if (isInPkMode() || isMicConnecting()) {
            ToastUtil.Short(R.string.live_switch_error);
        } else {
            qsbk.app.core.widget.dialog.SimpleDialog.Builder builder = new qsbk.app.core.widget.dialog.SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                    onSwitchPixel();
                }
            };
            String tipsString = isHighQuality() ? getString(R.string.live_switch_sd) : getString(R.string.live_switch_hd);
            builder.message(tipsString).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));

            AppUtils.showDialogFragment(this, builder, "live_push_hq");
        }
    }

    public void doStartPush() {
        // The keyboard is hidden first. Camera permission is requested and the method returns; the
        // user must tap start again after granting it.
        KeyBoardUtils.hideSoftInput(this);

        if (!PermissionUtils.checkPermission(getActivity(), android.Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA});
            return;
        }
        // The settings dialog is shown only while the activity is resumed and not finishing. A
        // disabled camera on a paused or finishing activity falls through and the start continues.
        if (!isCameraEnabled() && isOnResume && !isFinishing()) {
            askCameraPermission();
            return;
        }

        // mLiving must be true before toStartLive, which returns at once otherwise. Disabling the
        // button stops repeated taps; the upload failure callback and resetPushState re-enable it.
        mLiving = true;
        btnStartLive.setEnabled(false);

        WindowUtils.setTransparentNavigationBar(this);
        if (!TextUtils.isEmpty(mSettedAvatarLocalPath)) {//设置过图片
            mPicGetHelper.submitPicture("https://api.live-app.example/v1/anchorcover/cover/upload", mSettedAvatarLocalPath, getString(R.string.live_cover_uploading), new PictureGetHelper.UploadCallBack() {
                @Override
                public void onSuccess(String url) {
                    toStartLive();
                }

                @Override
                public void onFail() {
                    super.onFail();
                    btnStartLive.setEnabled(true);
                }
            });
        } else {
            ConfigResponse config = ConfigInfoUtil.instance().getConfig();
            if (config == null || config.bitrateMap == null) {
                // The config refresh is not awaited. toStartLive runs straight after, whatever the
                // refresh returns.
                ConfigInfoUtil.instance().updateConfigInfo(true, getAnchor());//获取降级配置文件
            }
            toStartLive();
        }
    }

    private void statStartLive(boolean firstStart) {
        // Clearing the flag lets statEndLive report the live that is starting now. No start stat
        // is sent without an anchor.
        mEndLiveStated = false;

        User anchor = getAnchor();
        if (anchor == null) {
            StatServiceHelper.w(TAG, "statStartPush: anchor is null, return");
            return;
        }
        LiveStat.statStartLive(anchor, firstStart, mLiveTitle);
    }

    public void doPk() {
        hideCameraDistanceGuide();
        hideMoreActions();
        // SDK levels below 16 only get a toast. In PK the close dialog gets type 1 when pkStatus
        // is 6 and type 3 otherwise, and confirming closes the PK. Outside PK the PK list opens.
        // The icon-click stat is recorded in every case.
        if (DeviceUtils.getSystemSDKInt() < 16) {
            ToastUtil.Long(R.string.live_pk_system_low_tips);
        } else {
            if (isInPkMode()) {
                int type = mLive.pkStatus == 6 ? 1 : 3;
                String pkCloseTips = mLiveRoom != null ? mLiveRoom.pkCloseTips : null;
                SimpleDialog closePkDialog = new PkCloseDialog(this, type, pkCloseTips)
                        .positiveActionClickListener(v -> mPkPresenter.closePk());
                closePkDialog.show();
            } else {
                mPkPresenter.showPkListDialog(0);
            }
        }
        LiveStat.PK.statPkIconClick();
    }

    @Override
    public void showAdminList() {
        // Ignored until onLiveRoomDataLoaded sets the flag, so the admin list is never opened
        // without room data.
        if (btnAdminIsClickable) {
            hideMoreActions();
            super.showAdminList();
        }
    }

    public void doPunchIn() {
        if (mLiveButtonPresenter != null) {
            mLiveButtonPresenter.doPunchIn();
        }
    }

    public void doSticker() {
        hideMoreActions();
        mRenderPresenter.showFeature("sticker");
    }

    public void doShowWidget() {
        if (mLiveWidgetPresenter != null) {
            mLiveWidgetPresenter.doMenuWidget();
        }
    }

    public boolean isHighQuality() {
        return PrefKeys.INSTANCE.getLivePushHq();
    }

    public void onSwitchPixel() {
        // The stored flag is flipped and saved before onUpdatePixel, which reads the preference
        // back to pick the label and icon. Example: stored false gives hq true, the HD toast, the
        // ic_hd icon, and new encoder parameters.
        boolean hq = !isHighQuality();
        qualityLiveData.postValue(hq);
        PrefKeys.INSTANCE.setLivePushHq(hq);
        ToastUtil.Long(hq ? R.string.live_hd_hint : R.string.live_sd_hint);
        onUpdatePixel();
        getStreamMediaPushPresenter().updateVideoEncodeParam();
    }

    private void onUpdatePixel()  {
        boolean isHq = this.isHighQuality();
        this.tvPixel.setText(isHq ? R.string.live_hd : R.string.live_sd);
        this.ivPixel.setImageResource(isHq ? R.drawable.ic_hd : R.drawable.ic_sd);
    }

    public void doLocation() {
        // Toggles the label. Turning it on with location service off opens the location settings
        // screen, falling back to the general settings screen if that fails. The label stays
        // selected, and a later refreshLocationUI clears it if the service is still off.
        tvLocation.setSelected(!tvLocation.isSelected());
        if (tvLocation.isSelected()) {
            boolean enable = isLocationServiceEnabled();
            if (!enable) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception ex) {
                    Intent intent = new Intent();
                    intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                refreshLocationUI(enable);
            }
        } else {
            tvLocation.setText(R.string.live_location_off);
        }
    }

    private boolean isCameraEnabled() {
        return getStreamMediaCameraPresenter().isCameraEnabled();
    }

    /**
     * 检查录音权限, 已授权时提示去设置中开启录音
     * @param isException 是否因异常而无录音推流
     */
    private void askRecorderPermission(boolean isException) {
        // Without permission this only requests it and returns. With permission granted, an
        // audio-less push is logged and reported on every call, but the settings dialog appears
        // only the first time.
        if (!PermissionUtils.checkPermission(getActivity(), android.Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.requestPermissions(getActivity(), new String[]{android.Manifest.permission.RECORD_AUDIO});
            return;
        }
        LogUtils.d(TAG, "live push without recorder, because Exception: " + isException);

        QbStatService.onEvent("live_push_without_recorder", "isException: " + isException);

        if (hadAskRecorderPermission) return;
        hadAskRecorderPermission = true;

        qsbk.app.core.widget.dialog.SimpleDialog.Builder builder = new qsbk.app.core.widget.dialog.SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception ex) {
                    ToastUtil.Short(getString(R.string.video_record_turn_on_recorder_permission));
                }
            }
        };
        builder.message(getString(R.string.video_record_recorder_permission_hint)).positiveAction(getString(R.string.video_record_setting)).negativeAction(getString(R.string.video_record_cancel));
        AppUtils.showDialogFragment(this, builder);
    }

    private void askCameraPermission() {
        // Used by doStartPush when camera permission is granted but the camera presenter still
        // reports the camera disabled. Confirming opens system settings, with a toast if that
        // screen cannot open.
        qsbk.app.core.widget.dialog.SimpleDialog.Builder builder = new qsbk.app.core.widget.dialog.SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                } catch (Exception ex) {
                    ToastUtil.Short(getString(R.string.video_record_turn_on_camera_permission));
                }
            }
        };
        builder.message(getString(R.string.video_record_camera_permission_hint)).positiveAction(getString(R.string.video_record_setting)).negativeAction(getString(R.string.video_record_cancel));
        AppUtils.showDialogFragment(this, builder);
    }

    public void doSwitchCamera() {
        getStreamMediaCameraPresenter().switchCamera();
    }

    public void doBeauty() {
        hideMoreActions();
        mRenderPresenter.showFeature("effect");
    }

    @Override
    protected void onLiveUserClicked() {
        if (mLiving) {
            super.onLiveUserClicked();
        }
    }

    @Override
    public void doClose(Boolean isButton) {
        // A back-press interception, such as closing the actions sheet or a feature panel, ends
        // the call without closing anything.
        if (onInterceptBackPressed()) {
            return;
        }
        if (isInPkMode() && mLiving) {
            // In PK during a live, the dialog gets type 2 when pkStatus is 6 and type 3 otherwise.
            // Confirming closes the PK before ending with the end layout.
            int type = mLive.pkStatus == 6 ? 2 : 3;
            SimpleDialog closePkDialog = new PkCloseDialog(this, type)
                    .positiveActionClickListener(v -> {
                        mPkPresenter.closePk();
                        doCloseLive(true);
                    });
            closePkDialog.show();
        }
        else if ((isAnchorSuspending || getStreamMediaPushPresenter().isPushing() || isMicConnecting()) && this.mLiving == true) {
            SimpleDialog.Builder builder = new qsbk.app.core.widget.dialog.SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    // Confirming first ends the PK mic link or the normal mic link, then closes
                    // with the end layout. The setup screen, or a live that is not pushing, falls
                    // to the else branch and finishes directly.
                    super.onPositiveActionClicked(fragment);
                    if (isInPkMode()) {
                        mPkPresenter.closeMicConnect();
                    } else {
                        mMicPresenter.doMicCloseConfirm();
                    }
                    doCloseLive(true);
                }

                @Override
                public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                }
            };
            builder.message(getString(R.string.live_close_hint)).positiveAction(getString(R.string.setting_confirm)).negativeAction(getString(R.string.setting_cancel));
            AppUtils.showDialogFragment(this, builder, "live_push_close");
        } else {
            doCloseLive(false);
        }
    }

    @Override
    public boolean onInterceptBackPressed() {
        // Back is consumed in order: the actions sheet first, then an open render feature panel,
        // then whatever the parent intercepts.
        if (bottomActionsView.getVisibility() == View.VISIBLE) {
            hideMoreActions();
            return true;
        }
        if (mRenderPresenter.isShowing()) {
            mRenderPresenter.closeFeature();
            return true;
        }
        return super.onInterceptBackPressed();
    }

    private void showMoreActions(List<Integer> filterAction) {
        // Shown from the setup screen. The chat adapter is dimmed to 0.3 alpha and the navigation
        // bar made opaque; hideMoreActions reverses both.
        bottomActionsView.title(null).bind(PushBottomAction.createMoreActions(this, filterAction)).setVisibility(View.VISIBLE);
        mAdapter.setAlpha(0.3f);
        WindowUtils.setNonTransparentNavigationBar(this);
    }

    private void showMoreActions() {
        RedEnvelopesConfig redEnvelopesConfig = ConfigInfoUtil.instance().getRedEnvelopesConfig();
        // The version used during a live includes the red-envelope action only when that config
        // exists and is enabled.
        bottomActionsView.title(null).bind(PushBottomAction.createMoreActions(this, redEnvelopesConfig != null && redEnvelopesConfig.enable)).setVisibility(View.VISIBLE);
        mAdapter.setAlpha(0.3f);
        WindowUtils.setNonTransparentNavigationBar(this);
    }

    private void hideMoreActions() {
        bottomActionsView.setVisibility(View.GONE);
        mAdapter.setAlpha(1f);
        setTransparentNavigationBarIfNeed();
    }

    @Override
    public void showSendRedEnvelopesDialog() {
        hideMoreActions();
        super.showSendRedEnvelopesDialog();
    }

    @Override
    protected void doLiveClose() {
        super.doLiveClose();
        // The closing comes from the parent, so sendClose is false and no close message is sent
        // again.
        doCloseLive(true, false);//不再发送关闭消息
    }

    private void doCloseLive(boolean showEndLayout) {
        doCloseLive(showEndLayout, true);
    }

    public void doCloseLive(boolean showEndLayout, boolean sendClose) {
        // The close message goes out before the state is cleared. Clearing the three flags then
        // turns later retry, restart and socket callbacks into no-ops.
        if (sendClose) {
            doSendExitMsg();
        }

        mLiving = false;
        inOpenLiving = false;
        mSocketConnecting = false;
        // stopPush() deletes the server stream. With showEndLayout the end dialog follows; without
        // it the chat room is disconnected and the activity finishes.
        stopPush();
        if (showEndLayout) {
            showLiveEndLayout();
        } else {
            doDisconnectLiveChatRoom();
            finish();
        }
    }


    private void statEndLive() {
        // Nothing is reported for a repeat call, zero duration or no anchor. The flag is set only
        // after reporting, so a skipped call can still report on a later refreshLiveData.
        if (mEndLiveStated) {//结束直播只统计一次
            StatServiceHelper.e(TAG, "statCloseLive: mLiveEndedStated is true, return");
            return;
        }
        if (mLiveDuration == 0) {
            StatServiceHelper.e(TAG, "statCloseLive: mLiveDuration is 0, return");
            return;
        }
        User anchor = getAnchor();
        if (anchor == null) {
            StatServiceHelper.e(TAG, "statCloseLive: anchor is null, return");
            return;
        }
        LiveStat.statEndLive(anchor, mLiveDuration, mOnlineUserCount, mLiveGiftCount, mLiveLikeCount);

        mEndLiveStated = true;
    }

    public void doSendExitMsg() {
        sendLiveMessageAndRefreshUI(LiveMessage.createCloseMessage(mUser.getOriginId()));
    }

    protected void doMore() {
        if (bottomActionsView.getVisibility() == View.GONE) {
            showMoreActions();
        }
    }

    @Override
    public User getAnchor() {
        return mUser;
    }

    @Override
    public long getAnchorId() {
        // Returns 0 when no anchor is set.
        return getAnchor() != null ? getAnchor().getOriginId() : 0;
    }

    @Override
    public void toStartLive() {
        // During a mic link or PK this only hides the connecting indicator. It also needs mLiving,
        // a resumed activity and no finishing, so background or closed states never start a push.
        if (isMicConnecting() || isInPkMode()) {
            hideConnecting();
            return;
        }
        if (!mLiving || !isOnResume || isFinishing()) return;

        // A push that is already running with the camera on, and is not suspended, is left alone.
        // Network and call-idle callbacks therefore do not restart a healthy push.
        if (isCameraEnabled() && getStreamMediaPushPresenter().isPushing() && !isAnchorSuspending) return;

        mStickerHelper.clearPkPunishMessage();

        // This flag lets onLiveRoomDataLoaded start the push and lets onWebSocketConnected switch
        // the UI to the live layout.
        inOpenLiving = true;

        mTryStartLiveOnResume = true;

        // A missing URL, stream id or live means a new stream is requested, and the push follows from
        // its callback. With all three present, a push starts only once a room id is known. Otherwise
        // the socket server is looked up first, and onLiveRoomDataLoaded starts the push.
        if (TextUtils.isEmpty(mLivePushUrl) || TextUtils.isEmpty(mLiveStreamId) || mLive == null) {
            showConnecting();
            createPushStreamUrl(true);
        } else {
            if (getRoomId() > 0) {
                startPush();
            } else {
                mWebSocketPresenter.getWebSocketServerIp(false);
            }
        }
    }

    protected void shareLive() {
        // Shares only when a target is selected, passing that target's result code with the
        // current live.
        if (mSelectedItem != null) {
            AppUtils.getInstance().getUserInfoProvider().toShare(getActivity(), mLive, mSelectedItem.resultCode);
        }
    }

    @Override
    protected void tryConnectWebSocket() {
        // Connects only after toStartLive has opened the live and onEnterRoom has allowed the
        // socket. Lifecycle and call callbacks may call it at any time.
        if (inOpenLiving && mSocketConnecting) {
            super.tryConnectWebSocket();
        }
    }

    @Override
    public void onWebSocketConnected() {
        super.onWebSocketConnected();
        // Only an opening live switches to the live layout and records the config and start stats.
        // isFirstLive comes from the last stream creation.
        if (inOpenLiving) {
            showLiveStartLayout();
            statPushConfig();
            statStartLive(isFirstLive);
            mWishGiftPresenter.showAnchorMakeWishGiftGuide(mLiveRoom);
        }
    }

    private void createPushStreamUrl(final boolean continueNext) {
        // POSTs for a new stream. On success it stores the URL and stream id, parses CommonVideo
        // from the same JSON, copies the id and URL onto it, shares when a target is selected, and
        // goes on to the room check when continueNext is set.
        NetRequest.getInstance().post("https://api.live-app.example/v1/live/stream/new", new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mEnable = 0;
                mLivePushUrl = jsonObject.optString("rtmp_publish_url");
                mLiveStreamId  = jsonObject.optString("stream_id");
                LogUtils.d(TAG, "live address:" + mLivePushUrl +", and stream id:" + mLiveStreamId);

                BaseResponse response = new BaseResponse(jsonObject);
                mLive = BaseResponseExKt.getResponse(response, new TypeToken<CommonVideo>() {
                });
                // A body that does not parse is routed to onFailed with Integer.MAX_VALUE. That
                // code matches neither special case, so it takes the generic reset-or-retry path
                // and toasts the message.
                if (mLive == null) {
                    onFailed(Integer.MAX_VALUE, "stream/new json error ");
                    return;
                }
                mLive.streamId = mLiveStreamId;
                mLive.rtmpLiveUrl = mLivePushUrl;
                mShare = mLive.share;

                isFirstLive = jsonObject.optBoolean("is_first");
                if (mSelectedItem != null) {
                    shareLive();
                }
                if (continueNext) {
                    checkRoomIdAndStartPush();
                }
            }

            @Override
            public void onFailed(int errCode, String errInfo) {
                // On the setup screen, a failure hides the indicator and resets the start state.
                // Code -1116 only clears mTryStartLiveOnResume, and -1709 opens a dialog whose
                // positive action goes to toAuth. During a live, any failure retries instead.
                if (isInitUIStatus()) {//开播
                    hideConnecting();
                    if (errCode == -1116) {
                        mTryStartLiveOnResume = false;
                    } else if (errCode == -1709) {
                        qsbk.app.core.widget.dialog.SimpleDialog.Builder builder = new qsbk.app.core.widget.dialog.SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
                            @Override
                            public void onPositiveActionClicked(DialogFragment fragment) {
                                super.onPositiveActionClicked(fragment);
                                AppUtils.getInstance().getUserInfoProvider().toAuth(getActivity());
                            }
                        };
                        builder.message(errInfo).negativeAction(getString(R.string.setting_cancel)).positiveAction(getString(R.string.auth_right_now));
                        AppUtils.showDialogFragment(getActivity(), builder, "live_push_auth");
                    }

                    resetPushState();
                } else {//直播中推拉流重试再次获取新的流地址
                    doRetryPush();
                }

                // Every failure is toasted except -1709, whose message is already shown in its
                // dialog.
                if (errCode != -1709) {
                    ToastUtil.Short(errInfo);
                }
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The title is read and trimmed when the request is built, and stored in
                // mLiveTitle for the start stat.
                mLiveTitle = etContent.getText().toString().trim();
                params.put("content", mLiveTitle);
                params.put("enable", mEnable+"");

                // Coordinates, city and district are sent only when the label is selected and the
                // location is valid. Otherwise none of the four keys is added.
                if (tvLocation.isSelected() && mLocation != null && mLocation.isValid()) {
                    params.put("lat", mLocation.latitude+"");
                    params.put("lon", mLocation.longitude+"");
                    params.put("city", mLocation.city);
                    params.put("district", mLocation.district);
                }
                params.put("live_source", PrefKeys.INSTANCE.getLivePushSource());

                if (isInitUIStatus()) {//开播
                    // Only a start from the setup screen sends req_update_cover=1. Requests made
                    // during a live omit it.
                    params.put("req_update_cover", "1");
                }
                return params;
            }
        }, "new_push", true);
    }

    private void checkRoomIdAndStartPush() {
        // A room id of 0 means no room yet. The socket server lookup leads to
        // onLiveRoomDataLoaded, which starts the push while inOpenLiving is set.
        if (getRoomId() == 0) {//房间号未获取到, 先建立socket连接房间
            mWebSocketPresenter.getWebSocketServerIp(false);
        } else {
            startPush();
        }
    }

    @Override
    protected void initWebSocketPresenter() {
        mWebSocketPresenter = new LivePushWebSocketPresenter(this);
    }

    @Override
    public void onLiveRoomDataLoaded(JSONObject json) {
        // The admin button becomes usable as soon as room data arrives. The push starts here only
        // while a live is being opened.
        btnAdminIsClickable = true;
        super.onLiveRoomDataLoaded(json);
        mWishGiftPresenter.initWishEntranceLabelView(mLiveRoom);
        mFamilyPresenter.loadFamilySupport();
        if (inOpenLiving) {
            startPush();
        }
    }

    private void startPush() {
        LogUtils.d(TAG, "live start push " + mLiving);
        // Any current push is stopped without deleting the server stream, so a restart reuses the
        // same URL and id. The mic channel is set to the stream id before pushing.
        stopPush(false);

        if (mMicPresenter != null) {
            mMicPresenter.setMicChannel(mLiveStreamId);
        }
        getStreamMediaPushPresenter().startPush(mLivePushUrl, mLiveStreamId);
    }

    private void statPushConfig() {
        // Reports a quality marker ("b" for high quality) together with the push URL.
        String errorReason = (isHighQuality() ? "b" : "a\n" );
        String params = new StringBuilder().append("ErrorReason: ").append(errorReason).append("Url:").append(mLivePushUrl).toString();
        QbStatService.onEvent("live_set_bitrate_config", params);
    }

    private void doRetryPush() {
        // Runs only while live with the socket allowed. The push is stopped with the stream kept,
        // then doReconnectLive runs mRetryPushRunnable, which reuses or replaces the stream. It is
        // triggered by message type 25 and by stream creation failures during a live.
        if (mLiving && mSocketConnecting) {
            LogUtils.d(TAG, "live retry push...");
            stopPush(false);
            doReconnectLive(mRetryPushRunnable);
        }
    }

    @Override
    protected void showLiveStartLayout() {
        super.showLiveStartLayout();
        dynamicAdjustContain.setVisibility(View.VISIBLE);
        // Hiding the setup panel makes isInitUIStatus false from here on, which changes keyboard
        // handling and failure behaviour.
        rlStartLive.setVisibility(View.GONE);
        llMoreActions.setVisibility(View.GONE);

        showCameraDistanceGuide();
    }

    @Override
    public void showConnecting() {
        super.showConnecting();
        if (mPkPresenter.isInPkMode()) {
            hideCameraDistanceGuide();
        }
    }

    private void showCameraDistanceGuide() {
        View vDistanceGuide = findViewById(R.id.iv_anchor_camera_distance_guide);
        // Layouts without the guide view skip this. A shown guide hides itself after 30000 ms,
        // that is 30 s, unless hidden earlier.
        if (vDistanceGuide != null) {
            vDistanceGuide.setVisibility(View.VISIBLE);
            postDelayed(this::hideCameraDistanceGuide, 30000);//延时隐藏
        }
    }

    public void hideCameraDistanceGuide() {
        View vDistanceGuide = findViewById(R.id.iv_anchor_camera_distance_guide);
        // The visibility check makes repeated calls, such as the delayed one and the PK connecting
        // one, harmless.
        if (vDistanceGuide != null && vDistanceGuide.getVisibility() != View.GONE) {
            vDistanceGuide.setVisibility(View.GONE);
        }
    }


    @Override
    protected void showBtnActions() {
        super.showBtnActions();
        btnMore.setVisibility(View.VISIBLE);
    }

    @Override
    protected void showLiveEndLayout() {
        super.showLiveEndLayout();
        bottomActionsView.setVisibility(View.GONE);
        rlStartLive.setVisibility(View.GONE);
        if (tvMuteHint != null) {
            tvMuteHint.setVisibility(View.GONE);
        }
        // The camera closes before the dialog. If the activity is finishing or not resumed it just
        // finishes, since a dialog cannot be shown.
        getStreamMediaCameraPresenter().closeCamera();

        View vDistanceGuide = findViewById(R.id.iv_anchor_camera_distance_guide);
        if (vDistanceGuide != null) {
            vDistanceGuide.setVisibility(View.GONE);
        }

        if (isFinishing() || !isOnResume) {
            finish();
        } else {
            // A new dialog is built only when none is showing. Its show callback runs
            // refreshLiveData, which fills the stats and reports the end once.
            if (mLiveEndDialog == null || !mLiveEndDialog.isShowing()) {
                mLiveEndDialog = new LivePushEndDialog(this, getAnchor(), this, getRoomId(), mLiveStreamId);
                mLiveEndDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        refreshLiveData();
                    }
                });
                mLiveEndDialog.show();
            }
        }
    }

    private void stopPush() {
        stopPush(true);
    }

    public void stopPush(boolean delete) {
        // The presenter push always stops. The server stream is deleted only when delete is true,
        // not in PK, and a stream id exists. The id is cleared on success, so later calls skip the
        // request.
        getStreamMediaPushPresenter().stopPush(delete);

        if (!isInPkMode() && delete && !TextUtils.isEmpty(mLiveStreamId)) {
            NetRequest.getInstance().post("https://api.live-app.example/v1/live/stream/delete", new NetworkCallback() {
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("stream_id", mLiveStreamId);
                    return params;
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    mLiveStreamId = null;
                }
            }, "delete_live", true);
        }
    }

    @Override
    protected void onNetworkConnected() {
        super.onNetworkConnected();
        // A regained network tries to start again; the guards in toStartLive skip it when not live
        // or already pushing.
        toStartLive();
    }

    @Override
    protected void onNetworkDisconnected() {
        super.onNetworkDisconnected();
        // A lost network stops the push but keeps the server stream for the restart.
        stopPush(false);
    }

    @Override
    protected void onDestroy() {
        if (mRenderPresenter != null) {
            mRenderPresenter.deInit();
        }
        if (mStickerHelper != null) {
            mStickerHelper.clear();
        }
        StickerDataManager.getInstance().clear();
        // Deletes the server stream and removes any pending retry, so the retry runnable cannot
        // run after the activity is gone.
        stopPush();
        removeDelayed(mRetryPushRunnable);
        super.onDestroy();
    }

    private OnStreamMediaPushListener getStreamMediaPushPresenter() {
        // Both getters cast the same presenter to different listener interfaces. A presenter
        // lacking one of them throws ClassCastException here.
        return (OnStreamMediaPushListener) mStreamMediaPresenter;
    }

    private OnStreamMediaCameraListener getStreamMediaCameraPresenter() {
        return (OnStreamMediaCameraListener) mStreamMediaPresenter;
    }

    public StreamMediaPresenter getMediaPushPresenter() {
        return mStreamMediaPresenter;
    }

    /**
     * Set when a suspend message is sent and cleared in onConnect, which sends the continue
     * message. Each suspension therefore sends one suspend message and one continue message.
     */
    private boolean isAnchorSuspending;
    private void doAnchorIsGone() {
        // Used on onStop and when a call goes off-hook. The suspend message is sent only while
        // pushing and not already suspended; the push is stopped either way, keeping the stream.
        if (getStreamMediaPushPresenter().isPushing() && !isAnchorSuspending) {
            LiveMessageBase cmsg = LiveMessage.createAnchorSuspendMessage(mUser.getOriginId());
            mWebSocketPresenter.sendMessage(cmsg);
            isAnchorSuspending = true;
        }
        stopPush(false);
    }

    @Override
    public void onCallOffHook() {
        doAnchorIsGone();
    }

    @Override
    public void onCallIdle() {
        // After a call ends, the push and the socket are both retried; each call checks its own
        // guards.
        toStartLive();
        tryConnectWebSocket();
    }

    /************************** 支持位置相关 ***********************************/

    private boolean refreshLocationUI() {
        // Returns whether location service is on, not whether the label is shown. The label shows
        // a location only when the service is on and the label is selected.
        boolean enable = isLocationServiceEnabled();
        refreshLocationUI(enable && tvLocation.isSelected());
        return enable;
    }

    /**
     * 更新位置
     */
    private boolean refreshLocationUI(boolean enable) {
        // Off clears the selection and shows the off text. On shows the city when mLocation is
        // valid, otherwise shows "locating" and enables the delegate, whose callback refreshes the
        // label again.
        if (!enable) {
            tvLocation.setSelected(false);
            tvLocation.setText(R.string.live_location_off);
        } else {
            if (mLocation != null && mLocation.isValid()) {
                tvLocation.setText(mLocation.city);
            } else {
                tvLocation.setText(R.string.live_locating);
                startLocation();
            }
        }
        return enable;
    }

    /**
     * 位置服务是否打开
     * @return true 位置服务已打开, false 位置服务未打开
     */
    private boolean isLocationServiceEnabled() {
        return NearbyEngine.getInstance().isLocationServiceEnabled(this);
    }
    /************************** 支持位置相关 ***********************************/

    @Override
    public void doConfirm(boolean fromBtn) {
        // Closes the end dialog if it is showing, then finishes the activity.
        if (mLiveEndDialog != null && mLiveEndDialog.isShowing()) {
            mLiveEndDialog.dismiss();
        }
        finish();
    }

    @Override
    protected void refreshLiveData() {
        // Does nothing unless the end dialog exists, has a window and is showing. The stats are
        // then pushed into it and the end is reported.
        if (mLiveEndDialog == null || mLiveEndDialog.getWindow() == null || !mLiveEndDialog.isShowing()) return;
        mLiveEndDialog.setLiveData(mLiveDuration, mOnlineUserCount, mLiveLikeCount, mLiveGiftCount);
        statEndLive();
    }

    public void doFontSize() {
        boolean isFontSize;
        try {
            // getValue returns a Boolean, so a null value makes unboxing throw
            // NullPointerException; this falls back to false. The initial value is false, so the
            // first call enlarges.
            isFontSize = !fontSizeLiveData.getValue();
        } catch (Exception e) {
            e.printStackTrace();
            isFontSize = false;
        }
        fontSizeLiveData.setValue(isFontSize);
        mAdapter.setFontSizeRate(isFontSize ? mFontSizeExpandRate : 1.0f / mFontSizeExpandRate);
    }

    public void doMute() {
        // Flips local audio, tells the camera presenter its parameters changed, then syncs the
        // mute hint.
        mStreamMediaPresenter.enableAudio(!mStreamMediaPresenter.mLocalAudioOpen);
        getStreamMediaCameraPresenter().onCameraParamsChanged();
        setMuteButton();
    }

    public boolean isMute() {
        return mStreamMediaPresenter.mLocalAudioOpen;
    }

    private void setMuteButton() {
        if (tvMuteHint == null) {
            // A ViewStub is removed from the hierarchy when inflated, so the inflated view is
            // cached; a second findViewById would return null.
            tvMuteHint = (TextView) ((ViewStub)findViewById(R.id.viewstub_mute_hint)).inflate();
        }
        int visibility = mStreamMediaPresenter.mLocalAudioOpen ? View.GONE : View.VISIBLE;
        tvMuteHint.setVisibility(visibility);
    }

    private void requestLocationPermission() {
        try {
            // Below API 23 permissions are granted at install, so nothing is asked. Either coarse
            // or fine location being granted is enough to skip the dialog.
            if (Build.VERSION.SDK_INT < 23) {
                return;
            }
            if(PermissionChecker.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PermissionChecker.PERMISSION_GRANTED
                    || PermissionChecker.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PermissionChecker.PERMISSION_GRANTED){
                return;
            }
            qsbk.app.core.widget.dialog.SimpleDialog.Builder builder = new qsbk.app.core.widget.dialog.SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                    SystemUtils.jumpAppDetailSettings(getActivity());
                }

            };
            builder.message(getString(R.string.live_push_location_tips)).negativeAction(getString(R.string.setting_cancel)).positiveAction(getString(R.string.live_to_open));
            AppUtils.showDialogFragment(this, builder, "live_push_location");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void doMicConnect(User user) {
        // Refused during PK. Otherwise an invite message, with 1 as its type argument, is sent
        // only when no mic link is active.
        if (isInPkMode()) {
            ToastUtil.Short(R.string.live_mic_pk_limit);
        } else {
            if (!isMicConnecting()) {
                sendLiveMessageAndRefreshUI(LiveMessage.createMicMessage(mUser.getOriginId(), 1, "", user.getOrigin(), user.getOriginId()));
            } else {
                ToastUtil.Short(R.string.live_mic_inviting_limit);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are dropped before the parent and helper see them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Crop.REQUEST_CROP) {
            // A crop result stores its path and shows it as a file URI after 500 ms. Other request
            // codes go to PictureGetHelper.
            if (data != null) {
                Uri result = Crop.getOutput(data);
                String filePath = result.getPath();
                if (!TextUtils.isEmpty(filePath)) {
                    mSettedAvatarLocalPath = filePath;
                    // 延迟刷新封面
                    ivCover.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ivCover.setImageURI(Uri.parse("file://" + mSettedAvatarLocalPath));
                        }
                    }, 500);
                }
            }
        } else {
            mPicGetHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    private UserPicSelectDialog mUserPicSelectDialog;
    public void toSelectPic() {
        // The selection dialog is created once and reused, and never shown on a finishing
        // activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mUserPicSelectDialog == null) {
                mUserPicSelectDialog = new UserPicSelectDialog(this, mPicGetHelper);
            }
            mUserPicSelectDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwards results so the cached selection dialog can continue its own permission request.
        if (mUserPicSelectDialog != null) {
            mUserPicSelectDialog.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    @Override
    protected boolean filterMessage(LiveMessage message) {
        boolean filtered;
        // Returning true consumes the message. Type 25 retries the push, type 114 applies a face
        // sticker, and type 6 passes through but clears PK punishment for a PK magic gift. Type 13
        // is consumed unless it is a normal system message, and other types go to the parent.
        if (message.getMessageType() == 25) {
            doRetryPush();
            filtered = true;
        } else if (message.getMessageType() == 114) {
            filtered = true;
            LiveFacePictureMessage fMsg = (LiveFacePictureMessage)message;
            doFaceUnityBeauty(fMsg);
        } else if (message.getMessageType() == 6) {
            LiveGiftMessage giftMsg = (LiveGiftMessage)message;
            filtered = false;
            if (giftMsg.isPkMagicGift()) {//药水
                LogUtils.w(TAG, "pk 送药水");
                mPkPresenter.setPkPunishResult(true);
                mRenderPresenter.recoverSticker();
                mStickerHelper.clearPkPunishMessage();
            }
        } else if (message.getMessageType() == 13) {
            LiveSystemMessage sysMsg = (LiveSystemMessage)message;
            filtered = !sysMsg.isNormalType();
        } else {
            filtered = super.filterMessage(message);
        }
        return filtered;
    }

    public void doPkStop() {
        mStickerHelper.clearPkPunishMessage();
    }

    private void doFaceUnityBeauty(LiveFacePictureMessage message) {
        mStickerHelper.applySticker(message);
    }

    public void showToolsView() {
        // Same sheet and dimming as showMoreActions, with a fixed title and the tool actions.
        bottomActionsView.title("装饰美化").bind(PushBottomAction.createToolActions(this)).setVisibility(View.VISIBLE);
        mAdapter.setAlpha(0.3f);
        WindowUtils.setNonTransparentNavigationBar(this);
    }

    /**
     * 重置开播状态
     */
    public void resetPushState() {
        // Called after a failed stream creation on the setup screen, so the next tap on start runs
        // the full flow again.
        this.mLiving = false;
        btnStartLive.setEnabled(true);
    }

    @Override
    protected void doAnchorContinue() {

    }

    @Override
    protected void doAnchorSuspend() {

    }
}
