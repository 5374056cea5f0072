/*
 * Builds the profile screen as a RecyclerView whose rows (user header, statistics, optional grid,
 * configured items, game rows, banner pager) initData assembles from the server index config, and
 * the inner ItemAdapter draws them from the shared mData list. Background requests for visitor
 * counts, statistics, wallet balance, found game and video info and banners write into fields and
 * static holders, then redraw the list. Broadcast receivers only set mNeedRefresh, and
 * refreshPageInfo rebuilds on the next visible resume. For QQ, WeChat and Weibo sign-in the token
 * is kept in statics, thirdPartyLogin posts it on a worker thread, and the thirdPartyLoginDisplose
 * handler finishes the login.
 */
package qsbk.app.me;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonSyntaxException;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qiushibaike.statsdk.StatSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.FillUserDataActivity;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.activity.WeiboLoginActivity;
import qsbk.app.ad.feedsad.FeedsAd;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.business.nearby.api.NearbyEngine;
import qsbk.app.business.push.PushMessageManager;
import qsbk.app.business.skin.loader.SkinManager;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.FloatEventLayout;
import qsbk.app.common.widget.PagerBannerCell;
import qsbk.app.common.widget.qiushitopic.QBBannerController;
import qsbk.app.core.AsyncTask;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.fragments.StatisticFragment;
import qsbk.app.im.GameWebViewActivity;
import qsbk.app.im.IMNotifyManager;
import qsbk.app.im.IMPreConnector;
import qsbk.app.im.IMTimer;
import qsbk.app.im.OfficialMsgDetailActivity;
import qsbk.app.im.TimeUtils;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.immersion.ImmersionBar;
import qsbk.app.live.share.IUiListenerWrapper;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.me.profile.EmptyCell;
import qsbk.app.me.profile.GameCell;
import qsbk.app.me.profile.GridItemContainerCell;
import qsbk.app.me.profile.ItemCell;
import qsbk.app.me.profile.ItemThinCell;
import qsbk.app.me.profile.StatisticCell;
import qsbk.app.me.profile.UserCell;
import qsbk.app.me.profile.model.Item;
import qsbk.app.me.profile.model.ItemGrid;
import qsbk.app.me.profile.model.UserVisit;
import qsbk.app.me.settings.ActionBarUserSettingNavi;
import qsbk.app.me.settings.about.PrivacyAgreementActivity;
import qsbk.app.me.settings.account.AccessTokenKeeper;
import qsbk.app.model.common.foundfragmentitem.FoundChicken;
import qsbk.app.model.common.foundfragmentitem.FoundGame;
import qsbk.app.model.common.foundfragmentitem.Game;
import qsbk.app.model.me.PersonalProfileStatistics;
import qsbk.app.model.qarticle.QBBanner;
import qsbk.app.thirdparty.ThirdOauth2AccessToken;
import qsbk.app.thirdparty.ThirdParty;
import qsbk.app.utils.CommonCodeUtils;
import qsbk.app.utils.DebugUtil;
import qsbk.app.utils.DeviceUtils;
import qsbk.app.utils.HttpClient;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.RemarkManager;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.SplashAdManager;
import qsbk.app.utils.SubscribeReportHelper;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.json.JsonParserUtils;
import qsbk.app.wxapi.WXAuthHelper;

/**
 * Implements UserCell.OnLoginClickListener so that the header cell, built with this fragment in
 * onCreateViewHolder, routes its login buttons into onLogin.
 */
public class MyProfileFragment extends StatisticFragment implements UserCell.OnLoginClickListener {

