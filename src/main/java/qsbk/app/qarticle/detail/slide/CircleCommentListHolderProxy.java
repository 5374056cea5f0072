/*
 * Hosts the comment list fragment for one circle article as a page of a sliding pager and passes
 * clicks on comments to the listener given at construction. setCircle installs the list into the
 * parent container, skipping the work when the same circle is already shown by an added fragment;
 * onHide with the value 100 removes it. Scroll and back queries forward to the fragment only while
 * it is added.
 */
package qsbk.app.qarticle.detail.slide;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.common.widget.listener.CircleCommentDetailClickListener;
import qsbk.app.common.widget.qiushi.IPageLife;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qycircle.detail.CircleJustCommentFragment;

public class CircleCommentListHolderProxy implements IPageLife {


    CircleJustCommentFragment circleCommentFragment;
    private FragmentActivity activity;
    private ViewGroup parent;
    private CircleArticle circle;
    private CircleCommentDetailClickListener commentDetailClickListener;


    public CircleCommentListHolderProxy(FragmentActivity activity, ViewGroup parent, CircleCommentDetailClickListener commentDetailClickListener) {
        this.activity = activity;
        this.commentDetailClickListener = commentDetailClickListener;
        this.parent = parent;
    }

    public void setCircle(CircleArticle circle) {
        //重复的，就不处理
        if (this.circle != null && this.circle.equals(circle) && circleCommentFragment != null && circleCommentFragment.isAdded()) {
            return;
        }
        this.circle = circle;
        // circle must be non-null here, because its id is read directly.
        circleCommentFragment = CircleJustCommentFragment.newInstance(circle, false, circle.id, null, false,false);
        circleCommentFragment.setOnCommentDetailClickListener(commentDetailClickListener);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(parent.getId(), circleCommentFragment);
        VdsAgent.onFragmentTransactionReplace(transaction, parent.getId(), circleCommentFragment, replaced);
        replaced.commitAllowingStateLoss();
    }


    public boolean canViewScrollUp() {
        if (circleCommentFragment != null && circleCommentFragment.isAdded()) {
            return circleCommentFragment.canViewScrollUp();
        }
        return false;
    }

    public void reset() {

    }

    @Override
    public void onShow(int show_from_user) {

    }
    @Override
    public void onCreate() {

    }
    @Override
    public void onDestory() {

    }

    @Override
    public void onHide(int hide_from_scroll) {
        if(hide_from_scroll == 100){
            if (circleCommentFragment != null) {
                activity.getSupportFragmentManager().beginTransaction().remove(circleCommentFragment).commitAllowingStateLoss();
                // Both references are cleared only inside this branch; with no fragment there is
                // nothing to remove and the stored circle stays.
                circleCommentFragment = null;
                this.circle = null;
            }
        }
    }

    /**
     * Returns true only if the added fragment consumed the back press.
     */
    public boolean onBackPressed() {
        if (circleCommentFragment != null && circleCommentFragment.isAdded()) {
            return circleCommentFragment.onBackPressed();
        }
        return false;
    }
}
