/*
 * An activity whose only visible content is an alert dialog about applying for video chat; it
 * finishes as soon as that dialog is dismissed. The text, and the route opened from its link, come
 * from the "content" and "path" extras, or from the server when no content extra is given. A pair
 * of '$' characters in the text marks a span that is colored, underlined and made clickable.
 * Tapping that span navigates to the path route with the current user attached.
 */
package qsbk.app.live.ui.ovo;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseDialogActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.OvoConfig;

@Route(path = ARouterConstants.Path.Ovo.APPLY_FOR_PRIVILEGE)
public class OvoApplyForPrivilegeActivity extends BaseDialogActivity {

    @Override
    protected void initData() {
        // Both stay null when there is no intent, which leads to the server request below.
        String content, path;
        Intent intent = getIntent();
        if (null != intent) {
            content = intent.getStringExtra("content");
            path = intent.getStringExtra("path");
        } else {
            content = null;
            path = null;
        }
        // Without a "content" extra, the text and redirect route are fetched from the server's
        // "data1v1" section. If the request fails or no text comes back, no dialog is shown and
        // the activity finishes.
        if(TextUtils.isEmpty(content)){
            NetRequest.getInstance().get("https://live.example/v1/onematch/anchor/prepare4date", new Callback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // Parses the data1v1 section of the response into OvoConfig.
                    OvoConfig rsp = BaseResponseExKt.getResponse(response, "data1v1", new TypeToken<OvoConfig>() {
                    });
                    if(null != rsp && null != rsp.permissionReq && null != rsp.permissionReq.txt)
                        showApplyForOvoPrivilegeDialog(rsp.permissionReq.txt, rsp.permissionReq.redirectUrl);
                    else
                        finish();
                }

                @Override
                public void onFailed(int code, String msg) {
                    finish();
                }
            });
        }else {
            showApplyForOvoPrivilegeDialog(content, path);
        }
    }

    public void showApplyForOvoPrivilegeDialog(String content, String path){
        // The dialog cannot be cancelled and its negative action is set to null; the positive
        // listener below dismisses it.
        SimpleDialog dialog = new SimpleDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .title("申请视频聊天")
                .message(content)
                .positiveAction(AppUtils.getString(R.string.family_create_i_know))
                .negativeAction(null)
                .cancelable(false);
        if(content.contains("$")){
            // Example: for "see $here$ now", start is 4 and end is max(4, 9 - 1) = 8, and once the
            // markers are removed, indexes 4 to 8 cover "here". With a single '$', end equals
            // start and the span is empty.
            int start = content.indexOf("$");
            // the link text ends before the second '$', one character earlier once the first '$' is removed
            int end = Math.max(start, content.lastIndexOf("$") - 1);
            // Every '$' is removed, so any markers between the first and the last one also
            // disappear from the text.
            content = content.replace("$","");
            SpannableStringBuilder clickspannable = new SpannableStringBuilder(content);
            clickspannable.setSpan(new ForegroundColorSpan(Color.parseColor("#32C5FF")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            clickspannable.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            clickspannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // path is the route taken from the extra or from the server, and the current
                    // user is sent along as the "data" extra.
                    ARouter.getInstance().build(path)
                            .withSerializable("data", AppUtils.getInstance().getUserInfoProvider().getUser())
                            .navigation();
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The spannable replaces the message set through message(content). LinkMovementMethod
            // is what makes the ClickableSpan respond to taps, and the transparent highlight hides
            // the press color.
            TextView textView = dialog.getMessageView();
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setText(clickspannable);
            textView.setHighlightColor(Color.TRANSPARENT);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        dialog.setPositiveListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dialog.dismiss();
        });
        // Any dismissal, including the one from the positive button, ends the activity.
        dialog.setOnDismissListener(dialog1 -> OvoApplyForPrivilegeActivity.this.finish());
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

}
