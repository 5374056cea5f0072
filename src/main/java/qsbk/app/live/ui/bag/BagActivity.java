/*
 * Hosts the user's backpack: a transparent-backgrounded activity reached through a router path,
 * whose header action opens the market and whose R.id.fragment container holds one
 * BackpackContainerFragment. The starting tab comes from the "tab" intent extra, injected into
 * mSelectedTab at the start of initView, before the fragment is created. Results carrying
 * REQUEST_MARKET are passed on to whatever fragment is in the container.
 */
package qsbk.app.live.ui.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.R;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.BAG)
public class BagActivity extends BaseActivity {

    public static final int REQUEST_MARKET = 1101;

    /**
     * Public so the router's injector can write it; defaults to 0, the first tab.
     */
    public int mSelectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bag;
    }

    @Override
    protected void initView() {
        // Must come before newInstance below, or the fragment would open on tab 0 whatever the
        // extra said.
        ARouter.getInstance().inject(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setTitle(getString(R.string.my_bag));
        setUp();
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.market_background_color));
        View divider = findViewById(R.id.header_divider);
        divider.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(divider, View.GONE);
        TextView action = (TextView) findViewById(R.id.tv_action);
        action.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(action, View.VISIBLE);
        action.setText(R.string.market);
        action.setTextColor(ContextCompat.getColor(this, R.color.text_color_content));
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                MarketActivity.launch(getActivity());
            }
        });

        // After a recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            // Only the fragment add is skipped; the header setup above runs on every creation.
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The selected tab travels to the fragment as its "tab" argument.
        BackpackContainerFragment fragment = BackpackContainerFragment.newInstance(mSelectedTab);
        FragmentTransaction addTransaction = transaction.add(R.id.fragment, fragment);
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment, fragment, addTransaction);
        // Allowing state loss lets the add go through even after state has been saved, in which
        // case the add may not survive a recreation.
        addTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getImmersiveStatusBarColor() {
        return R.color.market_background_color;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_MARKET results are forwarded, and only when the container holds a fragment.
        if (requestCode == REQUEST_MARKET) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment);
            if (f != null) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Adds no tab extra, so the screen opens on tab 0.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, BagActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Unlike the one-argument form, a null activity is ignored here; the result comes back under
     * the given requestCode.
     */
    public static void launch(Activity activity, int requestCode) {
        if (activity != null) {
            Intent intent = new Intent(activity, BagActivity.class);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
