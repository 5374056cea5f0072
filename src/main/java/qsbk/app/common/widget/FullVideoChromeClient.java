package qsbk.app.common.widget;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A web page's chrome client that plays a page's video full screen: the video's view goes into the
 * page's video container, over the page, with the action bar hidden, until the video leaves.
 */
public abstract class FullVideoChromeClient extends WebChromeClient {
    private View mCustomView;
    private CustomViewCallback mCallback;

    public abstract Activity getActivity();

    public abstract WebView getWebView();

    public abstract FrameLayout getVideoContaner();

    public abstract void setActionbarVisible(boolean show);

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        mCallback = callback;
        getVideoContaner().addView(view);
        getVideoContaner().setVisibility(View.VISIBLE);
        getWebView().setVisibility(View.GONE);
        setActionbarVisible(false);
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        getVideoContaner().removeView(mCustomView);
        getVideoContaner().setVisibility(View.GONE);
        getWebView().setVisibility(View.VISIBLE);
        setActionbarVisible(true);
        mCustomView = null;
        if (mCallback != null) {
            mCallback.onCustomViewHidden();
            mCallback = null;
        }
    }
}
