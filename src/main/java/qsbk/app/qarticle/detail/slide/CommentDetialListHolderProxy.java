/*
 * Shows a single article together with a chosen comment and its parent comment in a given
 * container, as one page of a sliding pager. onBind builds a new SingleArticleFragment in the mode
 * passed as 1 and replaces the container's content with it; moveToNext, or onHide with the value
 * 100, removes it and drops the references. Scroll and back queries reach the fragment only while
 * it is added.
 */
package qsbk.app.qarticle.detail.slide;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.common.widget.qiushi.IPageLife;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.qarticle.detail.SingleArticleFragment;

public class CommentDetialListHolderProxy  implements IPageLife{

    private ViewGroup parent;
    private FragmentActivity activity;
    private Article article;
    SingleArticleFragment singleArticleFragment;
    private Comment curComment;

    public CommentDetialListHolderProxy(FragmentActivity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
    }

    public void onBind(Article article, Comment comment, Comment pComment) {
        this.article = article;
        this.curComment = comment;
        // The parent comment is forwarded here, and setHideLooskOrigin(true) is applied before the
        // transaction is created.
        singleArticleFragment = SingleArticleFragment.newInstance(article,comment,pComment,1);
        singleArticleFragment.setHideLooskOrigin(true);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(parent.getId(), singleArticleFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, parent.getId(), singleArticleFragment, replaced);
        // Commits even after the activity saved its state; the swap may then be lost on restore.
        replaced.commitAllowingStateLoss();
    }


    public void moveToNext() {
        if (singleArticleFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(singleArticleFragment).commitAllowingStateLoss();
        }
        article = null;
        singleArticleFragment = null;
    }

    public boolean canViewScrollUp() {
        if (singleArticleFragment != null && singleArticleFragment.isAdded()) {
            return singleArticleFragment.canViewScrollUp();
        }
        return false;
    }

    @Override
    public void onShow(int show_from_user) {

    }

    @Override
    public void onHide(int hide_from_scroll) {
        if(hide_from_scroll == 100){
            if (singleArticleFragment != null) {
                // hide() is called on the fragment before the removal is committed, the same order
                // CommentListHolderProxy uses.
                singleArticleFragment.hide();
                activity.getSupportFragmentManager().beginTransaction().remove(singleArticleFragment).commitAllowingStateLoss();
            }
            // Cleared even with no fragment, so later canViewScrollUp and onBackPressed calls
            // return false.
            article = null;
            singleArticleFragment = null;
        }
    }  

    public void setArticle(Article article) {

    }
    public boolean onBackPressed() {
        if (singleArticleFragment != null && singleArticleFragment.isAdded()){
            return singleArticleFragment.onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate() {

    }
    @Override
    public void onDestory() {

    }

    public void reset() {

    }

}
