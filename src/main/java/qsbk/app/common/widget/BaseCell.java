package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.UIHelper;

/**
 * One row of a list, built once ({@link #onCreate()}, which sets the cell view) and then bound to
 * item after item ({@link #onUpdate()}).
 */
public abstract class BaseCell<T> {

    private View mCellView;
    private ViewGroup mParent;
    private T mItem;
    private int mPosition;
    /** What a cell's images show while they load; cells set it in {@link #getDefaultDrawable}. */
    protected Drawable defaultDrawable;

    public abstract void onCreate();

    public abstract void onUpdate();

    public void performCreate(int position, ViewGroup parent, T item) {
        mPosition = position;
        mParent = parent;
        mItem = item;
        onCreate();
    }

    public void performUpdate(int position, ViewGroup parent, T item) {
        mPosition = position;
        if (parent != null) {
            mParent = parent;
        }
        mItem = item;
        onUpdate();
    }

    /** Inflates the cell's view from a layout, in the list's layout params. */
    public void setCellView(int layoutId) {
        Context context = mParent != null ? mParent.getContext() : null;
        if (context == null) {
            throw new IllegalStateException("the cell has no parent to inflate into");
        }
        setCellView(LayoutInflater.from(context).inflate(layoutId, mParent, false));
    }

    public void setCellView(View view) {
        mCellView = view;
    }

    public View getCellView() {
        return mCellView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return mCellView == null ? null : (V) mCellView.findViewById(id);
    }

    public Context getContext() {
        return mCellView != null ? mCellView.getContext() : mParent != null ? mParent.getContext() : null;
    }

    public ViewGroup getParent() {
        return mParent;
    }

    public T getItem() {
        return mItem;
    }

    public int getPosition() {
        return mPosition;
    }

    protected Drawable getDefaultDrawable(Context context) {
        return defaultDrawable;
    }

    /** Loads the image at the url into the view, over the cell's default drawable. */
    public void displayImage(ImageView view, String url) {
        FrescoImageloader.displayImage(view, url, getDefaultDrawable(view.getContext()));
    }

    /** The row was tapped; cells that act on a tap override this. */
    public void onClick() {
    }

    /** The row came fully into view. */
    public void onShowOnScreen(View view) {
    }

    public void onAttachToWindow() {
    }

    public void onDetachToWindow() {
    }

    public void displayImage(ImageView view, String url, Drawable placeholder) {
        FrescoImageloader.displayImage(view, url, placeholder);
    }

    /** Decodes the picture at half the screen width, for large previews. */
    public void displayCompressImage(ImageView view, String url, Drawable placeholder) {
        FrescoImageloader.displayImage(view, url, placeholder, false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2);
    }
}
