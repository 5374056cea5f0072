/*
 * Connects a comment input panel for circle articles to an activity. The constructor builds a
 * BottomOperateHelper from the given root view with everything hidden. It then reuses or adds a
 * CircleBottomOperateFragment under a fixed tag and binds the helper and this handler to it. Most
 * public methods forward to that fragment. The current article, main comment, reply target and
 * statistic mode are also kept here for reading back through the getters, and draft keys are built
 * from the current article's id.
 */
package qsbk.app.common.input;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.common.input.base.IHandleInput;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.utils.LogUtil;

public class CircleHandleComment implements IHandleInput {

    /**
     * Tag the constructor looks up, so a fragment already held under it is reused instead of
     * another one being added.
     */
    protected static final String FRAGMENT_TAG = "fragment_tag_bottom_comment_operate_circle";
    private CircleComment mReplyCmt = null;
    private CircleComment mMainComment = null;
    private CircleArticle curArticle;
    private String statisticMode;

    private CircleBottomOperateFragment bottomOperateFragment;


    public CircleHandleComment(FragmentActivity fragmentActivity, View view) {

        if (null == fragmentActivity) {
            throw new RuntimeException("fragmentActivity must not be null !!");
        }

        // The helper is built before the fragment lookup so it can be attached in both branches
        // below.
        BottomOperateHelper loHelper = initBottomInputHelper(view);

        FragmentTransaction lo = fragmentActivity.getSupportFragmentManager().beginTransaction();
        // A fragment the manager already holds under this tag, such as one restored after the
        // activity was recreated, is reused rather than adding a second one.
        Fragment f = fragmentActivity.getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (null != f) {
            LogUtil.w("====================> aleady existed fragment ");
            bottomOperateFragment = (CircleBottomOperateFragment) f;
        } else {
            bottomOperateFragment = new CircleBottomOperateFragment();
            // lo.add is evaluated as an argument, so the fragment is added to the transaction
            // before VdsAgent is called with its result.
            VdsAgent.onFragmentTransactionAdd(lo, bottomOperateFragment, FRAGMENT_TAG, lo.add(bottomOperateFragment, FRAGMENT_TAG));
            // commitAllowingStateLoss commits even if the activity has already saved its state, in
            // which case the add can be lost on restore.
            lo.commitAllowingStateLoss();
            LogUtil.w("====================> add new  fragment ");
        }
        // Runs for both the reused and the new fragment, so a reused fragment is rebound to the
        // fresh helper and to this handler.
        bottomOperateFragment.setBottomOperateHepler(loHelper);
        bottomOperateFragment.setHandleComment(this);

    }

    /**
     * 初始化BottomOperateHelper对象
     *
     * @param view 需传入rootview
     * @return BottomOperateHelper
     */

    private BottomOperateHelper initBottomInputHelper(View view) {
        // The helper binds to the given root view and starts with all of its views hidden.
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
        if (null != bottomOperateFragment) {
            bottomOperateFragment.setBottomOperateHepler(helper);
            bottomOperateFragment.setHandleComment(this);
        }
    }

    public void showTipsOnce() {
        if (null != bottomOperateFragment)
            bottomOperateFragment.postShowTips();
    }

    /**
     * Stores the reply target and also tells the fragment to start a reply to it; setJustReplyCmt
     * only stores it.
     */
    public void setReplyCmt(CircleComment cmt) {
        setJustReplyCmt(cmt);
        if (null != bottomOperateFragment) {
            bottomOperateFragment.reply(cmt);
        }
    }

    public CircleComment getMainComment() {
        return this.mMainComment;
    }

    public void setMainComment(CircleComment currentMainComment) {
        this.mMainComment = currentMainComment;
    }

    public void setJustReplyCmt(CircleComment cmt) {
        this.mReplyCmt = cmt;
    }

    /**
     * Kept here for getCurArticle and the draft keys, and also passed to the fragment.
     */
    public void setCurArticle(CircleArticle article) {
        curArticle = article;

        if (null != bottomOperateFragment) {
            bottomOperateFragment.setCurrentArticle(article);
        }
    }

    public CircleArticle getCurArticle() {
        return curArticle;
    }

    public CircleComment getReplyCmt() {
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
    public void setOnCommentSubmitLitener(OnCommentSubmitLitener<CircleComment> listener) {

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


    public void showAudio(boolean showText) {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.showAudio(showText);
        }
    }

    /**
     * Returns an empty key when no article is set; otherwise the article id is appended, e.g. id
     * 42 gives draftCircleCommentContent_42.
     */
    protected String getDraftKey() {
        if (curArticle == null)
            return "";

        String hotKey = "draftCircleCommentContent";
        hotKey = hotKey + "_" + curArticle.id;
        return hotKey;
    }

    /**
     * Same rule as getDraftKey but with an @ before the underscore, e.g. id 42 gives
     * draftCircleCommentContent@_42, so for one article the two keys differ.
     */
    protected String getReplyInfoKey() {
        if (curArticle == null)
            return "";

        String lokey = "draftCircleCommentContent@";
        lokey = lokey + "_" + curArticle.id;
        return lokey;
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

    public void clearInputContent() {
        if (null != bottomOperateFragment) {
            bottomOperateFragment.clearInputContent();
        }
    }

    /**
     * True once the fragment has been added to its activity; it does not check whether the input
     * panel itself is visible.
     */
    public boolean isInputShow() {
        return null != bottomOperateFragment && bottomOperateFragment.isAdded();
    }
}
