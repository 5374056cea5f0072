/*
 * Makes a post anonymous after the user confirms. anonymous returns at once for a null article;
 * otherwise it shows a two-item dialog. Choosing the first item with a network connection shows a
 * progress toast and calls anonymousArticle, which sends a request for the article's id. The
 * result goes to the caller's SimpleCallBack. Without a connection, only an error toast appears.
 */
package qsbk.app.common.widget.qiushi;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.qarticle.Article;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.ToastAndDialog;

public class ArticleHelper {
    public static void anonymous(Context context, final Article article, final SimpleCallBack back) {
        if(article == null) return;
        // Index 0 confirms and index 1 cancels; the tracking calls run for either choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("将此条糗事匿名？").setItems(new String[]{"匿名", "取消"}, (dialog, which) -> {
            Tracker.onClick(dialog, which);
            VdsAgent.lambdaOnDialogClick(dialog, which);
            if (which == 0) {
                if (HttpUtils.isNetworkConnected(context)) {
                    Toast toast = ToastAndDialog.makeNeutralToast(QsbkApp.mContext, "正在匿名该糗事，请稍候...", Toast.LENGTH_SHORT);
                    toast.show();
                    anonymousArticle(article, back);
                } else {
                    Toast toast = ToastAndDialog.makeNegativeToast(QsbkApp.mContext, context.getResources().getString(R.string.network_not_connected), Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else if (which == 1) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.show();
        VdsAgent.showAlertDialogBuilder(builder, alertDialog);
    }

    private static void anonymousArticle(final Article article, SimpleCallBack back){
        // ANONYMOUS_CREATE is used as a format string that receives the article id.
        String url = String.format(Constants.ANONYMOUS_CREATE, article.id);
        SimpleHttpTask task = new SimpleHttpTask(url, back);
        // The request carries an empty parameter map.
        Map<String, String> params = new HashMap<String, String>();
        task.setMapParams(params);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
