/*
 * Base activity that watches for screenshots while it is in the foreground and turns each one into
 * a share flow. The listener is registered in onCreate, started in onResume and stopped in
 * onPause, so shots taken while this screen is paused are not caught. When a shot arrives, a page
 * type is picked from the concrete subclass and a statistics event is recorded.
 * ShareScreenShotActivity is then opened with the image path. Separately, onActivityResult shares
 * an image returned under request code 4 and records a second event.
 */
package qsbk.app.activity.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import qsbk.app.QsbkApp;
import qsbk.app.activity.NewImageViewer;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.business.share.ShareScreenShotActivity;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.business.share.qq.QQQzoneShareHelper;
import qsbk.app.business.share.utils.ShareCommonHelper;
import qsbk.app.model.ShareImageExtraData;
import qsbk.app.model.common.ShareMsgItem;
import qsbk.app.qarticle.detail.SingleArticle;
import qsbk.app.qarticle.detail.slide.SlideActivity;
import qsbk.app.qycircle.detail.CircleArticleActivity;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.screenshot.ScreenShotListenManager;

/**
 * 对截屏进行监听的Activity,继承此Activity以启用对截屏事件的捕获
 */
public abstract class ScreenShotListenerActivity extends AppCompatActivity {
    /**
     * Created in onCreate; the null checks in onResume and onPause guard its use.
     */
    protected ScreenShotListenManager screenShotListenManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenShotListenManager = ScreenShotListenManager.newInstance(this);
        screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
            @Override
            public void onShot(final String imagePath) {
                //仅在本Activity持有窗口焦点时处理截屏
                if (!hasWindowFocus()) return;
                // The subclass checks run in order and the first match wins, and any other
                // subclass reports "other". For example, a SlideActivity reports "detail" and a
                // CircleArticleActivity reports "dynamic_detail".
                String pageType = "other";
                if (ScreenShotListenerActivity.this instanceof SingleArticle || ScreenShotListenerActivity.this instanceof SlideActivity) {
                    pageType = "detail";
                } else if (ScreenShotListenerActivity.this instanceof VideoImmersionActivity2) {
                    pageType = "immersive";
                } else if (ScreenShotListenerActivity.this instanceof CircleArticleActivity) {
                    pageType = "dynamic_detail";
                }
                Statistic.getInstance().onEvent(QsbkApp.getInstance(), "screenShot", Statistic.getScreenShotParams(pageType, null));
                ShareScreenShotActivity.launch(ScreenShotListenerActivity.this, imagePath);
            }
        });
    }

    protected void onResume() {
        super.onResume();
        if (screenShotListenManager != null) {
            screenShotListenManager.startListen();
        }
    }

    /**
     * Builds the launch intent for this app's own package, adds FLAG_ACTIVITY_CLEAR_TOP, and
     * starts it through the application context.
     */
    private void restartApp() {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getApplicationContext().startActivity(intent);
    }

    protected void onPause() {
        super.onPause();
        if (screenShotListenManager != null) {
            screenShotListenManager.stopListen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with non-null data is shared here; every other result goes straight
        // to the QQ helper below.
        if (requestCode == 4) {
            if (data != null) {
                String imagePath = data.getStringExtra("imagePath");
                ShareMsgItem item = ShareMsgItem.create(imagePath, false);
                item.imageOriginUrl = imagePath;
                String userId;
                // A logged-out user is recorded with an empty user id.
                if (QsbkApp.isUserLogin()) {
                    userId = QsbkApp.getLoginUserInfo().userId;
                } else {
                    userId = "";
                }
                ShareImageExtraData sourceInfo = new ShareImageExtraData(userId,
                        -1,
                        "0", "0", "other",
                        "");
                // resultCode is passed through as the share channel code, and the same code is
                // mapped to a channel name for the statistics event below.
                ShareUtils.doArticleImageShare(resultCode, this, item, null, sourceInfo);

                // This mapping differs from the one in onShot: NewImageViewer reports "image"
                // here, and CircleArticleActivity falls back to "other".
                String pageType = "other";
                if (this instanceof NewImageViewer) {
                    pageType = "image";
                } else if (this instanceof SingleArticle || this instanceof SlideActivity) {
                    pageType = "detail";
                } else if (this instanceof VideoImmersionActivity2) {
                    pageType = "immersive";
                }
                Statistic.getInstance().onEvent(QsbkApp.getInstance(), "screenShotShare", Statistic.getScreenShotParams(pageType,
                        ShareCommonHelper.getShareChannelByCode(resultCode)));
            }
        }
        // Runs for every result, whatever its request code or data, so the QQ share helper always
        // sees its callbacks.
        QQQzoneShareHelper.onActivityResult(this,requestCode,resultCode,data);

    }
}
