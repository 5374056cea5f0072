/*
 * Shows one comment of a circle article in detail, with the comment list itself handled by a
 * hosted CircleCommentDetialFragment. The two static launchers pack the article, the main comment
 * or its id and the reply info into an intent, and init unpacks them, builds the toolbar and
 * creates the fragment with those values. The follow button posts a follow request; on success the
 * new relationship is cached, stored and broadcast locally. A receiver registered in init and
 * unregistered in onDestroy refreshes the toolbar on that broadcast or on the "action_qb_logtou"
 * action. goOriginArticlePage is forwarded to the fragment.
 */
package qsbk.app.qycircle.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.business.share.shared.RelationshipUtil;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.widget.button.LoadingButton;
import qsbk.app.core.AsyncTask;
import qsbk.app.im.RelationshipCacheMgr;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.userhome.UserHomeActivity;
import qsbk.app.me.userhome.edit.InfoCompleteActivity;
import qsbk.app.model.common.Relationship;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.qarticle.CommentDetialDividBean;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.model.qycircle.ToReplyInfo;
import qsbk.app.utils.CommonCodeUtils;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.QbImageHelper;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

public class CircleCommentDetialActivity extends BaseActionBarActivity {

    public static final int FIRST_PAGE = 1;

    private ImageView more;

    private LoadingButton operationFollow;

    private CircleArticle article;

    protected Window dialogWindow;

    protected boolean mFromTopic = true;
    protected String mArticleId = null;
    protected boolean mAutoScrollToComment = true;
    private boolean isAvatarShow = true;
    private boolean isInAudio = false;
    private TextView mTitle;
    private ImageView mIvLogo;
    /**
     * Overwritten in init; an intent without FROM_KEY, as built by launchFromNotification, yields
     * FROM_CIRCLE_NOTIFICATION rather than this default.
     */
    private int mFrom = FROM_CIRCLE_ARTICLE;
    public static final int FROM_CIRCLE_ARTICLE = 1;
    
    public static final int FROM_CIRCLE_NOTIFICATION = 2;

    private static final String FROM_KEY = "circle_from_key";
    public static final String KEY_CMT_FOR_MAIN = "key_cmt_for_main";
    public static final String KEY_CMT_FOR_MAIN_ID = "key_cmt_for_main_id";
    public static final String KEY_AUTO_SCROLL_TO_COMMENT = "scrollToComment";
    public static final String KEY_ARTICLE_ID = "circleArticleId";
    public static final String KEY_CIRCLE_ARTICLE = "circleArticle";
    public static final String KEY_SHOW_KEYBOARD = "showKeyboard";
    public static final String KEY_FROM_TOPIC = "fromTopic";
    public static final String KEY_REPLY_INFO = "replyInfo";
    /**
     * Marks the main comment slot for a comment that exists only locally.
     */
    public static final String LOCAL_COMMENT_ID = "-1";
    
    private CircleComment mainComment;
    private ToReplyInfo toReplyInfo;
    
    /**
     * Set from ToReplyInfo.commentId in init when the launch carried reply info.
     */
    private CircleComment currentTopComment;
    private CommentDetialDividBean allcommentDivid;
    private String currentTopCommentId;
    
    private int order = 2;
    
    private boolean isGoCurrentComment = false;
    
    /**
     * Either the fragment the FragmentManager restored under R.id.fragment or a new one added by
     * init, so at most one instance hosts the comments.
     */
    CircleCommentDetialFragment mDetialFragment;
    
