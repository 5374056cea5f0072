/*
 * Full-screen guide that finishes itself with a result on touch. Tapping the refresh view, or
 * ending a touch in the bottom-left corner zone, finishes with RESULT_OK. Ending a touch anywhere
 * else finishes with RESULT_CANCELED, but only once mTimeDelta, created in onCreate, reports more
 * than MIN_DELTA.
 */
package qsbk.app.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.utils.TimeDelta;
import qsbk.app.utils.Util;

@Deprecated
public class FirstInRemindDailog extends Activity {

    public static final int REQUEST_CODE=1776;
    private TimeDelta mTimeDelta;
    private static final long MIN_DELTA=3000;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_first_in_guide);
        // The guide covers the window and receives touches anywhere.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                setResult(RESULT_OK);
                finish();
            }
        });
        mTimeDelta=new TimeDelta();

    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        final int action=event.getActionMasked();
        // Only the end of a gesture (up or cancel) is judged, so each touch is evaluated once.
        if(action==MotionEvent.ACTION_CANCEL||action==MotionEvent.ACTION_UP){
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float x=event.getX();
            float y = event.getY();
            // Corner test example: on a 1080x1920 screen with density 3 and a status bar height of
            // 75, x must be at most 216 (integer width/5). Also y + 75 + 144 must reach 1920, so y
            // must be at least 1701.
            if (x <= displayMetrics.widthPixels / 5 && y + Util.statusBarHeight + 48 * displayMetrics.density >= displayMetrics.heightPixels) {
                    setResult(RESULT_OK);
                    finish();
            } else {
                // Before MIN_DELTA has passed, touches outside the corner leave the guide open.
                if (mTimeDelta.getDelta() > MIN_DELTA) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Every touch is reported to the Tracker before normal dispatch, so taps on child views
        // are recorded as well.
        Tracker.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
