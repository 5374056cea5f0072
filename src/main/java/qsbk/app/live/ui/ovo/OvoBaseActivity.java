/*
 * Runs a one-on-one video or voice call screen whose subclasses supply the child layout and the
 * peer user. initView binds the views and creates the mic, web socket, pay and touch presenters,
 * then sets up chat input, gift config, camera, keyboard and phone-state listeners. initData
 * checks login and network, then reads the call data, call type and entry source from the intent.
 * The web socket presenter's call state (ringing, calling, on call, anchor or acceptor) decides
 * which UI groups showCallRingUi, onMicConnected, onMicDisconnected and showInitUIBeforeCall
 * reveal. Closing runs through onCloseBtnClicked and doClose into close, which either finishes or
 * resets to the pre-call UI.
 */
package qsbk.app.live.ui.ovo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.model.UserExtra;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.AudioManagerUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.DateUtil;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.InnerNotificationControl;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ReviewUtils;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.VolumeControllerView;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.OvoMessageAdapter;
import qsbk.app.live.model.LiveBalanceMessage;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveMessageBase;
import qsbk.app.live.model.LiveOvoGameRequestMessage;
import qsbk.app.live.model.LiveOvoUserInfoMessage;
import qsbk.app.live.presenter.LiveTouchPresenter;
import qsbk.app.live.presenter.PayPresenter;
import qsbk.app.live.presenter.mic.OvoMicPresenter;
import qsbk.app.live.presenter.stream.OnStreamMediaCameraListener;
import qsbk.app.live.presenter.stream.OnStreamMediaConnectListener;
import qsbk.app.live.presenter.websocket.OvoWebSocketPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.ui.StreamMediaActivity;
import qsbk.app.live.utils.PopupWindowUtil;
import qsbk.app.live.utils.Utils;
import qsbk.app.live.widget.CircleProgressView;
import qsbk.app.live.widget.LoadingBar;
import qsbk.app.live.widget.gift.GiftBox;
import qsbk.app.live.widget.gift.LargeGiftLayout;
import qsbk.app.live.widget.live.LivePermissionDialog;

/**
 * Base activity for both sides of a call; it is its own click, touch, gift box and phone-state
 * listener, so every bound view and callback lands in the shared handlers below.
 */
public abstract class OvoBaseActivity extends StreamMediaActivity implements View.OnClickListener, GiftBox.GiftBoxListener, PhoneStateReceiver.OnPhoneStateListener, View.OnTouchListener {
    protected static final String TAG = "OvoBaseActivity";
    /**
     * Request code that onRequestPermissionsResult matches before it inspects the grant result.
     */
    protected final int REQUEST_PERMISSION = 40001;

    protected LiveTouchPresenter mTouchPresenter;
    protected TextureView mCameraView;
    protected FrameLayout mTextureViewContainer;
    protected FrameLayout mPreviewContainer;
    protected View mContentContainer;
    protected View mCloseBtn;
    protected View mSwitchCameraBtn;
    /**
     * Updated by adjustVolume after each volume key press.
     */
    private VolumeControllerView mVolumeControllerView;
    private LoadingBar mConnectingLoadingBar;
    /**
     * Built in initKeyboardEvents; showChatInput treats it as optional and uses zero for the
     * navigation offset when it is still null.
     */
    private KeyBoardUtils mKeyboardUtils;

    // user ui
    protected View mUserInfoLinearLayout;
    protected TextView mNickIdTextView;
    private TextView mFollowBtn;

    //tips ui
    protected TextView mTipsTextView;
    protected LinearLayout mStartLiveTipsLinearLayout;
    protected TextView mStartLiveTipsTextView;

    protected View mUserIntroLinearLayout;
    protected TextView mAnchorInfoTextView;
    protected TextView mAnchorIntroTextView;

    //call ui
    protected View mCallActionLayout;
    protected TextView mHandOffBtn;
    protected TextView mAcceptBtn;
    protected TextView mFreeCardCountTv;
    protected View mIncomeContainer;
    protected TextView mCallIncomeTextView;
    protected TextView mGiftIncomeTextView;

    //bottom ui
    protected View mBottomBar;

    //bottom.menu ui
    protected Button mChatMenuBtn;
    protected ImageView mChargeMenuIv;
    protected ImageView mCanvasMenuIv;
    protected ImageView mPrivateMsgMenuIv;
    private GiftBox mGiftBox;

    //bottom.chat.selector ui
    protected EditText mChatEditText;
    protected View mBalanceAlertContainer;

    //bottom.chat ui
    protected RecyclerView mChatRecyclerView;
    /**
     * Wraps mChatData; showLiveMessage adds through it, while the clear paths edit the list
     * directly and then call notifyDataSetChanged.
     */
    private OvoMessageAdapter mChatAdapter;
    /**
     * Shared backing list of the chat adapter; any direct change must be followed by an adapter
     * notify, or the RecyclerView falls out of step with it.
     */
    private List<LiveMessage> mChatData = new ArrayList<>();

    protected View mActionLinearLayout;

    protected PopupWindow mCanvasTipsPopupWindow;

    /**
     * Countdown animator of the balance alert; cancelled before a new alert starts, on a
     * successful recharge and in onDestroy.
     */
    private ValueAnimator mBalanceAlertAnimator;

    private PhoneStateReceiver mPhoneStateReceiver;

    private PayPresenter mPayPresenter;

    /**
     * Created in initView and bound to the stream media presenter; finish and onMicDisconnected
     * both close its mic connection.
     */
    public OvoMicPresenter mMicPresenter;
    /**
     * Call data from the intent extra "data"; onUpdateOvoData can raise its video and audio prices
     * later, and onActivityResult reads them for the balance check.
     */
    public Ovo mOvo;
    /**
     * Entry source from the intent; it decides mStayAfterCallEnd and feeds getEntrance.
     */
    public String mFrom;
    protected User mUser;

    /**
     * Gift last tapped in the gift box; doSendGift does nothing until one has been tapped.
     */
    private GiftData mCurrentGift;
    /**
     * Non-null only while an anchor is waiting for a call; getAndResetWaitingTimeDeltaOfAnchor
     * reads it and clears it.
     */
    protected TimeDelta mWaitingTimeDeltaOfAnchor;

    /**
     * Set by onMicConnected and cleared by onMicDisconnected; its old value tells onMicConnected
     * whether this is the first connect.
     */
    protected boolean mMicConnect;
    /**
     * Uptime in milliseconds at which the call is counted as started; onUpdateCallData computes it
     * backward from the server duration.
     */
    private long mMicConnectedTime;

    protected OvoWebSocketPresenter mWebSocketPresenter;

    /**
     * When true, close shows the pre-call UI again instead of finishing, so the user stays on the
     * screen for another call.
     */
    protected boolean mStayAfterCallEnd = false;
    /**
     * Last accepted quality value for this side, in the 0 to 6 range that onUpdateNetworkQuality
     * keeps.
     */
    private int mNetworkQualityOwner = 0;
    private int mNetworkQualityOther = 0;
    /**
     * Marks the current call for stats only; it picks the call-type label in showCallRingUi and
     * the entrance in getEntrance.
     */
    private boolean mStatFakeCall = false;
    /**
     * Set when loadUserInfo fails, so showUserInfoIfLoadFailed can draw the cached peer later.
     */
    private boolean mLoadUserInfoFailed = false;
    public SimpleDraweeView mFullScreenBackgroundSdv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setBackgroundColor(Color.BLACK);
        OvoHelper.attachActivity(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ovo_base_activity;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        initData(intent);
    }

