/*
 * Runs a full-screen, one-video-per-page feed that a user swipes through vertically. The screen
 * starts from launch extras (a single article, a fixed set, a request URL, a position and optional
 * preview bounds), runs an optional zoom-in transition, then pages in more items from the server.
 * Three places can hold the playing video: the list cell, the comment-mode holder and the
 * landscape player. Each switch between them moves the player with
 * QBPlayerView.switchPlayerToTarget and tells the auto-play helper which widget now plays. The
 * articles list is shared by the adapter, paging, local deletes and share-dialog results, and it
 * mixes Article entries with other objects.
 */
package qsbk.app.activity;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.drawable.ScalingUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qiushibaike.statsdk.StatSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.ad.feedsad.ImmersionFeedsAd;
import qsbk.app.ad.feedsad.ttad.ToutiaoImmersionCell;
import qsbk.app.adapter.VideoImmersionAdapter2;
import qsbk.app.business.cache.FileCache;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.common.VideoDownloadHelper;
import qsbk.app.business.media.common.autoplay.RecyclerViewAutoPlayHelper;
import qsbk.app.business.media.common.autoplay.strategy.RecyclerViewStrategy;
import qsbk.app.business.media.video.FakePlayer;
import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.business.media.video.RotateAnimLayout;
import qsbk.app.business.media.video.cache.VideoCacheHelper;
import qsbk.app.business.mission.ArticleReadMission;
import qsbk.app.business.nearby.api.LocationHelper;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.business.share.qiuyoucircle.QiuyouCircleHelper;
import qsbk.app.business.share.weibo.ShareWeibo;
import qsbk.app.common.cutoutscreen.CutoutScreenSupport;
import qsbk.app.common.exception.QiushibaikeException;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.http.HttpTask;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.HandleComment;
import qsbk.app.common.input.IInputState;
import qsbk.app.common.input.OnCommentSubmitLitener;
import qsbk.app.common.otto.RxBusReceiver;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.report.ClickReportManager;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.CommonGuideLayout;
import qsbk.app.common.widget.CustomDurationDrawable;
import qsbk.app.common.widget.KeyBoardAdjustHelper;
import qsbk.app.common.widget.PtrLayout;
import qsbk.app.common.widget.SeekView;
import qsbk.app.common.widget.TransitionDraweeView;
import qsbk.app.common.widget.listener.CommentCreator;
import qsbk.app.common.widget.recyclerview.EndlessScrollListener;
import qsbk.app.common.widget.recyclerview.FitSystemWindowRecyclerView;
import qsbk.app.common.widget.recyclerview.LinearLayoutManagerWithSmoothScroller;
import qsbk.app.common.widget.recyclerview.SingleItemShowOnScreenSupport;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.common.widget.video.VideoImmersionNoNextOverlay;
import qsbk.app.common.widget.video.immersion2.AdGdt2ImmersionCell2;
import qsbk.app.common.widget.video.immersion2.AdImageImmersionCell2;
import qsbk.app.common.widget.video.immersion2.AdVideoImmersionCell2;
import qsbk.app.common.widget.video.immersion2.CircleImmersionCell;
import qsbk.app.common.widget.video.immersion2.ImmersionPlayerView2;
import qsbk.app.common.widget.video.immersion2.OnImmersionHostListener;
import qsbk.app.common.widget.video.immersion2.VideoImmersionCell2;
import qsbk.app.common.widget.video.immersion2.VideoLandscape;
import qsbk.app.core.AsyncTask;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qarticle.immersive.VideoImmersiveDoubleTapGuideView;
import qsbk.app.qarticle.immersive.VideoImmersiveScrollUpGuideView;
import qsbk.app.utils.CollectionUtils;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.QiushiArticleBus;
import qsbk.app.utils.ReportArticle;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.VideoLoadConfig;

/**
 * 视频沉浸式
 */
