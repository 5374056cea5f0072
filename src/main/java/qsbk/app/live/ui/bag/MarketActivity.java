/*
 * Routed market screen that hosts the tabbed market list fragment. initView first injects the
 * "tab" intent extra into mSelectedTab, then styles the header and adds a "my bag" action that
 * opens BagActivity. It then adds a MarketContainerFragment for that tab unless one was already
 * restored. Each resume logs a store-visit event. The launch helpers start it normally or for a
 * result.
 */
package qsbk.app.live.ui.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.R;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.STORE)
public class MarketActivity extends BaseActivity {

    /**
     * Public because the router's injector writes it straight from the "tab" extra. It must be set
     * before the fragment is created.
     */
    public int mSelectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatServiceHelper.onEvent("mobile_store_page_visit");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_market;
    }

    @Override
    protected void initView() {
        // Must run before MarketContainerFragment.newInstance below, or the fragment would always
        // start on tab 0.
        ARouter.getInstance().inject(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setTitle(getString(R.string.market));
        setUp();
        findViewById(R.id.header).setBackgroundColor(getResources().getColor(R.color.market_background_color));
        View divider = findViewById(R.id.header_divider);
        divider.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(divider, View.GONE);
        TextView textView = findViewById(R.id.tv_action);
        textView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(textView, View.VISIBLE);
        textView.setText(R.string.my_bag);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_color_content));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                BagActivity.launch(getActivity());
            }
        });
        // After a recreation the fragment manager has already restored the fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        MarketContainerFragment fragment = MarketContainerFragment.newInstance(mSelectedTab);
        FragmentTransaction addTransaction = transaction.add(R.id.fragment, fragment);
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment, fragment, addTransaction);
        // Allowing state loss means the add is not rejected if initView runs after the state has
        // been saved.
        addTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getImmersiveStatusBarColor() {
        return R.color.market_background_color;
    }

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, MarketActivity.class));
    }
    /**
     * Used by BagFragment so its onActivityResult can reload. A null activity is ignored, unlike
     * the one-argument launch.
     */
    public static void launch(Activity activity, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(new Intent(activity, MarketActivity.class), requestCode);
        }
    }
    @Override
    protected void initData() {
    }
}