    /**
     * True only in the pre-call state, because showInitUIBeforeCall shows the bottom bar and the
     * ring, connect and disconnect paths all hide it.
     */
    public boolean isInInitUIBeforeCall() {
        return mBottomBar != null && mBottomBar.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void initView() {
        super.initView();
        inflateChildLayout();
        bindViewManually();
        bindClickManually();


        AppUtils.addSupportForTransparentStatusBar(mContentContainer);
        AppUtils.addSupportForTransparentStatusBarMargin(mPreviewContainer);
        AppUtils.addSupportForTransparentStatusBarMargin(mCloseBtn);

        // Rounds the local preview corners by 5dp and reads the logged-in user that sendMessage
        // later uses as sender.
        Utils.setCornerAfterLollipop(mPreviewContainer, WindowUtils.dp2Px(5));
        mUser = AppUtils.getInstance().getUserInfoProvider().getUser();

        mGiftBox.setGiftType(3);
        mGiftBox.setGiftBoxListener(this);

        // Creates the presenters this class depends on; initWebSocketPresenter is a hook, so
        // subclasses can supply their own presenter.
        mMicPresenter = new OvoMicPresenter(this);
        mMicPresenter.bindStreamMediaPresenter(mStreamMediaPresenter);

        initWebSocketPresenter();

        mPayPresenter = new PayPresenter(this);
        mTouchPresenter = new LiveTouchPresenter(this);
        OvoHelper.cancelOvoNotification();

        // Each step below needs views from bindViewManually; the canvas tips popup only shows for
        // OvoUserActivity and only once.
        initMessageList();
        setupChatInput();
        initGiftConfig();
        initCamera();
        initKeyboardEvents();
        registerPhoneStateReceiver();
        showCanvasTipsPopupWindow();
    }

    /**
     * Factory hook that subclasses may override to install a different web socket presenter.
     */
    protected void initWebSocketPresenter() {
        mWebSocketPresenter = new OvoWebSocketPresenter(this);
    }

    protected void bindViewManually() {
        // The touch view and the content container both send touches to mTouchPresenter through
        // onTouch.
        View touchView = findViewById(R.id.touch_view);
        touchView.setOnTouchListener(this);

        mContentContainer = findViewById(R.id.layout_content);
        mContentContainer.setOnTouchListener(this);
        // Below API 23 the content container background is cleared to fully transparent.
        if (Build.VERSION.SDK_INT < 23) {
            mContentContainer.setBackgroundColor(0);
        }
        mCloseBtn = findViewById(R.id.btn_close);
        mSwitchCameraBtn = findViewById(R.id.btn_switch_camera);
        mVolumeControllerView = (VolumeControllerView) findViewById(R.id.vc);

        mCameraView = (TextureView) findViewById(R.id.live_ovo_aty_ttv);
        mTextureViewContainer = (FrameLayout) findViewById(R.id.live_ovo_aty_fl_ttv_container);
        mPreviewContainer = (FrameLayout) findViewById(R.id.live_ovo_aty_fl_preview_container);

        mFullScreenBackgroundSdv = (SimpleDraweeView) findViewById(R.id.live_ovo_aty_full_screen_background);
        mConnectingLoadingBar = (LoadingBar) findViewById(R.id.live_ovo_aty_lb_connecting);

        //user ui
        mUserInfoLinearLayout = findViewById(R.id.ll_user_info);
        mNickIdTextView = (TextView) findViewById(R.id.tv_nick_id);
        mFollowBtn = (TextView) findViewById(R.id.tv_follow);

        //user_tips ui
        mStartLiveTipsLinearLayout = (LinearLayout) findViewById(R.id.live_ovo_tips_ll_root);
        mStartLiveTipsTextView = (TextView) findViewById(R.id.live_ovo_tips_tv_content);

        //user_intro ui
        mUserIntroLinearLayout = findViewById(R.id.ll_user_intro);
        mTipsTextView = (TextView) findViewById(R.id.tv_tips);
        mAnchorInfoTextView = (TextView) findViewById(R.id.tv_anchor_info);
        mAnchorIntroTextView = (TextView) findViewById(R.id.tv_anchor_intro);

        //call ui
        mCallActionLayout = findViewById(R.id.ll_call_action);
        mHandOffBtn = (TextView) findViewById(R.id.btn_hand_off);
        mAcceptBtn = (TextView) findViewById(R.id.btn_accept);
        mFreeCardCountTv = (TextView) findViewById(R.id.tv_free_card_count);

        //bottom ui
        mBottomBar = findViewById(R.id.container_bottom_bar);

        //bottom.menu ui
        mGiftBox = (GiftBox) findViewById(R.id.gift_box);
        //bottom.chat ui
        mChatRecyclerView = (RecyclerView) findViewById(R.id.live_ovo_aty_ctv_chat);

        // update ui
        mActionLinearLayout = findViewById(R.id.live_ovo_aty_ll_bottom_actions);
        mChatMenuBtn = (Button) findViewById(R.id.live_ovo_aty_btn_menu_chat);
        mChargeMenuIv = (ImageView) findViewById(R.id.live_ovo_aty_ib_menu_charge);
        mCanvasMenuIv = (ImageView) findViewById(R.id.live_ovo_aty_iv_menu_canvas);
        mPrivateMsgMenuIv = (ImageView) findViewById(R.id.live_ovo_aty_iv_menu_pm);
        mChatEditText = (EditText) findViewById(R.id.live_ovo_et_chat);

        mIncomeContainer = findViewById(R.id.ll_income);
        mCallIncomeTextView = (TextView) findViewById(R.id.tv_call_income);
        mGiftIncomeTextView = (TextView) findViewById(R.id.tv_gift_income);
        mBalanceAlertContainer = findViewById(R.id.container_balance_alert);
    }

    protected void bindClickManually() {
        // Every click goes to onClick, which dispatches on view id; the chat list gets a touch
        // listener rather than a click listener.
        mFullScreenBackgroundSdv.setOnClickListener(this);
        mContentContainer.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mSwitchCameraBtn.setOnClickListener(this);
        mUserInfoLinearLayout.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mHandOffBtn.setOnClickListener(this);
        mAcceptBtn.setOnClickListener(this);
        mChatRecyclerView.setOnTouchListener(this);
        mChatMenuBtn.setOnClickListener(this);
        mChargeMenuIv.setOnClickListener(this);
        findViewById(R.id.live_ovo_aty_iv_menu_gift).setOnClickListener(this);
        findViewById(R.id.live_ovo_aty_iv_menu_game).setOnClickListener(this);
        mCanvasMenuIv.setOnClickListener(this);
        mPrivateMsgMenuIv.setOnClickListener(this);
        findViewById(R.id.live_ovo_aty_iv_beauty).setOnClickListener(this);
    }


    private void setupChatInput() {
        // Sends on the IME send action or on a hardware Enter key; returning true consumes the
        // event so Enter adds no newline.
        mChatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    sendMessage();
                    return true;
                }
                return false;
            }
        });
    }

    protected void sendMessage() {
        // Trims first, then turns inner newlines into spaces, so "hi\nthere " becomes "hi there";
        // input that is only whitespace turns empty and stops at the toast with the field left as
        // it is.
        String message = mChatEditText.getText().toString().trim();
        message = message.replaceAll("\n", " ");
        if (TextUtils.isEmpty(message)) {
            ToastUtil.Short(R.string.empty_input);
            return;
        }

        KeyBoardUtils.hideSoftInput(getActivity());
        // The comment message is built from the logged-in user's origin id and goes out over the
        // web socket; the field is cleared only after sending.
        LiveMessageBase messageBase = LiveMessage.createCommentMessage(mUser.getOriginId(), message, null, 0);
        mWebSocketPresenter.sendMessage(messageBase);
        mChatEditText.setText("");
    }

    /**
     * Called from the keyboard listener with the keyboard height; hidden means the keyboard has
     * closed.
     */
    private void switchChatInput(int bottomMargin, boolean hidden) {
        if (hidden) {
            hideChatInput();
        } else {
            showChatInput(bottomMargin);
        }
    }

    private void showChatInput(int bottomMargin) {
        // The keyboard height includes the hidden navigation area, so that part is subtracted; for
        // example a height of 800 with 120 of navigation gives a bottom margin of 680.
        bottomMargin -= mKeyboardUtils != null ? mKeyboardUtils.getNavigationHideHeight() : 0;
        mChatEditText.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mChatEditText, View.VISIBLE);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) (mChatEditText.getLayoutParams());
        // Layout params are reassigned only when the margin really changes, which avoids a
        // needless layout pass on repeated keyboard events.
        if (lp.bottomMargin != bottomMargin) {
            lp.bottomMargin = bottomMargin;
            mChatEditText.setLayoutParams(lp);
        }
        mChatEditText.requestFocus();
    }

    private void hideChatInput() {
        // INVISIBLE keeps the input's layout space; onInterceptBackPressed treats anything but
        // VISIBLE as closed.
        mChatEditText.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(mChatEditText, View.INVISIBLE);
    }

    private void registerPhoneStateReceiver() {
        // Listens for phone state broadcasts so that a call going off-hook ends this call through
        // onCallOffHook; onDestroy unregisters it.
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
        mPhoneStateReceiver = new PhoneStateReceiver(this);
        registerReceiver(mPhoneStateReceiver, phoneStateFilter);
    }

    /**
     * Layout inflated into the content stub; each subclass provides its own.
     */
    @LayoutRes
    protected abstract int getChildLayoutId();

    private void inflateChildLayout() {
        // A ViewStub leaves the hierarchy once inflated, so a second call finds null and inflates
        // nothing.
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_content);
        if (viewStub != null) {
            viewStub.setLayoutResource(getChildLayoutId());
            viewStub.inflate();
        }
    }

    private void onSendGift() {
        // The gift goes to the anchor as known by the web socket presenter; the last argument is 0
        // when the gift box is paying with diamonds and 1 otherwise.
        User user = mWebSocketPresenter.getAnchor();
        if (user != null) {
            mWebSocketPresenter.sendMessage(LiveMessage.createGiftMessage(mWebSocketPresenter.getLoginUser().getOriginId(),
                    mCurrentGift.giftId, user.getOrigin(), user.getOriginId(), mGiftBox.isUsingDiamond() ? 0 : 1));
        }
        // Runs even when no anchor is known, so the gift box or other top overlay closes either
        // way.
        onInterceptBackPressed();
    }

    @Override
    protected void initData() {
        // A missing login or network finishes the activity before any intent data is read.
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            ToastUtil.Short(R.string.user_not_login);
            finish();
            return;
        }

        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            ToastUtil.Short(R.string.network_not_well);
            finish();
            return;
        }

        initData(getIntent());
    }

    @CallSuper
    protected void initData(Intent intent) {
        mWebSocketPresenter.closeGradeDialog(true);
        int type = 1;
        if (intent != null) {
            mOvo = (Ovo) intent.getSerializableExtra("data");
            type = intent.getIntExtra("type", 1);
            mFrom = intent.getStringExtra("from");
        }
        mWebSocketPresenter.setCallType(type);
        mStayAfterCallEnd = TextUtils.equals("ovo_list_entry", mFrom) || TextUtils.equals("main", mFrom);

    }

    protected void disconnectWebSocket() {
        // Disconnects first, then detaches the presenter from this activity.
        mWebSocketPresenter.disconnect();
        mWebSocketPresenter.detach();
    }

    public void showGoAuthDialog(final Activity activity) {
        // Both buttons end with doClose, so the call screen closes whether the user goes on to
        // verification or cancels.
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                AppUtils.getInstance().getUserInfoProvider().toAuth(activity);
                doClose();
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
                doClose();
            }
        };

        builder.message(activity.getString(R.string.auth_verify_ask_for))
                .positiveAction(activity.getString(R.string.auth_verify_to_do))
                .negativeAction(activity.getString(R.string.setting_cancel));
        // The dialog is shown only when the given activity is a FragmentActivity; otherwise
        // nothing appears.
        if (activity instanceof FragmentActivity) {
            AppUtils.showDialogFragment(((FragmentActivity) activity), builder);
        }
    }

    private void initMessageList() {
        // deterministic whether show fading view by phone model
        String model = DeviceUtils.getDeviceModel();
        // Turns off the vertical fading edge on device models whose name contains either of the
        // two checked substrings.
        boolean hasMenu = !(model.contains("Meitu") || model.contains("meitu"));
        mChatRecyclerView.setVerticalFadingEdgeEnabled(hasMenu);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Stacks from the end so a short chat sits at the bottom of the list, next to the
        // controls.
        layoutManager.setStackFromEnd(true);
        mChatRecyclerView.setLayoutManager(layoutManager);
        mChatAdapter = new OvoMessageAdapter(mChatData);
        mChatRecyclerView.setAdapter(mChatAdapter);
    }

    private void initGiftConfig() {
        String networkType = NetworkUtils.getInstance().getNetworkDetailType();
        // Warns once when the detail network type is known, is not "WiFi", and the network is up,
        // which covers mobile data.
        if (networkType != null && !networkType.equals("WiFi") && NetworkUtils.getInstance().isNetworkAvailable()) {
            ToastUtil.Short(R.string.netstate_mobile);
        }
        // After a config refresh the gift box is rebuilt so it shows current gifts; onDestroy
        // clears this callback so it no longer points at a dead activity.
        ConfigInfoUtil.instance().setUpdateConfigCallback(new ConfigInfoUtil.UpdateConfigCallback() {
            @Override
            public void onSuccess() {
                if (mGiftBox != null) {
                    mGiftBox.initGiftView();
                }
            }
        });
        ConfigInfoUtil.instance().updateConfigInfo(true);
    }

    protected void initCamera() {
        // Maps stream events to the loading bar: buffering shows it through the delayed variant,
        // an error shows it at once, and connect or entering the room hides it.
        mStreamMediaPresenter.init(getCameraView(), new OnStreamMediaConnectListener() {
            @Override
            public void onConnect() {
                hideConnecting();
            }

            @Override
            public void onBuffering() {
                showConnectingDelayed();
            }

            @Override
            public void onError() {
                showConnecting();
            }

            @Override
            public void onEnterRoom() {
                hideConnecting();
            }
        });
    }

    /**
     * Hook for subclasses that render the camera into a different TextureView.
     */
    protected TextureView getCameraView() {
        return mCameraView;
    }

    protected void showConnectingDelayed() {
        // Passes 1000 where showConnecting passes 0.
        mConnectingLoadingBar.show(1000);
    }

    public void showConnecting() {
        mConnectingLoadingBar.show(0);
    }

    public void hideConnecting() {
        mConnectingLoadingBar.hide();
    }

    //region event callback

    @Override
    public void onGiftItemClick(GiftData giftData) {
        mCurrentGift = giftData;
    }

    @Override
    public void doSendGift() {
        if (mCurrentGift != null) {
            if (isInsufficientBalance(mCurrentGift.price) && !isAnchor()) {
                showToPayDialog(false);
            } else if (mCurrentGift.selected == true && AppUtils.getInstance().getUserInfoProvider().getUser() != null) {
                onSendGift();
            }
        }
    }

    public boolean isInsufficientBalance(long price) {
        return mPayPresenter.isInsufficientBalance(price);
    }

    public void showToPayDialog() {
        showToPayDialog(true);
    }

    /**
     * Does nothing while in review mode. The acceptor gets the call-specific message and charge
     * label; anyone else gets the hint message when closeIfCancel is false. Cancelling closes the
     * screen only when closeIfCancel is true.
     */
    public void showToPayDialog(final boolean closeIfCancel) {
        if (ReviewUtils.sInReview) {
            return;
        }
        int messageId = R.string.live_balance_not_sufficient;
        int toPayId = R.string.live_charge;
        if (mWebSocketPresenter.isAcceptor()) {
            messageId = R.string.live_ovo_balance_not_sufficient;
            toPayId = R.string.live_ovo_charge;
        } else if (!closeIfCancel) {
            messageId = R.string.live_balance_not_sufficient_hint;
        }
        mPayPresenter.showToPayDialog(messageId, toPayId, null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        if (closeIfCancel) {
                            doClose();
                        }
                    }
                }, "1V1");
    }

    @Override
    public void toPayActivity() {
        mPayPresenter.toPayActivity("1V1");
    }

    public boolean isAnchor() {
        return mWebSocketPresenter.isAnchor();
    }

    public long getCallDuration() {
        // Whole seconds since the call start; uptime does not advance in deep sleep, and integer
        // division drops the fraction, so 65,900 ms reads as 65.
        return (SystemClock.uptimeMillis() - mMicConnectedTime) / 1000;
    }

    public void onUpdateCallData(long duration, long diamond, long message) {
        // Moves the start time back so the local counter continues from the server value: with
        // duration 65 at uptime 1,000,000 the base becomes 935,000, and one second later
        // getCallDuration returns 66. It then schedules the refresh runnable.
        onUpdateCallDuration(duration);
        mMicConnectedTime = SystemClock.uptimeMillis() - duration * 1000;
        postDelayed(mRefreshCallDurationRunnable);
    }

    protected void onUpdateCallDuration(long duration) {
        String durationString = DateUtil.formatDuration(duration);
        mCallIncomeTextView.setText(getString(R.string.live_ovo_talk_duration, durationString));
    }

    public void onUpdateOvoData(int videoPrice, int voicePrice) {
        // Only positive prices replace the stored ones; zero or a negative price keeps the old
        // value, and a null mOvo ignores the update.
        if (mOvo != null) {
            if (videoPrice > 0) {
                mOvo.price = videoPrice;
            }
            if (voicePrice > 0) {
                mOvo.audioPrice = voicePrice;
            }
        }

    }

    public void onUpdateNetworkQuality(boolean isOwner, int downQuality, int upQuality) {
        // Takes the worse of the down and up values, so down 2 and up 5 gives 5; anything above 6
        // is dropped before it can change the stored state.
        int quality = Math.max(downQuality, upQuality);
        if (quality > 6) {
            return;
        }
        boolean changed;
        if (isOwner) {
            changed = mNetworkQualityOwner != quality;
            mNetworkQualityOwner = quality;
        } else {
            changed = mNetworkQualityOther != quality;
            mNetworkQualityOther = quality;
        }

        // The debug toast only appears in loggable builds, when a value changed and either side is
        // at 5 or worse; the label picks this side when the new value equals this side's stored
        // value.
        if (changed && LogUtils.LOGGABLE) {
            int q = Math.max(mNetworkQualityOwner, mNetworkQualityOther);
            if (q >= 5) {
                ToastUtil.Short(String.format("DEBUG：%s网络较差", quality == mNetworkQualityOwner ? "当前" : "对方"));
            }
        }
    }

    public void showLiveMessage(LiveMessage liveMessage) {
        // The adapter adds to mChatData, so the list size already counts the new item and the
        // scroll goes to it.
        mChatAdapter.addItem(liveMessage);
        mChatRecyclerView.smoothScrollToPosition(mChatData.size() - 1);
    }

    public void onBalanceUpdate(LiveMessage liveMessage) {
        // Assumes the message is a balance message; balance and package coin are stored in the
        // user provider at once, while the gift box label is updated in a posted task.
        LiveBalanceMessage message = (LiveBalanceMessage) liveMessage;
        if (message.getLiveMessageContent() != null) {
            long balance = message.getBalance();
            long coin = message.getPackageCoin();
            AppUtils.getInstance().getUserInfoProvider().setBalance(balance, coin);
            postDelayed(() -> {
                mGiftBox.setBalanceView(balance, coin);
            });
        }
    }

    public void onBalanceAlert(long duration, String title) {
        if (ReviewUtils.sInReview) {
            return;
        }
        // GONE becomes INVISIBLE so the container is laid out, and has a width, before it slides;
        // the posted task checks INVISIBLE to decide whether a slide-in is needed.
        if (mBalanceAlertContainer.getVisibility() == View.GONE) {
            mBalanceAlertContainer.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mBalanceAlertContainer, View.INVISIBLE);
        }
        // Cancelling the old countdown sets its own cancel flag, so its end action, a delayed
        // close or a slide-out, never runs.
        if (mBalanceAlertAnimator != null) {
            mBalanceAlertAnimator.cancel();
        }
        final CircleProgressView circleProgressView = (CircleProgressView) findViewById(R.id.progress);
        circleProgressView.setMaxProgress((int) duration);
        final TextView durationTextView = (TextView) findViewById(R.id.tv_duration);
        durationTextView.setText(String.valueOf(duration));
        // The first line of the title fills the title view and the second the content view; with
        // no newline the content view keeps its old text.
        final String[] titleArray = title.split("\n");
        TextView titleTextView = (TextView) findViewById(R.id.tv_balance_alert_title);
        titleTextView.setText(titleArray[0]);
        if (titleArray.length > 1) {
            TextView contentTextView = (TextView) findViewById(R.id.tv_balance_alert_content);
            contentTextView.setText(titleArray[1]);
        }
        postDelayed(() -> {
            if (mBalanceAlertContainer.getVisibility() == View.INVISIBLE) {
                showBalanceAlertAnim(true);
            }
            // Counts down from duration to 0 over duration seconds at a steady rate, so 30 runs
            // for 30,000 ms and the ring and label tick down together.
            mBalanceAlertAnimator = ValueAnimator.ofInt((int) duration, 0);
            mBalanceAlertAnimator.setDuration(1000 * duration);
            mBalanceAlertAnimator.setInterpolator(new LinearInterpolator());
            mBalanceAlertAnimator.addUpdateListener(animation -> {
                int data = (int) animation.getAnimatedValue();
                circleProgressView.setProgress(data);
                durationTextView.setText(String.valueOf(data));
            });
            mBalanceAlertAnimator.addListener(new AnimatorListenerAdapter() {

                // Per-animator flag, so cancelling one countdown does not affect a later one.
                private boolean isCanceled = false;

                @Override
                public void onAnimationCancel(Animator animation) {
                    isCanceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // At the end of a countdown that was not cancelled, a caller still on the call
                    // is closed five seconds later; anyone else, if the activity is not finishing,
                    // sees the alert slide out.
                    if (!isCanceled) {
                        if (!isAnchor() && mWebSocketPresenter.isOnCall()) {
                            postDelayed(mCloseOnChangeTimeOutRunnable, 1000 * 5);
                        } else if (!isFinishing()) {
                            showBalanceAlertAnim(false);
                        }
                    }
                }
            });
            mBalanceAlertAnimator.start();
        });
    }

    final void showBalanceAlertAnim(boolean show) {
        // Sliding in runs from the screen's right edge to 0 in 480 ms; sliding out runs to minus
        // (width plus left) in 240 ms, so a 300-wide box at left 20 ends at -320, just past the
        // left edge.
        LogUtils.d(TAG, "showBalanceAlertAnim " + show);
        int startX = show ? WindowUtils.getScreenWidth() : 0;
        int endX = show ? 0 : -(mBalanceAlertContainer.getWidth() + mBalanceAlertContainer.getLeft());
        long duration = show ? 480 : 240;
        ObjectAnimator alertAnim = ObjectAnimator.ofFloat(mBalanceAlertContainer, View.TRANSLATION_X, startX, endX);
        alertAnim.setDuration(duration);
        alertAnim.setInterpolator(new LinearInterpolator());
        alertAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The container becomes visible as the slide starts, and becomes GONE only at the
                // end of a slide-out.
                setBalanceAlertVisible(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    setBalanceAlertVisible(false);
                }
            }
        });
        alertAnim.start();
    }

    public void setBalanceAlertVisible(boolean visible) {
        // Hiding also drops any pending timed close, so a hidden alert cannot end the call later.
        int visibility = visible ? View.VISIBLE : View.GONE;
        mBalanceAlertContainer.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mBalanceAlertContainer, visibility);
        if (!visible) {
            removeDelayed(mCloseOnChangeTimeOutRunnable);
        }
    }

    protected void showBeautyDialog() {
        // Closes the top overlay before opening the render presenter's "effect" panel.
        onInterceptBackPressed();
        mRenderPresenter.showFeature("effect");
    }
    //endregion

    //region Keyboard handling
    private void initKeyboardEvents() {
        // A navigation bar change sets the content container's bottom padding to the hidden
        // navigation height and tells the render presenter; a keyboard change shows or hides the
        // chat input.
        mKeyboardUtils = KeyBoardUtils.build();
        mKeyboardUtils.setOnKeyboardHiddenChangedListener(this, new KeyBoardUtils.OnKeyboardHiddenChangedListener() {

            @Override
            public void onNavigationBarChanged(int navigationHideHeight) {
                mContentContainer.setPadding(
                        mContentContainer.getPaddingLeft(),
                        mContentContainer.getPaddingTop(),
                        mContentContainer.getPaddingRight(),
                        getNavigationHideHeight());

                mRenderPresenter.onNavigationBarStatusChanged(getNavigationHideHeight());
            }

            @Override
            public void onSoftKeyboardHiddenChanged(int height, boolean hidden) {
                switchChatInput(height, hidden);
            }
        });
    }

    //endregion

    public void showCallRingUi() {
        // Ringing layout: the camera container shows only for video, the local preview only for a
        // video call on the acceptor side, and accept only for the acceptor, while hand-off always
        // shows. The close button, bottom bar and balance alert are hidden.
        boolean isVideo = mWebSocketPresenter.isVideoCallType();
        mContentContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mContentContainer, View.VISIBLE);
        int cameraViewContainerVisible = isVideo ? View.VISIBLE : View.GONE;
        mTextureViewContainer.setVisibility(cameraViewContainerVisible);
        VdsAgent.onSetViewVisibility(mTextureViewContainer, cameraViewContainerVisible);
        int previewVisible = isVideo && mWebSocketPresenter.isAcceptor() ?
                View.VISIBLE : View.GONE;
        mPreviewContainer.setVisibility(previewVisible);
        VdsAgent.onSetViewVisibility(mPreviewContainer, previewVisible);
        mCloseBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mCloseBtn, View.GONE);

        mBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.GONE);
        setBalanceAlertVisible(false);
        //call
        final int before = mCallActionLayout.getVisibility();
        mCallActionLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mCallActionLayout, View.VISIBLE);
        mHandOffBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mHandOffBtn, View.VISIBLE);
        int acceptVisible = mWebSocketPresenter.isAcceptor() ? View.VISIBLE : View.GONE;
        mAcceptBtn.setVisibility(acceptVisible);
        VdsAgent.onSetViewVisibility(mAcceptBtn, acceptVisible);
        mFreeCardCountTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mFreeCardCountTv, View.GONE);
        mMicPresenter.resetVideoView();
        initUserInfo();

        if (mWebSocketPresenter != null && before != View.VISIBLE) {
            String typeCallStr = isStatFakeCall() ? "假打呼叫" : "正常呼叫";
            OvoStat.statOvoDialVisit(mWebSocketPresenter.isAcceptorForStat(), typeCallStr, getPeer());
        }
    }

    /**
     * Stats-only fake-call flag; updateStatFakeCall sets it and resetStatFakeCall clears it.
     */
    public boolean isStatFakeCall() {
        return mStatFakeCall;
    }

    public void updateStatFakeCall(boolean fakeCall) {
        mStatFakeCall = fakeCall;
    }

    public void resetStatFakeCall() {
        mStatFakeCall = false;
    }


    /**
     * Draws the cached peer at once, then refreshes it from the network; loadUserInfo draws again
     * on success.
     */
    public void initUserInfo() {
        showUserInfo();
        loadUserInfo();
    }

    protected void showUserInfo() {
        showUserInfo(getPeer());
    }

    /**
     * Sets a blurred copy of the avatar as the full-screen background (5 and 10 are passed as is),
     * hides the nick id when it is empty and the follow button when the peer is already followed.
     * A null user is only logged.
     */
    protected void showUserInfo(User user) {
        if (user != null) {
            mUserInfoLinearLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mUserInfoLinearLayout, View.VISIBLE);
            AppUtils.getInstance().getImageProvider().loadBlurImage(mFullScreenBackgroundSdv, user.getAvatarOriginUrl(), 5, 10);
            SimpleDraweeView avatarSdv = (SimpleDraweeView) findViewById(R.id.iv_user_avatar);
            avatarSdv.setImageURI(user.getAvatar());
            TextView nameTextView = (TextView) findViewById(R.id.tv_user_name);
            nameTextView.setText(user.getName());

            mNickIdTextView.setText(getString(R.string.user_nick_id, user.nickId));
            int nickIdVisible = !TextUtils.isEmpty(user.nickId) ? View.VISIBLE : View.GONE;
            mNickIdTextView.setVisibility(nickIdVisible);
            VdsAgent.onSetViewVisibility(mNickIdTextView, nickIdVisible);
            int followVisible = user.isFollow() ? View.GONE : View.VISIBLE;
            mFollowBtn.setVisibility(followVisible);
            VdsAgent.onSetViewVisibility(mFollowBtn, followVisible);
        } else {
            LogUtils.d(TAG, "showUserInfo user is null");
        }
    }

    private void onUserInfoClicked() {
        // A first tap only closes the top overlay, and taps while ringing are ignored; otherwise
        // the peer's profile page opens with the "1V1" source.
        if (onInterceptBackPressed()) {
            return;
        }
        if (mWebSocketPresenter.isRing()) {
            return;
        }
        User user = getPeer();
        AppUtils.getInstance().getUserInfoProvider().toUserPage(this, user, "1V1");
    }

    public void loadUserInfo() {
        loadUserInfo(getPeer());
    }

    /**
     * A silent request tagged per platform id; on success it copies the returned fields onto the
     * very User object passed in, so anyone holding the peer reference sees the new data. It then
     * redraws the info and tips.
     */
    public void loadUserInfo(final User user) {
        if (user == null) {
            return;
        }
        NetworkRequestBuilder.url(String.format("https://api.example/v1/user/%1$s", user.getPlatformId()))
                .tag(String.format("ovo_user_info_%s", user.getPlatformId())).isSilent(true)
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("query_source", user.getOriginStr());
                    params.put("query_source_id", user.getOriginIdStr());
                    params.put("without_feeds", "1");
                    params.put("without_stream", "1");
                    params.put("without_banner", "1");
                    params.put("without_gallery", "1");
                    return params;
                })
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    final User userResult = BaseResponseExKt.getResponse(response, "user", new TypeToken<User>() {
                    });
                    if (userResult != null) {
                        user.avatar = userResult.avatar;
                        user.headUrl = userResult.headUrl;
                        user.gender = userResult.gender;
                        user.age = userResult.age;
                        user.intro = userResult.intro;
                        user.isFollow = userResult.isFollow;
                        user.name = userResult.name;
                        user.nickId = userResult.nickId;
                        user.state = userResult.state;
                        user.location = userResult.location;

                        showUserInfo();
                        onUpdateTipsContent();
                    }
                    // User extras are set even when the "user" part of the response is missing.
                    user.userExtras = BaseResponseExKt.getListResponse(response, "extra", new TypeToken<List<UserExtra>>() {
                    });
                    // Only the anchor side shows the price1v1 text, and only when the response
                    // carries that key.
                    if (isAnchor()) {
                        if (response.parent.has("price1v1")) {
                            mAnchorIntroTextView.setText(response.parent.optString("price1v1"));
                        }
                    }
                })
                .onFailed((code, error) -> mLoadUserInfoFailed = true)
                .request();
    }

    public void showUserInfoIfLoadFailed() {
        // Redraws from the cached peer and clears the flag; it does not send the request again.
        if (mLoadUserInfoFailed && getPeer() != null) {
            showUserInfo(getPeer());
            mLoadUserInfoFailed = false;
        }

    }

    protected void onUpdateTipsContent() {
        // The call data's state serves as the default passed to the peer's getState; a non-empty
        // state goes on its own line above the intro, so "online" and "hi" give "online\nhi",
        // while an empty state leaves only the intro.
        String state = "";
        if (mOvo != null) {
            state = mOvo.state;
        }
        User user = getPeer();
        String intro = "";
        if (user != null) {
            state = user.getState(state);
            intro = user.getIntroOrDefault();
        }
        String tips = intro;
        if (!TextUtils.isEmpty(state)) {
            tips = state + "\n" + intro;
        }
        mTipsTextView.setText(tips);
        mTipsTextView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mTipsTextView, View.VISIBLE);
    }

    @Override
    protected void onResume() {
        // A logout while away clears the stay flag first, so the close that follows finishes the
        // activity instead of resetting it.
        super.onResume();
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            mStayAfterCallEnd = false;
            doClose();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this activity's request code on API 23 and up is handled, and only the first grant
        // result is checked; a denial shows the permission dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                LivePermissionDialog.show(this, "约会", isAnchor(), 0);
                return;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG, "live onStop ");
        // Closes the grade dialog with false, where initData passes true.
        mWebSocketPresenter.closeGradeDialog(false);
    }

    @Override
    public void onBackPressed() {
        // Overlays are closed one per press; only when none is open does back act like the close
        // button.
        if (!onInterceptBackPressed()) {
            onCloseBtnClicked();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mTouchPresenter.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.btn_close) {
            onCloseBtnClicked();
        } else if (id == R.id.btn_hand_off) {
            // Records that this side hung up on purpose, before the hand-off is handled;
            // showInitUIBeforeCall clears it again.
            mHandOffForwardly = true;
            onHandOffBtnClicked();
        } else if (id == R.id.btn_accept) {
            onAcceptBtnClicked();
        } else if (id == R.id.btn_true_words) {
            OvoStat.setGameCaller();
            mWebSocketPresenter.sendMessage(new LiveOvoGameRequestMessage(LiveOvoGameRequestMessage.TRUE_WORDS));
            PopupWindowUtil.getInstance().dismiss();
        } else if (id == R.id.btn_ovo) {
            OvoStat.setGameCaller();
            mWebSocketPresenter.sendMessage(new LiveOvoGameRequestMessage(LiveOvoGameRequestMessage.OVO));
            PopupWindowUtil.getInstance().dismiss();
        } else if (id == R.id.recyclerview || id == R.id.layout_content) {
            onInterceptBackPressed();
        } else if (id == R.id.btn_switch_camera) {
            // A non-anchor with the local camera off only gets a hint; the anchor can always
            // switch.
            if (!mStreamMediaPresenter.mLocalCameraOpen && !isAnchor()) {
                ToastUtil.Short(R.string.live_camera_open_hint);
                return;
            }
            getStreamMediaCameraPresenter().switchCamera();
        } else if (id == R.id.iv_beauty || id == R.id.btn_beauty) {
            showBeautyDialog();
        } else if (id == R.id.ll_user_info) {
            onUserInfoClicked();
        } else if (id == R.id.iv_mute) {
            // Flips local audio, then pushes the camera params again so the status UI updates.
            mStreamMediaPresenter.enableAudio(!mStreamMediaPresenter.mLocalAudioOpen);
            onCameraParamsChanged();
        } else if (id == R.id.tv_follow) {
            doFollow(getPeer());
        } else if (id == R.id.live_ovo_aty_btn_menu_chat) {
            // The keyboard opens only while ringing or on a call; the chat input then appears
            // through the keyboard listener.
            if (mWebSocketPresenter.isRingingOrCalling()) {
                KeyBoardUtils.showSoftInput(this, mChatEditText);
            }
        } else if (id == R.id.live_ovo_aty_ib_menu_charge) {
            if (isAnchor()) {
                ToastUtil.Short("主播端暂时无法充值");
            } else {
                toPayActivity();
                OvoStat.statOvoRechargeBtnClick();
            }
        } else if (id == R.id.live_ovo_aty_iv_menu_gift) {
            // The gift box shows with an opaque navigation bar; onInterceptBackPressed makes the
            // bar transparent again once the box closes.
            mGiftBox.show();
            WindowUtils.setNonTransparentNavigationBar(this);
            StatServiceHelper.onEvent("mobile_gift_page_visit", "gift_place", "1V1".toLowerCase());
        } else if (id == R.id.live_ovo_aty_iv_menu_game) {
            if (mWebSocketPresenter.isRingingOrCalling()) {
                showGameOptions(v);
            }
        } else if (id == R.id.live_ovo_aty_iv_menu_canvas) {
            handleCanvas();
        } else if (id == R.id.live_ovo_aty_iv_menu_pm) {
            LogUtils.d(TAG, "onclick: click pm menu");
        } else if (id == R.id.live_ovo_aty_iv_beauty) {
            showBeautyDialog();
        } else if (id == R.id.live_ovo_aty_full_screen_background) {
            handleClickByEmptyArea();
        }
    }

    /**
     * Empty hook for subclasses, called when the full-screen background is tapped.
     */
    protected void handleClickByEmptyArea() {
    }

    protected void handleCanvas() {
        // An anchor cannot switch views while the mic is connecting and the remote camera is off.
        if (isAnchor() && mMicPresenter.isMicConnecting() && !mStreamMediaPresenter.mRemoteCameraOpen) {
            ToastUtil.Short("用户已关闭摄像头");
            return;
        }

        // Toggles the selected state, then picks the toast by the new state: unselected shows the
        // "on" string and selected the "off" string.
        mCanvasMenuIv.setSelected(!mCanvasMenuIv.isSelected());
        ToastUtil.Short(!mCanvasMenuIv.isSelected() ? R.string.live_ovo_switch_other_camera_on
                : R.string.live_ovo_switch_other_camera_off);
        onUpdateCameraStatusUI();
        dismissCanvasTipsPopupWindow();
    }

    /**
     * Empty hook that subclasses fill in to redraw the camera state; the canvas toggle and camera
     * param changes both call it.
     */
    public void onUpdateCameraStatusUI() {
    }

    protected void showCanvasTipsPopupWindow() {
        // Only OvoUserActivity gets the tip, and only once, since the pref flag is saved before
        // the popup is built.
        if (!(this instanceof OvoUserActivity) || PrefKeys.INSTANCE.getOvoCanvasTipsShowed()) {
            return;
        }
        PrefKeys.INSTANCE.setOvoCanvasTipsShowed(true);
        View layout = LayoutInflater.from(this).inflate(R.layout.live_ovo_canvas_tips_popup_window, null);
        layout.findViewById(R.id.canvas_tips_close).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismissCanvasTipsPopupWindow();
        });

        // Posted so the canvas icon is measured first; the x offset moves the popup 113dp left and
        // back by half the icon width, and it sits 4dp below the icon.
        mCanvasMenuIv.post(() -> {
            mCanvasTipsPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCanvasTipsPopupWindow.setClippingEnabled(false);
            mCanvasTipsPopupWindow.setOutsideTouchable(true);
            int xOffset = -WindowUtils.dp2Px(113) + mCanvasMenuIv.getWidth() / 2;
            int yOffset = WindowUtils.dp2Px(4);
            mCanvasTipsPopupWindow.showAsDropDown(mCanvasMenuIv, xOffset, yOffset);
            VdsAgent.showAsDropDown(mCanvasTipsPopupWindow, mCanvasMenuIv, xOffset, yOffset);
        });

        // Dismisses the tip by itself after 10 seconds if the user has not closed it.
        mCanvasMenuIv.postDelayed(mCanvasTipsPopupWindowDismissTask, 10000);
    }

    protected final Runnable mCanvasTipsPopupWindowDismissTask = () -> {
        dismissCanvasTipsPopupWindow();
    };

    private void dismissCanvasTipsPopupWindow() {
        // Removes the pending auto-dismiss and clears the field, so repeated calls are no-ops.
        if (mCanvasTipsPopupWindow != null) {
            mCanvasMenuIv.removeCallbacks(mCanvasTipsPopupWindowDismissTask);
            mCanvasTipsPopupWindow.dismiss();
            mCanvasTipsPopupWindow = null;
        }
    }

    /**
     * Hand-off is the same as close; subclasses may override it.
     */
    protected void onHandOffBtnClicked() {
        onCloseBtnClicked();
    }

    private void statError(String key) {
        // Reports the given event key with room id, round id, user id and the anchor flag as
        // separate strings.
        String liveValue = "roomId=" + getRoomId();
        String roomIdValue = "roundId=" + getRoundId();
        String userIdValue = "userId=" + UserInfoProviderHelper.getUserIdStr() + "_isAnchor=" + OvoHelper.isAnchor();
        QbStatService.onEvent(key, liveValue, roomIdValue, userIdValue);
    }

    protected void onAcceptBtnClicked() {
        // A disconnected or detached socket is reported and toasted, but the accept flow still
        // continues below.
        if (!mWebSocketPresenter.isConnected()) {
            ToastUtil.Short(R.string.live_ovo_call_connecting);
            statError("ovo_accept_ws_disconnect");
        }
        if (!mWebSocketPresenter.isAttach()) {
            statError("ovo_accept_ws_detach");
        }
        // The dial request codes are sent as is: the anchor sends 3; the other side sends 6 when a
        // round id exists, or 4 when only the socket is connected, and sends nothing otherwise.
        if (isAnchor()) {
            mWebSocketPresenter.sendDialRequest(3);
        } else {
            if (!isAnchor()) {
                // Accepting sets the disturb counter to 1, which restarts the every-fifth-close
                // cycle in onCloseBtnClicked.
                PrefKeys.INSTANCE.setDisturbClick(1);
            }
            if (mWebSocketPresenter.getRoundId() > 0) {
                mWebSocketPresenter.sendDialRequest(6);
            } else if (mWebSocketPresenter.isConnected()) {
                mWebSocketPresenter.sendDialRequest(4);
                ToastUtil.Short(R.string.live_ovo_call_connecting);
            }
        }
    }

    protected void onCloseBtnClicked() {
        // Closing while neither ringing nor calling clears the stay flag, so this close finishes
        // the activity.
        if (mStayAfterCallEnd && !mWebSocketPresenter.isRingingOrCalling()) {
            // reset for stay after end
            mStayAfterCallEnd = false;
        }
        if (!mWebSocketPresenter.isOnCall()) {
            if (!isAnchor() && mWebSocketPresenter.isAcceptor()) {
                // For a non-anchor acceptor the counter is read before it is incremented; a stored
                // 5, 10 and so on up to 10000 shows the disturb dialog instead of closing, so a
                // stored 5 becomes 6 and the dialog appears.
                final int disturb = PrefKeys.INSTANCE.getDisturbClick();
                PrefKeys.INSTANCE.setDisturbClick(disturb + 1);
                if (disturb > 0 && disturb <= 10000 && disturb % 5 == 0) {
                    SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {
                        @Override
                        public void onPositiveActionClicked(DialogFragment fragment) {
                            super.onPositiveActionClicked(fragment);
                            // Accepting sends "1" and closes after the request succeeds; the
                            // counter keeps counting.
                            doDisturbRequest("1");
                        }

                        @Override
                        public void onNegativeActionClicked(DialogFragment fragment) {
                            super.onNegativeActionClicked(fragment);
                            doDisturbRequest("0");
                            // above the 10000 limit, so this dialog is not shown again
                            PrefKeys.INSTANCE.setDisturbClick(10001);
                        }

                    };
                    builder.title(getString(R.string.live_ovo_disturb_title))
                            .message(getString(R.string.live_ovo_disturb_tips))
                            .positiveAction(getString(R.string.live_ovo_disturb_enable))
                            .negativeAction(getString(R.string.live_ovo_disturb_ignore));
                    // The dialog replaces the close: background music stops, and the screen stays
                    // until the user picks an answer.
                    AppUtils.showDialogFragment(this, builder, "ovo_close_dialog");
                    mWebSocketPresenter.closeBgMusic();
                    return;
                }
            }
            // Before closing while ringing, the toast tells the anchor the chat was cancelled and
            // the caller that the dial was cancelled.
            if (mWebSocketPresenter.isRing()) {
                if (isAnchor()) {
                    ToastUtil.Short(R.string.live_ovo_cancel_chat);
                } else {
                    ToastUtil.Short(R.string.live_ovo_cancel_dial);
                }
            }
            doClose();
        } else {
            // On a call, closing needs confirmation; the dialog tag lets onMicDisconnected dismiss
            // it once the call ends by other means.
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                    doClose();
                }
            };

            builder.message(getString(mWebSocketPresenter.isVideoCallType() ? R.string.live_ovo_close_tips : R.string.live_ovo_close_audio_tips))
                    .positiveAction(getString(R.string.setting_confirm))
                    .negativeAction(getString(R.string.setting_cancel));
            AppUtils.showDialogFragment(this, builder, "ovo_close_dialog");

        }


    }

    private void doDisturbRequest(final String disturbOn) {
        // Posts the disturb choice with a saving dialog; on success it toasts and closes, and on
        // failure only the saving dialog goes away and the screen stays.
        NetRequest.getInstance().post("https://live.example/v1/onematch/user/trigger/op", new NetworkCallback() {
            @Override
            public void onPreExecute() {
                showSavingDialog(R.string.request_committing);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("disturb_on", disturbOn);
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (isAnchor()) {
                    ToastUtil.Short(R.string.live_ovo_cancel_chat);
                } else {
                    ToastUtil.Short(R.string.live_ovo_cancel_dial);
                }
                doClose();
            }

            @Override
            public void onFinished() {
                hideSavingDialog();
            }
        });
    }

    private void doFollow(final User user) {
        // Uses the follow service from the router; if none is registered nothing happens. The
        // button is unclickable while the request runs, is hidden on success, and becomes
        // clickable again when it finishes.
        UserFollowService followService = ARouter.getInstance().navigation(UserFollowService.class);
        if (followService != null) {
            followService.followOrCancel(user, () -> {
                showSavingDialog(R.string.live_following);
                mFollowBtn.setClickable(false);
            }, response -> {
                mFollowBtn.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mFollowBtn, View.GONE);
            }, null, () -> {
                hideSavingDialog();
                mFollowBtn.setClickable(true);
            });
        }
    }

    private void showGameOptions(View view) {
        View contentView = getLayoutInflater().inflate(R.layout.popup_window_ovo_game_options, null);
        View btnOvo = contentView.findViewById(R.id.btn_ovo);
        btnOvo.setOnClickListener(this);
        // The ovo button's selected state mirrors the presenter flag, and its tip shows only when
        // that button is disabled.
        btnOvo.setSelected(mWebSocketPresenter.isBtnOvoEnable);
        View ovoTips = contentView.findViewById(R.id.tv_ovo_tips);
        int ovoTipsVisible = mWebSocketPresenter.isBtnOvoEnable ? View.GONE : View.VISIBLE;
        ovoTips.setVisibility(ovoTipsVisible);
        VdsAgent.onSetViewVisibility(ovoTips, ovoTipsVisible);
        contentView.findViewById(R.id.btn_true_words).setOnClickListener(this);
        int marginTop = WindowUtils.dp2Px(8);
        // On API levels above 23 the 8dp top margin is negated.
        if (Build.VERSION.SDK_INT > 23) {
            marginTop = -marginTop;
        }

        PopupWindowUtil.getInstance().makePopupWindow(this,
                        WindowUtils.dp2Px(160), WindowUtils.dp2Px(121), contentView,
                        getResources().getColor(R.color.transparent))
                .showLocationWithAnimation(this, view, 0, marginTop, 0);
    }


    public void onCameraSwitchChanged() {
        // Flips the local camera flag, then pushes the camera params so the stream and UI follow.
        mStreamMediaPresenter.mLocalCameraOpen = !mStreamMediaPresenter.mLocalCameraOpen;
        onCameraParamsChanged();
    }

    //region mic management

    public void doClose() {
        // The on-call state is read before the hang-up request is sent. A hang-up (code 2) goes
        // out only over a connected socket while ringing or calling.
        boolean isOnCall = mWebSocketPresenter.isOnCall();

        if (mWebSocketPresenter.isConnected() && mWebSocketPresenter.isRingingOrCalling()) {
            mWebSocketPresenter.sendDialRequest(2);
        }

        // Off a call this closes at once; on a call with no socket the presenter is told to end
        // the call locally, and on a call with a connected socket nothing beyond the hang-up
        // happens here.
        if (!isOnCall) {
            close();
        } else {
            if (!mWebSocketPresenter.isConnected()) {
                mWebSocketPresenter.onVideoChatClose("", "已接通视频聊天，WebSocket未连接");
            }
        }
    }

    public void close() {
        // Finishes unless mStayAfterCallEnd is set, in which case the screen resets for the next
        // call.
        if (!mStayAfterCallEnd) {
            finish();
        } else {
            showInitUIBeforeCall();
        }
    }

    protected void showInitUIBeforeCall() {
        // Resets every call-time piece to the pre-call layout: chat cleared, camera and preview
        // shown, bottom bar shown with its action row hidden, canvas unselected, call actions and
        // intro hidden, balance alert and its timed close dropped.
        mWebSocketPresenter.closeGradeDialog(false);
        if (!mChatData.isEmpty()) {
            mChatData.clear();
            mChatAdapter.notifyDataSetChanged();
        }
        mContentContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mContentContainer, View.VISIBLE);
        mTextureViewContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mTextureViewContainer, View.VISIBLE);
        mPreviewContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mPreviewContainer, View.VISIBLE);
        mChatRecyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mChatRecyclerView, View.GONE);

        mCloseBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mCloseBtn, View.VISIBLE);
        mSwitchCameraBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mSwitchCameraBtn, View.VISIBLE);
        //bottom
        mBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.VISIBLE);
        mActionLinearLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mActionLinearLayout, View.GONE);
        mCanvasMenuIv.setVisibility(View.VISIBLE);
        mCanvasMenuIv.setSelected(false);
        //call
        mCallActionLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mCallActionLayout, View.GONE);
        mFreeCardCountTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mFreeCardCountTv, View.GONE);

        //user intro
        mUserIntroLinearLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mUserIntroLinearLayout, View.GONE);
        setBalanceAlertVisible(false);

        mMicPresenter.resetVideoView();
        // Clears the hand-off flag, the anchor wait timer and the reject stat so the next call
        // starts fresh.
        resetHandOffForwardly();

        resetWaitingTimeDeltaOfAnchor();
        mWebSocketPresenter.resetStatOvoReject();
        // In-app notifications are allowed only on the OvoUserActivity side.
        InnerNotificationControl.setCanShowNotification(this instanceof OvoUserActivity);
    }

    protected void checkBeforeCall(Runnable runnable) {
        // Needs a peer and refuses while already ringing or calling; the runnable runs only after
        // the server validates the call.
        User peer = getPeer();
        if (peer == null) {
            LogUtils.d("checkBeforeCall: peerUser is null, return");
            return;
        }
        if (mWebSocketPresenter.isRingingOrCalling()) {
            LogUtils.d("checkBeforeCall: user is ringing or calling, return");
            return;
        }
        OvoHelper.ovoCallValidReqBuilder(this, peer)
                .onSuccess((NetworkRequestBuilder.OnSuccess) response -> {
                    if (runnable != null) {
                        runnable.run();
                    }
                })
                .onFailed((code, error) -> {
                    // gender not set: pick it first, then continue to the matching page
                    if (code == -534) {
                        String next = this instanceof OvoUserActivity ? "/ovo/detail" : "/ovo/new";
                        ARouter.getInstance().build("/live/gender/picker").withString("next", next).withSerializable("data", mOvo)
                                .withTransition(R.anim.anim_scale_in, R.anim.still_when_down).navigation(getActivity());
                    } else {
                        ToastUtil.Short(error);
                    }
                    showInitUIBeforeCall();
                })
                .request();
    }

    public void onCameraParamsChanged() {
        // Pushes the camera params to the stream first, then lets the subclass redraw the camera
        // status.
        getStreamMediaCameraPresenter().onCameraParamsChanged();
        onUpdateCameraStatusUI();
    }

    protected OnStreamMediaCameraListener getStreamMediaCameraPresenter() {
        // Casts the stream presenter; this holds only if the parent class created one that
        // implements the camera listener.
        return (OnStreamMediaCameraListener) mStreamMediaPresenter;
    }

    public void onPrepareMic(String micKey, int index, int remoteIndex) {
        // The anchor passes the two indexes to doMicConnect in swapped order compared with the
        // other side.
        if (!isAnchor()) {
            mMicPresenter.doMicConnect(micKey, index, remoteIndex);
        } else {
            mMicPresenter.doMicConnect(micKey, remoteIndex, index);
        }
        onMicConnected();
    }

    public void onMicConnected() {
        // isRing is true only on the first change from disconnected to connected, so the peer info
        // card goes into the chat once per connection.
        boolean isRing = !mMicConnect;
        mMicConnect = true;

        onCameraParamsChanged();

        // Call layout: close, chat, actions, user info, intro and income shown; call buttons,
        // tips, anchor texts and bottom bar hidden; camera and preview shown only for video calls.
        mCloseBtn.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mCloseBtn, View.VISIBLE);
        mChatRecyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mChatRecyclerView, View.VISIBLE);
        mActionLinearLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mActionLinearLayout, View.VISIBLE);
        mUserInfoLinearLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mUserInfoLinearLayout, View.VISIBLE);
        mUserIntroLinearLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mUserIntroLinearLayout, View.VISIBLE);
        mIncomeContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mIncomeContainer, View.VISIBLE);

        mCallActionLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mCallActionLayout, View.GONE);
        mFreeCardCountTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mFreeCardCountTv, View.GONE);
        mTipsTextView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mTipsTextView, View.GONE);
        mAnchorInfoTextView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mAnchorInfoTextView, View.GONE);
        mAnchorIntroTextView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mAnchorIntroTextView, View.GONE);
        mBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.GONE);
        int visible = mWebSocketPresenter.isVideoCallType() ? View.VISIBLE : View.GONE;
        mTextureViewContainer.setVisibility(visible);
        VdsAgent.onSetViewVisibility(mTextureViewContainer, visible);
        mPreviewContainer.setVisibility(visible);
        VdsAgent.onSetViewVisibility(mPreviewContainer, visible);

        OvoHelper.cancelOvoNotification();
        User peer = getPeer();

        if (isRing) {
            showLiveMessage(new LiveOvoUserInfoMessage(peer));
        }
    }

    public void onMicDisconnected() {
        // Returns every call-time view to hidden, clears the chat and the balance alert, and
        // closes the mic connection.
        mMicConnect = false;
        setBalanceAlertVisible(false);
        onInterceptBackPressed();
        mChatData.clear();
        mChatAdapter.notifyDataSetChanged();

        hideConnecting();
        mCloseBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mCloseBtn, View.GONE);
        mCanvasMenuIv.setVisibility(View.GONE);

        mSwitchCameraBtn.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mSwitchCameraBtn, View.GONE);
        mChatRecyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mChatRecyclerView, View.GONE);
        mUserInfoLinearLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mUserInfoLinearLayout, View.GONE);
        mUserIntroLinearLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mUserIntroLinearLayout, View.GONE);

        mActionLinearLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mActionLinearLayout, View.GONE);
        mIncomeContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mIncomeContainer, View.GONE);

        mCallActionLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mCallActionLayout, View.GONE);
        mFreeCardCountTv.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mFreeCardCountTv, View.GONE);

        mAnchorInfoTextView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mAnchorInfoTextView, View.GONE);
        mAnchorIntroTextView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mAnchorIntroTextView, View.GONE);
        mBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mBottomBar, View.GONE);

        mMicPresenter.closeMicConnect();
        // Forces pending stats out and dismisses any open close confirmation by its tag.
        QbStatService.forceReport();

        AppUtils.hideDialogFragment(this, "ovo_close_dialog");
    }

    //endregion

    @Override
    public boolean onInterceptTapPressed() {
        // Always consumes the tap: an open overlay closes first; otherwise, during a call, the tap
        // toggles the main UI, and hiding also clears the large gift animation.
        if (!onInterceptBackPressed()) {
            LargeGiftLayout largeGiftLayout = (LargeGiftLayout) findViewById(R.id.large_gift_anim);
            if (mContentContainer.getVisibility() == View.VISIBLE && mWebSocketPresenter.isOnCall()) {
                mContentContainer.setVisibility(View.INVISIBLE); // fast toggle visibility of most ui
                VdsAgent.onSetViewVisibility(mContentContainer, View.INVISIBLE);
                largeGiftLayout.clearAnim();
                largeGiftLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(largeGiftLayout, View.GONE);
            } else {
                mContentContainer.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mContentContainer, View.VISIBLE);
                largeGiftLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(largeGiftLayout, View.VISIBLE);
            }
        }
        return true;
    }

    //region others

    protected boolean onInterceptBackPressed() {
        // Closes only the top overlay, in this order: gift box, popup, chat keyboard, menu, render
        // panel. It returns false when none is open, which lets back close the call.
        if (mGiftBox.isShowing()) {
            mGiftBox.hide();
        } else if (PopupWindowUtil.getInstance().isShowing()) {
            PopupWindowUtil.getInstance().dismiss();
        } else if (mChatEditText.getVisibility() == View.VISIBLE) {
            KeyBoardUtils.hideSoftInput(this, mChatEditText);
        } else if (isMenuUiVisible()) {
            hideMenuUi();
        } else if (mRenderPresenter.isShowing()) {
            mRenderPresenter.closeFeature();
        } else {
            return false;
        }
        // Every handled case restores the transparent navigation bar that the gift box made
        // opaque.
        WindowUtils.setTransparentNavigationBar(getActivity());
        return true;
    }

    protected boolean isMenuUiVisible() {
        // The menu container may not exist in every layout; a missing view counts as not visible.
        View container = findViewById(R.id.container_menu);
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    /**
     * Returns whether a menu was actually hidden.
     */
    protected boolean hideMenuUi() {
        if (isMenuUiVisible()) {
            View container = findViewById(R.id.container_menu);
            container.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(container, View.GONE);
            return true;
        }
        return false;
    }

    @Override
    protected boolean isNeedImmersiveNavigationBar() {
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        mMicPresenter.closeMicConnect();
        if (!isAnchor()) {
            mWebSocketPresenter.disconnect();
        }
        QbStatService.forceReport();
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears the config callback, unregisters the phone receiver inside a catch because
        // unregistering can throw, and releases the gift box.
        super.onDestroy();
        ConfigInfoUtil.instance().setUpdateConfigCallback(null);

        if (mPhoneStateReceiver != null) {
            try {
                unregisterReceiver(mPhoneStateReceiver);
                mPhoneStateReceiver.onDestroy();
                mPhoneStateReceiver = null;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        if (mGiftBox != null) {
            mGiftBox.releaseResource();
        }

        // Cancelling the countdown sets its cancel flag, so its end listener cannot schedule a
        // close on a destroyed activity.
        if (mBalanceAlertAnimator != null) {
            mBalanceAlertAnimator.cancel();
            mBalanceAlertAnimator = null;
        }

        PopupWindowUtil.getInstance().dismiss();
        dismissCanvasTipsPopupWindow();
        OvoHelper.cancelOvoNotification();
        System.gc();

        AppUtils.getInstance().getImageProvider().clearMemoryCaches();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                adjustVolume(1);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(-1);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void adjustVolume(int direction) {
        // The voice call stream is changed while on a call and the music stream otherwise; a
        // direction of 1 or -1 matches the raise and lower values, and flags 0 show no system UI.
        int streamType = AudioManager.STREAM_VOICE_CALL;
        if (!mWebSocketPresenter.isOnCall()) {
            streamType = AudioManager.STREAM_MUSIC;
        }
        AudioManagerUtils.getInstance().getAudioManager().adjustStreamVolume(streamType, direction, 0);
        int currentVolume = AudioManagerUtils.getInstance().getCurrentVolume(streamType);
        int maxVolume = AudioManagerUtils.getInstance().getMaxVolume(streamType);
        mVolumeControllerView.setVolume(currentVolume, maxVolume, direction);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 30001 with an OK result, the gift box is refreshed, and when the
        // balance now covers the price for this call type the alert and its countdown are dropped.
        if (requestCode == 30001) {
            if (resultCode == Activity.RESULT_OK) {
                mGiftBox.hideFirstCharge();
                mGiftBox.initGiftView();

                if (mOvo != null && !mPayPresenter.isInsufficientBalance(mWebSocketPresenter.isVideoCallType() ? mOvo.price : mOvo.audioPrice)) {
                    setBalanceAlertVisible(false);
                    if (mBalanceAlertAnimator != null) {
                        mBalanceAlertAnimator.cancel();
                        mBalanceAlertAnimator = null;
                    }
                    // Off a call the socket presenter reconnects and returns early, which skips
                    // the close below; on a call, dial request 7 is sent.
                    if (!mWebSocketPresenter.isOnCall()) {
                        mWebSocketPresenter.onConnect();
                        return;
                    }

                    mWebSocketPresenter.sendDialRequest(7);
                }

            }

            // After any other result for this request code, including a cancel, an off-call screen
            // closes.
            if (!mWebSocketPresenter.isOnCall()) {
                doClose();
            }
        }
    }

    public void resetWaitingTimeDeltaOfAnchor() {
        mWaitingTimeDeltaOfAnchor = null;
    }

    /**
     * Seconds the anchor waited, or 0 when not waiting; the timer is cleared in the same call.
     */
    public float getAndResetWaitingTimeDeltaOfAnchor() {
        float delta = mWaitingTimeDeltaOfAnchor != null ? mWaitingTimeDeltaOfAnchor.getDeltaSecond() : 0;
        resetWaitingTimeDeltaOfAnchor();
        return delta;
    }

    public boolean isAnchorWaitingForCall() {
        return mWaitingTimeDeltaOfAnchor != null;
    }

    public String getLivePushUrl() {
        return mWebSocketPresenter.getLivePushUrl();
    }

    public boolean isRetweetUserVideo() {
        return mWebSocketPresenter.isRetweetUserVideo();
    }

    @Override
    public void onCallIdle() {

    }

    @Override
    public void onCallOffHook() {
        doClose();
    }


    /**
     * Redraws the duration every second while on a call; the chain stops by itself once the call
     * ends.
     */
    private Runnable mRefreshCallDurationRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = getCallDuration();
            onUpdateCallDuration(duration);
            if (mWebSocketPresenter.isOnCall()) {
                postDelayed(this, 1000);
            }
        }
    };

    public String getEntrance() {
        // Fake calls report their own entrance; others map mFrom through OvoStat.
        return isStatFakeCall() ? "假打" : OvoStat.getEntrance(mFrom);

    }

    /**
     * Scheduled from the balance countdown; setBalanceAlertVisible(false) removes it, and a
     * finishing activity skips the close.
     */
    final Runnable mCloseOnChangeTimeOutRunnable = () -> {
        if (!isFinishing()) {
            doClose();
        }
    };

    /**
     * Set when this side taps hand-off; read through isHandOffForwardly and cleared by
     * showInitUIBeforeCall.
     */
    private boolean mHandOffForwardly = false;

    public boolean isHandOffForwardly() {
        return mHandOffForwardly;
    }

    public void resetHandOffForwardly() {
        mHandOffForwardly = false;
    }


    protected void reverseViewVisible(View view) {
        reverseViewVisibility(view, false);
    }

    protected void reverseViewGone(View view) {
        reverseViewVisibility(view, true);
    }

    /**
     * Toggles between VISIBLE and either GONE (clear true) or INVISIBLE; a view that is INVISIBLE
     * or GONE always becomes VISIBLE, and null is ignored.
     */
    protected void reverseViewVisibility(View view, boolean clear) {
        if (view != null) {
            int to = clear ? View.GONE : View.INVISIBLE;
            int toggle = view.getVisibility() == View.VISIBLE ? to : View.VISIBLE;
            view.setVisibility(toggle);
            VdsAgent.onSetViewVisibility(view, toggle);
        }
    }
    //endregion

    @Override
    public String getRoundId() {
        return String.valueOf(mWebSocketPresenter.getRoundId());
    }

    /**
     * The other party of the call; callers check for null before using it.
     */
    public abstract User getPeer();

    /**
     * False until the mic presenter exists.
     */
    public boolean isOnMicConnecting() {
        return mMicPresenter != null ? mMicPresenter.isMicConnecting() : false;
    }
}
