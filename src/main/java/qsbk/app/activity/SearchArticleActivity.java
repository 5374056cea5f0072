/*
 * A search screen whose content area swaps between a search history list and one reused result
 * list, with a bottom comment bar for quick comments on listed articles. Typing Enter or tapping
 * the search icon runs searchArticle, which saves the keyword, installs the result fragment and
 * hands it the keyword. Emptying the text field puts the history fragment back. The bottom bar
 * opens and closes from two sources: bus events from the list, and HandleComment through its
 * input-state listener. After a comment is submitted successfully, it is cached per article and
 * announced on the bus.
 */
package qsbk.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.business.quickcomment.QuickCommentManager;
import qsbk.app.business.share.shared.SearchHistoryUtil;
import qsbk.app.business.skin.loader.SkinManager;
import qsbk.app.common.input.BottomOperateHelper;
import qsbk.app.common.input.HandleComment;
import qsbk.app.common.input.IInputState;
import qsbk.app.common.input.OnCommentSubmitLitener;
import qsbk.app.common.otto.RxBusReceiver;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.recyclerview.LinearLayoutManagerWithSmoothScroller;
import qsbk.app.fragments.SearchHistoryFragment;
import qsbk.app.fragments.SearchResultFragment;
import qsbk.app.immersion.ImmersionBar;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.UIHelper;

/*
 * 搜索段子
 */
public class SearchArticleActivity extends BaseActivity {

    /**
     * Created once in init and reused by every search, so later searches only replace the content
     * with this same instance and update its keyword.
     */
    private SearchResultFragment mSearchResultFragment;

    private ImageView mClearInputIV;

    public EditText mNameInputET;
    private ImmersionBar mImmersionBar;
    /**
     * bottomInputView is the comment input bar, and aboveBottomInputView is the area above it; a
     * tap on the latter closes the bar.
     */
    private View bottomInputView;
    private View aboveBottomInputView;

    private BottomOperateHelper bottomOperateHelper;
    private HandleComment handleComment;
    private LinearLayoutManagerWithSmoothScroller layoutmanager;

