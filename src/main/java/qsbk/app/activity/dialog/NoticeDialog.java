/*
 * Full-screen notice popup that shows an image and a button. It is opened through one of two
 * launch helpers, which put the button text, image URL and deep link into the intent. onCreate
 * reads these back under the same keys, and setData fills the views. Tapping the button follows
 * the deep link, if there is one, without closing the popup. Touches that no child view consumes
 * close the popup with RESULT_OK, but only once timerDelta reports more than MIN_DELTA.
 */
package qsbk.app.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.TimeDelta;

/**
 * 通用弹窗
 */
public class NoticeDialog extends Activity {
    private static final long MIN_DELTA=2000;
    private TimeDelta timerDelta;
    private String btnDesc;
    private String imageUrl;
    private String deepLink;
    Button mButton;
    ImageView mHead;
    /**
     * Starts the popup for a result under requestCode; the overload below starts it without one,
     * so the RESULT_OK set on dismissal reaches the caller only through this variant.
     */
    public static void launch(Activity activity, int requestCode, String desc, String image_url, String deepLink){
        Intent intent=new Intent(activity, NoticeDialog.class);
        intent.putExtra("desc", desc);
        intent.putExtra("image_url", image_url);
        intent.putExtra("deep_link", deepLink);
        activity.startActivityForResult(intent, requestCode);
    }
    public static void launch(Activity activity, String desc, String image_url, String deepLink){
        Intent intent=new Intent(activity, NoticeDialog.class);
        intent.putExtra("desc", desc);
        intent.putExtra("image_url", image_url);
        intent.putExtra("deep_link", deepLink);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice_dialog);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btnDesc=getIntent().getStringExtra("desc");
        imageUrl = getIntent().getStringExtra("image_url");
        deepLink = getIntent().getStringExtra("deep_link");
        timerDelta=new TimeDelta();
        mButton= (Button) findViewById(R.id.btn_notice);
        mHead = (ImageView) findViewById(R.id.notice_image);
        setData();
    }

    /**
     * 添加弹窗图片和按钮
     */
    private void setData(){
        // With an empty or missing desc extra, the button keeps the text from the layout.
        if(!TextUtils.isEmpty(btnDesc)) {
            mButton.setText(btnDesc);
        }
        mButton.setOnClickListener(v -> {
            Tracker.onClick(v);
            VdsAgent.lambdaOnClick(v);
            // Without a deep link the tap is only logged, and the popup stays open either way.
            if (!TextUtils.isEmpty(deepLink)) {
                RedirectActivity.navigateToActivity(NoticeDialog.this,deepLink);
            }
        });
        FrescoImageloader.displayImage(mHead, imageUrl);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches arriving before timerDelta passes MIN_DELTA (2000) leave the popup open; any
        // later one finishes it with RESULT_OK.
        if(timerDelta.getDelta()>MIN_DELTA){
            setResult(RESULT_OK);
            finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Every touch is reported to the Tracker before normal dispatch, so button taps are recorded
     * too.
     */
    @Override public boolean dispatchTouchEvent(final MotionEvent ev) {
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
