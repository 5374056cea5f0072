/*
 * Shows a circle comment's detail fragment inside a given container as one page of a sliding
 * pager. onBind builds a fresh fragment for the article and comment and swaps it into the parent
 * view by id; moveToNext, or onHide with the value 100, removes it and clears the reference.
 * canViewScrollUp and onBackPressed forward to the fragment only while it is added, and return
 * false otherwise.
 */
package qsbk.app.qarticle.detail.slide;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.common.widget.qiushi.IPageLife;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.qycircle.detail.CircleCommentDetialFragment;

public class CircleCommentDetialListHolderProxy  implements IPageLife {

    private ViewGroup parent;
    private FragmentActivity activity;
    private CircleArticle article;
    CircleCommentDetialFragment circleCommentDetailFragment;
    private CircleComment curComment;

    /**
     * The parent must have an id, since every fragment transaction here targets the container
     * through parent.getId().
     */
    public CircleCommentDetialListHolderProxy(FragmentActivity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
    }

    /**
     * Each call creates a new fragment even for the same comment, and replace drops whatever
     * fragment the container held before; pComment is not used here.
     */
    public void onBind(CircleArticle article, CircleComment comment, Comment pComment) {
        this.article = article;
        this.curComment = comment;
        circleCommentDetailFragment = CircleCommentDetialFragment.newInstance(article,comment,false);
        circleCommentDetailFragment.setLooskOrigin(false);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(parent.getId(), circleCommentDetailFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, parent.getId(), circleCommentDetailFragment, replaced);
        // Committing while allowing state loss lets the swap run after the activity has saved its
        // state, at the cost of the change being lost if that state is restored.
        replaced.commitAllowingStateLoss();
    }

    public void moveToNext() {
        if (circleCommentDetailFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(circleCommentDetailFragment).commitAllowingStateLoss();
        }
        // Cleared even when no fragment existed, so the next onBind starts from a clean state and
        // the forwarding methods return false until then.
        article = null;
        circleCommentDetailFragment = null;
    }


    @Override
    public void onCreate() {

    }
    @Override
    public void onDestory() {

    }

    @Override
    public void onShow(int show_from_user) {

    }

    @Override
    public void onHide(int hide_from_scroll) {
        if(hide_from_scroll == 100){
            if (circleCommentDetailFragment != null) {
                circleCommentDetailFragment.hide();
                activity.getSupportFragmentManager().beginTransaction().remove(circleCommentDetailFragment).commitAllowingStateLoss();
            }
            article = null;
            circleCommentDetailFragment = null;
        }
    }

    public void setArticle(Article article) {

    }

    public boolean canViewScrollUp() {
        if (circleCommentDetailFragment != null && circleCommentDetailFragment.isAdded()) {
            return circleCommentDetailFragment.canViewScrollUp();
        }
        return false;
    }


    public void reset() {

    }

    public boolean onBackPressed() {
        if (circleCommentDetailFragment != null && circleCommentDetailFragment.isAdded()) {
            return circleCommentDetailFragment.onBackPressed();
        }
        return false;
    }
}
