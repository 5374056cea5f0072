/*
 * Opens a back-enabled screen whose content area holds one CircleTopicRecommendFragment, added in
 * init.
 */
package qsbk.app.qycircle.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;

public class CircleTopicRecommendActivity extends BaseActionBarActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CircleTopicRecommendActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedState) {
        setActionbarBackable();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        CircleTopicRecommendFragment circleTopicFragment = CircleTopicRecommendFragment.newInstance();
        FragmentTransaction replaced = ft.replace(R.id.content, circleTopicFragment);
        // VdsAgent is told of the replace, with the transaction, the container, the fragment and
        // the result.
        VdsAgent.onFragmentTransactionReplace(ft, R.id.content, circleTopicFragment, replaced);
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // although the replace can then be lost if the activity is restored.
        replaced.commitAllowingStateLoss();

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_topic_collections;
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "往期每周话题推荐";
    }

}
