/*
 * Builds a centred row holding an indeterminate progress spinner and a text line of up to two
 * lines, used as a loading or status footer. The constructors read the text size and a
 * theme-dependent colour into static fields. onFinishInflate then builds the child views from
 * those values, so the status setters work only on an instance inflated from XML. recycle strips
 * the children and nulls their fields.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.utils.UIHelper;

public class LoaderLayout extends RelativeLayout implements Recyclable {
    private TextView mTextView;

    private ProgressBar mLoadingProgressBar;

    /**
     * These static fields are shared by every instance, and each constructor overwrites them. The
     * initial -1 is therefore replaced before any view reads it, and the colour follows the theme
     * in effect at the most recent construction.
     */
    private static int mTextSize = -1;

    private static int mTextColor;

    public LoaderLayout(Context context) {
        super(context);
        initIfNeed();
    }

    public LoaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIfNeed();
    }

    public LoaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initIfNeed();
    }

    private void initIfNeed() {
        Resources res = getResources();
        // The text size is a pixel size from resources, and the colour switches between the dark
        // and normal resource by night theme.
        mTextSize = getResources().getDimensionPixelSize(R.dimen.load_text_szie);
        mTextColor = res.getColor(UIHelper.isNightTheme() ? R.color.loader_layout_text_color_dark : R.color.loader_layout_text_color);
    }


    private void initialFeature() {
        // The spinner is a square whose side comes from a dimension resource. The text sits to its
        // right with a left margin.
        int progressWH = getResources().getDimensionPixelSize(R.dimen.qb_px_18);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams progressParam = new LinearLayout.LayoutParams(progressWH, progressWH);
        mLoadingProgressBar = new ProgressBar(getContext());
        mLoadingProgressBar.setIndeterminate(true);
        mLoadingProgressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.listview_head_progressbar));
        mLoadingProgressBar.setId(R.id.progressBar);
        mLoadingProgressBar.setLayoutParams(progressParam);
        linearLayout.addView(mLoadingProgressBar);

        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.qb_px_6);

        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setMaxLines(2);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        mTextView.setText(R.string.loading);
        mTextView.setLayoutParams(textParam);
        linearLayout.addView(mTextView);

        RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The row is centred only horizontally inside this RelativeLayout, so its vertical
        // position follows the layout's default.
        linearParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearLayout.setLayoutParams(linearParam);

        addView(linearLayout);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This is the only place the child views are created. Building them here, after inflation,
        // adds them after any children declared in XML.
        initialFeature();
    }

    public void setLoading(String msg) {
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(msg);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    public void setLoaded(String msg) {
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(msg);
        mLoadingProgressBar.setVisibility(INVISIBLE);
    }

    /**
     * Unlike setLoading and setLoaded, this does not make the text visible, so after
     * setImgAndTextViewGone the failure message stays hidden.
     */
    public void setLoadFailed(String msg) {
        mTextView.setText(msg);
        mLoadingProgressBar.setVisibility(INVISIBLE);
    }

    public void setImgAndTextViewGone() {
        mTextView.setVisibility(GONE);
        mLoadingProgressBar.setVisibility(GONE);
    }

    /**
     * After this the setters would dereference null fields, because nothing rebuilds the children,
     * so the instance must not be reused for status updates.
     */
    public void recycle() {
        this.removeAllViews();
        this.mTextView = null;
        this.mLoadingProgressBar = null;
    }


}
