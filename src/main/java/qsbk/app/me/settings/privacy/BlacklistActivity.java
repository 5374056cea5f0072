/*
 * Hosts the blacklist screen. It hides the support action bar and relies on its own action bar,
 * fixed title and layout, and on a fresh start places a BlacklistFragment in the container view.
 */
package qsbk.app.me.settings.privacy;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.fragments.BlacklistFragment;

/**
 * 黑名单管理
 *
 */

public class BlacklistActivity extends BaseActionBarActivity {

    protected void init(Bundle savedInstanceState) {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState != null) {
            return;
        }
        BlacklistFragment fragment = new BlacklistFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // add() runs as an argument of the VdsAgent call, so the fragment is already added to the
        // transaction before the analytics hook receives it.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.container, fragment, transaction.add(R.id.container, fragment));
        // commitAllowingStateLoss lets the commit proceed even if the activity state has already
        // been saved.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected String getCustomTitle() {
        return "黑名单";
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_black_list;
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }
}
