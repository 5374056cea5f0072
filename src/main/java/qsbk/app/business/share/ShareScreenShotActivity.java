/*
 * Reuses the share panel with a preview. The screenshot sits above a fixed list of platforms that
 * ends in cancel. Every answer, cancel included, carries the picture path back under the key it
 * came in with.
 */
package qsbk.app.business.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Offers to share a screenshot just taken: shows it and the platforms, and answers the screen that
 * opened it (request code 4) with the chosen ShareUtils code and the picture's path.
 */
public class ShareScreenShotActivity extends SharePanelActivity {
    public static final int REQUEST_CODE = 4;
    private static final String KEY_IMAGE_PATH = "imagePath";

    public static void launch(Activity activity, String imagePath) {
        Intent intent = new Intent(activity, ShareScreenShotActivity.class);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(KEY_IMAGE_PATH);
        if (path != null) {
            ImageView image = new ImageView(this);
            image.setImageURI(Uri.fromFile(new File(path)));
            // A zero height with weight 1 lets the image take whatever space the option rows
            // leave.
            mOptions.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
        addOption("微信好友", ShareUtils.SHARE_WEIXIN);
        addOption("朋友圈", ShareUtils.SHARE_WEIXIN_TIMELINE);
        addOption("QQ好友", ShareUtils.SHARE_QQ);
        addOption("QQ空间", ShareUtils.SHARE_QZONE);
        addOption("糗友私信", ShareUtils.SHARE_IM);
        addOption("取消", Activity.RESULT_CANCELED);
    }

    @Override
    protected Intent resultData() {
        // The path is read from the launching intent when the option is tapped, so no field has to
        // hold it. It is null if the screen was launched without one.
        Intent data = new Intent();
        data.putExtra(KEY_IMAGE_PATH, getIntent().getStringExtra(KEY_IMAGE_PATH));
        return data;
    }
}
