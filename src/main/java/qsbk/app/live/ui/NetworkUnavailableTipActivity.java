/*
 * Shows a network-unavailable tip layout with a fixed title over a transparent window background;
 * it loads no data, and launch starts it from any context.
 */
package qsbk.app.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.R;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.NETWORK_TIP)
public class NetworkUnavailableTipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_unavailable_tips;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle("网络诊断");
    }

    @Override
    protected void initData() {

    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, NetworkUnavailableTipActivity.class);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
