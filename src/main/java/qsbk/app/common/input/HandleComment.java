/*
 * Connects the bottom comment input panel for ordinary articles to an activity. Each constructor
 * reuses or adds a BottomOperateFragment under a fixed tag and binds a BottomOperateHelper and
 * this handler to it. The first constructor builds the helper from a root view with all of its
 * views hidden, while the second takes a helper the caller already built. Input operations are
 * forwarded to the fragment. The reply target, article, fragment name and statistic mode are also
 * kept here for the getters.
 */
package qsbk.app.common.input;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.common.input.base.IHandleInput;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.utils.LogUtil;

public class HandleComment implements IHandleInput {

    /**
     * Both constructors look up this tag, so a fragment the manager already holds is reused
     * instead of a second one being added.
     */
    private static final String FRAGMENT_TAG = "fragment_tag_bottom_comment_operate";
    private Comment mReplyCmt = null;

    /**
     * Stays an empty string until setCurFragmentName is called.
     */
    private String curFragmentName = "";

    private Article curArticle;
    private String statisticMode;

    private BottomOperateFragment bottomOperateFragment;


    /**
     * Throws before touching the fragment manager when the activity is null.
     */
    public HandleComment(FragmentActivity fragmentActivity, View view) {

        if (null == fragmentActivity) {
            throw new RuntimeException("fragmentActivity must not be null !!");
        }
        BottomOperateHelper loHelper = initBottomInputHelper(view);

        FragmentTransaction lo = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment f = fragmentActivity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null != f) {
            LogUtil.w("====================> aleady existed fragment ");
            bottomOperateFragment = (BottomOperateFragment) f;
        } else {
            bottomOperateFragment = new BottomOperateFragment();
            // The add happens when lo.add is evaluated as an argument, before VdsAgent receives
            // its result.
            VdsAgent.onFragmentTransactionAdd(lo, bottomOperateFragment, FRAGMENT_TAG, lo.add(bottomOperateFragment, FRAGMENT_TAG));
            // commitAllowingStateLoss lets the add go through after the activity has saved its
            // state, at the risk of it being lost on restore.
            lo.commitAllowingStateLoss();
            LogUtil.w("====================> add new  fragment ");
        }
        // Done for reused and new fragments alike, so a reused fragment takes the new helper and
        // this handler.
        bottomOperateFragment.setBottomOperateHepler(loHelper);
        bottomOperateFragment.setHandleComment(this);

    }

    /**
     * Takes a ready helper, so unlike the view constructor it does not hide the helper's views
     * first.
     */
    public HandleComment(FragmentActivity fragmentActivity, BottomOperateHelper helper) {

        if (null == fragmentActivity) {
            throw new RuntimeException("fragmentActivity must not be null !!");
        }
        FragmentTransaction lo = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment f = fragmentActivity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null != f) {
            LogUtil.w("====================> aleady existed fragment ");
            bottomOperateFragment = (BottomOperateFragment) f;
        } else {
            bottomOperateFragment = new BottomOperateFragment();
            VdsAgent.onFragmentTransactionAdd(lo, bottomOperateFragment, FRAGMENT_TAG, lo.add(bottomOperateFragment, FRAGMENT_TAG));
            lo.commitAllowingStateLoss();
            LogUtil.w("====================> add new  fragment ");
        }
        bottomOperateFragment.setBottomOperateHepler(helper);
        bottomOperateFragment.setHandleComment(this);

    }

    /**
     * 初始化BottomOperateHelper对象
     *
     * @param view 需传入rootview
     * @return BottomOperateHelper
     */

    private BottomOperateHelper initBottomInputHelper(View view) {
        // The new helper binds to the root view and starts with all of its views hidden.
        BottomOperateHelper helper = new BottomOperateHelper();
        helper.initView(view);
        helper.hideAll();
        return helper;
    }

    /**
     * 设置BottomOperateHelper
     *
     * @param helper BottomOperateHelper
     */
    public void setBottomOperateHelper(BottomOperateHelper helper) {
        // The handler is rebound together with the helper, so the fragment keeps pointing at this
        // instance.
        if (null != bottomOperateFragment) {
            bottomOperateFragment.setBottomOperateHepler(helper);
            bottomOperateFragment.setHandleComment(this);
        }
    }

    /**
     * Stores the target and also asks the fragment to start a reply to it.
     */
    public void setReplyCmt(Comment cmt) {
        this.mReplyCmt = cmt;

        if (null != bottomOperateFragment) {
            bottomOperateFragment.reply(cmt);
        }
    }

    public void setCurFragmentName(String fragName) {
        curFragmentName = fragName;
    }

    public String getCurFragmentName() {
        return curFragmentName;
    }

    /**
     * Only stored here; unlike the reply target, the article is not passed to the fragment.
     */
    public void setCurArticle(Article article) {
        curArticle = article;
    }

    public Article getCurArticle() {
        return curArticle;
    }

    public Comment getReplyCmt() {
        return mReplyCmt;
    }


    public String getStatisticMode() {
        return statisticMode;
    }

    public void setStatisticMode(String statisticMode) {
        this.statisticMode = statisticMode;
    }

    /**
     * 设置评论提交监听。
     *
     * @param listener
     */
    public void setOnCommentSubmitLitener(OnCommentSubmitLitener<Comment> listener) {

        if (null != bottomOperateFragment) {
            bottomOperateFragment.setOnCommentSubmitLitener(listener);
        }
    }

    @Override
    public void setInputStateListener(IInputState stateListener) {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.setInputStateListener(stateListener);
        }
    }


    @Override
    public void resetInputStatus() {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.resetInputStatus();
        }

    }

    @Override
    public void showInput() {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.showInput();
        }

    }

    /**
     * 通知根布局发生变化
     */
    @Override
    public void setOutSizeNotifierRelativeLayoutDelegate(SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate delegate) {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.setOutSizeNotifierRelativeLayoutDelegate(delegate);
        }
    }

    @Override
    public void bindViewAbove(View viewAbove, View view) {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.bindViewAbove(viewAbove, view);
        }
    }


}
