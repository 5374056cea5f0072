package qsbk.app.core.ui.base;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import qsbk.app.core.R;

/**
 * The base of core's screens: shows getLayoutId(), then runs initView() and initData(). A layout
 * that has the shared title bar gets its title (tv_title) and back button (iv_up) driven here.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    public boolean isOnResume;
    public boolean isOnPause;
    public boolean isOnStop;
    private ProgressDialog mSavingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isStatusBarTransparent() || isNeedImmersiveStatusBar()) {
            if (isStatusBarTransparent()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, getImmersiveStatusBarColor()));
            }
        }
        setContentView(getLayoutId());
        initView();
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /** Screens drawn under a transparent status bar return true. */
    protected boolean isStatusBarTransparent() {
        return false;
    }

    protected boolean isNeedImmersiveStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnResume = true;
        isOnPause = false;
        isOnStop = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnResume = false;
        isOnPause = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnStop = true;
    }

    /** The color resource of the status bar of an immersive screen. */
    protected int getImmersiveStatusBarColor() {
        return R.color.transparent;
    }

    /** Screens that draw under the navigation bar too return true. */
    protected boolean isNeedImmersiveNavigationBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        hideSavingDialog();
        super.onDestroy();
    }

    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        TextView titleView = findViewById(R.id.tv_title);
        // the app's name (a screen without a label) and an empty label leave the title the code sets
        if (titleView != null && !TextUtils.isEmpty(title)
                && !TextUtils.equals(title, getApplicationInfo().loadLabel(getPackageManager()))) {
            titleView.setText(title);
        }
    }

    /** Shows the back button of the title bar; it goes back. */
    protected void setUp() {
        setOnUpClickListener(v -> onBackPressed());
    }

    /** Shows the back button with the icon upRes. */
    protected void setUp(int upRes) {
        setUp();
        View up = findViewById(R.id.iv_up);
        if (up instanceof ImageView) {
            ((ImageView) up).setImageResource(upRes);
        }
    }

    /** The title bar (header) view, when the layout has one. */
    protected View getHeaderView() {
        return findViewById(R.id.header);
    }

    protected void hideHeaderView() {
        View header = getHeaderView();
        if (header != null) {
            header.setVisibility(View.GONE);
        }
    }

    protected void hideHeaderDivider() {
        View divider = findViewById(R.id.header_divider);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }

    protected void setHeaderBackgroundColor(int color) {
        View header = getHeaderView();
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }

    protected void setOnUpClickListener(View.OnClickListener listener) {
        View up = findViewById(R.id.iv_up);
        if (up != null) {
            up.setVisibility(View.VISIBLE);
            up.setOnClickListener(listener);
        }
    }

    /** Shows the action button of the title bar (iv_action) with the icon and what it does. */
    protected void setHeaderAction(int drawableRes, View.OnClickListener listener) {
        ImageView action = findViewById(R.id.iv_action);
        if (action != null) {
            action.setImageResource(drawableRes);
            action.setVisibility(View.VISIBLE);
            action.setOnClickListener(listener);
        }
    }

    protected void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    protected void setInvisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    protected void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public void postDelayed(Runnable runnable) {
        mHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    public void removeDelayed(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    public void showSavingDialog() {
        showSavingDialog("");
    }

    public void showSavingDialog(int resId) {
        showSavingDialog(getString(resId));
    }

    /** A blocking progress dialog with msg, until hideSavingDialog. */
    public void showSavingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mSavingDialog == null) {
            mSavingDialog = new ProgressDialog(this);
            mSavingDialog.setCancelable(false);
        }
        mSavingDialog.setMessage(msg);
        mSavingDialog.show();
    }

    public void hideSavingDialog() {
        if (mSavingDialog != null && mSavingDialog.isShowing()) {
            mSavingDialog.dismiss();
        }
    }
}
