/*
 * Shows the page for opening a laisee: it is launched with a serialized Laisee and an optional
 * conversation id, then refetches that laisee's details from the server using its id and secret. A
 * progress dialog covers the request and can be dismissed by an outside tap only after one second;
 * cancelling it closes the page. On success the fetched laisee replaces the passed one, keeping
 * the passed secret, and either hands off to LaiseeDetailActivity or picks a fragment for the
 * content area. On failure the error is toasted and the page closes.
 */
package qsbk.app.im.laisee;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.core.widget.imagepicker.BlackProgressDialog;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.me.Laisee;
import qsbk.app.model.me.LaiseeVoice;
import qsbk.app.utils.ToastAndDialog;

/**
 * 领取红包的页面
 */
public class LaiseeGetActivity extends BaseActivity {
    private Laisee mLaisee;
    private String mConversationId;
    private BlackProgressDialog mProgressDialog;
    private EncryptHttpTask mDetailTask;

    /**
     * NEW_TASK is added only for non-Activity contexts, which Android requires to start an
     * activity outside a task; NO_ANIMATION applies in both cases.
     */
    public static void launch(Context context, String conversationId, Laisee laisee) {
        Intent intent = new Intent(context, LaiseeGetActivity.class);
        intent.putExtra("laisee", laisee);
        intent.putExtra("conversationId", conversationId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Passes an empty conversation id, which only the voice fragment receives.
     */
    public static void launch(Context context, Laisee laisee) {
        launch(context, "", laisee);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is set, so it comes ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops a detail request still running when the page is destroyed.
        if (mDetailTask != null) {
            mDetailTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_laisee_get;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        if (getIntent() != null) {
            mLaisee = (Laisee) getIntent().getSerializableExtra("laisee");
            mConversationId = getIntent().getStringExtra("conversationId");
        }
        // Without a laisee there is nothing to fetch, so the page closes at once.
        if (mLaisee == null) {
            finish();
            return;
        }
        mProgressDialog = new BlackProgressDialog(this);
        // Outside taps are ignored at first, but any cancel still reaches the listener below and
        // finishes the page.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        loadLaiseeDetail(mLaisee);

        //1秒后允许点击外部取消加载框,取消后关闭页面
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page may already have closed within the one-second delay.
                if (isFinishing()) {
                    return;
                }
                mProgressDialog.setCanceledOnTouchOutside(true);
            }
        }, 1000);
    }

    private void showFragment() {
        Fragment fragment;

        //红包已领完或者已经过期,显示错误的页面
        if (mLaisee.isEmpty() || mLaisee.isExpired()) {
            fragment = LaiseeGetErrorFragment.newInstance(mLaisee);
        } else {
            //如果是活动的红包
            if (mLaisee.isActivityLaisee()) {
                fragment = LaiseeEventGetFragment.newInstance(mLaisee);
            } else if (mLaisee instanceof LaiseeVoice)
                fragment = LaiseeVoiceGetFragment.newInstance((LaiseeVoice) mLaisee, mConversationId);
            else
                fragment = LaiseeNormalGetFragment.newInstance(mLaisee);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        FragmentTransaction replaced = transaction.replace(R.id.content, fragment);
        VdsAgent.onFragmentTransactionReplace(transaction, R.id.content, fragment, replaced);
        // Commits synchronously and tolerates state loss, since this runs from a network callback
        // that may arrive after state has been saved.
        replaced.commitNowAllowingStateLoss();
    }

    private void loadLaiseeDetail(Laisee laisee) {
        mProgressDialog.show();
        VdsAgent.showDialog(mProgressDialog);
        if (laisee == null) {
            return;
        }
        // The laisee id goes into the URL; the secret travels as a request parameter below.
        String url = String.format(Constants.LAISEE_DETAIL, laisee.id);
        mDetailTask = new EncryptHttpTask(null, url, new HttpCallBack() {
            @Override
            public void onSuccess(String url, JSONObject result) {
                // The page may have been cancelled while the request was in flight.
                if (isFinishing()) {
                    return;
                }
                Laisee laisee = result == null ? null : Laisee.createLaiseeFromJson(result.optJSONObject("laisee"));
                // A reply without a laisee has nothing to show: the dialog goes and the page closes.
                if (laisee == null) {
                    mProgressDialog.dismiss();
                    finish();
                    return;
                }
                // The passed secret is copied onto the fetched laisee before it replaces mLaisee.
                laisee.secret = mLaisee.secret;
                mLaisee = laisee;
                // Example: a laisee already got, or a P2P one where isMine is true, opens the
                // detail page; any other goes to showFragment.
                if (mLaisee.isGot() || (mLaisee.isP2P() && mLaisee.isMine())) {
                    mProgressDialog.dismiss();
                    LaiseeDetailActivity.launch(LaiseeGetActivity.this, mLaisee);
                    finish();
                } else {
                    mProgressDialog.dismiss();
                    showFragment();
                }
            }

            @Override
            public void onFailure(String url, String error) {
                if (isFinishing()) {
                    return;
                }
                // The server's error text is shown before the page closes.
                ToastAndDialog.makeNegativeToast(LaiseeGetActivity.this, error).show();
                mProgressDialog.dismiss();
                finish();
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("secret", laisee.secret);
        mDetailTask.setMapParams(map);
        // Runs on the shared thread pool rather than the default serial executor.
        mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
