/*
 * Shows a placeholder in place of missing content: an optional image, a tip text, a tappable tips
 * area with a solution text, or a progress bar. Each entry point sets which of these child views
 * are visible. Many entry points then call show(), which makes both the view and the tips area
 * visible, and showProgressBar hides tips again afterwards, so the last call decides what is seen.
 * A tap on the tips area goes to the caller's OnEmptyClickListener. The setEmptyContent overloads
 * fill in defaults and funnel into the six-argument version, and showError picks one of these
 * display modes from an error code.
 */
package qsbk.app.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import qsbk.app.core.R;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.NetworkUtils;
import qsbk.app.core.utils.ToastUtil;

public class EmptyPlaceholderView extends LinearLayout {

	/**
	 * The area that receives taps for the OnEmptyClickListener; show() makes it visible and
	 * showProgressBar hides it.
	 */
	private View tips;
	private ImageView tipsImg;
	private TextView tipsText;
	private TextView tipsSolution;
	private ProgressBar progressBar;

	public EmptyPlaceholderView(Context context) {
		this(context, null);
	}

	public EmptyPlaceholderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget(context);
	}

	private void initWidget(final Context context) {
		// Inflates with this view as the parent, so the children are attached here and can be
		// looked up by id below.
		View v = View.inflate(context, R.layout.item_empty_new, this);
		tips = (LinearLayout)v.findViewById(R.id.tips);
		tipsImg = (ImageView)v.findViewById(R.id.tips_img);
		tipsText = (TextView)v.findViewById(R.id.tips_text);
		tipsSolution = (TextView)v.findViewById(R.id.tips_solution);
		progressBar = (ProgressBar)findViewById(R.id.progress_bar);
	}

    public void setEmptyContent(boolean alwaysHide) {
        setEmptyContent(alwaysHide,null);
    }

    public void setEmptyContent(OnEmptyClickListener listener) {
        setEmptyContent(false,listener);
    }

    public void setEmptyContent(boolean alwaysHide, OnEmptyClickListener listener) {
        // Defaults are no image, the generic empty string as the tip, and, through the next
        // overload, click_to_refresh as the solution text.
        setEmptyContent(alwaysHide,0, AppUtils.getString(R.string.empty), listener);
    }

    public void setEmptyContent(int drawable, String tip) {
        setEmptyContent(drawable,tip,null);
    }

    public void setEmptyContent(boolean alwaysHide, int drawable, String tip) {
        setEmptyContent(alwaysHide,drawable,tip,null);
    }

    public void setEmptyContent(int drawable, String tip, OnEmptyClickListener listener) {
        setEmptyContent(false,drawable,tip,listener);
    }

    public void setEmptyContent(boolean alwaysHide, int drawable, String tip, OnEmptyClickListener listener) {
        // Passes 0 and click_to_refresh, so when a listener is given the solution text reads
        // click_to_refresh.
        setEmptyContent(alwaysHide,drawable,tip,0,R.string.click_to_refresh,listener);
    }

    public void setEmptyContent(int drawable, String tip, int solution, int solutionDrawable, OnEmptyClickListener listener) {
        setEmptyContent(false,drawable,tip, solution,solutionDrawable,listener);
    }

	/**
	 * 两个参数均有选有默认值或有无提示
	 * @param drawable 图片资源 0表示没有图像
	 * @param tip 空提示
	 */
	public void setEmptyContent(boolean alwaysHide,int drawable, String tip,int solution, int solutionDrawable,final OnEmptyClickListener listener) {
        // alwaysHide overrides every other argument: the whole view goes away and no child view is
        // changed.
        if (alwaysHide) {
            hide();
        } else {
            // show() must run before the branches below, because it makes tips visible and the
            // no-listener branch then hides it again; in the other order tips would always end up
            // visible.
            show();
            // A drawable of 0 means no image.
            if (drawable != 0) {
                tipsImg.setImageResource(drawable);
                tipsImg.setVisibility(VISIBLE);
            } else {
                tipsImg.setVisibility(GONE);
            }
            tipsText.setText(tip);
            tipsText.setVisibility(VISIBLE);
            // Hides any spinner left over from showProgressBar.
            progressBar.setVisibility(GONE);
            // With no listener there is nothing to tap, so the tips area and the solution text are
            // hidden and the old click handler is removed.
            if (listener == null){
                tips.setVisibility(GONE);
                tips.setOnClickListener(null);
                tipsSolution.setVisibility(GONE);
            }else {
                tips.setVisibility(VISIBLE);
                // The solution text is read from solutionDrawable as a string resource id; callers
                // pass values such as R.string.click_to_refresh in this slot.
                tipsSolution.setText(solutionDrawable);
                tips.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmptyClick(v);
                    }
                });
                tipsSolution.setVisibility(VISIBLE);
                // Tapping the solution text opens the network tip page instead of calling the
                // listener.
                tipsSolution.setOnClickListener(mOnSolutionClick);
            }
		}
	}

	/**
	 * 只设置监听 并隐藏progress bar
	 */
	public void setEmptyListener(final OnEmptyClickListener listener) {
		// listener must not be null, because it is called on every tap of tips.
		tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEmptyClick(v);
			}
		});
		tipsText.setVisibility(VISIBLE);
		tips.setVisibility(VISIBLE);
		tipsImg.setVisibility(GONE);
		progressBar.setVisibility(GONE);
	}

	public void setTextOnly(int textId) {
        // The string is resolved through the application context, not through this view's context.
        Context context = AppUtils.getInstance().getAppContext();
        setTextOnly(context.getString(textId));
    }

    public void setTextOnly(final String text,int color) {
        setTextOnly(text);
        // The color remains on tipsText for later calls; only setNetworkErrorContent sets it
        // again.
        tipsText.setTextColor(color);
    }

	/** 只显示文字提示 */
	public void setTextOnly(final String text) {
		tipsText.setText(text);
		tipsText.setVisibility(VISIBLE);
		tipsSolution.setVisibility(GONE);
		tipsImg.setVisibility(GONE);
		progressBar.setVisibility(GONE);
		show();
	}

	/** 只显示文字提示 和触发事件*/
	public void showActionOnly(final OnEmptyClickListener listener) {
		// This method does not change the visibility of the view itself or of tips; showError
		// calls show() afterwards.
		tipsText.setVisibility(GONE);
		tipsImg.setVisibility(GONE);
		progressBar.setVisibility(GONE);

		tipsSolution.setVisibility(VISIBLE);
		tipsSolution.setText(R.string.click_to_refresh);

		tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEmptyClick(v);
			}
		});
		tipsSolution.setOnClickListener(mOnSolutionClick);
	}

    public void setEmptyTextAndAction(int text,final OnEmptyClickListener listener) {
        setEmptyTextAndAction(AppUtils.getInstance().getAppContext().getString(text),listener);
    }

    /** The text, the image drawable (none when 0 or less) and what a tap does. */
    public void setEmptyTextAndAction(String text, int drawable, OnEmptyClickListener listener) {
        setEmptyTextAndAction(text, listener);
        // A value of 0 or less leaves the image hidden, as the call above left it.
        if (drawable > 0) {
            tipsImg.setImageResource(drawable);
            tipsImg.setVisibility(VISIBLE);
        }
    }

    /** The image, the tip, and a solution text (solutionText) under it. */
    public void setEmptyContent(boolean alwaysHide, int drawable, String tip, int solution, String solutionText, OnEmptyClickListener listener) {
        // The four-argument overload first sets click_to_refresh as the solution text. A non-empty
        // solutionText then replaces it and is made visible. When alwaysHide is true, all of this
        // is skipped.
        setEmptyContent(alwaysHide, drawable, tip, listener);
        if (!alwaysHide && solutionText != null && !solutionText.isEmpty()) {
            tipsSolution.setText(solutionText);
            tipsSolution.setVisibility(VISIBLE);
        }
    }

    /** 只显示文字提示 和触发事件*/
    public void setEmptyTextAndAction(final String text,final OnEmptyClickListener listener) {
        tipsText.setVisibility(VISIBLE);
        tipsText.setText(text);
        tipsImg.setVisibility(GONE);
        progressBar.setVisibility(GONE);

        tips.setVisibility(VISIBLE);
        // Only the text is set here; tipsSolution stays as visible or hidden as earlier calls left
        // it.
        tipsSolution.setText(R.string.click_to_refresh);

        tips.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmptyClick(v);
            }
        });
        tipsSolution.setOnClickListener(mOnSolutionClick);
        show();
    }

    /**
	 * 显示网络错误提示
	 *
	 * @param context
	 * @param errorCode
	 *            错误码
	 * @param errorMsg
	 *            错误信息
	 * @param listener
	 *            如果不为空,强制显示,隐藏errorMsg
	 * @param showImage
	 *            是否显示图片
	 */
	public void setNetworkErrorContent(Activity context, int errorCode, String errorMsg,final OnEmptyClickListener listener,boolean showImage) {
		// The progress bar is hidden in every case, even when only a toast is shown.
		progressBar.setVisibility(GONE);
		// Only code -101 counts as a network error and changes the layout. Any other code, for
		// example 500 with a null message, only shows request_failed as a toast and leaves the
		// rest of the view unchanged.
		boolean errorValid = isNetworkError(errorCode);
		if (TextUtils.isEmpty(errorMsg))
			errorMsg = context.getString(R.string.request_failed);
		if (!errorValid) {
            ToastUtil.Short(errorMsg);
		} else {
            show();
            // With no listener, tips is hidden and cannot be tapped, so only the view itself is
            // shown.
            if (listener == null) {
                tips.setVisibility(GONE);
                tips.setOnClickListener(null);
            } else {
                if (showImage){
                    tipsImg.setVisibility(VISIBLE);
                    tipsImg.setImageResource(R.drawable.ic_tips_network_unavailable);
                }else
                    tipsImg.setVisibility(GONE);
                tipsSolution.setVisibility(VISIBLE);
                tipsText.setVisibility(VISIBLE);
                // In this branch errorMsg is not displayed; the view shows fixed text in a fixed
                // dark color.
                tipsText.setText("加载失败，请点击重试");
                tipsText.setTextColor(Color.parseColor("#CC000000"));

                tips.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onEmptyClick(v);
                    }
                });
                tipsSolution.setOnClickListener(mOnSolutionClick);
            }
		}
	}

	public void show() {
		setVisibility(VISIBLE);
        // tips 由于之前被showProgress 隐藏了，所以需要显示回来
        tips.setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowingProgressBar() {
		// Returns true only when both the view and the spinner are visible; a visible spinner
		// inside a hidden view counts as false.
		return getVisibility() == VISIBLE && progressBar.getVisibility() == VISIBLE;
	}

	public boolean isVisible() {
		return getVisibility() == VISIBLE;
	}

	public void showProgressBar() {
		show();

		// tips has to be hidden after show(), because show() has just made it visible.
		tips.setVisibility(GONE);
		progressBar.setVisibility(VISIBLE);
	}

	private boolean isNetworkError(int errorCode) {
		// -101 is the only code treated as a network error; showIfNetworkNotWell and showError
		// pass it to force that layout.
		return errorCode == -101;
	}

	public interface OnEmptyClickListener {
		public void onEmptyClick(View view);
	}


    /**
     * Used by every path that shows the solution text; it ignores the caller's listener and
     * navigates to a fixed router path.
     */
    private View.OnClickListener mOnSolutionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ARouter.getInstance().build("/live/network/tip").navigation();
        }
    };

    public boolean showIfNetworkNotWell(Activity activity,OnEmptyClickListener listener) {
        // A missing or finishing activity returns true, which tells the caller to stop, and the
        // view is not changed.
        if (activity == null||activity.isFinishing())return true;

        if (!NetworkUtils.getInstance().isNetworkAvailable()) {
            setNetworkErrorContent(activity,-101,null,listener, true);
            show();
            return true;
        }
        return false;
    }
    public boolean showIfUserNotLogin(String tip,final Activity activity){
        // When the user is logged out, the tip is shown with require_login as the solution text,
        // and a tap starts login with the given activity and request code 1001.
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()){
            setEmptyContent(false,0,tip,0, R.string.require_login, new OnEmptyClickListener() {
                @Override
                public void onEmptyClick(View v) {
                    AppUtils.getInstance().getUserInfoProvider().toLogin(activity,1001);
                }
            });
            show();
            return true;
        }else
            return false;
    }

    public void showServerCrash(OnEmptyClickListener listener){
        // R.drawable.ic_refresh goes into the solution slot, and click_to_refresh becomes the
        // solution text.
        setEmptyContent(false, R.drawable.ic_warningboard, AppUtils.getString(R.string.server_crashed), R.drawable.ic_refresh, R.string.click_to_refresh, listener);
        show();
    }

    public void showError(Activity activity, int error, OnEmptyClickListener listener) {
        showError(activity, error, listener, true);
    }

    /**
     * 请主动调用setEmptyContent，不要调用这个设空
     */
    public void showError(Activity activity, int error,String message, OnEmptyClickListener listener) {
        showError(activity, error, message, listener, true);
    }

    /**
     * 请主动调用setEmptyContent，不要调用这个设空
     */
    public void showError(Activity activity, int error,OnEmptyClickListener listener, boolean showTipsImage) {
        showError(activity, error, "",listener, showTipsImage);
    }

    /**
     * 请主动调用setEmptyContent，不要调用这个设空
     */
    public void showError(Activity activity, int error,String message, OnEmptyClickListener listener, boolean showTipsImage) {
        // Nothing is drawn when the activity is missing or finishing.
        if (activity == null||activity.isFinishing()) return;
        // An error of 0 gives the network-error layout and 1 gives the server-crash layout. Any
        // other value shows the message with a tap action, or only the action when the message is
        // empty. For example, showError(a, 2, listener) passes an empty message and ends in
        // showActionOnly.
        if (error == 0) {
            setNetworkErrorContent(activity, -101, null, listener, showTipsImage);
        } else if (error == 1){
            setEmptyContent(false, showTipsImage?R.drawable.ic_warningboard:0, AppUtils.getString(R.string.server_crashed), 0, R.string.click_to_refresh, listener);
        } else {
            if (TextUtils.isEmpty(message)) {
                showActionOnly(listener);
            } else {
                setEmptyTextAndAction(message, listener);
            }
        }
        // show() is needed at the end because showActionOnly does not call it.
        show();
    }
}