    /**
     * Left empty; setup runs in the no-argument init called from onCreate.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    /**
     * Passing 0 for both animations disables the open transition; finish does the same when
     * leaving.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, SearchArticleActivity.class);
        activity.startActivity(intent);

        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is added to the window, so the theme
        // and the no-title flag come before super.onCreate.
        setThemeOnCreate();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        init();

    }

    /**
     * Builds the views and the comment machinery first, then the result fragment, status bar,
     * toolbar and listeners. It ends by showing the history list, focusing the field and raising
     * the keyboard.
     */
    private void init() {

        initViews();

        mSearchResultFragment = SearchResultFragment.newInstance();
        mSearchResultFragment.setSelected(true);

        mImmersionBar = ImmersionBar.with(this)
                .keyboardEnable(true, 20);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Night skin gets the night status bar colour with light icons; day skin gets the normal
        // colour with dark icons.
        if (SkinManager.getInstance().isNightMode()) {
            mImmersionBar.titleBar(toolbar)
                    .statusBarColor(R.color.colorPrimaryDark_night)
                    .statusBarDarkFont(false).init();
        } else {
            mImmersionBar.titleBar(toolbar)
                    .statusBarColor(R.color.colorPrimaryDark)
                    .statusBarDarkFont(true, 0.2f).init();
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mNameInputET = findViewById(R.id.input_name);
        GrowingIO.getInstance().trackEditText(mNameInputET);
        mClearInputIV = findViewById(R.id.clear_input);
        ImageView searchIV = findViewById(R.id.search);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // Searching only on ACTION_UP means one Enter press searches once rather than on both down
        // and up. Returning false leaves the key for the EditText to handle as usual.
        mNameInputET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        //回车键事件
                        searchArticle();
                    }
                }
                return false;
            }
        });
        mNameInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any change that leaves the field empty, whether from typing or from the clear
                // icon, hides the clear icon and swaps the history list back in.
                if (TextUtils.isEmpty(s)) {
                    mClearInputIV.setVisibility(View.GONE);
                    showSearchResult();
                } else {
                    mClearInputIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // setText("") triggers onTextChanged with empty text, which hides this icon and restores
        // the history list.
        mClearInputIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                mNameInputET.setText("");
            }
        });
        searchIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                searchArticle();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("QIU_YOU_RELATION_CHANGED");
        intentFilter.addAction("action_qb_logtou");

        // The screen opens on the history list; the result fragment is only attached by
        // searchArticle.
        showSearchResult();

        mNameInputET.requestFocus();

        UIHelper.showKeyboard(this);
    }

    /**
     * 控制软键盘显示
     */
    private void showBottomInput(boolean isShow) {

        if (isShow) {
            bottomInputView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(bottomInputView, View.VISIBLE);
            aboveBottomInputView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(aboveBottomInputView, View.VISIBLE);
            if (bottomOperateHelper != null) {
                bottomOperateHelper.getEditText().performClick();
            }
        } else {

            bottomOperateHelper.hideSoftInput();
            bottomOperateHelper.hideAll();
            bottomInputView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(bottomInputView, View.GONE);
            aboveBottomInputView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(aboveBottomInputView, View.GONE);

        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_article;
    }

    /**
     * Wires the bottom bar, HandleComment and the bus receiver. HandleComment opens and closes the
     * bar only through the IInputState callbacks set here.
     */
    public void initViews() {
        bottomInputView = findViewById(R.id.input_layout);
        aboveBottomInputView = findViewById(R.id.input_layout_above_id);
        aboveBottomInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                showBottomInput(false);
            }
        });

        //底部操作栏
        bottomOperateHelper = new BottomOperateHelper();
        bottomOperateHelper.initView(getWindow().getDecorView());
        // Starts with every helper panel closed, so the bar appears only when a comment is
        // requested.
        bottomOperateHelper.hideAll();

        handleComment = new HandleComment(this, bottomOperateHelper);
        handleComment.setStatisticMode("list");
        handleComment.setCurFragmentName(SearchResultFragment.class.getSimpleName());
        handleComment.setInputStateListener(new IInputState() {
            @Override
            public void show() {
                showBottomInput(true);
            }

            @Override
            public void hide() {
                showBottomInput(false);
            }
        });
        // Events arrive while another window has focus are ignored, so only the visible screen
        // reacts. A Boolean opens or closes the bar. An Article becomes the comment target, then
        // the bar opens.
        RxBusUtils.receive(this, RxBusUtils.Tag.BUS_EVENT_LIST_QUICK_COMMENT_CLICK_SHOW_OR_HIDE, new RxBusReceiver<Object>() {
            @Override
            public void receive(Object data) {
                if (!hasWindowFocus()) {//没有道获取焦点
                    return;
                }

                if (data instanceof Boolean) {
                    showBottomInput((Boolean) data);
                } else if (data instanceof Article) {
                    handleComment.setCurArticle((Article) data);
                    showBottomInput(true);
                }
            }
        });
        // The bar closes before the request is sent. On success, the response becomes a Comment
        // tied to the current article's id, is cached, and a success event is posted; nothing
        // happens if no article is set.
        handleComment.setOnCommentSubmitLitener(new OnCommentSubmitLitener<Comment>() {
            @Override
            public void preSubmit(Comment tempComment, Comment oldComment) {
                showBottomInput(false);

            }

            @Override
            public void succes(JSONObject data) {
                if (handleComment.getCurArticle() != null) {
                    Comment newComment = Comment.newInstance(data, handleComment.getCurArticle().id);
                    QuickCommentManager.getInstance().saveComment(handleComment.getCurArticle().id, newComment);
                    RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_QUICK_COMMENT_SUCCESS, new Object());
                }
            }

            @Override
            public void fail() {
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, "评论失败");
            }
        });
    }

    /**
     * Despite its name, this installs a fresh SearchHistoryFragment on every call.
     * commitAllowingStateLoss avoids an exception if state was already saved.
     */
    private void showSearchResult() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SearchHistoryFragment fragment = SearchHistoryFragment.newInstance();
        FragmentTransaction replaced = ft.replace(R.id.fl_content, fragment);
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_content, fragment, replaced);
        replaced.commitAllowingStateLoss();
    }

    /**
     * Trimming means input like "  " becomes empty and returns early, with the keyboard still up.
     * Otherwise the shared result fragment replaces the content, the keyword is stored in history
     * and passed to the fragment, and focus leaves the field.
     */
    public void searchArticle() {
        mNameInputET.requestFocus();
        String keyword = mNameInputET.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        UIHelper.hideKeyboard(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = ft.replace(R.id.fl_content, mSearchResultFragment);
        VdsAgent.onFragmentTransactionReplace(ft, R.id.fl_content, mSearchResultFragment, replaced);
        replaced.commitAllowingStateLoss();
        SearchHistoryUtil.saveSearchKeyword(keyword);
        mSearchResultFragment.setSearchKeyword(keyword);

        mNameInputET.clearFocus();
    }

    /**
     * The keyboard is hidden before finishing, and the exit runs with no animation to match
     * launch.
     */
    @Override
    public void finish() {
        UIHelper.hideKeyboard(this);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // The status-bar helper is released and the bottom bar is closed before the base class
        // tears the activity down.
        if (mImmersionBar != null) mImmersionBar.destroy();
        UIHelper.hideKeyboard(this);
        showBottomInput(false);
        super.onDestroy();
    }
}