    private static final String TAG = "MyProfileFragment";
    private static final String scenarioName = "MyProfileFragment";
    private RecyclerView mRecyclerView;
    private LocalBroadcastManager mLocalBroadcastManager;
    private ItemAdapter mAdapter;
    private MyProfileFragmentGuider mMyProfileFragmentGuider;
    private LoginReceiver mLoginReceiver;
    private LogoutReceiver mLogoutReceiver;
    /**
     * Static and public, so the visitor counts outlive fragment recreation and are shared by every
     * instance. getVistorInfo writes it, and initData zeroes it when the user is logged out.
     */
    public static UserVisit userVisit = new UserVisit();
    /**
     * getProfileStatistics updates this object in place rather than replacing it, because
     * StatisticCell is constructed with this very instance.
     */
    private PersonalProfileStatistics mProfileStatistics = new PersonalProfileStatistics();
    /**
     * Wallet strings shown until getUserMoneyDetail replaces them with the server's money and coin
     * values.
     */
    public String mMoneyAmount = "0.00", mCoinAmount = "0";//默认无趣豆和趣币
    /**
     * Row models for the list: Item, Game, or a List of QBBanner. The same list object is handed
     * to ItemAdapter, so every change here shows after notifyDataSetChanged.
     */
    private List<Object> mData = new ArrayList<>();
    /**
     * Starts true, so the first refreshPageInfo rebuilds the rows. The broadcast receivers set it
     * again, and refreshPageInfo clears it after each rebuild.
     */
    private boolean mNeedRefresh = true;
    /**
     * Static third-party login state. The QQ, WeChat and Weibo callbacks write it, and
     * thirdPartyLoginDisplose reads it to save the token or pass it on to FillUserDataActivity.
     */
    private static String mToken, mExpiresIn, mTencentOpenId;
    /**
     * One of "qq", "wx" or "wb", set in onLogin before the auth flow starts. It becomes the sns
     * request parameter and selects the key used for the saved token.
     */
    private static String mThirdPartyType;
    private FloatEventLayout mActivityNotification;
    private SplashAdManager.SplashAdItem mActivityItem;
    private ProgressDialog mLoadingProgressDialog;
    private Toolbar mToolbar;
    private ImageView myProfileSetting;
    private ImageView nightModeToggle;
    private ProgressBar progressBar;
    private ImmersionBar mImmersionBar;
    /**
     * Set together with mTencent in onLogin. handleQQloginRequest forwards results only when both
     * are present.
     */
    private static IUiListener listener;
    private static Tencent mTencent;
    public static ThirdOauth2AccessToken mAccessToken;
    private static final String SCOPE = "all";
    /**
     * Request code that matches the WeiboLoginActivity result in onActivityResult.
     */
    private static final int REQUEST_WEIBO_LOGIN = 32973;
    /**
     * Last third-party login reply. The worker thread in thirdPartyLogin writes it, and the
     * handler reads it when err is 0.
     */
    private JSONObject response;
    /**
     * Award click mode from the server. 0 opens SimpleWebActivity, 1 opens a game web view with
     * the token appended, and 2 opens WebActivity. Any other value does nothing on click.
     */
    private int type;
    private static WXAuthHelper helper = null;
    private SimpleDraweeView awardImage; // 领奖图标
    /**
     * Like the other receivers, it only marks the page stale. The rebuild waits for
     * refreshPageInfo while the page is visible and resumed.
     */
    private final BroadcastReceiver mShowSettingTipsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            mNeedRefresh = true;
        }
    };

    private final BroadcastReceiver mUserInfoChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            mNeedRefresh = true;
        }
    };
    /**
     * Keeps getVistorInfo to one request in flight. Both the success and the failure callbacks
     * reset it.
     */
    private boolean isGetTotal = false;
    /**
     * Time of the last banner load, which loadBanner uses to skip repeated loads. It is zero until
     * the first load.
     */
    private long mBannerLoadTime;

    // QQ登录后的回调函数
    public static boolean handleQQloginRequest(int requestCode, int resultCode,
            Intent data) {
        // Both statics are set only after onLogin starts a QQ login, so results are forwarded only
        // for a login begun here. Returning false tells the caller the result was not consumed.
        if (null != mTencent && listener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, listener);
            return true;
        }
        return false;
    }

    /**
     * Award badge state, filled from the "award" object of the visitor reply and applied by
     * initAward.
     */
    private boolean showAward = false;
    private String awardLink = null;
    private String awardIcon = null;

    public void handleToken(JSONObject response) {
        // A null reply is ignored. Otherwise the whole JSON goes to QsbkApp to become the current
        // user's info.
        if (null == response) {
            return;
        }
        QsbkApp.getInstance().updateCurrentUserInfo(response, Constants.THIRDPARTY_LOGIN);
    }

    private void saveToken(String token, String expires, String userId) {
        // WeChat tokens are not cached here, so only QQ and Weibo tokens reach the preference
        // write.
        if (mThirdPartyType.equalsIgnoreCase("wx")) {
            return;
        }

        // Stores "accessToken=<token>&expires_in=<absolute ms>" under a per-user key. Example:
        // expires "7200" with a clock of 1,000,000 ms stores expires_in=7,200,000 + 1,000,000 =
        // 8,200,000. A non-numeric expires makes Long.valueOf throw NumberFormatException.
        SharePreferenceUtils.setSharePreferencesValue(userId,
                new StringBuffer().append("accessToken=").append(token).append("&")
                        .append("expires_in=")
                        .append(Long.valueOf(expires) * 1000 + System.currentTimeMillis()).toString());
    }

    /**
     * These flags keep getProfileStatistics and getUserMoneyDetail from sending a second request
     * while one is pending.
     */
    private boolean showMedalTips = false;
    private boolean loadingProfileStatistics = false;
    private boolean loadingUserMoneyDetail = false;

    /**
     * Called by thirdPartyLoginDisplose after a successful third-party login. It announces the
     * login locally with action_q_login, rebuilds the page and pre-connects IM. The push
     * registration and user-info requests then run on a background thread, which keeps the
     * blocking HttpClient calls off the handler's thread.
     */
    public void onLoginSuccess() {
        IMNotifyManager.getSettingFromCloud();
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                new Intent("action_q_login"));
        // Forcing mNeedRefresh makes the following refreshPageInfo rebuild the rows, provided the
        // page is visible and resumed.
        mNeedRefresh = true;
        refreshPageInfo();
        new IMPreConnector().preConnect("onLoginSuccess");
        // 登录
        new Thread("qbk-LoginAct-2") {
            @Override
            public void run() {
                try {
                    // 开启用户推送
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Registers this device's push token for the account. A failure is only
                    // printed, and the steps below still run.
                    params.put("token", PushMessageManager.getDevicePushToken());
                    LogUtil.d("push_token:" + PushMessageManager.getDevicePushToken());
                    params.put("action", "login");
                    HttpClient.getIntentce().post(Constants.PUSH_DOMAINS, params);
                } catch (QiushibaikeException e) {
                    e.printStackTrace();
                }
                // Waits until QsbkApp.isUserLogin turns true. Each pass sleeps 200 ms and counts,
                // so it gives up after the fourth sleep, about 800 ms. An interrupted sleep is not
                // counted, and the loop tries again.
                int count = 0;
                while (!QsbkApp.isUserLogin()) {
                    try {
                        Thread.sleep(200);
                        count++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (count > 3) {
                        return;
                    }
                }
                try {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // Posts device info to the user-info endpoint for this user id. The reply is
                    // only logged.
                    DeviceUtils.addDeviceInfoToParam(params);
                    String requestUrl = String.format(
                            Constants.URL_USER_INFO,
                            QsbkApp.getLoginUserInfo().userId);
                    String response = HttpClient.getIntentce().post(requestUrl,
                            params);
                    LogUtil.d("on loin success response:"
                            + response);
                } catch (QiushibaikeException e) {
                    LogUtil.d("statusCode:" + e.getStatusCode());
                    e.printStackTrace();
                }
                try {
                    // Fetches the current user's record from the nearby engine URL. userdata is
                    // applied only if the user is still logged in. Any error here, including bad
                    // JSON, is printed and dropped.
                    String siteId = NearbyEngine.instance().getCurrentUserInfoUrl();
                    String response = HttpClient.getIntentce().get(siteId);
                    JSONObject jo = new JSONObject(response);
                    JSONObject userData = jo.optJSONObject("userdata");
                    if (userData != null && QsbkApp.isUserLogin()) {
                        CommonCodeUtils.updateMyUserInfo(userData);
                        RemarkManager remarkManager = RemarkManager.getRemarkManager();
                        if(remarkManager != null) {
                            remarkManager.init();
                        }
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }

            }
        }

        .start();
    }

    private void showWaitingDialog() {
        // Skips when the host activity is missing or finishing, or the fragment is detached, since
        // the dialog needs a live window.
        if(getActivity() == null || getActivity().isFinishing() || isDetached()){
            return;
        }
        // The dialog is created once and reused on later calls. onDestroy drops the reference.
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = ProgressDialog.show(getActivity(), null, "请稍候...", true, false);
        }
        mLoadingProgressDialog.show();
        VdsAgent.showDialog(mLoadingProgressDialog);
    }

    private void hideWaitingDialog() {
        // There is nothing to dismiss if the activity is finishing or the dialog was never
        // created.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        if (mLoadingProgressDialog == null) {
            return;
        }
        mLoadingProgressDialog.dismiss();
    }



    /*
     * 触发转圈显示
     */
    protected void showLoading() {

        // The spinner belongs to the host activity's window, so this does nothing while the
        // fragment has no activity.
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(true);
        }
    }

    /*
     * 关闭转圈
     */
    protected void hideLoading() {
        if (getActivity() != null) {
            getActivity().setProgressBarIndeterminateVisibility(false);

        }
    }

    /**
     * 跳转到查看鸡腿来源的页面 参数
     *
     * @param url   跟随url 跳转
     * @param title 跳转之后显示的标题栏
     */
    private static void gotoChicken(Activity activity, String url, String title) {
        // Appends the Android id as uuid, choosing the separator by whether a query string exists.
        // Example: "a/b" becomes "a/b?uuid=<id>", and "a/b?x=1" becomes "a/b?x=1&uuid=<id>".
        if (url.contains("?")) {
            url += ("&uuid=" + DeviceUtils.getAndroidId());
        } else {
            url += ("?uuid=" + DeviceUtils.getAndroidId());
        }
        Intent intent = new Intent(activity, OfficialMsgDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    private static void gotoGame(Activity activity, String url, String title) {

        // The token is appended only for a logged-in user. Otherwise the URL opens unchanged, with
        // ? or & chosen the same way as in gotoChicken.
        if (QsbkApp.isUserLogin()) {
            if (url.contains("?")) {
                url += ("&token=" + QsbkApp.getLoginUserInfo().token);
            } else {
                url += ("?token=" + QsbkApp.getLoginUserInfo().token);
            }
        }
        Intent intent = new Intent(activity, GameWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_profile, container, false);
        mActivityNotification = (FloatEventLayout) view.findViewById(R.id.activity_notification);
        // A click reports the activity id and passes the click to the current item. Nothing
        // happens until getActivityInfo has set mActivityItem.
        mActivityNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                if (mActivityItem != null) {
                    StatSDK.onEvent(view.getContext(), "my_splash_ad_click", String.valueOf(mActivityItem.id));
                    mActivityItem.onActionClick(getActivity());
                }
            }
        });

        // 如果没有缓存，等待活动
        if (!getActivityInfo()) {
            // A false return means no ad group has loaded yet. A retry is queued for when
            // SplashAdManager finishes loading. It is moved to the UI thread because it touches
            // views, and it is skipped if the fragment has left its activity.
            final SplashAdManager manager = SplashAdManager.instance();
            manager.doTaskOnLoaded(new Runnable() {
                @Override
                public void run() {
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getActivityInfo();
                            }
                        });
                    }
                }
            });
            manager.loadSplashAd();
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        awardImage = (SimpleDraweeView) view.findViewById(R.id.award_image);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar_my);
        myProfileSetting = (ImageView) view.findViewById(R.id.my_profile_setting);
        nightModeToggle = (ImageView) view.findViewById(R.id.night_mode_toggle);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);

        // Restores the toggle once the skin switch completes, undoing the hidden and disabled
        // state set by the click handler below.
        SkinManager.getInstance().setOnThemeExchangedListener(new SkinManager.OnThemeExchangedListener() {
            @Override
            public void onThemeExchangedComplete() {
                nightModeToggle.setClickable(true);
                progressBar.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                nightModeToggle.setVisibility(View.VISIBLE);
            }
        });

        nightModeToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Disabling and hiding the toggle while the spinner shows stops a second tap from
                // starting another switch before the first completes.
                nightModeToggle.setClickable(false);
                nightModeToggle.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                // 延迟切换时间 展示动画

                nightModeToggle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Decides by the current theme. From day it switches to night with light
                        // status-bar text; otherwise it returns to the default theme with dark
                        // text. The list and feed ads are then refreshed to pick up the new
                        // colors.
                        if (!UIHelper.isNightTheme()) {
                            mImmersionBar.statusBarColor(R.color.colorPrimaryDark_night).statusBarDarkFont(false).init();
                            SkinManager.getInstance().nightMode();
                        } else {
                            mImmersionBar.statusBarColor(R.color.colorPrimaryDark).statusBarDarkFont(true, 0.2F).init();
                            SkinManager.getInstance().restoreDefaultTheme();
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        FeedsAd.getInstance().refreshThem();
                    }
                }, 300);

            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("我");
        myProfileSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                gotoSettings();
            }
        });

        // The adapter wraps mData itself, not a copy, so later rebuilds reuse it.
        mAdapter = new ItemAdapter(mData, scenarioName);
        mRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() != null){
            // ImmersionBar is bound to the host activity here and used by the night-mode toggle.
            // onDestroy releases it.
            mImmersionBar = ImmersionBar.with(getActivity());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches game and video info only when either static holder is still empty, so later
        // fragment instances reuse what an earlier one loaded.
        if (Found.foundStaticChicken == null || Found.foundStaticGame == null) {
            startGetFoundGameAndChicken();
        }
        // showAward starts false, so this first initAward hides the badge. getVistorInfo calls
        // initAward again with the server's values.
        initData();
        initAward();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume goes through refreshPageInfo, which does nothing unless the page is also the
        // visible one.
        refreshPageInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager makes this page visible after it is already resumed, onResume does not run
        // again, so the refresh and banner load happen here.
        if (isVisibleToUser && isResumed()) {
            refreshPageInfo();
            loadBanner();
        }
    }

    private void refreshPageInfo() {
        // Runs only when the page is both visible and resumed. A logged-in user gets fresh
        // statistics, wallet and mission count each time. The list is then either rebuilt, when
        // mNeedRefresh is set, or only redrawn with a visitor-count update.
        if (getUserVisibleHint() && isResumed()) {
            if (QsbkApp.isUserLogin()) {
                // 刷新用户个人信息
                getProfileStatistics();
                getUserMoneyDetail();
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).loadMissionCount();
                }
            }
            if (mNeedRefresh) {
                // The rebuild goes through initData, which also starts the visitor, statistics and
                // wallet requests. Their in-flight flags stop duplicates of the calls made just
                // above.
                clear();
                initData();
                mNeedRefresh = false;
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if(QsbkApp.isUserLogin()) {
                    getVistorInfo();
                }
            }
        }
    }

    public void getVistorInfo() {
        // Loads visitor counts and the award badge. The award is applied before the counts are
        // read, so a reply without tuv, duv or iuv still updates the badge. getInt then throws,
        // and the counts stay as they were.
        if (!isGetTotal) {
            isGetTotal = true;
            SimpleHttpTask task = new SimpleHttpTask(Constants.TOTAL_VISTOR_URL, new SimpleCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    isGetTotal = false;
                    // A reply that arrives after the fragment has left its activity is dropped.
                    // The flag is reset first, so a later call can retry.
                    if (getActivity() == null)
                        return;
                    try {
                        JSONObject object = response.optJSONObject("award");
                        if (object != null) {
                            showAward = object.optBoolean("is_show");
                            awardLink = object.optString("link");
                            awardIcon = object.optString("icon");
                            type = object.optInt("type");
                            initAward();
                        }
                        // A redraw happens only when any of the three counts changed, and only
                        // when rows exist to show them.
                        if (userVisit.getTotalVis() == response.getInt("tuv") &&
                                userVisit.getTodayVis() == response.getInt("duv") &&
                                userVisit.getNewVis() == response.getInt("iuv")) {
                        } else {
                            userVisit.setTotalVis(response.getInt("tuv"));
                            userVisit.setTodayVis(response.getInt("duv"));
                            userVisit.setNewVis(response.getInt("iuv"));
                            if(mData.size() >= 1){
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, String errMSg) {
                    isGetTotal = false;
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void getProfileStatistics() {
        if (loadingProfileStatistics) {
            return;
        }
        loadingProfileStatistics = true;
        // Both callers in this class invoke it only for a logged-in user, whose id fills the URL.
        String requestUrl = String.format(Constants.PERSONAL_STATISTICS_URL, QsbkApp.getLoginUserInfo().userId);
        SimpleHttpTask task = new SimpleHttpTask(requestUrl, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingProfileStatistics = false;
                try {
                    // The parsed copy is merged into mProfileStatistics in place, which keeps the
                    // instance StatisticCell was built with. A null parse leaves the old values.
                    PersonalProfileStatistics statistics = JsonParserUtils.getObjectFromJson(response.toString(), PersonalProfileStatistics.class);
                    if (mProfileStatistics != null && statistics != null) {
                        mProfileStatistics.clone(statistics);
                    }
                    if (mProfileStatistics != null){
                        // The statistics row draws its own divider only when no banner row sits
                        // below it. addBannerToData keeps this in step as well.
                        mProfileStatistics.showDivider = mBannerList == null || mBannerList.size() <= 0;
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON shows a parse-error toast. Any other failure shows the
                    // generic local network error.
                    ToastAndDialog.makeNegativeToast(getActivity(), "数据解析出错", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastAndDialog.makeNegativeToast(getActivity(), HttpClient.getLocalErrorStr(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, String errMSg) {
                loadingProfileStatistics = false;
                ToastAndDialog.makeNegativeToast(QsbkApp.getInstance(), errMSg, Toast.LENGTH_SHORT).show();
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getUserMoneyDetail(){
        if (loadingUserMoneyDetail) {
            return;
        }
        loadingUserMoneyDetail = true;
        // Reads the wallet balance through EncryptHttpTask and keeps money and coin as the
        // server's strings. If coin is missing, money may already be updated while coin keeps its
        // old value.
        EncryptHttpTask task = new EncryptHttpTask(Constants.WALLET_BALANCE, new HttpCallBack() {
            @Override
            public void onSuccess(String xpKey, JSONObject response) {
                loadingUserMoneyDetail = false;
                try {
                    mMoneyAmount = response.getString("money");
                    mCoinAmount = response.getString("coin");
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String xpKey, String errMSg) {
                loadingUserMoneyDetail = false;
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void startGetFoundGameAndChicken() {
        // found_timestamp is stamped before the request, so the time is recorded even when the
        // request fails. On success the game and video objects become the shared Found statics,
        // the raw reply is cached, the interval is saved and the list is rebuilt. Any failure
        // falls back to the cached reply.
        SharePreferenceUtils.setSharePreferencesValue(
                "found_timestamp", System.currentTimeMillis());

        SimpleHttpTask task = new SimpleHttpTask(
                Constants.FOUND_GET_GAME_AND_CHICKEN,
                new SimpleCallBack() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject gameObjectJSON = response.optJSONObject("game");
                            FoundGame foundGame = new FoundGame(gameObjectJSON);
                            JSONObject chickenObjectJSON = response.optJSONObject("video");
                            FoundChicken foundChicken = new FoundChicken(chickenObjectJSON);
                            // interval is read with getInt before any static is assigned, so a
                            // reply without it changes nothing and takes the cached fallback.
                            int interval = response.getInt("interval");
                            Found.foundStaticGame = foundGame;
                            Found.foundStaticChicken = foundChicken;
                            Found.setChickenAndGame(response.toString());
                            SharePreferenceUtils
                                    .setSharePreferencesValue(
                                            "found_interval",
                                            interval);
                            initData();

                        } catch (JSONException e) {
                            getFoundInfoFromLocal();
                            e.printStackTrace();
                        } catch (Exception e) {
                            getFoundInfoFromLocal();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errMSg) {
                        getFoundInfoFromLocal();
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void getFoundInfoFromLocal() {
        // Restores the Found statics from the last cached reply. An empty cache leaves them
        // untouched and skips the rebuild.
        String jsonString = Found.getChickenAndGame();
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }
        try {
            JSONObject response = new JSONObject(jsonString);
            JSONObject gameObjectJSON = response.optJSONObject("game");
            FoundGame foundGame = new FoundGame(gameObjectJSON);
            JSONObject chickenObjectJSON = response.optJSONObject("video");
            FoundChicken foundChicken = new FoundChicken(chickenObjectJSON);
            Found.foundStaticGame = foundGame;
            Found.foundStaticChicken = foundChicken;
            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void getGameRedDot(){

    }

    private void initData() {
        // Each call registers an observer on the adolescent-mode LiveData. LiveData runs the
        // lambda once the fragment is at least started and again on each change, so the rows are
        // rebuilt whenever the mode flips.
        AdolescentModeManager.INSTANCE.isAdolescentActiveLiveData().observe(this, isAdolescentActive -> {
            // The tip flags are reloaded from preferences on every rebuild.
            Found.foundGameHasTips = SharePreferenceUtils.getSharePreferencesBoolValue("found_game_has_tips");
            Found.foundChickenHasTips = SharePreferenceUtils.getSharePreferencesBoolValue("found_chicken_has_tips");
            mData.clear();
            if (QsbkApp.isUserLogin()) {
                getVistorInfo();
                getProfileStatistics();
                getUserMoneyDetail();
            } else {
                // A logged-out user gets zeroed visitor counts in the shared userVisit.
                userVisit.setNewVis(0);
                userVisit.setTodayVis(0);
                userVisit.setTotalVis(0);
            }
            if (QsbkApp.indexConfig() != null) {
                JSONObject mylist = QsbkApp.indexConfig().optJSONObject("my_list_v2");
                JSONArray myTopList = null;
                JSONArray myBottomList = null;
                // The newer my_list_v2 config supplies both a top grid and bottom items. Without
                // it, only the legacy my_list is used as the bottom list, and no grid is shown.
                if (mylist != null) {
                    myTopList = mylist.optJSONArray("top");
                    myBottomList = mylist.optJSONArray("bottom");
                } else {
                    myBottomList = QsbkApp.indexConfig().optJSONArray(
                            "my_list");
                }
                // In adolescent mode the bottom items are replaced by the green-mode list, and any
                // top grid from my_list_v2 is kept.
                if (isAdolescentActive) {
                    JSONObject greenModeConfig = QsbkApp.indexConfig().optJSONObject("green_mode_config");
                    myBottomList = greenModeConfig.optJSONArray("my_list_support");
                }
                // With no bottom items the list stays empty, without even the user header.
                // Otherwise the order is user header, statistics, optional grid, then the filtered
                // items.
                if (myBottomList != null && myBottomList.length() > 0) {
                    mData.clear();
                    mData.add(Item.user());
                    mData.add(Item.statistic());
                    if (myTopList != null) {
                        mData.add(Item.gridItem(myTopList));
                    }
                    for (int i = 0; i < myBottomList.length(); i++) {
                        JSONObject itemObject = myBottomList.optJSONObject(i);
                        Item item = new Item();
                        item.fromJsonn(itemObject);
                        // An item marked showAtLogin appears only for a logged-in user. Every
                        // other item appears for everyone.
                        if (QsbkApp.isUserLogin() || !item.showAtLogin) {
                            // When game data is loaded, the game entry switches to the thin cell.
                            // Its red dot comes from Found.dot when that is set.
                            if (TextUtils.equals(item.id, "game")) {
                                if (Found.foundStaticGame != null && Found.foundStaticGame.games != null) {
                                    item.type = ItemThinCell.ITEM_TYPE;
                                }
                                if (Found.dot != null) {
                                    item.redDot = Found.dot;
                                }
                            }

                            // banner and theme entries from the config never become rows. The
                            // banner is inserted separately by addBannerToData.
                            if (!TextUtils.equals(item.id, "banner") && !TextUtils.equals(item.id, "theme")) {
                                mData.add(item);
                                if (TextUtils.equals(item.id, "audit")) {
                                    mData.add(Item.adolescent());
                                }
                                // The game entry is followed by one row per Game, which
                                // getItemViewType maps to the single-game cell. Example, with no
                                // top grid: items [audit, game] and two games give user,
                                // statistic, audit, adolescent, game, game1, game2.
                                if (TextUtils.equals(item.id, "game") && Found.foundStaticGame != null && Found.foundStaticGame.games != null && mData.size() > 1) {
                                    mData.addAll(Found.foundStaticGame.games);
                                }
                            }
                        }
                    }
                }
            }

            if (!isAdolescentActive) {
                addBannerToData();
                // Banners and the guide are skipped in adolescent mode. The guide is posted on the
                // RecyclerView with a one-second delay and is created once, then reused.
                mRecyclerView.postDelayed(() -> {
                    if (!isDetached() || getActivity() != null) {
                        if (mMyProfileFragmentGuider == null) {
                            mMyProfileFragmentGuider = new MyProfileFragmentGuider(mRecyclerView);
                        }
                        mMyProfileFragmentGuider.showGuide(getActivity());
                    }
                }, 1000);

                loadBanner();
            }
            // Runs whether or not rows were added, so an emptied list is redrawn too.
            mAdapter.notifyDataSetChanged();
        });
    }

    public void setMissionCount(int missionCount) {
        if (getMissionItem() != null) {
            // The mission badge count is forced to zero in adolescent mode. With no mission entry
            // in the grid, only the redraw happens.
            getMissionItem().noticeCount = AdolescentModeManager.INSTANCE.isAdolescentActive() ? 0 : missionCount;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private Item getMissionItem() {
        // Only grid rows are searched, so a loose item with id "mission" is not found. The first
        // matching sub-item is returned.
        for (Object item : mData) {
            if (item instanceof ItemGrid) {
                for (Item subItem : ((ItemGrid) item).getItems()) {
                    if (subItem.id.equals("mission")) {
                        return subItem;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Banner items from the last load. addBannerToData inserts this list object itself as a single
     * row of mData.
     */
    private List<QBBanner> mBannerList = new ArrayList<>();
    private void loadBanner() {
        // A load in the same minute as the previous one, as judged by TimeUtils.isSameMinute, is
        // skipped. In adolescent mode banners are never loaded.
        if (TimeUtils.isSameMinute(mBannerLoadTime)) {
            return;
        }

        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            return;
        }

        mBannerLoadTime = System.currentTimeMillis();
        // The callback replaces the list's contents, never the list object, so the row already in
        // mData stays the same reference and can be found again.
        QBBannerController.load(data -> {
            mBannerList.clear();
            if (data != null && data.size() > 0) {
                mBannerList.addAll(data);
            }
            addBannerToData();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }, Constants.BANNER_MY_PROFILE);
    }

    private void addBannerToData() {
        // The previous banner row is removed before re-inserting, so repeated calls never add it
        // twice.
        if (mData.contains(mBannerList)) {
            mData.remove(mBannerList);
        }
        // The banner goes at index 3, which follows user, statistics and the grid when a grid
        // exists. It is added only if more than three rows exist and the banner list is not empty.
        // Example: six rows and two banners give seven rows, with the banner pager at position 3.
        if (mData.size() > 3) {
                if (mBannerList != null && mBannerList.size() > 0) {
                    mData.add(3, mBannerList);
            }
        }

        if (mProfileStatistics != null) {
            mProfileStatistics.showDivider = mBannerList == null || mBannerList.size() <= 0;
        }
    }

    private void initAward() {
        // When the server enables it, the award badge stays hidden while the icon is fetched as a
        // bitmap. After decoding, the badge is shown at a size scaled from the bitmap and then
        // displayed through FrescoImageloader. A failed fetch leaves it hidden.
        if (showAward) {
            awardImage.setVisibility(View.GONE);
            awardImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // Dispatches on the server's type code. Unknown codes do nothing.
                    if (type == 0) {
                        SimpleWebActivity.launch(v.getContext(), awardLink);
                    } else if (type == 1) {
                        String link = awardLink;
                        // Type 1 appends the login token with ? or & as needed, only when the user
                        // is logged in and the link is not empty.
                        if (QsbkApp.isUserLogin() && !TextUtils.isEmpty(link)) {
                            if (link.contains("?")) {
                                link += ("&token=" + QsbkApp.getLoginUserInfo().token);
                            } else {
                                link += ("?token=" + QsbkApp.getLoginUserInfo().token);
                            }
                        }
                        GameWebViewActivity.launch(v.getContext(), link, "", "web_game");
                    } else if (type == 2) {
                        Intent intent = new Intent();
                        // Starts from the application context, which is not an activity and so
                        // needs FLAG_ACTIVITY_NEW_TASK.
                        intent.setClass(AppUtils.getInstance().getAppContext(), WebActivity.class);
                        intent.putExtra("link", awardLink);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppUtils.getInstance().getAppContext().startActivity(intent);
                    }
                }
            });
            ViewGroup.LayoutParams lp = awardImage.getLayoutParams();
            if (lp != null) {
                // Resets to wrap content, so a size from an earlier icon does not carry over
                // before the new bitmap arrives.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                awardImage.requestLayout();
            }
            ImageRequest imageRequest = ImageRequest
                    .fromUri(awardIcon);

            DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                    .getImagePipeline().fetchDecodedImage(imageRequest,
                            getContext().getApplicationContext());

            // UiThreadImmediateExecutorService delivers the result on the UI thread, so the view
            // can be changed directly.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                protected void onNewResultImpl(Bitmap bitmap) {
                    awardImage.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams lp = awardImage.getLayoutParams();
                    if (lp != null) {
                        // Scales pixel size by density divided by 3. Example: a 300x120 bitmap at
                        // density 2 gives 200x80, and at density 3 it stays 300x120.
                        lp.width = (int) (bitmap.getWidth() * awardImage.getResources().getDisplayMetrics().density / 3);
                        lp.height = (int) (bitmap.getHeight() * awardImage.getResources().getDisplayMetrics().density / 3);
                        awardImage.requestLayout();
                    }
                    FrescoImageloader.displayImage(awardImage, awardIcon);
                }

                @Override
                protected void onFailureImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {

                }

            }, UiThreadImmediateExecutorService.getInstance());
        } else {
            awardImage.setVisibility(View.GONE);
        }
    }

    /**
     * Maps each mData entry to a view type and builds a BaseRecyclerCell for it. The view type
     * also decides which cell class is created.
     */
    class ItemAdapter extends RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler> {

        private String mScenarioName;
        List<Object> mItems;

        public ItemAdapter(List<Object> items, String scenarioName) {
            mItems = items;
            mScenarioName = scenarioName;
        }

        @Override
        public BaseRecyclerCell.CellViewHoler onCreateViewHolder(
                ViewGroup parent, int viewType) {
            BaseRecyclerCell cell;
            // Order matters here. Fixed layout ids and the banner type are checked before the
            // SPECIAL_ID range, so those values are never looked up as special ids.
            if (viewType == ItemThinCell.ITEM_TYPE) {
                cell = new ItemThinCell();
            } else if(viewType == R.layout.cell_my_one_game){
                cell = new GameCell();
            } else if(viewType == PagerBannerCell.LAYOUT_TYPE){
                cell = new PagerBannerCell(mScenarioName);
            } else if (viewType > 0 && viewType < Item.SPECIAL_ID.length) {
                String key = Item.SPECIAL_ID[viewType];
                if ("user".equals(key))
                    cell = new UserCell(MyProfileFragment.this);
                else if ("statistic".equals(key)) {
                    cell = new StatisticCell(mProfileStatistics);
                } else if ("adolescent".equals(key)) {
                    cell = new ItemThinCell();
                } else {
                    cell = new ItemCell();
                }
            } else if (viewType == 0) {
                cell = new ItemCell();
            } else if (viewType == R.layout.cell_grid_container) {
                cell = new GridItemContainerCell();
            } else {
                // Any unmatched type gets an EmptyCell, including the -1 that getItemViewType
                // returns.
                cell = new EmptyCell();
            }
            // Cells are created with position 0 and no data. The real position and item arrive in
            // onBindViewHolder.
            cell.performCreate(0, parent, null);
            return cell.getViewHoler();
        }

        @Override
        public void onBindViewHolder(BaseRecyclerCell.CellViewHoler holder,
                int position) {
            Object item = mItems.get(position);
            holder.cell.performUpdate(position, null, item);
            // The adolescent row shows its on or off state as text, colored through
            // dynamicAddView: the link color when on, the secondary text color when off.
            if (item instanceof Item && TextUtils.equals(((Item) item).id, "adolescent")) {
                TextView descview = holder.cell.getCellView().findViewById(R.id.red_dot_desc);
                descview.setText(AdolescentModeManager.INSTANCE.isAdolescentActive() ? "已开启" : "未开启");
                descview.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(descview, View.VISIBLE);
                dynamicAddView(descview, "textColor", AdolescentModeManager.INSTANCE.isAdolescentActive() ? R.color.linkColor : R.color.secondaryText);
            }

            // When game rows follow the game entry, its divider is hidden, to match the thin cell
            // chosen in initData.
            if (Found.foundStaticGame != null && Found.foundStaticGame.games != null && item instanceof Item && TextUtils.equals("game", ((Item) item).id)) {
                View divider = holder.cell.getCellView().findViewById(R.id.divider);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(divider, View.GONE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {

            // 默认的顶部view
            Object item = mItems.get(position);
            // Item rows use their own type field, and Game rows map to the single-game layout id.
            // A non-empty list starting with a QBBanner becomes the banner pager. Anything else
            // returns -1.
            if (item instanceof Item) {
                return ((Item) item).type;
            }
            else if (item instanceof Game){
                return R.layout.cell_my_one_game;
            }
            else if (item instanceof List) {
                List list = (List) item;
                if (list.size() > 0 && list.get(0) instanceof QBBanner) {
                    return PagerBannerCell.LAYOUT_TYPE;
                }
            }
            return -1;
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Only marks the page for a rebuild on the next refreshPageInfo.
     */
    private class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            mNeedRefresh = true;
        }
    }

    private class LogoutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            mNeedRefresh = true;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Receivers are registered here and removed in onDetach, so they stay active exactly while
        // the fragment is attached. All four only set mNeedRefresh.
        mLoginReceiver = new LoginReceiver();
        mLogoutReceiver = new LogoutReceiver();
        mLocalBroadcastManager = LocalBroadcastManager
                .getInstance(activity);
        mLocalBroadcastManager.registerReceiver(mLoginReceiver,
                new IntentFilter("action_q_login"));
        mLocalBroadcastManager.registerReceiver(mLogoutReceiver,
                new IntentFilter("action_qb_logtou"));
        mLocalBroadcastManager.registerReceiver(mShowSettingTipsReceiver,
                new IntentFilter("show_security_bind"));
        mLocalBroadcastManager.registerReceiver(mUserInfoChangeReceiver, new IntentFilter("action_change_userinfo"));
    }

    @Override
    public void onDetach() {
        mLocalBroadcastManager.unregisterReceiver(mLoginReceiver);
        mLocalBroadcastManager.unregisterReceiver(mLogoutReceiver);
        mLocalBroadcastManager.unregisterReceiver(mShowSettingTipsReceiver);
        mLocalBroadcastManager.unregisterReceiver(mUserInfoChangeReceiver);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
        // The dialog reference is dropped and the rows are cleared. The static Found holders,
        // login fields and userVisit are kept.
        mLoadingProgressDialog = null;
        clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void gotoSettings() {
        Intent intent = new Intent(getActivity(), ActionBarUserSettingNavi.class);
        startActivity(intent);
    }

    private void clear() {
        // Empties the list but keeps the object, which the adapter shares.
        if (mData != null) {
            mData.clear();
        }
    }

    private boolean getActivityInfo() {
        // Shows the "me" activity banner when one is running. It returns false only when no ad
        // group has loaded, which makes onCreateView wait for SplashAdManager. A loaded group
        // without a current item returns true and leaves the banner hidden.
        final SplashAdManager.SplashAdGroup adGroup = SplashAdManager.instance().getGroup();
        mActivityNotification.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mActivityNotification, View.GONE);
        if (adGroup == null)
            return false;

        SplashAdManager.SplashAdItem activityItem = adGroup.getActivityItem("me");
        // Compares in seconds against the corrected IM clock. The window includes startTime and
        // excludes endTime. Example: with start 100 and end 200, the banner shows at 100 and 199
        // but not at 200.
        int currentTime = (int) (IMTimer.getInstance().getCorrectTime() / 1000);
        if (activityItem == null || currentTime < activityItem.startTime || currentTime >= activityItem.endTime)
            return true;

        mActivityItem = activityItem;
        mActivityItem.setAdCloseListener(new SplashAdManager.AdCloseListener() {
            @Override
            public void onAdClose(SplashAdManager.SplashAdItem item) {
                mActivityNotification.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mActivityNotification, View.GONE);
            }
        });
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mActivityNotification.getLayoutParams();
        // Places the banner 218 dp above the bottom of the area below the status bar. Example: a
        // 2000 px screen, a 60 px status bar and 218 dp as 654 px at density 3 give a top margin
        // of 1286 px.
        layoutParams.topMargin = UIHelper.getScreenHeight(getActivity()) - WindowUtils.getStatusBarHeight() - UIHelper.dip2px(218);
        mActivityNotification.setLayoutParams(layoutParams);
        mActivityNotification.setData(mActivityItem);
        return true;
    }

    @Override
    public void onLogin(LoginSource loginSource) {
        // QQ, WeChat and Weibo proceed only after the local privacy agreement has been shown;
        // otherwise they open the regular login screen. Each sets mThirdPartyType first, because
        // thirdPartyLogin and the handler read it later.
        switch (loginSource) {
            case QQ:
                if (PrivacyAgreementActivity.Companion.hasShowedLocal(getContext())) {
                    mThirdPartyType = "qq";
                    // A new listener is made for each attempt, while the Tencent instance is
                    // created once and kept in a static.
                    listener = new BaseUiListener();

                    if (null == mTencent) {
                        mTencent = ThirdParty.getTencentInstance("YOUR_QQ_APP_ID", getContext());
                    }
                    mTencent.login(getActivity(), SCOPE, listener);
                } else {
                    ActionBarLoginActivity.launch(getActivity());
                }
                break;
            case WECHAT:
                if (PrivacyAgreementActivity.Companion.hasShowedLocal(getContext())) {
                    mThirdPartyType = "wx";
                    if (null == helper) {
                        helper = WXAuthHelper.getInstance(this.getContext());
                    }
                    // WeChat results arrive through WXAuthListener, not through onActivityResult.
                    helper.startAuth(new WXAuthListener());
                    SubscribeReportHelper.report(QsbkApp.mContext, -1);
                } else {
                    ActionBarLoginActivity.launch(getActivity());
                }
                break;
            case WEIBO:
                if (PrivacyAgreementActivity.Companion.hasShowedLocal(getContext())) {
                    mThirdPartyType = "wb";
                    // Weibo runs in its own activity and returns through onActivityResult with
                    // REQUEST_WEIBO_LOGIN.
                    startActivityForResult(new Intent(getActivity(), WeiboLoginActivity.class), REQUEST_WEIBO_LOGIN);
                } else {
                    ActionBarLoginActivity.launch(getActivity());
                }
                break;
            case PASSWORD:
                // Password and phone logins open the login screen directly; the password case
                // passes the extra true argument.
                ActionBarLoginActivity.launch(getActivity(), true);
                break;
            case PHONE:
                ActionBarLoginActivity.launch(getActivity());
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Weibo's token comes back from WeiboLoginActivity and signs in like QQ's and WeChat's.
        if (requestCode == REQUEST_WEIBO_LOGIN && resultCode == Activity.RESULT_OK && data != null) {
            mToken = data.getStringExtra(WeiboLoginActivity.EXTRA_TOKEN);
            mExpiresIn = data.getStringExtra(WeiboLoginActivity.EXTRA_EXPIRES_IN);
            // Weibo supplies no openid, so null is passed.
            thirdPartyLogin(mToken, mExpiresIn, null);
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, it finishes what
     * thirdPartyLogin started. what is the server's err code: 0 means signed in, 114 sends the
     * user to FillUserDataActivity, and anything else shows an error dialog with msg.obj as the
     * text.
     */
    private Handler thirdPartyLoginDisplose = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            if (msg.what == 0) {
                handleToken(response);
                DebugUtil.debug(TAG, "第三方登录成功，缓存用户名和密码");

                // The cache key is the user id plus a suffix: _sina_access_token for Weibo,
                // _qq_access_token otherwise. saveToken then skips WeChat.
                String userId = "";
                if (mThirdPartyType.equals("wb")) {// 新浪TOKEN保存
                    userId = QsbkApp.getLoginUserInfo().userId + "_sina_access_token";
                } else {
                    userId = QsbkApp.getLoginUserInfo().userId + "_qq_access_token";
                }
                saveToken(mToken, mExpiresIn, userId);

                ToastAndDialog.makePositiveToast(
                        getActivity(),
                        String.format("欢迎回来，%s",
                                QsbkApp.getLoginUserInfo().userName)).show();
                onLoginSuccess();

            } else if(msg.what == 114){
                Intent intent = new Intent(getActivity(), FillUserDataActivity.class);
                intent.putExtra("type", mThirdPartyType);
                intent.putExtra("token", mToken);
                intent.putExtra("expires_in", mExpiresIn);

                // Only QQ and WeChat carry an openid to the fill-in screen.
                if ("qq".equalsIgnoreCase(mThirdPartyType) || "wx".equalsIgnoreCase(mThirdPartyType)) {
                    intent.putExtra("openid", mTencentOpenId);
                }
                getActivity().startActivity(intent);
            } else {
                ActionBarLoginActivity.showErrorDialog(getActivity(), (String)msg.obj);
            }
        }
    };
    /**+-------------------------------------------+
      |                                           |
      |                 qq登录                     |
      |                                           |
      +-------------------------------------------+*/

    private class BaseUiListener implements IUiListenerWrapper {

        protected void doComplete(JSONObject values) {
            try {
                // Results that arrive after the fragment has been removed are dropped, since there
                // is no activity to work with.
                if (!MyProfileFragment.this.isAdded()) {
                    return;
                }
                DebugUtil.debug(TAG, "QQ:" + values.optString("openid"));
                // getString throws when a key is missing, which stops the login before any request
                // is sent.
                mTencentOpenId = values.getString("openid");
                mToken = values.getString("access_token");
                mExpiresIn = values.getString("expires_in");
                mAccessToken = new ThirdOauth2AccessToken(mToken, mExpiresIn);
                // The token is stored through AccessTokenKeeper before the server login is tried.
                AccessTokenKeeper.keepAccessToken(getActivity(), mAccessToken);
                thirdPartyLogin(mToken, mExpiresIn, null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onComplete(Object response) {
            // The QQ SDK hands back an Object, which is treated as a JSONObject here.
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError error) {
            // An error shows the SDK's message, while cancelling stays silent.
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext,
                    error.errorMessage, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
        }
    }

    private class WXAuthListener implements WXAuthHelper.OnWXAuthListener {
        @Override
        public void onStart() {
            // The waiting dialog spans the WeChat auth step, and onComplete and onError both
            // dismiss it.
            showWaitingDialog();
        }

        @Override
        public void onComplete(WXAuthHelper.WXAuthToken wxAuthToken) {
            hideWaitingDialog();
            // A null or invalid token ends the flow silently once the dialog closes. After a valid
            // token, helper.onDestroy is called but the static field is not cleared, so the next
            // WeChat login calls startAuth on the same instance.
            if(wxAuthToken != null && wxAuthToken.isValid()) {
                mToken = wxAuthToken.token;
                mExpiresIn = wxAuthToken.expiresIn + "";
                mTencentOpenId = wxAuthToken.openId;
                thirdPartyLogin(wxAuthToken.token, wxAuthToken.expiresIn + "", wxAuthToken.openId);
                if (helper != null) {
                    helper.onDestroy();
                }
            }
        }

        @Override
        public void onError(WXAuthHelper.WXAuthException e) {
            hideWaitingDialog();
            // An error without a message shows nothing.
            if (e != null) {
                String message = e.getMessage();
                if (message != null) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 第三方登录
     * @param token
     * @param expires_in
     * @param openId
     */
    private void thirdPartyLogin(final String token, final String expires_in,
                                 final String openId) {
        // Posts sns, token and expires_in to THIRDPARTY_LOGIN on a worker thread and reports the
        // outcome through thirdPartyLoginDisplose.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("sns", mThirdPartyType);
        params.put("token", token);
        params.put("expires_in", expires_in);
        // Only the WeChat path passes an openid. QQ and Weibo pass null, and the parameter is left
        // out.
        if (openId != null) {
            params.put("openid", openId);
        }
        showLoading();
        new Thread("qbk-LoginAct-1") {
            @Override
            public void run() {
                // The message is obtained before the request, so the finally block can always send
                // a result: the reply's err, 1 for unparseable JSON, or 2 for a request exception.
                Message msg = thirdPartyLoginDisplose.obtainMessage();
                try {
                    // Stored in the field so the handler can pass it to handleToken after this
                    // thread ends.
                    response = new JSONObject(HttpClient
                            .getIntentce().post(Constants.THIRDPARTY_LOGIN, params));
                    msg.what = (Integer) response.get("err");
                    if (msg.what != 0) {
                        // Any non-zero err carries err_msg, which becomes the text of the error
                        // dialog.
                        msg.obj = response.getString("err_msg");
                    }
                } catch (JSONException e) {
                    msg.what = 1;
                    msg.obj = "出现异常，请稍后重试";
                    e.printStackTrace();
                } catch (QiushibaikeException e) {
                    msg.what = 2;
                    msg.obj = e.getMessage();
                    e.printStackTrace();
                } finally {
                    if (msg != null) {
                        msg.sendToTarget();
                    }
                }
            }
        }.start();
    }

}
