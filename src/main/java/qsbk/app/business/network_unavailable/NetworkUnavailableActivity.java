package qsbk.app.business.network_unavailable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import qsbk.app.im.ImSimpleActivity;

/**
 * What to do when the network is unavailable. Its plain form shows its title and the advice.
 */
public class NetworkUnavailableActivity extends ImSimpleActivity {

    public static void launch(Context context) {
        Intent intent = new Intent(context, NetworkUnavailableActivity.class);
        intent.putExtra("text", "请检查网络设置：打开移动数据或连接无线网络后重试");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "网络不可用";
    }
}
