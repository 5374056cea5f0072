/*
 * Shares one image, given by URL, to the target picked by the "type" extra. initView shows a
 * progress dialog; cancelling that dialog closes the activity. initData reads the extras and loads
 * the bitmap through the inherited getShareBitmapFromUrl, then calls the matching share method.
 * Cancel and failure callbacks close the activity, and success is reported to ShareCallbackHelper
 * with the image URL. finish dismisses the dialog first.
 */
package qsbk.app.live.share;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.core.widget.imagepicker.BlackProgressDialog;
import qsbk.app.core.model.Share;
import qsbk.app.live.ui.share.ShareCallbackHelper;
import qsbk.app.utils.ToastAndDialog;
import qsbk.app.utils.Util;

public class ImageShareActivity extends LiveShareActivity {
    /**
     * Source tag sent with every success notification from this screen.
     */
    private static final String FROM_FOR_REMIX_IMGE = "img";

    private String imgUrl;
    int type;
    BlackProgressDialog dialog;

    @Override
    protected void initView() {

        dialog = new BlackProgressDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    @Override
    protected void initData() {
        Intent data = getIntent();
        if (data == null)
            return;
        imgUrl = data.getStringExtra("imgUrl");
        // A missing or empty URL closes the screen at once, before any share state is set up.
        if (TextUtils.isEmpty(imgUrl)) {
            finish();
            return;
        }

        type = data.getIntExtra("type", 0);
        mShare = new Share();
        mFrom = "image";
        getShareBitmapFromUrl(imgUrl, new Runnable() {
            @Override
            public void run() {
                // The user may cancel the dialog, and so finish the activity, while the bitmap is
                // still loading; sharing is skipped in that case.
                if (isFinishing()) return;
                // 0 goes to the WeChat timeline, 1 to a WeChat chat, 2 to QQ and 3 to QQ Zone. Any
                // other value starts no share and leaves the activity and its dialog open.
                switch (type) {
                    case 0:
                        shareToWechatTimeline();
                        break;
                    case 1:
                        shareToWechat();
                        break;

                    case 2:
                        if (Util.isQQClientAvailable(ImageShareActivity.this)) {
                            shareImageToQQ();
                            // mShareType is set here only for the QQ targets.
                            // notifyAndStatShareSuccess later reads it.
                            mShareType = "qq";
                        } else {
                            // The toast asks the user to install QQ first; the screen then closes,
                            // since nothing can be shared.
                            ToastAndDialog.makeText(ImageShareActivity.this, "请先安装QQ").show();
                            finish();
                        }
                        break;
                    case 3:
                        if (Util.isQQClientAvailable(ImageShareActivity.this)) {
                            shareImageToQQZone();
                            mShareType = "qzone";

                        } else {
                            ToastAndDialog.makeText(ImageShareActivity.this, "请先安装QQ").show();
                            finish();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void notifyCancel() {
        super.notifyCancel();
        finish();
    }

    @Override
    protected void notifyFailed() {
        super.notifyFailed();
        finish();
    }

    @Override
    protected void notifyAndStatShareSuccess() {
        // Reports the share type, the "img" source and the URL, then records the success stat.
        // Unlike cancel and failure, this path does not call finish itself.
        ShareCallbackHelper.getInstance().notifyShareSuccess(mShareType, FROM_FOR_REMIX_IMGE, imgUrl);
        toStatShare("success");
    }


    @Override
    public void finish() {
        // The progress dialog is dismissed before the activity goes away so its window does not
        // outlive the activity.
        if(dialog!=null&&dialog.isShowing()){
            dialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_image;
    }

}
