/*
 * Shows a user's home page: a collapsing header with profile and relationship controls over a
 * three-tab pager of profile, posts and dynamics, or the viewer's own page when the id matches the
 * login. The launch overloads pack the intent; init reads it, decides isMe, builds the views and
 * fragments, and starts PersonalListener, whose callbacks fill mUserInfo, mRelationship and the
 * header. Each fragment reports its first load to checkLoadComplete, which picks the starting tab
 * and drops the loading overlay. Follow, unfollow, block and remark actions go through
 * setPopupItemEvent or the relationship listeners into httpRequest, which moves mRelationship on
 * and broadcasts the change. onStop uploads a changed background.
 */
package qsbk.app.me.userhome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.SimpleWebActivity;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.adolescent.AdolescentModeManager;
import qsbk.app.adolescent.AdolescentModeRemindActivity;
import qsbk.app.business.nearby.api.PersonalListener;
import qsbk.app.business.quickcomment.QuickCommentManager;
import qsbk.app.business.share.shared.RelationshipUtil;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.HandleComment;
import qsbk.app.common.input.IInputState;
import qsbk.app.common.input.OnCommentSubmitLitener;
import qsbk.app.common.otto.RxBusReceiver;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.BaseGroupDialog;
import qsbk.app.common.widget.BlackReportDialog;
import qsbk.app.common.widget.IPageFocus;
import qsbk.app.common.widget.UserHomeNavLayout;
import qsbk.app.common.widget.VHeadSimpleDrawee;
import qsbk.app.common.widget.button.UserHomeActionbarOpButton;
import qsbk.app.common.widget.recyclerview.LinearLayoutManagerWithSmoothScroller;
import qsbk.app.common.widget.tablayout.QBTabLayout;
import qsbk.app.core.AsyncTask;
import qsbk.app.fragments.OthersQiuShiFragment;
import qsbk.app.im.ChatMsg;
import qsbk.app.im.ConversationActivity;
import qsbk.app.im.IMChatMsgSource;
import qsbk.app.im.RelationshipCacheMgr;
import qsbk.app.im.UserChatManager;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.immersion.ImmersionBar;
import qsbk.app.me.login.DialogLoginActivity;
import qsbk.app.me.userhome.edit.InfoCompleteActivity;
import qsbk.app.model.common.Relationship;
import qsbk.app.model.me.Remark;
import qsbk.app.model.me.UserInfo;
import qsbk.app.model.me.UserStatistics;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.utils.CommonCodeUtils;
import qsbk.app.utils.DebugUtil;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.QbImageHelper;
import qsbk.app.utils.RemarkManager;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

/**
 * Reachable by the router path as well as by launch. It receives profile and statistics results as
 * PersonalListener callbacks and header scroll events from UserHomeNavLayout, which switch the
 * toolbar between its solid and transparent looks.
 */
@Route(path = "/user/detail")
public class UserHomeActivity extends BaseActivity implements PersonalListener.GetPersonalInfo, UserHomeNavLayout.OnScrollHeaderListener, PersonalListener.GetPersonalStatistics {

    /**
     * Request code for the report web page opened after a block-and-report succeeds (menu item 2).
     */
    private static final int REQUEST_REPORT = 1002;
    public final static String PHOTO_DIR_1 = Environment.getExternalStorageDirectory() + "/qsbk.app/photo";
    /**
     * ActionbarOpClickListener copies operationFollow.bindOperateType straight into functionType,
     * so the button's operate types are compared against these three values; type 10001 is caught
     * before that.
     */
    public static final int FUNCTION_TYPE_FAN = 0;
    public static final int FUNCTION_TYPE_FAN_CANCEL = 1;
    public static final int FUNCTION_TYPE_SEND_MESSAGE = 2;
    private static final String TAG = UserHomeActivity.class.getSimpleName();
    /**
     * Index 1 is compared with the "from" extra in checkLoadComplete to open the dynamics tab
     * first.
     */
    public static String[] FANS_ORIGINS = {"_FROM_QIUSHI", "_FROM_QIUYOUCIRCLE", "_FROM_NEARBY", "_FROM_GROUP", "_FROM_SEARCH", "_FORM_OTHER"};
    /**
     * Action of the local broadcast sent, with a "userId" extra, after a remark upload succeeds.
     */
    public static final String CHANGE_REMARK = "_change_remark_";
    /**
     * Used for every login prompt on this page; the matching onActivityResult branch re-decides
     * isMe and refetches.
     */
    public static final int LOGIN_REQUEST_CODE = 2016;

    /**
     * The adapter takes its page count from this array, so its length (3) must match the three
     * fragments added in initEvent, in the same order.
     */
    private static final String[] TITLES = new String[]{"主页", "糗事", "动态"};
    protected String userId;
    protected String groupId;
    protected String groupName;
    /**
     * True on the viewer's own page: hides the overflow menu, enables reloads from the stored
     * login info and allows the background upload in onStop.
     */
    private boolean isMe = false;
    private View mLoadingContent;
    private AnimationDrawable mLoadingAnimation;
    private ImageView mLoadingView;
    /**
     * Current relationship with the viewed user; it picks the overflow items and the header
     * buttons, and it is the starting state for the transitions in httpRequest's success callback.
     */
    private Relationship mRelationship;
    private UserInfo mUserInfo;
    private UserInfoIconChangeReceiver userInfoIconChangeReceiver;
    /**
     * Set by UserInfoIconChangeReceiver and cleared by onResume when it reloads.
     */
    private boolean iconHasChanged = false;
    /**
     * -10000 is the "no result this cycle" value; onActivityResult stores RESULT_OK for request
     * codes 1 and 2, and onResume restores -10000 on every resume.
     */
    private int resutl_code = -10000;
    private ConstraintLayout toolbar;

    private UserHomeHeaderHolder mHolder;

    //header
    private VHeadSimpleDrawee ivUserAvatar;
    private TextView userTitle;
    private ImageView reback;
    private ImageView choice;
    /**
     * Taken from the intent, defaulting to the current login state; while true, every action sends
     * the viewer to login instead. A successful login result sets it to false.
     */
    private boolean isNoLogin;
    private ImmersionBar mImmersionBar;
    private UserHomeNavLayout mUserHomeNavLayout;
    /**
     * JSON text of the IMChatMsgSource given to launch; it is sent as "come_from" when following
     * and used as the source when a conversation is opened.
     */
    private String comeFrom;
    private View followContainer;
    private UserHomeActionbarOpButton operationFollow;
    private String fansOrigin = "";
    private Handler mHandler;
    /**
     * Sends the remark and relationship broadcasts; it holds the same process-wide instance that
     * mLocalBroadcastManager holds for the receiver.
     */
    private LocalBroadcastManager mLocalBroadcastMgr;
    private View mTopDividerView;
    private LinearLayoutManagerWithSmoothScroller layoutmanager;

    private UserHomeProfileFragment mUserHomeProfileFragment;
    private OthersQiuShiFragment mOthersQiuShiFragment;
    private MyQiuYouDynamicFragment myQiuYouDynamicFragment;
    /**
     * When true, conversations are opened with a null source even if comeFrom is set.
     */
    private boolean fromQiuyouFragment = false;
    /**
     * newBg is the background id the page wants; oldBg is the one last known on the server.
     * Example: the server returns bg "3", so both become 3; the edit screen returns "5", so newBg
     * becomes 5 and onStop posts bg=5.
     */
    private int newBg;
    private int oldBg;
    private QBTabLayout mTabLayout;
    private ViewPager mViewPager;

    private View bottomInputView;
    private View aboveBottomInputView;
    private BottomOperateHelper bottomOperateHelper;
    private HandleComment handleComment;
    private View toolbarDivider;
    /**
     * Copied from source.type by the six-argument launch; it defaults to 0.
     */
    private int type;