    /**
     * Passes the whole comment, so init takes mainCommentId from comment.id; CLEAR_TOP reuses an
     * existing instance of this activity in the task, and NEW_TASK is added only for non-activity
     * contexts, which cannot start activities otherwise.
     */
    public static void launch(Context context, CircleArticle article, CircleComment comment, int fromType) {
        Intent intent = new Intent(context, CircleCommentDetialActivity.class);
        intent.putExtra(KEY_CIRCLE_ARTICLE, article);
        intent.putExtra(FROM_KEY, fromType);
        intent.putExtra(KEY_CMT_FOR_MAIN, (Serializable) comment);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * Reads article.id directly, so article must be non-null here; FROM_KEY is not set, so init
     * falls back to FROM_CIRCLE_NOTIFICATION, and the main comment arrives only as the commentId
     * string.
     */
    public static void launchFromNotification(Context context, CircleArticle article,
            ToReplyInfo replyInfo, String commentId) {
        Intent intent = new Intent(context, CircleCommentDetialActivity.class);
        intent.putExtra(KEY_ARTICLE_ID, article.id);
        intent.putExtra(KEY_CIRCLE_ARTICLE, article);
        intent.putExtra(KEY_REPLY_INFO, replyInfo);
        intent.putExtra(KEY_CMT_FOR_MAIN_ID, commentId);
        intent.putExtra(KEY_SHOW_KEYBOARD, false);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    /**
     * Must run after initWidget, which finds more and operationFollow; the null checks leave a
     * control without a listener if its view is absent from the layout.
     */
    protected void initListener() {
        if (more != null) {
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.openShareDialog(CircleCommentDetialActivity.this, 1,
                            article, "type_share");
                }
            });
        }
        if (operationFollow != null) {
            operationFollow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (QsbkApp.isUserLogin()) {
                        String url = String.format(Constants.REL_FOLLOW, QsbkApp.getLoginUserInfo().userId);
                        Map<String,Object> map = new HashMap<String,Object>();
                        map.put("uid",article.user.userId);
                        map.put("shake_time",0);
                        map.put("shake_count",0);
                        operationFollow.showLoading();
                        httpRequest(article.user.userId, url,map, "正在关注,请稍后...");
                    }else{
                        LoginPermissionClickDelegate.startLoginActivity(CircleCommentDetialActivity.this, 8194);
                    }
                }
            });
        }
    }

    /**
     * The toolbar's own title is turned off and the fixed title text is put in the custom title
     * view instead, which is why getCustomTitle returns null.
     */
    protected void initWidget() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mIvLogo=(ImageView)findViewById(R.id.iv_logo);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("评论详情");
        operationFollow = (LoadingButton) findViewById(R.id.follow);
        more = (ImageView) findViewById(R.id.more);
    }

    @Override
    public void finish() {
        if(isTaskRoot()) {
            startActivity(new Intent(this,MainActivity.class));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of init; the receiver must not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRelationReceiver);
    }

    /**
     * Decides the follow button's visibility. The relationship is looked up first in the logged-in
     * user's RelationshipCacheMgr, then in the string stored by RelationshipUtil, and last on
     * article.user. The button shows only for NO_REL or FAN and when the author is not the viewer.
     * Example: a FAN relation with another user shows it; a null result hides it. Logged-out
     * viewers always see it, since its click routes them to login.
     */
    private void refreshRelationship() {
        if (article == null || TextUtils.isEmpty(article.user.userName) || "Guest".equals(article.user.userName)) {
            this.operationFollow.setVisibility(View.GONE);
            return;
        }
        if(QsbkApp.isUserLogin()) {
            Relationship relationship = RelationshipCacheMgr.getInstance(QsbkApp.getLoginUserInfo().userId).getRelationship(article.user.userId);
            if(relationship==null){
                String relationShipStr = RelationshipUtil.getRelationShip(article.user.userId);
                if(!TextUtils.isEmpty(relationShipStr)){
                    relationship = Relationship.getRelationShipFromStr(relationShipStr);
                }else {
                    relationship = article.user.relationship;
                }
            }
            if(relationship!=null&& (TextUtils.equals(relationship.getRelationship(), Relationship.NO_REL.getRelationship()) || TextUtils.equals(relationship.getRelationship(), Relationship.FAN.getRelationship()))
                    && !TextUtils.equals(QsbkApp.getLoginUserInfo().userId, article.user.userId)) {
                operationFollow.setVisibility(View.VISIBLE);
            }else {
                operationFollow.setVisibility(View.GONE);
            }
        }else{
            operationFollow.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Runs the POST on the thread pool with map as form parameters; onPreExecute shows the
     * spinner, and both callbacks hide it again, so the button never stays in its loading state
     * after a reply.
     */
    private void httpRequest(final String userId,String url,Map<String,Object> map, String msg){
        SimpleHttpTask mTask = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, "关注成功", Toast.LENGTH_SHORT).show();
                // An empty relationship field leaves relationship null, and that null is still
                // broadcast and cached for the user.
                final String relationShip = response.optString("relationship");
                Relationship relationship = null;
                if(!TextUtils.isEmpty(relationShip)) {
                    relationship = Relationship.getRelationShipFromStr(relationShip);
                }
                sendBroadcastOfRelationShipChange(relationship, userId);
                RelationshipCacheMgr.getInstance(QsbkApp.getLoginUserInfo().userId).putRelationship(userId, relationship);
                operationFollow.hideLoading();
                operationFollow.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int errorCode, String error) {
                operationFollow.hideLoading();
                // Error code -110 opens a dialog that offers InfoCompleteActivity; any other
                // failure shows the server's error text as a toast.
                if(errorCode!= -110) {
                    ToastAndDialog.makeNegativeToast(QsbkApp.mContext, error, Toast.LENGTH_SHORT).show();
                }else if(errorCode== -110){
                    // The dialog is skipped when this activity is finishing; the builder uses
                    // this activity.
                    if(isFinishing()){
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CircleCommentDetialActivity.this)
                            .setTitle(R.string.nearby_pop_title).setMessage(TextUtils.isEmpty(error)?"请先完善个人资料!":error)
                            .setPositiveButton("完善资料", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    InfoCompleteActivity.launch(CircleCommentDetialActivity.this, 1);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("再逛逛", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        }){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                operationFollow.showLoading();
            }
        };
        mTask.setMapParams(map);
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the relationship through RelationshipUtil before broadcasting, so a receiver that
     * reads it back, such as refreshRelationship here, finds the new value.
     */
    private void sendBroadcastOfRelationShipChange(Relationship relationship, String userId) {
        Intent intent = new Intent("QIU_YOU_RELATION_CHANGED");
        intent.putExtra("userId", userId);
        intent.putExtra("relationship", relationship);
        RelationshipUtil.putRelationship(userId, relationship);
        // Uses the application context, so the broadcast does not depend on this activity still
        // existing when the response arrives.
        LocalBroadcastManager.getInstance(QsbkApp.mContext).sendBroadcast(intent);
    }

    @Override
    protected void setThemeOnCreate() {
        setTheme(UIHelper.isNightTheme() ? R.style.AppTheme_Base_Night : R.style.AppTheme_Base);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // All launch data is read before the views and fragment are built, because the fragment is
        // created from these fields.
        Intent intent = getIntent();
        article = (CircleArticle) intent.getSerializableExtra(KEY_CIRCLE_ARTICLE);
        mainComment = (CircleComment)intent.getSerializableExtra(KEY_CMT_FOR_MAIN);
        // The launch helper supplies a comment object and the notification helper only an id, so
        // the id comes from whichever is present.
        String mainCommentId = mainComment == null ? intent.getStringExtra(KEY_CMT_FOR_MAIN_ID)
                : mainComment.id;
        mFrom = intent.getIntExtra(FROM_KEY,FROM_CIRCLE_NOTIFICATION);
        if (null != article) {
            mArticleId = article.id;
        } else {
            mArticleId = intent.getStringExtra(KEY_ARTICLE_ID);
        }

        // Default false here, overriding the field's initial true when the extra is missing; the
        // same holds for mFromTopic below.
        mAutoScrollToComment = intent.getBooleanExtra(KEY_AUTO_SCROLL_TO_COMMENT, false);
        toReplyInfo = (ToReplyInfo)intent.getSerializableExtra(KEY_REPLY_INFO);
        if (toReplyInfo != null) {
            currentTopCommentId = toReplyInfo.commentId;
        }
        mFromTopic = intent.getBooleanExtra(KEY_FROM_TOPIC, false);
        
        initWidget();
        initListener();
        mDetialFragment = (CircleCommentDetialFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // After a recreation the FragmentManager has already restored the fragment, and adding
        // another would duplicate it. commitAllowingStateLoss lets the add go through even if
        // state has been saved.
        if (mDetialFragment == null) {
            mDetialFragment = CircleCommentDetialFragment.newInstance(article, mArticleId, mainComment, mainCommentId, mFrom, mAutoScrollToComment, toReplyInfo, mFromTopic);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, mDetialFragment).commitAllowingStateLoss();
        }
        // The follow flow's own broadcast is also received here, so a successful follow refreshes
        // this toolbar too.
        IntentFilter filter = new IntentFilter();
        filter.addAction("QIU_YOU_RELATION_CHANGED");
        filter.addAction("action_qb_logtou");
        LocalBroadcastManager.getInstance(this).registerReceiver(mRelationReceiver, filter);
    }

    /** A follow or a sign-out elsewhere changes what the toolbar shows. */
    private final BroadcastReceiver mRelationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshToolbarStatus();
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Recomputes follow visibility first, then overrides it. The isAvatarShow branch shows the
     * logo and fixed title with click listeners removed and the follow button hidden. The other
     * branch shows the author's avatar and name, both opening the author's home page.
     */
    private void refreshToolbarStatus() {
        refreshRelationship();
        mIvLogo.setVisibility(View.VISIBLE);
        if (isAvatarShow) {
            mTitle.setText("糗事百科");
            mIvLogo.setImageResource(R.drawable.ic_logo_small);
            mIvLogo.setOnClickListener(null);
            mTitle.setOnClickListener(null);
            CommonCodeUtils.showAvatarJewelry(mIvLogo, (BaseUserInfo) null);
            this.operationFollow.setVisibility(View.GONE);
        } else {
            FrescoImageloader.displayAvatar(mIvLogo, QbImageHelper.absoluteUrlOfMediumUserIcon(article.user));
            // In audio mode the avatar is replaced with the author's mediumUrl, and the clicks
            // below do nothing.
            if (isInAudio) {
                FrescoImageloader.displayAvatar(mIvLogo, article.user.mediumUrl);
            }
            CommonCodeUtils.showAvatarJewelry(mIvLogo, article.user);
            mTitle.setText(article.user.userName);
            mIvLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInAudio) {
                        return;
                    }
                    UserHomeActivity.launch(CircleCommentDetialActivity.this, article.user.userId, UserHomeActivity.FANS_ORIGINS[1]);
                }
            });
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isInAudio) {
                        return;
                    }
                    UserHomeActivity.launch(CircleCommentDetialActivity.this, article.user.userId, UserHomeActivity.FANS_ORIGINS[1]);
                }
            });
        }
        // Audio mode hides the follow button whichever branch ran above.
        if (operationFollow != null && isInAudio) {
            this.operationFollow.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转回原圈文章
     */
    public void goOriginArticlePage() {
        // isAdded guards against calling into a fragment that is not attached to this activity yet
        // or anymore.
        if (mDetialFragment != null && mDetialFragment.isAdded()) {
            mDetialFragment.goOriginArticlePage();
        }
    }

    @Override
    protected int getContentViewId() {
        // The layout must contain toolbar, iv_back, iv_logo, title, follow, more and the fragment
        // container, since initWidget and init look all of them up.
        return R.layout.activity_single_circle;
    }

    @Override
    protected String getCustomTitle() {
        return null;
    }
}
