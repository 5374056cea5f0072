package qsbk.app.activity.base;

import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.core.arouter.ARouterConstants;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import qsbk.app.R;
import qsbk.app.utils.UIHelper;

/**
 * A screen with the app's action bar. A screen that asks for the new action bar
 * ({@link #needNewActionBar()}) gets a toolbar above its content, titled with
 * {@link #getCustomTitle()} and going back on its home button; the others bring their own toolbar,
 * or none.
 */
public abstract class BaseActionBarActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mTextRight;
    /** The line under the new action bar. */
    protected View viewLine;

    @Override
    public int getCreateTheme() {
        return UIHelper.isNightTheme() ? R.style.AppTheme_Base_Night : R.style.AppTheme_Base;
    }

    protected CharSequence getCustomTitle() {
        return null;
    }

    protected boolean needNewActionBar() {
        return useTheNewActionBar();
    }

    /** Another name of {@link #needNewActionBar()}, which the teen-mode and punishment screens use. */
    protected boolean useTheNewActionBar() {
        return false;
    }

    @Override
    public void setContentView(View view) {
        if (!needNewActionBar()) {
            super.setContentView(view);
            return;
        }
        View frame = LayoutInflater.from(this).inflate(R.layout.base_actionbar_activity, null);
        FrameLayout content = frame.findViewById(R.id.base_content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        super.setContentView(frame);
        mToolbar = frame.findViewById(R.id.base_toolbar);
        mTextRight = frame.findViewById(R.id.base_text_right);
        viewLine = frame.findViewById(R.id.base_bottom_line);
        setSupportActionBar(mToolbar);
        CharSequence title = getCustomTitle();
        setTitle(TextUtils.isEmpty(title) ? "" : title);
        setActionbarBackable();
    }

    /** Shows the home button, which goes back. */
    public void setActionbarBackable() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /** Shows or hides the home button, which goes back. */
    public void setBaseBackVisibility(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
            actionBar.setHomeButtonEnabled(visible);
        }
    }

    /** Shows or hides the line under the action bar. */
    public void setBottomLineVisiable(boolean visible) {
        if (viewLine != null) {
            viewLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Opens the feedback page; params are added to its query (such as "&young_mode=1"). */
    public void gotoFeedbackActivity(String params) {
        ARouter.getInstance().build(ARouterConstants.Path.Me.FEEDBACK).withString("params", params).navigation(this);
    }

    /** Shows a text button at the right of the action bar. */
    public void setBaseTextRight(String text, View.OnClickListener listener) {
        if (mTextRight == null) {
            return;
        }
        mTextRight.setText(text);
        mTextRight.setOnClickListener(listener);
        mTextRight.setVisibility(View.VISIBLE);
    }
}