public class VideoImmersionActivity2 extends BaseActivity implements PtrLayout.PtrListener,
        OnImmersionHostListener,QiushiArticleBus.OnArticleUpdateListener {

    /**
     * Log tag used only by the swipe guides below.
     */
    private static final String TAG2 = "qsbk.immersive";
    /**
     * Highest value of the stored guide counter for which showVideoGuideIfNeed still runs; once
     * the counter passes it, no guide is considered.
     */
    public static final int VIDEO_IMMSERSIVE_GUIDE_MAX_READ_COUNT = 2;
    /**
     * Intent keys for the on-screen rectangles of the preview that was tapped; both must be
     * present for the enter animation to run.
     */
    private static final String KEY_PREVIEW_LOCATION = "key_preivew_location";
    private static final String KEY_PREVIEW_VISIBLE = "key_preview_bounds";



    /**
     * Comment input controller; its current article is kept in step with the page that settles on
     * screen.
     */
    private HandleComment mHandle;
    /**
     * Backing list of the adapter, in display order. It can hold non-Article entries, so every
     * reader checks instanceof Article before casting.
     */
    private ArrayList<Object> articles;
    private VideoImmersionAdapter2 adapter;
    /**
     * 启动沉浸式的时候选定好的文章集, 如果没有,则只有请求后才有
     */
    private Article launchArticle;
    /**
     * Paging starts here; page is raised by one after each response that parses.
     */
    public static final int FIRST_PAGE = 1;
    private int page = FIRST_PAGE;
    /**
     * Position to open at, read from the "index" extra or else from the "position" extra.
     */
    private int initIndex;


    /**
     * Set when the share dialog returns result 4 or 8; onResume clears it once and returns early
     * on that resume.
     */
    private boolean onShareProgress;
    /**
     * Article that share-dialog results, fullscreen reports and the overlay buttons act on; set
     * when a page settles, when fullscreen opens and when the share dialog opens.
     */
    protected Article currentSelectedArticle = null;
    /**
     * Base URL for paging; loadVideos adds its query parameters to a copy each call, so this value
     * itself never changes.
     */
    private Uri requestUrl;
    /**
     * 标记是否正在加载更多,控制加载过程中不能加载更多
     */
    private boolean mIsLoading;



    /**
     * True when the screen shows only the articles passed in: paging is off and a successful
     * delete closes the screen.
     */
    private boolean isFixedVideoNumber;

    private BottomOperateHelper bottomOperateHelper;
    /**
     * Preview rectangles from the launching screen; null when the caller gave none, which skips
     * the enter animation.
     */
    private Rect preLocation;
    private Rect preVisibleBounds;

    /**
     * 记录关注变化
     */
    private BroadcastReceiver mQiuyouRelationChanged = new BroadcastReceiver() {

        // Relation changes make the adapter rebind so follow states redraw. Auto-play is switched
        // off during the rebind and back on after it.
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Broadcasts whose extra_id is this class's simple name are skipped, so a change
            // already shown here does not trigger a second rebind.
            if (!TextUtils.equals(intent.getStringExtra("extra_id"), VideoImmersionActivity2.class.getSimpleName())) {
                //关注状态可能发生变化，刷新一下列表
                mAutoPlayHelper.setDataLoad(false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                mAutoPlayHelper.setDataLoad(true);
            }
        }
    };
    private View bottomInputView;
    private View aboveBottomInputView;

    /**
     * 是否处于进场过渡动画中
     */
    private boolean inActivityTransition = true;

    /**
     * True only for a fixed set that holds exactly one article from the "articles" extra.
     */
    public boolean isOnlySingleVideo = false;

    private View reverse;


    /**
     * 启动器 - Global
     */
    public static  void launch(Context context,String url, Article launchArticle){
        // Opens the paged feed from url, with launchArticle shown first.
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("url", url);
        starter.putExtra("article", launchArticle);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK. Only the
        // two url-based launch overloads add it.
        if(!(context instanceof Activity)){
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Same as the url launch, but also passes the preview rectangles so the screen opens with the
     * zoom-in transition.
     */
    public static void launch(Context context,String url, Article launchArticle,Rect preLocation,Rect preVisibleBounds) {

        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("url", url);
        starter.putExtra("article", launchArticle);
        starter.putExtra(KEY_PREVIEW_LOCATION,preLocation);
        starter.putExtra(KEY_PREVIEW_VISIBLE,preVisibleBounds);
        if(!(context instanceof Activity)){
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }

    /**
     * Builds the per-user video URL by putting userId into the Constants.VIDEO_IMMERSION_USER
     * format string.
     */
    public static void launchUserVideo(String  userId, Article launchArticle, Context context) {
        String requestUrl = String.format(Constants.VIDEO_IMMERSION_USER, userId);
        launch(context, requestUrl, launchArticle);
    }

    public static void launchUserVideo(String userId, Article launchArticle, Context context,Rect preLocation,Rect preVisibleBounds) {
        String requestUrl = String.format(Constants.VIDEO_IMMERSION_USER, userId);
        launch(context, requestUrl, launchArticle,preLocation,preVisibleBounds);
    }
    /**
     * Feed of the logged-in user's own videos; the user id comes from QsbkApp's login info.
     */
    public static void lanchManagerVideo(Article launchArticle, Context context) {
        String requestUrl = String.format(Constants.VIDEO_IMMERSION_MY, QsbkApp.getLoginUserInfo().userId);
        launch(context, requestUrl, launchArticle);
    }



    /**
     * 启动到某一个固定的文章集界面
     */
    public static void lanchFixedVideos(Context context, ArrayList<Article> videos, int index) {
        // A fixed set opens at index, and init reads "index" ahead of "position". Paging is off,
        // so only these videos are shown.
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("is_fixed_number", true);
        starter.putExtra("articles", videos);
        starter.putExtra("index", index);
        context.startActivity(starter);
    }

    /**
     * Fixed set that lets the caller turn the swipe guides off through "show_guide".
     */
    public static void lanchFixedVideos(Context context, ArrayList<Article> videos,boolean showGuide) {
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("is_fixed_number", true);
        starter.putExtra("articles", videos);
        starter.putExtra("show_guide", showGuide);
        context.startActivity(starter);
    }

    public static void lanchFixedVideos(Context context, ArrayList<Article> videos) {
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("is_fixed_number", true);
        starter.putExtra("articles", videos);
        context.startActivity(starter);
    }

    /**
     * No url extra, so init falls back to Constants.VIDEO_IMMERSION_LIST, and the launch article
     * leads the list.
     */
    public static void launch(Context context, Article launchArticle,long position) {
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("position",position);
        starter.putExtra("article", launchArticle);
        context.startActivity(starter);
    }

    public static void launch(Context context, Article launchArticle,Rect preLocation,Rect preVisibleBounds,long position) {
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("position",position);
        starter.putExtra("article", launchArticle);
        starter.putExtra(KEY_PREVIEW_LOCATION, preLocation);
        starter.putExtra(KEY_PREVIEW_VISIBLE, preVisibleBounds);
        context.startActivity(starter);
    }

    public static void launch(Context context, Article launchArticle,long position,boolean fixedVideoNumber) {
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("position",position);
        starter.putExtra("is_fixed_number",fixedVideoNumber);
        starter.putExtra("article", launchArticle);
        context.startActivity(starter);
    }

    /**
     * With neither an article nor a set, init keeps the screen open only because "position" is
     * present. The list then fills from the first page and scrolls to that position.
     */
    public static void launch(Context context,long position) {
        Intent starter = new Intent(context, VideoImmersionActivity2.class);
        starter.putExtra("position",position);
        context.startActivity(starter);
    }

    /**
     * Ad helper, created in onCreate before BaseActivity calls init (if it does); addGdtVideoAd
     * hands it the list after each page.
     */
    private ImmersionFeedsAd mImmersionFeedsAd;
    //标志刷新更多 注意区别nomore
    private boolean mIsPtrLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate; onDestroy drops the reference.
        mImmersionFeedsAd = ImmersionFeedsAd.newInstance();
        mImmersionFeedsAd.init(this);
    }


    @Override
    public int getCreateTheme() {
        return UIHelper.isNightTheme() ? R.style.Night_NoActionBar : R.style.Day_NoActionBar;
    }

    @Override
    protected int getContentViewId() {

        return R.layout.activity_video_immersion_qiushi_2;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        // May be null; when present it becomes the first list item and seeds the article_id query
        // parameter.
        launchArticle = (Article) getIntent().getSerializableExtra("article");

        // A long "position" is narrowed to int; "index" wins whenever both extras are set.
        initIndex = getIntent().getIntExtra("index", (int) getIntent().getLongExtra("position", 0));
        isFixedVideoNumber = getIntent().getBooleanExtra("is_fixed_number", false);

        String targetUrl = getIntent().getStringExtra("url");
        // Guides show by default; only the lanchFixedVideos overload with showGuide can turn them
        // off.
        showGuide = getIntent().getBooleanExtra("show_guide", true);

        preLocation = getIntent().getParcelableExtra(KEY_PREVIEW_LOCATION);
        preVisibleBounds = getIntent().getParcelableExtra(KEY_PREVIEW_VISIBLE);

        // An empty or missing url falls back to the default immersion list, which also turns on
        // the page-number branch in loadVideos.
        requestUrl = Uri.parse(TextUtils.isEmpty(targetUrl) ? Constants.VIDEO_IMMERSION_LIST : targetUrl);

        // The launch article goes in before any fixed set, so with both given it sits at index 0
        // and the set follows.
        articles = new ArrayList<>();
        //初始化第一个文章
        if (launchArticle != null) {
            articles.add(launchArticle);
            Statistic.getInstance().onEvent(this, "immersiveView", Statistic.getStatisticParams(launchArticle, "immersive"));
            Statistic.getInstance().onPageAddtion(this, launchArticle);
        }
        //如果有, 则是启动到固定的文章集
        List<Article> temp = (List<Article>) getIntent().getSerializableExtra("articles");
        if (temp != null && temp.size() > 0) {
            articles.addAll(temp);
        }

        // temp is checked again because a fixed flag can arrive through launch(context, article,
        // position, true) with no set.
        isOnlySingleVideo = (isFixedVideoNumber && temp != null && temp.size() == 1);

        // With no launch article, no fixed set and no position the list is empty, so the screen
        // closes before any view is built. A position alone opens the default list at that item.
        if (launchArticle == null && articles.size() == 0 && !getIntent().hasExtra("position")) {
            finish();
            return;
        }

        initViews();

        // The animated path leaves initContent, and so the first network load, until the animation
        // ends; the plain path hides the transition image and loads at once.
        if (preLocation != null && preVisibleBounds != null) {
            prepareEnterAnim();
        } else {
            inActivityTransition = false;
            transitionView.setVisibility(View.GONE);
            initContent();
        }

        // The local receiver listens for relation changes and for the "action_qb_logtou" action;
        // onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("QIU_YOU_RELATION_CHANGED");
        filter.addAction("action_qb_logtou");
        LocalBroadcastManager.getInstance(this).registerReceiver(mQiuyouRelationChanged, filter);
        
        // Article edits made elsewhere come back through onArticleUpdate until onDestroy
        // unregisters.
        QiushiArticleBus.register(this);
    }

    /**
     * Shows or hides both the input bar and the tap-catching layer above it. The layer must be
     * visible for a tap outside the bar to close it.
     */
    private void showBottomInput(boolean show) {
        if(show){
            bottomInputView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomInputView, View.VISIBLE);
            aboveBottomInputView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(aboveBottomInputView, View.VISIBLE);
            // The input bar shows, and its edit text is clicked so its own click handling runs
            // (focus and the keyboard).
            if (bottomOperateHelper != null) {
                bottomOperateHelper.showOriginView();
                bottomOperateHelper.getEditText().performClick();
            }
        }else if(!show){
            // On hide, the soft keyboard goes first, then the helper's panels, then both views, so
            // no keyboard stays over a gone bar.
            if (bottomOperateHelper != null) {
                bottomOperateHelper.hideSoftInput();
                bottomOperateHelper.hideAll();
            }
            bottomInputView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomInputView, View.GONE);
            aboveBottomInputView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(aboveBottomInputView, View.GONE);
        }
    }


    /**
     * Wires every view and helper; called once from init before initContent, which depends on ptr,
     * mRecyclerView and mAutoPlayHelper built here.
     */
    public void initViews() {
        bottomInputView =  findViewById(R.id.input_layout);
        aboveBottomInputView = findViewById(R.id.input_layout_above_id);
        // Tapping the area above the input bar closes the input.
        aboveBottomInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                showBottomInput(false);
            }
        });

        // hideAll right after initView makes the bottom operation panels start hidden.
        bottomOperateHelper  = new BottomOperateHelper();
        bottomOperateHelper.initView(getWindow().getDecorView());
        bottomOperateHelper.hideAll();

        mHandle = new HandleComment(this, bottomOperateHelper);
        // 统计代码的需要
        mHandle.setStatisticMode("immersive_actionbar");
        // HandleComment asks for the input bar through this callback, and the work goes to
        // showBottomInput.
        mHandle.setInputStateListener(new IInputState() {
            @Override
            public void hide() {
                showBottomInput(false);
            }

            @Override
            public void show() {
                showBottomInput(true);
            }
        });

        // currentSelectedArticle is still null at this point; the real article is set once a page
        // settles on screen.
        mHandle.setCurArticle(currentSelectedArticle);



        // Cells can open or close the input through the bus by posting a Boolean; other value
        // types are ignored.
        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_VIMMERSION_VIDEO_COMMENT_CLICK_SHOW_OR_HIDE, new RxBusReceiver<Object>() {
            @Override
            public void receive(Object value) {
                if(value instanceof Boolean){
                    showBottomInput((boolean) value);
                }
            }
        });


        // The input closes as soon as a comment is sent. On success the adapter rebinds so counts
        // redraw; failure does nothing here.
        mHandle.setOnCommentSubmitLitener(new OnCommentSubmitLitener<Comment>() {
            @Override
            public void preSubmit(Comment local, Comment input) {
                showBottomInput(false);
            }

            @Override
            public void succes(JSONObject object) {
                // 成功返回后刷新页面
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            @Override
            public void fail() {

        }
        });

        transitionView = findViewById(R.id.transition_img);

        // The comment-mode holder owns its own player view, which takes over playback while
        // comments are shown.
        mCommentContainer = findViewById(R.id.drag_layout);
        mCommentsWithVideoHolder = new CommentsWithVideoHolder2(this, mCommentContainer, this);
        mCommentsWithVideoHolder.init();
        mCommentsWithVideoHolder.setOnCommentModeVisibleListener(new CommentsWithVideoHolder2.OnCommentModeVisibleListener() {
            @Override
            public void onHide() {
                // goCommentMode set the list alpha to 0, so hiding comments restores it, moves the
                // player back into the cell and returns auto-play to that cell.
                ptr.setAlpha(1);
                if (mCurrentPlayCell != null) {
                    QBPlayerView.switchPlayerToTarget(mCommentsWithVideoHolder.mVideoPlayerView, mCurrentPlayCell.playerView);
                    mAutoPlayHelper.setPlayingWidget(mCurrentPlayCell.playerView);
                }
            }

            @Override
            public void onVisible() {

            }
        });

        // A PagerSnapHelper snaps every fling to one item, so exactly one video fills the screen
        // at a time.
        mRecyclerView =  findViewById(R.id.listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        adapter = new VideoImmersionAdapter2(articles, this);
        mRecyclerView.setAdapter(adapter);

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        // onItemShowOnScreen fires while an item appears; onItemShowOnScreenComplete fires once it
        // has settled, and the per-page work runs there.
        SingleItemShowOnScreenSupport onScreenSupport = SingleItemShowOnScreenSupport.addTo(mRecyclerView);
        onScreenSupport.setOnSingleItemShowOnScreenListener(new SingleItemShowOnScreenSupport.OnSingleItemShowOnScreenListener() {
            @Override
            public void onItemShowOnScreenComplete(RecyclerView recyclerView, int position) {
                // 滑动引导
                showVideoGuideIfNeed(position);

                // When the view holder is not a cell holder (or is null), the guide and the
                // prefetch still run, but the cell hooks and the article switch are skipped.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if(viewHolder instanceof BaseRecyclerCell.CellViewHoler){
                    BaseCell cell = ((BaseRecyclerCell.CellViewHoler) viewHolder).cell;
                    // Article read timing is stopped for any settled cell that is not a video
                    // cell.
                    if (!(cell instanceof VideoImmersionCell2)) {
                        ArticleReadMission.getInstance().readStop();
                    }
                    if (cell instanceof BaseCell) {
                        cell.onShowOnScreen(cell.getCellView());
                    }
                    showBottomInput(false);
                    // Only Article items change the comment target and the selected article; other
                    // list entries keep the previous article.
                    if(position >= 0 && position < articles.size() && mHandle != null){
                        if(articles.get(position) instanceof Article) {
                            mHandle.setCurArticle((Article) articles.get(position));
                            currentSelectedArticle = (Article) articles.get(position);
                        }
                    }
                }
                // Warms the caches for the item after the settled one.
                cacheNextVideoStart(position);
            }

            @Override
            public void onItemShowOnScreen(RecyclerView recyclerView, int position) {
                // Kept so that a page load finishing later can still prefetch for the item then on
                // screen.
                curPosition = position;
            }
        });
        ptr = findViewById(R.id.ptr);
        // The top system inset is applied on each inset pass: cells always get it as top padding,
        // and the comment holder's back button gets it only on screens without a cutout.
        ViewCompat.setOnApplyWindowInsetsListener(ptr, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // On cutout screens the comment container stops fitting system windows instead of
                // shifting its back button.
                if (CutoutScreenSupport.getInstance().isCutoutScreen(getWindow())) {
                    //挖孔屏和刘海屏调换覆盖层的显示逻辑
                    mCommentContainer.setFitsSystemWindows(false);
                } else if (mCommentsWithVideoHolder != null) {
                    mCommentsWithVideoHolder.setBackViewTopMargin(insets.getSystemWindowInsetTop());
                }
                adapter.setCellTopPadding(insets.getSystemWindowInsetTop());
                return insets;
            }
        });
        // The refresh layout is used only for its load-more footer: pull-to-refresh and
        // over-scroll are off, and load-more is enabled later for non-fixed feeds only.
        ptr.setPrimaryColorsId(R.color.transparent, R.color.transparent, R.color.transparent);
        ptr.setEnableRefresh(false);
        ptr.setEnableLoadMore(false);
        ptr.setEnableOverScrollBounce(false);
        ptr.setEnableOverScrollDrag(false);
        ptr.setEnableAutoLoadMore(false);
        ptr.setBackgroundResource(R.color.black);

        mFullScreenContainer = findViewById(R.id.full_screen_container);
        mFullScreenLayout = findViewById(R.id.full_screen_layout);
        mFullScreenPlayerView = findViewById(R.id.full_screen_play_view);
        // The landscape player reports a "cStop" click event when its state changes to the end
        // state.
        mFullScreenPlayerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {

            @Override
            public void onPlayStateChanged(IQBPlayer player, int oldState, int newState) {
                super.onPlayStateChanged(player, oldState, newState);
                // 4: 播放结束
                if (newState == 4) reportClickEvent(currentSelectedArticle,"cStop");
            }
        });

        // Starting a drag on the landscape seek bar reports "cDrag"; progress and release events
        // are not used.
        if (mFullScreenLayout != null) {
            SeekView seekBar = mFullScreenLayout.findViewById(R.id.iplayer_seekbar);
            if(seekBar != null){
                seekBar.addOnSeekViewChangeListener(new SeekView.OnSeekViewChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekView seekView) {
                        reportClickEvent(currentSelectedArticle,"cDrag");
                    }

                    @Override
                    public void onProgressChanged(SeekView seekView, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekView seekView) {

                    }
                });

            }
        }

        /**后退键*/
        View.OnClickListener goPortraitAndGoneListener = v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            mVideoLandscape.goPortraitAndGone();
        };
        // Both back buttons of the landscape layout share one listener that rotates back to
        // portrait and hides it, which then runs fullscreenBackListener.
        reverse = findViewById(R.id.rorate_reverse);
        reverse.setOnClickListener(goPortraitAndGoneListener);
        View flip_reverse = findViewById(R.id.flip_reverse);
        flip_reverse.setOnClickListener(goPortraitAndGoneListener);

        // Landscape playback runs in its own container, layout and player view; the cell's player
        // is moved into it by goAngle in onFullScreen.
        mVideoLandscape = new VideoLandscape(mFullScreenContainer, mFullScreenLayout, mFullScreenPlayerView);
        mVideoLandscape.setOnDismissListener(fullscreenBackListener);

        // End-of-video overlay in landscape. The share buttons pass fixed platform codes to
        // onArticleShare, and replay restarts the landscape player after a "cRepeat" report.
        mFullScreenOverlay = mFullScreenPlayerView.findViewById(R.id.overlay);
        mFullScreenOverlay.setOnOverlayButtonClicklistener(new VideoImmersionNoNextOverlay.OnOverlayButtonClick() {

            @Override
            public void onWxShareClick(View view) {
                onArticleShare(currentSelectedArticle, view, 4);
            }

            @Override
            public void onPYQShareClick(View view) {
                onArticleShare(currentSelectedArticle, view, 8);
            }

            @Override
            public void onQQShareClick(View view) {
                onArticleShare(currentSelectedArticle, view, 3);
            }

            @Override
            public void onReplayClick(View view) {
                reportClickEvent(currentSelectedArticle,"cRepeat");
                mFullScreenPlayerView.play();
            }

            @Override
            public void onNext() {

            }
        });

        // Picks which player auto-play drives, in this order: the comment holder's player when
        // comments show, then the landscape player, then the on-screen list player when the
        // strategy allows it, otherwise none.
        mAutoPlayHelper = new RecyclerViewAutoPlayHelper(getLifecycle(), mRecyclerView) {
            @Override
            public PlayWidget findPlayWidget() {
                if (mCommentsWithVideoHolder != null && mCommentsWithVideoHolder.isShow()) {
                    return mCommentsWithVideoHolder.mVideoPlayerView;
                } else if (mVideoLandscape != null && mVideoLandscape.isShown()) {
                    return mVideoLandscape.getPlayWidget();
                } else if (mRecyclerStrategy != null && mRecyclerStrategy.isAutoPlayEnable()) {
                    return mRecyclerStrategy.findTargetPlayWidgetOnScreen();
                } else {
                    return null;
                }
            }

            @Override
            protected void onAutoPlay(PlayWidget widget) {
                // Sound is always turned on for a widget that auto-play starts.
                super.onAutoPlay(widget);
                if (widget != null) {
                    widget.setSoundsEnable(true);
                }
                // needKeepComplete is true only when the player's article is the very launch
                // object (reference compare), so any other article passes false.
                if (widget instanceof ImmersionPlayerView2) {
                    ImmersionPlayerView2 playerView = ((ImmersionPlayerView2) widget);
                    playerView.needKeepComplete(playerView.getArticle() == launchArticle);
                }
            }

            @Override
            public boolean autoPlayEnable() {
                // Auto-play runs only while the screen is resumed and the data flag is on; callers
                // toggle that flag around adapter rebinds.
                return mIsResume && mDataLoad;
            }

            @Override
            protected void onDestory() {
                super.onDestory();
                // Global FakePlayer listeners are cleared when the helper is torn down with the
                // lifecycle.
                FakePlayer.F.clearEventListeners();
            }
        };

        // Finds the player inside a list item from the cell stored as the item view's tag.
        mRecyclerStrategy = new RecyclerViewStrategy(mAutoPlayHelper, mRecyclerView) {
            @Override
            public PlayWidget findPlayWidgetFromItemView(View itemView) {
                // Video and ad cells expose a playerView; the two third-party ad cells expose a
                // fakePlayerView.
                Object tag = itemView.getTag();
                if (tag instanceof VideoImmersionCell2) {
                    return ((VideoImmersionCell2) tag).playerView;
                } else if (tag instanceof AdImageImmersionCell2) {
                    return ((AdImageImmersionCell2) tag).playerView;
                } else if (tag instanceof AdVideoImmersionCell2) {
                    return ((AdVideoImmersionCell2) tag).playerView;
                } else if (tag instanceof AdGdt2ImmersionCell2) {
                    return ((AdGdt2ImmersionCell2) tag).fakePlayerView;
                } else if (tag instanceof ToutiaoImmersionCell) {
                    return ((ToutiaoImmersionCell) tag).fakePlayerView;
                }
                // Any other tag gives no player, so auto-play skips that item.
                return null;
            }
        };


        StatSDK.onEvent(QsbkApp.mContext, "video_immersion", VideoLoadConfig.getName());

        //如果不是固定视频数量,则需要加载更多
        //滚动到指定位置
        if (initIndex > 0 && initIndex < articles.size()) {
            // Index 0 needs no scroll. An index past the list can still work later: when the first
            // page fills an empty list, loadVideos scrolls there.
            mRecyclerView.getLayoutManager().scrollToPosition(initIndex);
        }
        // Fixed sets never page, so the footer stays off for them.
        if (!isFixedVideoNumber) {
            ptr.setEnableLoadMore(true);
        } else {
            ptr.setEnableLoadMore(false);
        }
        // Moves the comment container when the keyboard opens; onDestroy disables it.
        keyBoardAdjustHelper = new KeyBoardAdjustHelper(mCommentContainer);

        // Cells can turn footer load-more on or off through this bus event while their content
        // scrolls.
        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_VIMMERSION_SCROLL_CONTENT, new RxBusReceiver<Object>() {
            @Override
            public void receive(Object o) {
                if(o instanceof Boolean && ptr != null){
                    ptr.setEnableLoadMore((Boolean) o);
                }
            }
        });
    }

    private int curPosition;
    private String lastCacheUrl;

    /**
     * Prefetches the image of the item after position into the bitmap cache and starts caching its
     * video.
     */
    private void cacheNextVideoStart(int position) {
        // There is nothing to prefetch without a settled position.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Example: with 5 entries and position 4, next is 5, so nothing is fetched; non-Article
        // entries are skipped as well.
        int nextPosition = position + 1;
        if (nextPosition >= 0 && nextPosition < articles.size()) {
            if (articles.get(nextPosition) instanceof Article) {
                Article nextArticle = (Article) articles.get(nextPosition);
                FrescoImageloader.prefetchToBitmapCache(nextArticle.getImageUrl());
                String videoUrl = nextArticle.getVideoUrl();
                // The video is cached only when its URL differs from the last one, so repeated
                // settles on the same page don't start the same cache twice.
                if (!TextUtils.equals(lastCacheUrl, videoUrl)) {
                    lastCacheUrl = videoUrl;
                    VideoCacheHelper.cache(nextArticle.getVideoUrl());
                }
            }
        }
    }


    /**
     * Read from the "show_guide" extra, true by default.
     */
    private boolean showGuide;
    private CommonGuideLayout mScrollUpGuideView;
    private CommonGuideLayout mDoubleTapGuideView;

    /**
     * Shows each swipe guide at most once, using a stored counter.
     */
    private void showVideoGuideIfNeed(int position) {
        if(!showGuide) return;
        // Counter 0 (or none stored) shows the scroll-up guide and sets it to 1; 1 shows the
        // double-tap guide and sets it to 2; 2 shows nothing; above 2 returns early.
        int count = SharePreferenceUtils.getSharePreferencesIntValue("video_immersive_guide_read_count");
        // 这里的position必须有值
        if (position == -1 || count > VIDEO_IMMSERSIVE_GUIDE_MAX_READ_COUNT)
            return;
        if(count <= 0){
            mScrollUpGuideView = new VideoImmersiveScrollUpGuideView(this).show(this);
            LogUtil.i(TAG2,"onItemShowOnScreenComplete上下滑动引导, position: " + position);
            SharePreferenceUtils.setSharePreferencesValue("video_immersive_guide_read_count",1);
        }else if(count == 1){
            // The guide shows on the next settled page after the scroll-up guide, not on the same
            // one.
            mDoubleTapGuideView = new VideoImmersiveDoubleTapGuideView(this).show(this);
            LogUtil.i(TAG2,"onItemShowOnScreenComplete双击点赞引导, position: " + position);
            SharePreferenceUtils.setSharePreferencesValue("video_immersive_guide_read_count",2);
        }
    }

    /**
     * Runs once, either right away from init or at the end of the enter animation, and starts the
     * first page load.
     */
    void initContent() {


        // A footer pull marks the load as user-driven, so the success path advances to the next
        // video once new items arrive.
        ptr.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mIsPtrLoadingMore = true;
                loadVideos();
            }
        });

        // Loading animation for the footer. An AnimationDrawable is wrapped in
        // CustomDurationDrawable with 30 as its duration argument; any parse or load error leaves
        // the footer without a custom drawable.
        Drawable ss = null;
        try {
            XmlResourceParser xrp = getResources().getXml(R.drawable.anim_loading_tuotuo);
            ss = Drawable.createFromXml(getResources(), xrp);
            if (ss instanceof AnimationDrawable) {
                AnimationDrawable ad = (AnimationDrawable) ss;
                ss = new CustomDurationDrawable(ad, 30);
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            ss = null;
        } catch (IOException e) {
            e.printStackTrace();
            ss = null;
        } catch (Exception e) {
            ss = null;
        }

        // Loads on reaching the list end only when the item count changed since the last trigger.
        // Example: with 10 items it loads and records 10; reaching the end again while still at 10
        // does nothing until a load adds items.
        mRecyclerView.addOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore() {
                // The count is recorded right after the asynchronous call starts, so it holds the
                // size before the response arrives.
                if (mLastArticleCount != articles.size()) {
                    loadVideos();
                    mLastArticleCount = articles.size();
                }
            }
        });
        ClassicsFooter footer = new ClassicsFooter(this);
        footer.setProgressDrawable(ss);
        footer.setPrimaryColor(getResources().getColor(R.color.transparent));
        footer.setAccentColor(getResources().getColor(R.color.white));
        ptr.setRefreshFooter(footer);

        // First page request; it does nothing for fixed sets.
        loadVideos();

        // Auto-play starts with the launch article already in the list, before the network
        // responds.
        mAutoPlayHelper.setDataLoad(true);
    }

    /**
     * Handles results from the user picker (87), the image picker (126) and the share dialog (1),
     * the Weibo share (2) and the report flow (3).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen user goes to the active comment creator, and handling ends there.
        if (requestCode == 87 && resultCode == RESULT_OK) {
            BaseUserInfo choseUser = (BaseUserInfo) data.getSerializableExtra("userInfo");
            if (choseUser != null && mCurrentCommentCreator != null) {
                mCurrentCommentCreator.onUserChoose(choseUser);
            }
            return;
        }

        // A cancelled image pick is reported to the comment creator as a null image.
        if (requestCode == 126 && resultCode == RESULT_CANCELED) {
            if (mCurrentCommentCreator != null) {
                mCurrentCommentCreator.onImageChoose(null);
            }
        }


        // A picked image goes to the comment creator and ends handling; with no paths, or with a
        // cancel that carries data, it also returns early.
        if (requestCode == 126 && data != null) {
            List<ImageInfo> paths = (List<ImageInfo>) data.getSerializableExtra("paths");
            if (paths == null || paths.size() == 0) return;
            ImageInfo imageInfo = paths.get(0);
            if (imageInfo != null) {
                if (mCurrentCommentCreator != null) {
                    mCurrentCommentCreator.onImageChoose(imageInfo);
                    return;
                }
            }
        }

        // Only positive result codes go on: RESULT_OK (-1) and RESULT_CANCELED (0) both end here.
        ShareUtils share = new ShareUtils();
        if (resultCode < 1) {
            return;
        }

        // All share-dialog actions below act on currentSelectedArticle, which doShare sets before
        // the dialog opens.
        if (currentSelectedArticle == null) {
            return;
        }

        if (requestCode == 1) {
            // Codes 4 and 8 mark a share in progress for onResume and still go on to the default
            // share branch below.
            switch (resultCode){
                case 4:
                case 8:
                    onShareProgress = true;
                    break;
            }
            // Delete, download, anonymous and forbid act only if the article is still in the list;
            // circle share and hide act anyway.
            if (resultCode == 11) {
                //删除糗事
                if (articles.contains(currentSelectedArticle))
                    delete(currentSelectedArticle);

            } else if (resultCode == 12) {
                //下载视频
                if (articles.contains(currentSelectedArticle)) {

                    if (currentSelectedArticle != null) {
                        VideoDownloadHelper.downloadVideo(this, currentSelectedArticle);
                    }
                }
            } else if (resultCode == 13) {
                //匿名糗事
                if (articles.contains(currentSelectedArticle))
                    anonymous(currentSelectedArticle);
            } else if (resultCode == 14) {
                //封禁用户
                if (articles.contains(currentSelectedArticle))
                    forbid(currentSelectedArticle);
            } else if (resultCode == 15) {
                //分享到糗友圈
                QiuyouCircleHelper.shareArticle2QiuyouCircle(this, currentSelectedArticle);
            } else if (resultCode == 21) {
                //隐藏糗事
                fake(currentSelectedArticle);
            } else {
                // Every other code is treated as a share platform.
                share.doShare(resultCode, this, null, currentSelectedArticle, null);
            }
        } else if (requestCode == 2) {
            // Request 2 hands the result code to the Weibo share for this article.
            ShareWeibo.Share(this, currentSelectedArticle.id, resultCode);
        } else if (requestCode == 3) {
            // Request 3 passes the result code as the report type.
            report(currentSelectedArticle, resultCode);
        }
    }

    /**
     * Asks the server to hide an article; on success it is removed from the list locally.
     */
    private void fake(final Article article) {
        String url = String.format(Constants.FAKE_ARTICLE, article.id);
        SimpleHttpTask hide = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "隐藏糗事成功！", Integer.valueOf(0)).show();
                // List.remove(Object) removes the first entry equal to article, by Article.equals.
                articles.remove(article);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int number, String msg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, Integer.valueOf(0)).show();
            }

        });
        // Sent with an empty parameter map.
        hide.setMapParams(new HashMap<>());
        hide.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Target rectangle of the enter animation, filled in by the pre-draw listener.
     */
    private Rect endBounds;

    /**
     * Refresh is turned off on the layout, so this has nothing to do.
     */
    @Override
    public void onRefresh() {


    }


    /**
     * List size at the last end-of-list trigger; starts at 0.
     */
    private int mLastArticleCount;


    /**
     * Loads the next page unless this is a fixed set or a load is already running. The query
     * depends on the page and the URL: the default list gets a page number, the first page gets
     * the launch id, and other URLs get the last item's id.
     */
    public void loadVideos() {

        if (isFixedVideoNumber) {
            return;
        }

        // Loads the cached location before the request.
        LocationHelper.loadCache();
        Uri.Builder builder = requestUrl.buildUpon();
        // Default list past page 1: adds page and, when launched from an article, that article_id.
        // Example: page 3 gives page=3&article_id=<launch id>.
        if (page > 1 && requestUrl.toString().startsWith(Constants.VIDEO_IMMERSION_LIST)) {
            builder.appendQueryParameter("page", page + "");
            //使用启动带ID的情况
            if (launchArticle != null) {
                builder.appendQueryParameter("article_id", launchArticle.id);
            }
        } else if (page == FIRST_PAGE) {
            //使用启动带ID的情况
            if (launchArticle != null) {
                builder.appendQueryParameter("article_id", launchArticle.id);
            }
        } else if (page > FIRST_PAGE) {
            //用后一个元素的ID
            if (articles != null && articles.size() > 0) {
                // Other URLs past page 1 use the last entry's id as the cursor; a non-Article last
                // entry adds no id.
                Object o = articles.get(articles.size() - 1);
                if (o instanceof Article) {
                    builder.appendQueryParameter("article_id", ((Article) o).id);
                }
            }
        }

        // The in-flight check comes after the URL is built but before the request, so a second
        // call while loading returns at this point; success and failure both clear the flag.
        if (mIsLoading) {
            return;
        } else {
            mIsLoading = true;
        }

        final String url = builder.toString();
        HttpTask httpTask = new HttpTask(url, url, new HttpCallBack() {
            @Override
            public void onSuccess(String url, JSONObject response) {
                try {
                    // The feed ends only when has_more is neither true nor a non-zero number: true
                    // or 1 keep paging, while a missing value, false or 0 end it.
                    JSONArray jsonArray = response.getJSONArray("items");
                    //是否加载完
                    boolean isLoadFinish = !response.optBoolean("has_more") && response.optInt("has_more", 0) == 0;


                    // Size before this page, used for ad insertion and to tell a first fill of an
                    // empty list.
                    int size = articles.size();

                    int length = jsonArray.length();
                    // The first entry, when it is an Article, is the launch article already shown,
                    // and server copies with its id are skipped.
                    Article youngestArticle = null;
                    if (!articles.isEmpty() && articles.get(0) instanceof Article) {
                        youngestArticle = (Article) articles.get(0);
                    }
                    for (int i = 0; i < length; i++) {
                        JSONObject jo = jsonArray.optJSONObject(i);
                        Article article = null;
                        try {
                            article = Article.createArticle(jo);
                        } catch (QiushibaikeException e) {
                            e.printStackTrace();
                        }
                        // Items that fail to parse are skipped, and the rest of the page is still
                        // read.
                        if (article == null) continue;
                        // An item is added only if no equal entry is already listed, and when a
                        // first Article exists, only if its id differs from that article's id.
                        if (youngestArticle == null && !articles.contains(article)) {
                            articles.add(article);
                        } else if (youngestArticle != null && !articles.contains(article) && !youngestArticle.id.equals(article.id)) {
                            // 跳过与第一条重复的文章
                            articles.add(article);
                        }

                    }

                    // The item at the launch position, when the first page filled an empty list.
                    Object launchItem = size == 0 && initIndex > 0 && initIndex < articles.size() ? articles.get(initIndex) : null;
                    // The ad helper gets the index where this page starts, with the list in its
                    // current state.
                    addGdtVideoAd(size);
                    // The page count goes up only after a response parses; a failed request keeps
                    // the same page for the next try.
                    page++;

                    adapter.notifyDataSetChanged();
                    if (launchItem != null) {
                        // The launch item is kept as an object and looked up again with indexOf,
                        // so the scroll still lands on it after addGdtVideoAd has had its turn at
                        // the list.
                        mRecyclerView.scrollToPosition(articles.indexOf(launchItem));
                    }
                    // Auto-play is turned back on 200 ms later, once the rebind has laid out, and
                    // only while comment mode is closed.
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mCommentsWithVideoHolder != null && !mCommentsWithVideoHolder.isShow()) {
                                mAutoPlayHelper.setDataLoad(true);
                            }
                        }
                    }, 200);
                    // After a footer pull, the screen moves to the next video 200 ms later, unless
                    // comment mode opened in the meantime.
                    if (mIsPtrLoadingMore && mCommentsWithVideoHolder != null && !mCommentsWithVideoHolder.isShow()) {
                        ptr.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mCommentsWithVideoHolder != null && !mCommentsWithVideoHolder.isShow()) {
                                    onNext();
                                }
                            }
                        }, 200);

                    }
                    // The new items may include the one after the current page, so prefetching
                    // runs again.
                    cacheNextVideoStart(curPosition);
                    // With more pages the footer finishes with no delay, success and more data; at
                    // the end it is marked no-more so later pulls stop.
                    if (!isLoadFinish) {
                        ptr.finishLoadMore(0, true, false);
                    } else {
                        ptr.setNoMoreData(true);
                        ptr.finishLoadMore(0, false, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calls this callback's own failure path to finish the footer and clear the
                    // loading flags.
                    onFailure("", "数据加载失败");
                    ptr.finishLoadMore(false);
                }

                // Both flags are cleared after any response, whether it parsed or not.
                mIsLoading = false;
                mIsPtrLoadingMore = false;
            }

            @Override
            public void onFailure(String url, String msg) {
                // A network failure finishes the footer as failed without marking no-more data, so
                // the user can pull again.
                ptr.finishLoadMore(0, false, false);
                mIsLoading = false;
                mIsPtrLoadingMore = false;
            }
        });
        httpTask.execute();
    }


    /**
     * Hands the list and the start index of the new page to the ad helper; does nothing once
     * onDestroy has dropped the helper.
     */
    private void addGdtVideoAd(int indexArticle) {
        if (mImmersionFeedsAd != null) {
            mImmersionFeedsAd.insertQiushiImmersionAd(indexArticle, articles);
        }
    }

    /**
     * Asks for confirmation before deleting. Item 0 deletes, when the network is connected; item 1
     * closes the dialog.
     */
    public void delete(final Article article) {
        if (article == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("刪除此条糗事？")
                .setItems(new String[]{"立即删除", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        if (which == 0) {
                            if (HttpUtils.isNetworkConnected(QsbkApp.getInstance())) {
                                ToastAndDialog.makeNeutralToast(QsbkApp.mContext, "正在删除，请稍候...", Integer.valueOf(0)).show();
                                deleteArticle(article);
                            } else {
                                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected), Integer.valueOf(0)).show();
                            }
                        } else if (which == 1) {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog alertDialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,alertDialog);
    }

    /**
     * Deletes the article on the server; on success it updates the list, announces the delete and
     * closes fixed-set screens.
     */
    private void deleteArticle(final Article article) {
        String url = String.format(Constants.DELETE_CREATE, article.id);
        SimpleHttpTask hide = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "删除糗事成功！", Integer.valueOf(0)).show();
                // Removes the first entry equal to article.
                for (int i = 0; i < articles.size(); i++) {
                    if (articles.get(i).equals(article)) {
                        articles.remove(article);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                // The article bus lets other screens drop the deleted article as well.
                QiushiArticleBus.onArticleDeleted(article);
                // A fixed set has no paging to replace the removed item, so the screen closes.
                if (isFixedVideoNumber) {
                    finish();
                }

            }

            @Override
            public void onFailure(int number, String msg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, Integer.valueOf(0)).show();
            }

        });
        hide.setMapParams(new HashMap<>());
        hide.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same confirmation flow as delete, but item 0 makes the article anonymous.
     */
    public void anonymous(final Article article) {
        if (article == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("将此条糗事匿名？")
                .setItems(new String[]{"匿名", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        if (which == 0) {
                            if (HttpUtils.isNetworkConnected(VideoImmersionActivity2.this)) {
                                ToastAndDialog.makeNeutralToast(QsbkApp.mContext, "正在发送请求，请稍候...", Integer.valueOf(0)).show();
                                VideoImmersionActivity2.this.anonymousArticle(article);
                            } else {
                                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected), Integer.valueOf(0)).show();
                            }
                        } else if (which == 1) {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog alertDialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,alertDialog);
    }

    /**
     * On success the article's user is replaced by an anonymous user in place, and its entry is
     * set back at its index before the rebind.
     */
    private void anonymousArticle(final Article article) {
        String url = String.format(Constants.ANONYMOUS_CREATE, article.id);
        SimpleHttpTask hide = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "匿名糗事成功！", Integer.valueOf(0)).show();

                // indexOf relies on Article.equals to find the shown entry.
                int index = articles.indexOf(article);
                article.user = BaseUserInfo.createAnonymous();
                article.anonymous = true;
                articles.set(index, article);
                adapter.notifyDataSetChanged();
                //重新播放
                mAutoPlayHelper.setDataLoad(true);
            }

            @Override
            public void onFailure(int number, String msg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, Integer.valueOf(0)).show();
            }

        });
        hide.setMapParams(new HashMap<>());
        hide.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same confirmation flow; item 0 deletes the article and bans its author on the server.
     */
    public void forbid(final Article article) {
        if (article == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("删除该糗事并封禁该用户？")
                .setItems(new String[]{"删除并封禁", "取消"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker.onClick(dialog, which);
                        VdsAgent.onClick(this, dialog, which);
                        if (which == 0) {
                            if (HttpUtils.isNetworkConnected(VideoImmersionActivity2.this)) {
                                ToastAndDialog.makeNeutralToast(QsbkApp.mContext, "正在发送请求，请稍候...", Integer.valueOf(0)).show();
                                VideoImmersionActivity2.this.forbidArticle(article);
                            } else {
                                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, getResources().getString(R.string.network_not_connected), Integer.valueOf(0)).show();
                            }
                        } else if (which == 1) {
                            dialog.dismiss();
                        }
                    }
                });
        AlertDialog alertDialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder,alertDialog);
    }

    /**
     * On success only the local list loses the article; unlike deleteArticle it does not post to
     * the article bus or close fixed sets.
     */
    private void forbidArticle(final Article article) {
        String url = String.format(Constants.FORBID_CREATE, article.id);
        SimpleHttpTask hide = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "封禁糗事成功！", Integer.valueOf(0)).show();
                // Removes the first entry equal to article.
                for (int i = 0; i < articles.size(); i++) {
                    if (articles.get(i).equals(article)) {
                        articles.remove(article);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int number, String msg) {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, Integer.valueOf(0)).show();
            }

        });
        hide.setMapParams(new HashMap<>());
        hide.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    //举报功能
    public void report(final Article article, int type) {
        // A logged-out user gets a toast and the login screen instead, and the list stays as it
        // is.
        if (article == null) return;

        //这里需要实现用户验证 当用户没有登录时提示用户登录后举报
        if (!QsbkApp.isUserLogin()) {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "登录后才能举报哦!", Integer.valueOf(0)).show();
            LoginPermissionClickDelegate.startLoginActivity(this);
            return;
        }


        // The article is recorded for reporting with the given type before it is removed here.
        ReportArticle.setReportArticle(article, type);
        // The reported article leaves the list at once, and auto-play resumes on whatever now
        // fills the page.
        for (int i = 0; i < articles.size(); i++) {
            if (articles.get(i).equals(article)) {
                articles.remove(article);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        //重新播放
        mAutoPlayHelper.setDataLoad(true);

        // The remaining list is written to the "video" file cache without waiting.
        FileCache.cacheTextToDiskImmediately(this, "video", CollectionUtils.artilesToJsonString(articles));
        // Hands the stored report to ReportArticle's handler.
        ReportArticle.reportHandler(true);

    }

    /**
     * Posts a resume event for cells. When returning from the share flow (comment mode closed, the
     * cell not marked complete), the share flag is cleared and the method returns early.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RxBusUtils.post("immersive_resume",new Object());
        if (mCommentsWithVideoHolder != null && !mCommentsWithVideoHolder.isShow()) {
            if(!isCellPlayComplete && onShareProgress){
                onShareProgress = false;
                return;
            }
        }
        // Fullscreen flags are applied again on resume while landscape is shown.
        if (mVideoLandscape != null && mVideoLandscape.isShown()) {
            showImmersionStatus();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cells get a pause event through the bus.
        RxBusUtils.post("immersive_pause",new Object());
    }

    @Override
    protected void onStop() {
        super.onStop();

    }



    /**
     * Undoes the registrations made in init and releases the helpers. The adapter and auto-play
     * helper are not cleared here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mQiuyouRelationChanged != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mQiuyouRelationChanged);
        }
        if (keyBoardAdjustHelper != null) {
            keyBoardAdjustHelper.disable();
        }
        if (mCommentsWithVideoHolder != null) {
            mCommentsWithVideoHolder.onDestory();
        }

        // The helper is nulled so later showBottomInput calls skip it.
        if(bottomOperateHelper != null){
            bottomOperateHelper.onDestory();
            bottomOperateHelper = null;
        }

        QiushiArticleBus.unregister(this);

        if (mImmersionFeedsAd != null) {
            mImmersionFeedsAd = null;
        }
    }

    @Override
    public void changeStatusColor() {

    }


    /**
     * Load-more callback from the ptr listener interface; goes through the same guards as every
     * other load.
     */
    @Override
    public void onLoadMore() {
        loadVideos();
    }

    /**
     * Scrolls one item past the first visible one. Example: with item 3 first visible and 5 items,
     * it scrolls to 4; with 4 items it stays put.
     */
    @Override
    public void onNext() {
        // isCellPlayComplete is reset on every call, even when the checks below return early.
        isCellPlayComplete = false;
        // While comments or landscape are shown, the list is not scrolled.
        if (mCommentsWithVideoHolder != null && mCommentsWithVideoHolder.isShow()) return;
        if (mVideoLandscape != null && mVideoLandscape.isShown()) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            int next = position + 1;
            if (adapter.getItemCount() > next) {
                mRecyclerView.smoothScrollToPosition(next);
            }
        }

    }


    /**
     * Read by onResume; onNext is the only place in this class that sets it.
     */
    private boolean isCellPlayComplete;
    /**
     * Rotates the cell's player into landscape by -90 degrees, makes it the auto-play target, and
     * hides the list behind it.
     */
    @Override
    public void onFullScreen(VideoImmersionBaseCell cell) {
        showImmersionStatus();
        // The cell's item is cast to Article without a check, so only Article-backed cells should
        // call this.
        currentSelectedArticle = (Article) cell.getItem();
        if (cell instanceof VideoImmersionCell2) {
            mCurrentPlayCell = ((VideoImmersionCell2) cell);
            if (mVideoLandscape != null) {
                // Only video cells go to landscape; other cells only get the immersive status bar
                // and the hidden list.
                mVideoLandscape.goAngle(-90, mCurrentPlayCell.playerView, currentSelectedArticle.getVideoDurationMs());
                mAutoPlayHelper.setPlayingWidget(mVideoLandscape.getPlayWidget());
            }
        }
        // INVISIBLE keeps the list laid out, so the cell's player can be moved back on dismiss.
        ptr.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(ptr, View.INVISIBLE);
    }

    @Override
    public void onCircleShareStart(CircleArticle circleArticle, String shareContent, View shareView) {

    }

    @Override
    public void onCircleShareStart(CircleArticle circleArticle) {

    }

    @Override
    public void onCircleShareTo(CircleArticle circleArticle, int platform) {

    }

    /**
     * 提供给点评模式使用的后退键
     */
    @Override
    public void onBack() {
        // The input helper handles back first; when it declines, the normal back chain runs.
        if(bottomOperateHelper != null && bottomOperateHelper.onBack()) return;
        onBackPressed();
    }

    /**
     * Back closes the comment mode first, then landscape, and only then the screen.
     */
    @Override
    public void onBackPressed() {
        if (mCommentsWithVideoHolder != null && mCommentsWithVideoHolder.onBack()) {
            return;
        }
        if (mVideoLandscape != null && mVideoLandscape.isShown()) {
            mVideoLandscape.goPortraitAndGone();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void goCircleCommentMode(CircleImmersionCell circleImmersionCell) {

    }

    /**
     * Sets the fullscreen and sticky-immersive flags on top of the current flags and lets content
     * extend into a display cutout.
     */
    private void showImmersionStatus() {
        //全屏
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        CutoutScreenSupport.getInstance().setDisplayCutoutScreen(getWindow());
    }


    /**
     * Clears the same two flags that showImmersionStatus set, leaving other bits as they were.
     */
    private void showTrasnparentStatus() {
        //透明悬浮状态栏
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() &~ View.SYSTEM_UI_FLAG_FULLSCREEN &~
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Reports a "cTurn" event for the selected article when landscape is left.
     */
    public void reportTrunEvent() {
        ClickReportManager.onReportWithBrowseType("immersive" , currentSelectedArticle , "cTurn");
    }


    /**
     * Platform -1 opens the share dialog; any other value shares to that platform directly.
     */
    @Override
    public void onArticleShare(Article article, View handleView, int platform) {
        if (platform == -1) {
            doShare(article);
        } else {
            ShareUtils.doShare(platform, this, null, article, null);
        }
    }

    /**
     * Sets the selected article first, because the dialog result comes back to onActivityResult
     * with request code 1 and acts on that field.
     */
    void doShare(Article article) {
        // The collected state decides how the dialog shows the collect option.
        boolean isCollected = QsbkApp.allCollection.contains(article.id);
        currentSelectedArticle = article;
        ShareUtils.openShareDialog(null, this, 1, isCollected, article, null);
    }
    /**
     * Built in initViews and disabled in onDestroy.
     */
    KeyBoardAdjustHelper keyBoardAdjustHelper;

    private ViewGroup mCommentContainer;
    private CommentsWithVideoHolder2 mCommentsWithVideoHolder;
    private CommentCreator mCurrentCommentCreator;
    private RecyclerViewAutoPlayHelper mAutoPlayHelper;
    private RecyclerViewStrategy mRecyclerStrategy;

    SmartRefreshLayout ptr;
    FitSystemWindowRecyclerView mRecyclerView;

    private VideoLandscape mVideoLandscape;

    private QBPlayerView mFullScreenPlayerView;
    private View mFullScreenContainer;
    private RotateAnimLayout mFullScreenLayout;

    private VideoImmersionNoNextOverlay mFullScreenOverlay;

    /**
     * The list cell whose player was moved into comment mode or landscape, so it can be moved
     * back.
     */
    private VideoImmersionCell2 mCurrentPlayCell;

    /**
     * 全屏关闭事件
     */
    VideoLandscape.OnDismissListener fullscreenBackListener = new VideoLandscape.OnDismissListener() {
        // Runs when landscape is dismissed: restores the status bar, shows the list, moves the
        // player back into the cell, hides the landscape container and reports "cTurn".
        @Override
        public void onDismiss(QBPlayerView playerView) {
            showTrasnparentStatus();
            ptr.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(ptr, View.VISIBLE);
            // Without a remembered cell the player is not moved back, and the auto-play target
            // stays unchanged.
            if (mCurrentPlayCell != null && mFullScreenPlayerView != null) {
                QBPlayerView.switchPlayerToTarget(mFullScreenPlayerView, mCurrentPlayCell.playerView);
                mAutoPlayHelper.setPlayingWidget(mCurrentPlayCell.playerView);
            }
            if (mFullScreenContainer != null) {
                mFullScreenContainer.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mFullScreenContainer, View.INVISIBLE);
            }
            reportTrunEvent();
        }
    };


    /**
     * 点击底部评论按钮之后,进入评论模式
     */
    @Override
    public void goCommentMode(VideoImmersionCell2 currentPlayCell) {
        // The list is hidden with alpha, not visibility, so its layout and cells stay in place
        // while comments show.
        ptr.setAlpha(0);
        mCurrentPlayCell = currentPlayCell;
        mCommentsWithVideoHolder.bindArticleAndShow(mCurrentPlayCell);
        // Auto-play now drives the holder's player, matching the first branch of findPlayWidget.
        mAutoPlayHelper.setPlayingWidget(mCommentsWithVideoHolder.mVideoPlayerView);
    }


    /**
     * Merges an edited article from the bus into the listed instance, then rebinds the adapter.
     */
    @Override
    public void onArticleUpdate(Article article, Object arg) {
        // Lookup uses Article.equals, so a different instance of the same article still matches;
        // an article not listed is ignored.
        int index = articles.indexOf(article);
        if (index >= 0){
            Object obj = articles.get(index);
            if(obj instanceof Article) {
                ((Article) obj).updateWith(article);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private TransitionDraweeView transitionView;

    /**
     * 准备进场动画
     */
    private void prepareEnterAnim() {
        // Needs launchArticle non-null; init calls this only when both preview rectangles are
        // present.
        inActivityTransition = true;
        String url = launchArticle.getImageUrl();
        transitionView.setAfterScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        FrescoImageloader.displayImage(transitionView, url);
        transitionView.setVisibility(View.VISIBLE);
        ptr.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(ptr, View.INVISIBLE);
        ptr.setAlpha(0);
        transitionView.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (preVisibleBounds != null) {
            transitionView.setPreVisibleBounds(preVisibleBounds);
        }

        transitionView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so the animation is set up only once, on the first
                // pre-draw after layout.
                transitionView.getViewTreeObserver().removeOnPreDrawListener(this);
                // location keeps its zeros, so endBounds runs from the origin to the view's
                // measured width and height.
                int[] location = new int[2];
                endBounds = new Rect(location[0], location[1], location[0] + transitionView.getMeasuredWidth(), location[1] + transitionView.getMeasuredHeight());
                if (preLocation != null) {
                    transitionView.setPreBounds(preLocation);
                }
                transitionView.setAfterBounds(endBounds);
                transitionView.setPreScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                // The list shows as the zoom starts and fades in with the animated fraction. At
                // the end the image is hidden, the transition flag is cleared and initContent
                // starts loading.
                transitionView.setOnEnterAnimListener(new TransitionDraweeView.SimpleAnimationListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        ptr.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(ptr, View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        transitionView.setVisibility(View.INVISIBLE);
                        inActivityTransition = false;
                        initContent();
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        super.onAnimationUpdate(animation);
                        ptr.setAlpha(animation.getAnimatedFraction());
                    }
                });
                transitionView.startEnterAnim();
                // The background fades from fully transparent to opaque black over the same
                // duration as the zoom.
                ObjectAnimator backgroundColor = ObjectAnimator.ofObject(transitionView, "backgroundColor", new ArgbEvaluator(), 0, 0xff000000);
                backgroundColor.setDuration(transitionView.getAnimDuration());
                backgroundColor.start();
                ptr.animate().alpha(1f).setDuration(transitionView.getAnimDuration()).start();
                // Returning true lets this first frame draw.
                return true;
            }
        });
    }

    /**
     * Static helper that reports click events under the "immersive" browse type.
     */
    public static void reportClickEvent(Article mCurrentArticle , String action) {
        ClickReportManager.onReportWithBrowseType("immersive" , mCurrentArticle , action);
    }

}