    /**
     * Group-aware launch: puts gid and groupName, which make the header holder use its group mode
     * and let menu item 6 tag the chat with the group. This path does not check teen mode; init
     * does that.
     */
    public static void launch(Context context, String userId, String gid, String groupName, String from) {
        launch(context, userId, gid, groupName, from, null);
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The slide-in
     * transition is applied only when the caller is an Activity, and finish plays the matching
     * slide-out.
     */
    public static void launch(Context context, String userId, String gid, String groupName, String from, IMChatMsgSource source) {
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("gid", gid);
        intent.putExtra("groupName", groupName);
        intent.putExtra("from", from);
        if (source != null) {
            intent.putExtra("come_from", source.encodeToJsonObject().toString());
        }
        // Records the login state at launch time; init falls back to the live state only when the
        // extra is missing.
        intent.putExtra("isNoLogin", !QsbkApp.isUserLogin());

        boolean isActivity = context instanceof Activity;

        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_no);
        }
    }

    /**
     * These overloads all lead to the six-argument launch. isNoLogin defaults to the login state
     * at call time and isFromQiuyouFragment defaults to false.
     */
    public static void launch(Context context, String userId) {
        launch(context, userId, (String) null);
    }

    public static void launch(Context context, String userId, String from) {
        launch(context, userId, !QsbkApp.isUserLogin(), from);
    }

    public static void launch(Context context, String userId, String from, IMChatMsgSource source) {
        launch(context, userId, from, source, false, !QsbkApp.isUserLogin());
    }

    public static void launch(Context context, String userId, boolean isNoLogin, String from) {
        launch(context, userId, from, null, false, isNoLogin);
    }

    public static void launch(Context context, String userId, String from, IMChatMsgSource source, boolean isFromQiuyouFragment) {
        launch(context, userId, from, source, isFromQiuyouFragment, !QsbkApp.isUserLogin());
    }

    /**
     * While teen mode is active, this shows the reminder screen with code 4 and starts nothing.
     * Unlike the group overload, it also stores source.type under "type".
     */
    public static void launch(Context context, String userId, String from, IMChatMsgSource source, boolean isFromQiuyouFragment, boolean isNoLogin) {
        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            AdolescentModeRemindActivity.launch(context, 4);
            return;
        }
        Intent intent = new Intent(context, UserHomeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("from", from);
        if (source != null) {
            intent.putExtra("come_from", source.encodeToJsonObject().toString());
            intent.putExtra("type", source.type);
        }
        intent.putExtra("isFromQiuyouFragment", isFromQiuyouFragment);
        intent.putExtra("isNoLogin", isNoLogin);

        boolean isActivity = context instanceof Activity;
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        if (isActivity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.anim_no);
        }
    }

    @Override
    protected void setThemeOnCreate() {
        // Runs before the content view is set, so every view inflates with the day or night theme.
        if (UIHelper.isNightTheme()) {
            setTheme(R.style.AppTheme_Base_Night);
        } else {
            setTheme(R.style.AppTheme_Base);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Created before the teen-mode early return because onCreate and onDestroy both use
        // mImmersionBar.
        mImmersionBar = ImmersionBar.with(this).keyboardEnable(true);
        // Opened in teen mode by any way (the route "/user/detail" too), the page shows what launch shows.
        if (AdolescentModeManager.INSTANCE.isAdolescentActive()) {
            AdolescentModeRemindActivity.launch(this, 4);
            finish();
            return;
        }
        // the route "/user/detail" may carry the id as a long
        Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("userId");
        // A null extra leaves userId null. When the viewer is logged in, the branch below then
        // turns that into the viewer's own page.
        userId = id == null ? null : String.valueOf(id);
        groupId = getIntent().getStringExtra("gid");
        groupName = getIntent().getStringExtra("groupName");
        comeFrom = getIntent().getStringExtra("come_from");
        fromQiuyouFragment = getIntent().getBooleanExtra("isFromQiuyouFragment", false);
        isNoLogin = getIntent().getBooleanExtra("isNoLogin", !QsbkApp.isUserLogin());
        mFrom = getIntent().getStringExtra("from");
        type = getIntent().getIntExtra("type", 0);

        // initWidget binds mLoadingContent and mLoadingAnimation, so it must run before the
        // overlay starts. The overlay stays up until checkLoadComplete hides it.
        initWidget();
        //开始动画
        mLoadingContent.setVisibility(View.VISIBLE);
        toolbar.setClickable(true);
        mLoadingAnimation.start();

        // Example cases: an id with no login gives someone else's page; no id with a login gives
        // the login id and isMe true; an id equal to the login id gives isMe true. Any other case
        // leaves isMe false, including no id and no login, where userId stays empty.
        if (!TextUtils.isEmpty(userId) && isNoLogin) {
            isMe = false;
        } else if (TextUtils.isEmpty(userId) && !isNoLogin) {
            userId = QsbkApp.getLoginUserInfo().userId;
            isMe = true;
        } else if (!TextUtils.isEmpty(userId) && userId.equals(QsbkApp.getLoginUserInfo().userId)) {
            isMe = true;
        }

        // Runs after userId is final because initEvent hands userId to the fragments. initViews
        // runs first because it binds the views that the fragments' callbacks later use.
        initViews();

        initEvent();

        setHeight();

        // The nav layout needs the full toolbar height, 48dp plus the status-bar padding set just
        // above by setHeight, so this must follow setHeight.
        mUserHomeNavLayout.setmActionBarHeight(UIHelper.dip2px(this, 48) + toolbar.getPaddingTop());

        mLocalBroadcastMgr = LocalBroadcastManager.getInstance(this);
        mHandler = new Handler();

        // When the viewer is not logged in and this is not their page, choice keeps its layout
        // visibility; tapping it then opens login.
        if (!isMe && !isNoLogin) {
            choice.setVisibility(View.VISIBLE);
        } else if (isMe) {
            choice.setVisibility(View.GONE);
        }

        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNoLogin) {
                    LoginPermissionClickDelegate.startLoginActivity(UserHomeActivity.this, LOGIN_REQUEST_CODE);
                    return;
                }
                popUpMyOverflow(v);
            }
        });
        reback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Created with the final userId; its info and statistics results come back through the
        // PersonalListener callbacks below.
        personalListener = new PersonalListener(userId, this, isNoLogin);
        personalListener.setOnGetPersonalInfoListener(this);
        personalListener.setOnGetPersonalStatistics(this);

        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        userInfoIconChangeReceiver = new UserInfoIconChangeReceiver();
        // Registered here and removed in onDestroy; each broadcast marks the icon as changed and
        // refetches the profile.
        mLocalBroadcastManager.registerReceiver(userInfoIconChangeReceiver, new IntentFilter("action_change_userinfo"));

        // initGetInfo returns early without a listener, so it must come after personalListener is
        // assigned. remarkManager is only needed by the remark dialog.
        initGetInfo();
        remarkManager = RemarkManager.getRemarkManager();
    }

    /**
     * Showing reveals the input bar and its overlay, then clicks the edit text to bring up input.
     * Hiding closes the keyboard and helper panels first; that path needs initViews to have run,
     * which onDestroy checks before calling it.
     */
    private void showBottomInput(boolean show) {
        if (show) {
            bottomInputView.setVisibility(View.VISIBLE);
            aboveBottomInputView.setVisibility(View.VISIBLE);
            if (bottomOperateHelper != null) {
                bottomOperateHelper.getEditText().performClick();
            }
        } else {
            bottomOperateHelper.hideSoftInput();
            bottomOperateHelper.hideAll();
            bottomInputView.setVisibility(View.GONE);
            aboveBottomInputView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the header holder with the relationship click listener and a flag for group mode. It
     * passes mUserInfo as it stands, which is still null when called from init. It also wires the
     * quick-comment input and subscribes to the bus events that drive it.
     */
    public void initViews() {
        mHolder = new UserHomeHeaderHolder(this, findViewById(R.id.personal_info_head_rel), mRelationshipClickListener, groupId != null);
        mHolder.updateUserInfo(mUserInfo);
        mTopDividerView = findViewById(R.id.user_home_top_divider);
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        int colorBg;
        if (UIHelper.isNightTheme()) {
            colorBg = R.color.primary_background_night;
        } else {
            colorBg = R.color.primary_background;
        }
        gd.setColor(getResources().getColor(colorBg));
        int radius = UIHelper.dip2px(8f);
        // Eight values give x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top two corners are rounded, by 8dp each.
        gd.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        mTopDividerView.setBackground(gd);

        bottomInputView = findViewById(R.id.input_layout);
        aboveBottomInputView = findViewById(R.id.input_layout_above_id);
        // Tapping the dimmed area above the input dismisses it.
        aboveBottomInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomInput(false);
            }
        });
        bottomOperateHelper = new BottomOperateHelper();
        bottomOperateHelper.initView(getWindow().getDecorView());
        // The helper attaches to the whole decor view and starts with every panel hidden, so the
        // input appears only when a quick-comment event asks for it.
        bottomOperateHelper.hideAll();
        handleComment = new HandleComment(this, bottomOperateHelper);
        handleComment.setStatisticMode("list");
        handleComment.setInputStateListener(new IInputState() {
            @Override
            public void hide() {
                showBottomInput(false);
            }

            @Override
            public void show() {
                showBottomInput(true);
            }
        });
        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_LIST_QUICK_COMMENT_CLICK_SHOW_OR_HIDE, new RxBusReceiver<Object>() {
            @Override
            public void receive(Object data) {
                // Ignores events while another window has focus, so only the foreground page opens
                // its input. A Boolean toggles the input; an Article first becomes the comment
                // target.
                if (!UserHomeActivity.this.hasWindowFocus()) return;
                if ((data instanceof Boolean)) {
                    showBottomInput((Boolean) data);
                } else if (data instanceof Article) {
                    handleComment.setCurArticle((Article) data);
                    showBottomInput(true);
                }
            }
        });

        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_USER_UPDATE, new RxBusReceiver<Object>() {
            @Override
            public void receive(Object data) {
                // Only the viewer's own page reloads from the stored login info and refreshes both
                // lists.
                if (QsbkApp.isUserLogin() && isMe) {
                    updateUserInfo(QsbkApp.getLoginUserInfo());
                    if (mOthersQiuShiFragment != null) {
                        mOthersQiuShiFragment.notifyDataSetChange();
                    }
                    if (myQiuYouDynamicFragment != null) {
                        myQiuYouDynamicFragment.notifyDataChanged();
                    }
                }
            }
        });

        handleComment.setOnCommentSubmitLitener(new OnCommentSubmitLitener() {
            @Override
            public void preSubmit(Object tag, Object o) {

            }

            @Override
            public void succes(JSONObject jsonObject) {
                // Builds a Comment from the response, caches it under the article id and posts a
                // success event. Nothing happens when no article is selected.
                if (handleComment.getCurArticle() != null) {
                    Comment item = Comment.newInstance(jsonObject, handleComment.getCurArticle().id);
                    QuickCommentManager.getInstance().saveComment(handleComment.getCurArticle().id, item);
                    RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_QUICK_COMMENT_SUCCESS, new Object());
                }
            }

            @Override
            public void fail() {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "评论失败").show();
            }
        });
    }

    /**
     * Called by the nav layout when the header scrolls away; the toolbar turns solid.
     */
    @Override
    public void scrollHeader() {
        showHeader();
    }

    /**
     * 显示头部
     */
    private void showHeader() {
        // Below Android M it also sets a gray status bar through setStatusColor. The follow button
        // appears only on other users' pages and shows the current relationship.
        if (toolbar != null) {
            if (UIHelper.isNightTheme()) {
                mImmersionBar.statusBarColor(R.color.colorPrimaryDark_night)
                        .statusBarDarkFont(false)
                        .init();
                toolbar.setBackgroundColor(getResources().getColor(R.color.tab_background_night));
            } else {
                toolbar.setBackgroundColor(getResources().getColor(R.color.tab_background));
                mImmersionBar.statusBarColor(R.color.colorPrimaryDark)
                        .statusBarDarkFont(true)
                        .init();

            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setStatusColor(getResources().getColor(R.color.gray));
            }
            userTitle.setVisibility(View.VISIBLE);
            ivUserAvatar.setVisibility(View.VISIBLE);
            toolbarDivider.setVisibility(View.VISIBLE);
            reback.setImageResource(R.drawable.ic_back_operation);
            choice.setImageResource(R.drawable.icon_more);

            followContainer.setVisibility(isMe ? View.GONE : View.VISIBLE);
            operationFollow.refreshRelationshipStatus(mRelationship);
        }
    }

    @Override
    public void scrollHeaderChange() {
        hideHeader();
    }

    /**
     * 隐藏头部
     */
    private void hideHeader() {
        if (toolbar != null) {
            // 0x00ffffff has zero alpha, so the toolbar becomes fully transparent and the white
            // icons set below show over the header image.
            toolbar.setBackgroundColor(0x00ffffff);
            ivUserAvatar.setVisibility(View.INVISIBLE);
            userTitle.setVisibility(View.INVISIBLE);
            toolbarDivider.setVisibility(View.GONE);

            mImmersionBar.statusBarColor(R.color.transparent)
                    .statusBarDarkFont(false)
                    .init();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setStatusColor(getResources().getColor(R.color.transparent));
            }
            reback.setImageResource(R.drawable.ic_back_operation_white);
            choice.setImageResource(R.drawable.icon_more_white);

            followContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Only on Lollipop and later: clears translucent status and lets the window draw the bar with
     * the given color. On older versions it does nothing.
     */
    private void setStatusColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (window == null) return;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    /**
     * 解决全屏状态下，Toolbar乱入问题
     */
    protected void setHeight() {
        // The status bar height is read from the system dimension. If the lookup throws, the
        // toolbar is padded by the fallback of 23 px so its content sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //可以直接在这边编写一个固定高度来解决上述问题
            int statusHeight = 23;
            try {
                statusHeight = Resources.getSystem().getDimensionPixelSize(
                        Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
            } catch (Exception e) {
            }
            toolbar.setPadding(0, statusHeight, 0, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent, matching the toolbar's initial transparent look.
        mImmersionBar.statusBarColor(R.color.transparent)
                .init();
    }

    /**
     * Adds the fragments in the order profile, posts, dynamics; checkLoadComplete's tab indices 0,
     * 1 and 2 and TITLES both rely on this order. The posts fragment gets null name and icon when
     * mUserInfo has not arrived yet. Each fragment's load callback sets its flag, then calls
     * checkLoadComplete.
     */
    private void initEvent() {
        mUserHomeProfileFragment = UserHomeProfileFragment.newInstance(userId, isNoLogin);
        mUserHomeProfileFragment.setOnLoadCompleteListener(new UserHomeProfileFragment.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete() {
                isUserProfileLoadComplete = true;
                checkLoadComplete();
            }
        });
        mFragments.add(mUserHomeProfileFragment);

        mOthersQiuShiFragment = OthersQiuShiFragment.newInstance(userId, mUserInfo == null ? null : mUserInfo.userName, mUserInfo == null ? null : mUserInfo.userIcon);
        mOthersQiuShiFragment.setSelected(false);
        mOthersQiuShiFragment.setOnLoadCompleteListener(new OthersQiuShiFragment.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(boolean isEmpty) {
                isUserQiushiLoadComplete = true;
                isUserQiushiEmpty = isEmpty;
                checkLoadComplete();
            }
        });
        mFragments.add(mOthersQiuShiFragment);

        myQiuYouDynamicFragment = new MyQiuYouDynamicFragment();
        myQiuYouDynamicFragment.setSelected(false);
        myQiuYouDynamicFragment.setOnLoadCompleteListener(new MyQiuYouDynamicFragment.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(boolean isEmpty) {
                isUserDynamicLoadComplete = true;
                isUserDynamicEmpty = isEmpty;
                checkLoadComplete();
            }
        });
        Bundle args = new Bundle();
        args.putString("uid", userId);
        args.putBoolean("in_user_home", true);
        myQiuYouDynamicFragment.setArguments(args);
        mFragments.add(myQiuYouDynamicFragment);

        UserHomePagerAdapter adapter = new UserHomePagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count (3) creates every page up front; checkLoadComplete waits
        // for all three reports.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new QBTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(QBTabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tabTextView = view.findViewById(android.R.id.text1);
                    // Selected text color follows the theme. A tab with no custom view is left
                    // alone. Only fragments implementing IPageFocus are told about selection, and
                    // the same goes for unselection below.
                    tabTextView.setTextColor(UIHelper.isNightTheme() ? 0xffbc7b1b : 0xffffbb00);
                }
                int pos = tab.getPosition();
                if (mFragments.size() > pos) {
                    Fragment fragment = mFragments.get(pos);
                    if (fragment instanceof IPageFocus) {
                        ((IPageFocus) fragment).setSelected(true);
                    }
                }
            }

            @Override
            public void onTabUnselected(QBTabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView tabTextView = view.findViewById(android.R.id.text1);
                    tabTextView.setTextColor(UIHelper.isNightTheme() ? 0xff464752 : 0xffb8b8b8);
                }
                int pos = tab.getPosition();
                if (mFragments.size() > pos) {
                    Fragment fragment = mFragments.get(pos);
                    if (fragment instanceof IPageFocus) {
                        ((IPageFocus) fragment).setSelected(false);
                    }
                }
            }

            @Override
            public void onTabReselected(QBTabLayout.Tab tab) {

            }
        });
    }

    /**
     * Acts once: isCompleted stops later reports. Example: mFrom is FANS_ORIGINS[1] and dynamics
     * are non-empty, so tab 2 opens; for any other origin with posts non-empty, tab 1 opens. If
     * both are empty, the profile tab opens.
     */
    private void checkLoadComplete() {
        if (isCompleted) {
            return;
        }
        if (isUserProfileLoadComplete && isUserQiushiLoadComplete && isUserDynamicLoadComplete) {
            isCompleted = true;
            if (TextUtils.equals(mFrom, FANS_ORIGINS[1])) {
                if (!isUserDynamicEmpty) {
                    mViewPager.setCurrentItem(2, false);
                } else if (!isUserQiushiEmpty) {
                    mViewPager.setCurrentItem(1, false);
                } else {
                    mViewPager.setCurrentItem(0, false);
                }
            } else {
                if (!isUserQiushiEmpty) {
                    mViewPager.setCurrentItem(1, false);
                } else if (!isUserDynamicEmpty) {
                    mViewPager.setCurrentItem(2, false);
                } else {
                    mViewPager.setCurrentItem(0, false);
                }
            }
            // Leaves the overlay alone when the activity is already finishing.
            if (!isFinishing()) {
                mLoadingContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pages in adapter order; the adapter keeps this same list.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private boolean isUserProfileLoadComplete;
    private boolean isUserQiushiLoadComplete;
    private boolean isUserDynamicLoadComplete;
    private boolean isUserQiushiEmpty;
    private boolean isUserDynamicEmpty;
    /**
     * Set once all three fragments have reported, so the tab choice is made only once.
     */
    private boolean isCompleted;
    private String mFrom;

    /**
     * The loading image's drawable must be an AnimationDrawable for the cast. The follow container
     * starts hidden and the icons start white, matching the transparent toolbar until showHeader
     * runs.
     */
    private void initWidget() {
        toolbar = findViewById(R.id.toolbar);
        mUserHomeNavLayout = findViewById(R.id.user_home_nav_layout);
        mUserHomeNavLayout.setOnScrollHeaderListener(this);
        mLoadingContent = findViewById(R.id.loading_content);
        mLoadingView = findViewById(R.id.loading);
        mLoadingAnimation = (AnimationDrawable) mLoadingView.getDrawable();
        userTitle = findViewById(R.id.user_info_title);
        ivUserAvatar = findViewById(R.id.iv_user_home_avatar);
        toolbarDivider = findViewById(R.id.toolbar_divider);

        reback = findViewById(R.id.reback);
        choice = findViewById(R.id.choice);

        followContainer = findViewById(R.id.actionbar_follow_container);
        followContainer.setVisibility(View.GONE);
        operationFollow = findViewById(R.id.actionbar_follow);
        operationFollow.setOnClickListener(new ActionbarOpClickListener());

        reback.setImageResource(R.drawable.ic_back_operation_white);
        choice.setImageResource(R.drawable.icon_more_white);

        mTabLayout = findViewById(R.id.user_home_indicator);
        mViewPager = findViewById(R.id.user_home_viewpager);
    }

    private PersonalListener personalListener;
    private RemarkManager remarkManager;

    private ProgressDialog mProgressDialog = null;
    private LocalBroadcastManager mLocalBroadcastManager;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_user_home;
    }

    @Override
    protected void onDestroy() {
        // Released here because the bar was created in init before the teen-mode return.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        // Pairs with the registration in init, which a page left in teen mode does not reach.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(userInfoIconChangeReceiver);
            showBottomInput(false);
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Plays the slide-out that pairs with launch's slide-in.
        super.finish();
        overridePendingTransition(R.anim.anim_no, R.anim.slide_out_to_right);
    }

    /**
     * Offsets scale with density. Example: density 3 and a 144 px square button give y = 144 + 45
     * = 189 and x = 144 − 15 = 129, counted from the top-right. The items shown depend on
     * mRelationship and admin status. Each click dismisses the popup and passes a code to
     * setPopupItemEvent.
     */
    public void popUpMyOverflow(View fromView) {
        int yOffset = choice.getHeight() + (int) (15 * getDensity());
        int xOffset = choice.getWidth() - (int) (5 * getDensity());
        View popView = getLayoutInflater().inflate(
                R.layout.personal_over_flow, null);
        final PopupWindow popWind = new PopupWindow(popView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                true);
        popWind.setBackgroundDrawable(new BitmapDrawable(getResources(),
                (Bitmap) null));
        popWind.setOutsideTouchable(true);
        popWind.setAnimationStyle(android.R.style.Animation_Dialog);
        popWind.showAtLocation(fromView, Gravity.RIGHT | Gravity.TOP, xOffset,
                yOffset);
        TextView personalReportBlack = popView
                .findViewById(R.id.personal_report_black);
        TextView personlaBlack = popView.findViewById(R.id.personal_black);
        View blackView = popView
                .findViewById(R.id.personal_black_view);
        TextView personalRemoveFans = popView
                .findViewById(R.id.personal_remove_fans);
        TextView modifyRemark = popView.findViewById(R.id.personal_cancel_follow);
        View blackRemoveView = popView.findViewById(R.id.personal_black_remove_view);
        TextView adminForbid = popView.findViewById(R.id.personal_admin_forbid);
        View adminRemoveView = popView.findViewById(R.id.personal_admin_remove_view);
        TextView setRemark = popView.findViewById(R.id.personal_set_remark);
        View setRemarkView = popView.findViewById(R.id.personal_set_remark_view);

        // Admins see the ban item; the blacklist branch below hides it again.
        if (UserInfo.isAdmin(QsbkApp.getLoginUserInfo())) {
            adminForbid.setVisibility(View.VISIBLE);
            adminRemoveView.setVisibility(View.VISIBLE);
        } else {
            adminRemoveView.setVisibility(View.GONE);
            adminForbid.setVisibility(View.GONE);
        }
        // For a blacklisted user, everything else is hidden and the remove-fans item is relabeled
        // to remove from the blacklist (code 4).
        if (Relationship.BLACK == mRelationship) {
            personlaBlack.setVisibility(View.GONE);
            blackView.setVisibility(View.GONE);
            personalReportBlack.setVisibility(View.GONE);
            adminRemoveView.setVisibility(View.GONE);
            adminForbid.setVisibility(View.GONE);
            blackRemoveView.setVisibility(View.GONE);
            personalRemoveFans.setVisibility(View.VISIBLE);
            personalRemoveFans.setText("移出黑名单");
            personalRemoveFans.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (popWind.isShowing()) {
                        popWind.dismiss();
                    }
                    setPopupItemEvent(4);
                }
            });
        } else if (Relationship.FRIEND == mRelationship) {
            blackRemoveView.setVisibility(View.VISIBLE);
            modifyRemark.setVisibility(View.VISIBLE);
            modifyRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWind.isShowing()) {
                        popWind.dismiss();
                    }
                    setPopupItemEvent(7);
                }
            });
        }
        // Fans get the remove-fan item (code 3).
        if (Relationship.FAN == mRelationship) {
            blackRemoveView.setVisibility(View.VISIBLE);
            personalRemoveFans.setVisibility(View.VISIBLE);
            personalRemoveFans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popWind.isShowing()) {
                        popWind.dismiss();
                    }
                    setPopupItemEvent(3);
                }
            });
        }

        // A remark can be set for any follow or fan relationship, but not for strangers or
        // blacklisted users.
        if (Relationship.FAN == mRelationship || Relationship.FRIEND == mRelationship
                || Relationship.FOLLOW_REPLIED == mRelationship || Relationship.FOLLOW_UNREPLIED == mRelationship) {
            setRemark.setVisibility(View.VISIBLE);
            setRemarkView.setVisibility(View.VISIBLE);
        } else {
            setRemark.setVisibility(View.GONE);
            setRemarkView.setVisibility(View.GONE);
        }

        setRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWind.isShowing()) {
                    popWind.dismiss();
                }
                showResetDialog(v.getContext());
            }
        });
        personlaBlack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popWind.isShowing()) {
                    popWind.dismiss();
                }
                setPopupItemEvent(1);
            }
        });
        personalReportBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWind.isShowing()) {
                    popWind.dismiss();
                }
                setPopupItemEvent(2);
            }

        });
        adminForbid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWind.isShowing()) {
                    popWind.dismiss();
                }
                setPopupItemEvent(5);
            }
        });
    }

    /**
     * Edits the viewer's remark for this user, limited to 8 characters. The counter counts the raw
     * text, but the limit applies after trimming: "  abcdefgh " shows −3 left yet passes as 8. An
     * unchanged remark closes the dialog without an upload. On success, the remark is stored
     * locally, broadcast, and redrawn in the header.
     */
    public void showResetDialog(Context context) {
        if (!HttpUtils.netIsAvailable()) {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected)).show();
            return;
        }
        final String remarkName = RemarkManager.getRemark(userId);
        BaseGroupDialog dialog = new BaseGroupDialog(this) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setCanceledOnTouchOutside(false);
                setContentView(R.layout.reset_remark_view);
                final EditText editText = findViewById(R.id.reset_remark);
                final TextView leftCountTv = findViewById(R.id.left_count);
                if (!TextUtils.isEmpty(remarkName)) {
                    editText.setText(remarkName);
                    editText.setSelection(editText.getText().length());
                    // Example: an existing remark "abc" starts the counter at 5.
                    leftCountTv.setText(String.valueOf(8 - remarkName.length()));
                } else {
                    leftCountTv.setText("8");
                }

                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        int leftCount = 8 - editable.length();
                        leftCountTv.setText(String.valueOf(leftCount));
                    }
                });

                findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancel();
                        UIHelper.hideKeyboard(UserHomeActivity.this);
                    }
                });
                findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String remark = editText.getText().toString().trim();
                        if (remark.length() > 8) {
                            ToastAndDialog.makeNegativeToast(UserHomeActivity.this, "最多只能8个字").show();
                            return;
                        }
                        dismiss();
                        UIHelper.hideKeyboard(UserHomeActivity.this);
                        if (TextUtils.equals(remark, remarkName)) {
                            return;
                        }
                        final Remark remarkObj = new Remark();
                        remarkObj.uid = userId;
                        remarkObj.remark = remark;
                        remarkManager.uploadedRemark(remarkObj, new RemarkManager.UploadCallBack() {
                            @Override
                            public void uploadSucc() {
                                remarkManager.insertOrUpdate(remarkObj, true);

                                ToastAndDialog.makePositiveToast(context, "修改备注成功!").show();
                                UIHelper.hideKeyboard(UserHomeActivity.this);
                                sendBroadcastOfRemarkChange(userId);
                                mHolder.updateRemark();
                            }

                            @Override
                            public void uploadFail(String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    ToastAndDialog.makeNegativeToast(context, msg).show();
                                } else {
                                    ToastAndDialog.makeNegativeToast(context, "修改备注失败，请重试!").show();
                                }
                            }
                        });
                    }
                });
            }
        };
        // The dismiss listener is set after show so that any way of closing the dialog hides the
        // keyboard.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                UIHelper.hideKeyboard(UserHomeActivity.this);
            }
        });
    }

    /**
     * Tells other screens in this process that this user's remark changed.
     */
    private void sendBroadcastOfRemarkChange(String uid) {
        Intent remarkIntent = new Intent(CHANGE_REMARK);
        remarkIntent.putExtra("userId", uid);
        mLocalBroadcastMgr.sendBroadcast(remarkIntent);
    }

    /**
     * Codes: 1 block, 2 block then report, 3 remove fan, 4 remove from blacklist, 5 admin ban, 6
     * open chat, 7 unfollow. All codes need mUserInfo and a network connection. Blocks and fan
     * removal update mRelationship themselves on success. Codes 4 and 7 go through httpRequest,
     * whose success callback moves the relationship on.
     */
    public void setPopupItemEvent(int id) {
        if (mUserInfo == null) return;
        // 判断网络是否可用
        if (!HttpUtils.netIsAvailable()) {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected)).show();
            return;
        }
        if (id == 1) {
            final BlackReportDialog dialog = new BlackReportDialog(this, mUserInfo.userId);
            dialog.registerListener(new BlackReportDialog.IBlackReportSuccessListener() {
                @Override
                public void onBlackReportSuccess() {
                    DebugUtil.debug(TAG, "onBlackReportSuccess");
                    mRelationship = Relationship.BLACK;
                    mHolder.refreshRelationshipStatus(mRelationship);
                    sendBroadcastOfRelationShipChange(mRelationship, mUserInfo.userId);
                    dialog.unregisterListener();
                }
            });
            dialog.showBlackConfirmDialog(mUserInfo.userName);
            dialog.show();
        } else if (id == 2) {
            final BlackReportDialog dialog = new BlackReportDialog(this, mUserInfo.userId);
            dialog.registerListener(new BlackReportDialog.IBlackReportSuccessListener() {
                @Override
                public void onBlackReportSuccess() {
                    DebugUtil.debug(TAG, "onBlackReportSuccess");
                    mRelationship = Relationship.BLACK;
                    mHolder.refreshRelationshipStatus(mRelationship);
                    sendBroadcastOfRelationShipChange(mRelationship, mUserInfo.userId);
                    dialog.unregisterListener();
                    // The report page URL carries the target id, the viewer id and token. Without
                    // a login, a login dialog opens instead.
                    if (QsbkApp.isUserLogin()) {
                        SimpleWebActivity.launchForResult(UserHomeActivity.this, null, String.format(Constants.WEB_USER_REPORT, mUserInfo.userId, QsbkApp.getLoginUserInfo().userId, QsbkApp.getLoginUserInfo().token), REQUEST_REPORT);
                    } else {
                        DialogLoginActivity.launch(UserHomeActivity.this);
                    }
                }
            });
            dialog.showBlackConfirmDialog(mUserInfo.userName);
            dialog.show();

        } else if (id == 3) {//移除粉丝
            final BlackReportDialog dialog = new BlackReportDialog(this, mUserInfo.userId);
            dialog.registerListener(new BlackReportDialog.IBlackReportSuccessListener() {
                @Override
                public void onBlackReportSuccess() {
                    DebugUtil.debug(TAG, "onBlackReportSuccess");
                    // Removing a fan from a friend leaves only the viewer's follow, so
                    // FOLLOW_UNREPLIED; removing a plain fan leaves no relation.
                    if (Relationship.FRIEND == mRelationship) {
                        mRelationship = Relationship.FOLLOW_UNREPLIED;
                        mHolder.refreshRelationshipStatus(mRelationship);
                    } else if (Relationship.FAN == mRelationship) {
                        mRelationship = Relationship.NO_REL;
                        mHolder.refreshRelationshipStatus(mRelationship);
                    }
                    sendBroadcastOfRelationShipChange(mRelationship, mUserInfo.userId);
                    dialog.unregisterListener();
                }
            });
            dialog.showRemoveFansDialog();
            dialog.show();
        } else if (id == 4) {//移除黑名单
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    if (!HttpUtils.netIsAvailable()) {
                        ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected)).show();
                        return;
                    }
                    String url = String.format(Constants.REL_MOVEOFF_BLACKLIST, QsbkApp.getLoginUserInfo().userId);
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", userId);
                    // The request runs with the relationship still BLACK, which httpRequest's
                    // success callback turns into NO_REL.
                    httpRequest(Constants.REL_MOVEOFF_BLACKLIST, url, map, "正在移出黑名单,请稍后...");
                    arg0.cancel();
                }
            };
            // In buildDialog the positive button carries the cancel text and listener, so the
            // action sits on the negative button.
            buildDialog("是否确定移出黑名单?", "再想想", "移出黑名单",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }, okListener);
        } else if (id == 5) {
            AlertDialog dialog;
            // The two arrays are index-aligned: the picked label's index selects the reason code
            // that is sent.
            final String[] reasonNames = new String[]{"广告欺诈", "淫秽色情", "骚扰谩骂", "反动政治", "侵害未成年", "其他"};
            final String[] reasons = new String[]{"cheat", "porn", "disturb", "politics", "underage", "other"};
            final String[] forbidTime = new String[]{"封禁3天", "封禁30天", "永久封禁"};
            dialog = new AlertDialog.Builder(this).setItems(reasonNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String reseason = reasons[which];
                    AlertDialog dialog2 = new AlertDialog.Builder(UserHomeActivity.this).setItems(forbidTime, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 判断网络是否可用
                            if (!HttpUtils.netIsAvailable()) {
                                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected)).show();
                                return;
                            }
                            // The duration list has three items, so which is 0..2: 3 days, 30
                            // days, or -1 for a permanent ban.
                            int time = 0;
                            switch (which) {
                                case 0: {
                                    time = 3;
                                    break;
                                }
                                case 1: {
                                    time = 30;
                                    break;
                                }
                                case 2: {
                                    time = -1;
                                    break;
                                }
                                default: {
                                    time = 0;
                                    break;
                                }
                            }
                            forbidUser(Constants.ADMIN_SUSPENDED, "正在封禁用户,请稍后..", reseason, time);
                        }
                    }).create();
                    dialog2.show();
                }
            }).create();
            dialog.show();
        } else if (id == 6) {
            IMChatMsgSource msgSource = null;
            Boolean isNew = false;
            // A chat opened from a group page by a viewer with no relation, or only an unanswered
            // follow, is tagged with the group as source type 7 and marked new; otherwise comeFrom
            // is used.
            if (Relationship.NO_REL == mUserInfo.relationship || Relationship.NO_REL_CHATED == mUserInfo.relationship ||
                    Relationship.FOLLOW_UNREPLIED == mUserInfo.relationship) {
                if (groupId != null) {
                    msgSource = new IMChatMsgSource(7, mUserInfo.userId, groupId + ":" + groupName);
                    isNew = true;
                }
            }
            String msgSourceStr;
            if (msgSource != null) {
                msgSourceStr = msgSource.encodeToJsonObject().toString();
            } else {
                msgSourceStr = comeFrom;
            }
            ConversationActivity.launch(this, mUserInfo, msgSourceStr, isNew);
        } else if (id == 7) {//取消关注
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    String url = String.format(Constants.REL_UNFOLLOW, QsbkApp.getLoginUserInfo().userId);
                    Map<String, Object> map = new HashMap<>();
                    map.put("uid", userId);
                    httpRequest(Constants.REL_UNFOLLOW + Relationship.FRIEND.toString(), url, map, "正在取消关注,请稍后...");
                    arg0.cancel();
                }
            };
            buildDialog("确认取消关注TA？", "再想想", "取消关注",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.cancel();
                        }
                    }, okListener);
        }
    }

    /**
     * Sends a ban for mUserInfo.userId with the given reason and duration. Any earlier progress
     * dialog is cancelled first. Cancelling the progress dialog cancels the task if it has not
     * finished.
     */
    public void forbidUser(String url, String title, String reasong, int time) {
        if (null != mProgressDialog) {
            mProgressDialog.cancel();
        }
        mProgressDialog = ProgressDialog.show(this, null, title, true,
                true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
        final SimpleHttpTask task = new SimpleHttpTask(url, new SimpleCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                mProgressDialog.dismiss();
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "封禁成功!", Integer.valueOf(0)).show();
            }

            @Override
            public void onFailure(int errorType, String message) {
                mProgressDialog.dismiss();
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, message, Integer.valueOf(0)).show();
            }
        }) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressDialog.show();
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("time", time);
        map.put("reason", reasong);
        map.put("user_id", mUserInfo.userId);
        task.setMapParams(map);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
                    task.cancel(true);
                }
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An icon-change broadcast sets iconHasChanged, and the viewer's own page reloads from the
        // stored login info. If an activity result already delivered fresh data (resutl_code is
        // RESULT_OK), that reload is skipped so the new data is not overwritten. Only one of the
        // two refresh paths runs per resume.
        if (iconHasChanged && resutl_code != RESULT_OK) {
            if (QsbkApp.isUserLogin() && isMe) {
                updateUserInfo(QsbkApp.getLoginUserInfo());
            }
            iconHasChanged = false;
        } else if (isMe) {
            if (QsbkApp.isUserLogin()) {
                updateUserInfo(QsbkApp.getLoginUserInfo());
            }
            if (mOthersQiuShiFragment != null) {
                mOthersQiuShiFragment.doResume();
            }
            if (myQiuYouDynamicFragment != null) {
                myQiuYouDynamicFragment.notifyDataChanged();
            }
        }
        // Restores the "no result" value so the next resume starts fresh.
        resutl_code = -10000;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * On the viewer's own page, stored login info is shown at once, but only when both bg and
     * emotion are present; the server fetches for info and statistics then follow.
     */
    public void initGetInfo() {
        if (personalListener == null)
            return;
        if (isMe && QsbkApp.isUserLogin() && !TextUtils.isEmpty(QsbkApp.getLoginUserInfo().bg) && !TextUtils.isEmpty(QsbkApp.getLoginUserInfo().emotion)) {
            updateUserInfo(QsbkApp.getLoginUserInfo());
        }
        personalListener.startGetPersonalInfo();
        personalListener.startGetPersonaStatistics();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the profile-completion screen opened after a failed follow, so the profile
        // is refetched.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            initGetInfo();
            resutl_code = resultCode;
        }

        // Request 2 returns the edited UserInfo as a Serializable under "user_info"; a result
        // without data changes nothing but resutl_code.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                resutl_code = resultCode;
                if (data != null) {
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("user_info");
                    updateUserInfo(userInfo);
                }
            }
        }

        if (requestCode == LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                isNoLogin = false;
                // After login the page may turn out to be the viewer's own. Otherwise the overflow
                // menu is shown and wired again.
                if (!TextUtils.isEmpty(userId) && userId.equals(QsbkApp.getLoginUserInfo().userId)) {
                    isMe = true;
                } else {
                    isMe = false;
                    choice.setVisibility(View.VISIBLE);
                    choice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isNoLogin) {
                                LoginPermissionClickDelegate.startLoginActivity(UserHomeActivity.this, LOGIN_REQUEST_CODE);
                                return;
                            }
                            popUpMyOverflow(v);
                        }
                    });
                }

                if (personalListener == null) {
                    personalListener = new PersonalListener(userId, this, isNoLogin);
                    initGetInfo();
                } else {
                    // The existing listener is switched to logged-in mode and only the profile is
                    // refetched; statistics are not requested again.
                    personalListener.setNoLogin(false);
                    if (isMe && QsbkApp.isUserLogin() && !TextUtils.isEmpty(QsbkApp.getLoginUserInfo().bg)
                            && !TextUtils.isEmpty(QsbkApp.getLoginUserInfo().emotion)) {
                        updateUserInfo(QsbkApp.getLoginUserInfo());
                    }
                    personalListener.startGetPersonalInfo();
                }
            }
        }
    }

    /**
     * bg must be numeric text for parseInt. oldBg is not touched, so a new bg here becomes a
     * pending upload for onStop.
     */
    private void updateUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
        // A background picked on the edit screen (request code 2) is uploaded in onStop.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.bg)) {
            newBg = Integer.parseInt(userInfo.bg);
        }
        mUserHomeProfileFragment.setUserInfo(userInfo);
        mHolder.updateUserInfo(userInfo);
    }

    /**
     * Without a login the relationship is forced to NO_REL; otherwise userInfo must be non-null
     * for its relationship. Setting both background fields to the server value clears any pending
     * upload. An empty icon hides the toolbar avatar, and talents are not shown for anonymous
     * users.
     */
    @Override
    public void getPersonalInfoSucc(UserInfo userInfo) {
        if (isNoLogin) {
            mUserInfo = userInfo;
            mUserHomeProfileFragment.setUserInfo(mUserInfo);
            mRelationship = Relationship.NO_REL;
            mHolder.refreshRelationshipStatus(mRelationship);
            operationFollow.refreshRelationshipStatus(mRelationship);
            mHolder.updateUserInfo(userInfo);
        } else {
            mRelationship = userInfo.relationship;
            mHolder.refreshRelationshipStatus(mRelationship);
            operationFollow.refreshRelationshipStatus(mRelationship);
        }
        mUserInfo = userInfo;
        mUserHomeProfileFragment.setUserInfo(mUserInfo);
        if (mUserInfo == null)
            return;
        if (!TextUtils.isEmpty(mUserInfo.bg)) {
            newBg = oldBg = Integer.parseInt(mUserInfo.bg);
        }
        mHolder.updateUserInfo(mUserInfo);
        if (TextUtils.isEmpty(mUserInfo.userIcon)) {
            ivUserAvatar.setVisibility(View.INVISIBLE);
        } else {
            String avatar = QbImageHelper.absoluteUrlOfMediumUserIcon(mUserInfo);
            FrescoImageloader.displayAvatar(ivUserAvatar, avatar);
            CommonCodeUtils.showPersonV(ivUserAvatar, mUserInfo.isAnonymous() ? null : mUserInfo.talents);
        }
        userTitle.setText(userInfo.userName);
    }


    /**
     * Density of the default display, such as 3.0 on an xxhdpi screen; used to scale the popup
     * offsets.
     */
    public float getDensity() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.density;
    }

    /**
     * from serves as both the "key_from" extra and the request code, so 1 lands in the refetch
     * branch of onActivityResult.
     */
    private void openInfoCompleteActivity(int from) {
        Intent completeIntent = new Intent(this, InfoCompleteActivity.class);
        completeIntent.putExtra("key_from", from);
        startActivityForResult(completeIntent, from);
    }

    /**
     * Nothing is shown when any text is empty or cancel is null. The whole message is tinted with
     * the primary text color.
     */
    private void buildDialog(String content, String title,
                             String ptitle, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener confirm) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(title) || TextUtils.isEmpty(ptitle) || cancel == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.primaryText));
        builder.setSpan(fcs, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog ad = new AlertDialog.Builder(this).setCancelable(true).setMessage(builder).setPositiveButton(title, cancel).setNegativeButton(ptitle, confirm).create();
        ad.show();
    }

    /**
     * Follows the user, sending shake time and count and, when present, the launch source. Both
     * follow buttons show loading until httpRequest's callback hides them.
     */
    private void fan(int shakeTime, int shakeCount) {
        String url = String.format(Constants.REL_FOLLOW, QsbkApp.getLoginUserInfo().userId);
        Map<String, Object> map = new HashMap<>();

        map.put("uid", userId);

        map.put("shake_time", shakeTime);
        map.put("shake_count", shakeCount);
        if (!TextUtils.isEmpty(comeFrom)) {
            map.put("come_from", comeFrom);
        }
        mHolder.showFollowLoading();
        operationFollow.showLoading();
        httpRequest(Constants.REL_FOLLOW, url, map, "正在关注,请稍后...");
    }

    /**
     * One callback serves follow, unfollow and unblock, so the new state is derived from the
     * current one: FRIEND→FAN, either FOLLOW state→NO_REL, FAN→FRIEND,
     * NO_REL_CHATED→FOLLOW_REPLIED, NO_REL→FOLLOW_UNREPLIED, BLACK→NO_REL. A non-empty
     * "relationship" string in the response then overrides that guess. Example: following a
     * stranger sets FOLLOW_UNREPLIED unless the server names another state.
     */
    private void httpRequest(String tag, String url, Map<String, Object> params, String title) {
        if (isFinishing()) return;
        SimpleHttpTask task = new SimpleHttpTask(url,
                new SimpleCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (operationFollow != null) {
                            operationFollow.hideLoading();
                        }
                        mHolder.hideFollowLoading();
                        if (Relationship.FRIEND == mRelationship) {
                            mRelationship = Relationship.FAN;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "已取消关注", Integer.valueOf(0)).show();
                        } else if (Relationship.FOLLOW_REPLIED == mRelationship) {
                            mRelationship = Relationship.NO_REL;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "已取消关注", Integer.valueOf(0)).show();
                            // With the follow gone and no relation left, the local chat session is
                            // removed too.
                            deleteSession();
                        } else if (Relationship.FOLLOW_UNREPLIED == mRelationship) {
                            mRelationship = Relationship.NO_REL;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "已取消关注", Integer.valueOf(0)).show();
                            deleteSession();
                        } else if (Relationship.FAN == mRelationship) {
                            mRelationship = Relationship.FRIEND;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "你们已经是好友了，点击小纸条聊天吧！", Integer.valueOf(0)).show();
                        } else if (Relationship.NO_REL_CHATED == mRelationship) {
                            mRelationship = Relationship.FOLLOW_REPLIED;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "关注成功", Integer.valueOf(0)).show();
                        } else if (Relationship.NO_REL == mRelationship) {
                            mRelationship = Relationship.FOLLOW_UNREPLIED;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "关注成功", Integer.valueOf(0)).show();
                        } else if (Relationship.BLACK == mRelationship) {
                            mRelationship = Relationship.NO_REL;
                            ToastAndDialog.makePositiveToast(QsbkApp.mContext, "已移出黑名单", Integer.valueOf(0)).show();
                        }
                        if (mUserInfo != null) {
                            mUserInfo.relationship = mRelationship;
                        }
                        String relationship1 = result.optString("relationship");
                        if (!TextUtils.isEmpty(relationship1)) {
                            mRelationship = Relationship.getRelationShipFromStr(relationship1);
                            if (mUserInfo != null) {
                                mUserInfo.relationship = mRelationship;
                            }
                        }
                        mHolder.refreshRelationshipStatus(mRelationship);
                        operationFollow.refreshRelationshipStatus(mRelationship);
                        sendBroadcastOfRelationShipChange(mRelationship, userId);

                        // The cache is keyed by the viewer's id and then the viewed user's id.
                        RelationshipCacheMgr.getInstance(QsbkApp.getLoginUserInfo().userId).putRelationship(userId, mRelationship);
                    }

                    /**
                     * 处理网络连接失败
                     * @param code
                     *        错误代码
                     * @param msg
                     *        错误信息
                     */
                    @Override
                    public void onFailure(int code, String msg) {
                        mHolder.hideFollowLoading();
                        if (operationFollow != null) {
                            operationFollow.hideLoading();
                        }
                        // Code -110 means the viewer's profile is incomplete. It is handled with a
                        // dialog instead of a toast, and only for states where the request was a
                        // follow.
                        if (code != -110) {
                            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, Integer.valueOf(0)).show();
                        }
                        if (code == -110) {//修改资料
                            if (Relationship.FAN == mRelationship || Relationship.NO_REL_CHATED == mRelationship || Relationship.NO_REL == mRelationship) {
                                if (!isFinishing()) {
                                    new AlertDialog.Builder(UserHomeActivity.this).setTitle(R.string.nearby_pop_title).setMessage(TextUtils.isEmpty(msg) ? "请先完善个人资料!" : msg).
                                            setPositiveButton("完善资料",
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            openInfoCompleteActivity(1);
                                                            dialog.dismiss();
                                                        }
                                                    }).setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            }
                        }
                    }

                }
        ) {
            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };

        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the new relationship in RelationshipUtil and broadcasts it with the user id under
     * "QIU_YOU_RELATION_CHANGED".
     */
    private void sendBroadcastOfRelationShipChange(Relationship relationship, String userId) {
        Intent intent = new Intent("QIU_YOU_RELATION_CHANGED");
        intent.putExtra("userId", userId);
        intent.putExtra("relationship", relationship);
        RelationshipUtil.putRelationship(userId, relationship);
        mLocalBroadcastMgr.sendBroadcast(intent);
    }

    /**
     * Builds {"delsession":[userId]} and passes it to the chat manager as a type 201 message, as
     * if it had been received. A JSON error is only printed.
     */
    private void deleteSession() {
        try {
            JSONObject json = new JSONObject();
            JSONArray userArray = new JSONArray();
            userArray.put(0, userId);
            json.put("delsession", userArray);
            ChatMsg chatMsg = new ChatMsg(201, json.toString());
            UserChatManager chatManager = UserChatManager.getUserChatManager(QsbkApp.getLoginUserInfo().userId, QsbkApp.getLoginUserInfo().token);
            chatManager.onMessageReceived(chatMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Uploads only on the viewer's own page and only when the background changed. Success
        // copies it into the stored login info; failure leaves the fields apart, so the next
        // onStop tries again.
        if (newBg != oldBg && isMe) {
            SimpleHttpTask task = new SimpleHttpTask(Constants.PERSONA_CHANGE_BG, new SimpleCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    oldBg = newBg;
                    QsbkApp.getLoginUserInfo().bg = String.valueOf(newBg);
                    QsbkApp.getInstance().setCurrentUserToLocal();
                }

                @Override
                public void onFailure(int errorType, String message) {
                }
            });
            Map<String, Object> map = new HashMap<>();
            map.put("bg", String.valueOf(newBg));
            task.setMapParams(map);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        super.onStop();
    }

    @Override
    public void getPersonalInfoFailed() {
    }

    @Override
    public void getPersonalStatisticsSucc(UserStatistics statistics) {
        mHolder.updatePersonalStatistic(statistics);
    }

    @Override
    public void getPersonalStatisticsFailed() {
    }

    /**
     * Pages come from the shared list and titles from TITLES; getCount uses TITLES, so both must
     * hold three entries. getTabView builds a tab in the unselected color that onTabUnselected
     * uses.
     */
    public final class UserHomePagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> mFragments;

        public UserHomePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public Fragment getItem(int arg0) {
            LogUtil.e("arg0====" + arg0);
            return mFragments.get(arg0);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        public View getTabView(int position) {
            View tabView = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.item_qiuyou_tab, mTabLayout, false);
            TextView tv = tabView.findViewById(android.R.id.text1);
            if (tv != null && TITLES.length > position) {
                tv.setText(TITLES[position]);
                tv.setTextColor(UIHelper.isNightTheme() ? 0xff464752 : 0xffb8b8b8);
            }
            return tabView;
        }
    }

    /**
     * Shared with the header holder, which triggers it from its relationship buttons.
     */
    RelationShipClickListener mRelationshipClickListener = new RelationShipClickListener();

    /**
     * functionType picks the action: follow, unfollow after confirmation, or open a chat.
     */
    class RelationShipClickListener implements View.OnClickListener {

        public int functionType;

        @Override
        public void onClick(View view) {
            if (isNoLogin) {
                LoginPermissionClickDelegate.startLoginActivity(UserHomeActivity.this, LOGIN_REQUEST_CODE);
                return;
            }
            // Suspended or closed users cannot be followed. When mUserInfo is still null, the
            // follow goes ahead.
            if (FUNCTION_TYPE_FAN == functionType) {
                if (mUserInfo != null) {
                    if (mUserInfo.isSuspended()) {
                        ToastAndDialog.makeNegativeToast(view.getContext(), getResources().getString(R.string.user_suspended_function_disable)).show();
                        return;
                    } else if (mUserInfo.isClosed()) {
                        ToastAndDialog.makeNegativeToast(view.getContext(), getResources().getString(R.string.user_close_function_disable)).show();
                        return;
                    }
                }
                fan(0, 0);
            } else if (FUNCTION_TYPE_FAN_CANCEL == functionType) {
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        String url = String.format(Constants.REL_UNFOLLOW, QsbkApp.getLoginUserInfo().userId);
                        Map<String, Object> map = new HashMap<>();
                        map.put("uid", userId);
                        httpRequest(Constants.REL_UNFOLLOW + Relationship.FRIEND.toString(), url, map, "正在取消关注,请稍后...");
                        arg0.cancel();
                    }
                };
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.cancel();
                    }
                };
                // The listener named cancelListener performs the unfollow; it is passed as the
                // confirm listener, which sits on the negative button.
                buildDialog("确认取消关注TA？", "再想想", "取消关注", okListener, cancelListener);
            } else if (FUNCTION_TYPE_SEND_MESSAGE == functionType) {//发送小纸条,直接打开聊天会话
                // Chat opens only for friends, and mUserInfo must be loaded. The source is dropped
                // when the page came from the qiuyou fragment or no source was given.
                if (Relationship.FRIEND == mUserInfo.relationship) {
                    String from = (TextUtils.isEmpty(comeFrom) || fromQiuyouFragment) ? null : comeFrom;
                    ConversationActivity.launch(UserHomeActivity.this, mUserInfo, from, false);
                }
            }
        }
    }

    class ActionbarOpClickListener extends UserHomeActivity.RelationShipClickListener {

        @Override
        public void onClick(View v) {
            if (isNoLogin) {
                LoginPermissionClickDelegate.startLoginActivity(UserHomeActivity.this, LOGIN_REQUEST_CODE);
                return;
            }
            // 10001: 按钮当前为发消息
            if (operationFollow.bindOperateType == 10001) {
                String from = (TextUtils.isEmpty(comeFrom) || fromQiuyouFragment) ? null : comeFrom;
                ConversationActivity.launch(UserHomeActivity.this, mUserInfo, from, false);
            } else {
                // Any other button type is copied into functionType and handled by the parent
                // listener.
                functionType = operationFollow.bindOperateType;
                super.onClick(v);
            }
        }
    }

    private class UserInfoIconChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The refetched profile arrives through getPersonalInfoSucc; the flag lets onResume
            // reload the viewer's own data.
            iconHasChanged = true;
            if (personalListener != null) {
                personalListener.startGetPersonalInfo();
            }
        }
    }
}
