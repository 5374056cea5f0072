/*
 * Hosts the comment-only list of an article as a page of a sliding pager, wiring comment clicks to
 * the listener passed in. setArticle puts a SingleArticleFragment built by newInstanceJustComment
 * into the parent container unless an added fragment already shows an equal article; onHide with
 * the value 100 hides and removes it. canViewScrollUp and onBackPressed forward to the fragment
 * while it is added and return false otherwise.
 */
package qsbk.app.qarticle.detail.slide;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.common.widget.listener.CommentDetailClickListener;
import qsbk.app.common.widget.qiushi.IPageLife;
import qsbk.app.model.qarticle.Article;
import qsbk.app.qarticle.detail.SingleArticleFragment;

public class CommentListHolderProxy implements IPageLife {

    SingleArticleFragment singleArticleFragment;
    private FragmentActivity activity;
    private ViewGroup parent;
    private Article article;
    private CommentDetailClickListener commentDetailClickListener;


    public CommentListHolderProxy(FragmentActivity activity, ViewGroup parent, CommentDetailClickListener commentDetailClickListener) {
        this.activity = activity;
        this.commentDetailClickListener = commentDetailClickListener;
        this.parent = parent;
    }

    public void setArticle(Article article) {
        //重复的，就不处理
        if (this.article != null && this.article.equals(article) && singleArticleFragment != null && singleArticleFragment.isAdded()) {
            return;
        }
        this.article = article;
        singleArticleFragment = SingleArticleFragment.newInstanceJustComment(article);
        // The listener is attached before the fragment is committed, so every new instance gets
        // it.
        singleArticleFragment.setOnclickDetialListener(commentDetailClickListener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(parent.getId(), singleArticleFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, parent.getId(), singleArticleFragment, replaced);
        replaced.commitAllowingStateLoss();
    }

    public boolean canViewScrollUp() {
        if (singleArticleFragment != null && singleArticleFragment.isAdded()) {
            return singleArticleFragment.canViewScrollUp();
        }
        return false;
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
        // Any argument other than 100 leaves the fragment in place.
        if(hide_from_scroll == 100){
            if (singleArticleFragment != null) {
                singleArticleFragment.hide();
                activity.getSupportFragmentManager().beginTransaction().remove(singleArticleFragment).commitAllowingStateLoss();
                // Clearing article makes the next setArticle rebuild even for the same article.
                singleArticleFragment = null;
                this.article = null;
            }
        }
    }  
    
    public void reset() {

    }

    public boolean onBackPressed() {
        if (singleArticleFragment != null && singleArticleFragment.isAdded()) {
            return singleArticleFragment.onBackPressed();
        }
        return false;
    }
}
