/*
 * Drives ImageInfoLoader through a LoaderManager for one album. onCreate stores the album id, a
 * weak reference to the activity and the callbacks. loadImage or restart then starts the loader,
 * and its results are forwarded to ImageInfoLoadCallbacks. The controller also keeps the current
 * selection index across saving and restoring instance state. onCreate must run before loadImage,
 * restart or onDestroy, since they use the LoaderManager it obtains.
 */
package qsbk.app.core.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public class ImageInfoController implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 1;
    private static final String STATE_CURRENT_SELECTION = "state_current_selection";

    //album id
    private int id = -1;
    private LoaderManager mLoaderManager;
    private boolean isLoaderStart;
    private boolean enableCapture = true;
    private ImageInfoLoadCallbacks mCallbacks;
    /**
     * Held weakly so the controller does not keep the activity alive; each loader callback returns
     * early once it is gone.
     */
    private WeakReference<Context> mContext;

    private int mCurrentSelection;

    public interface ImageInfoLoadCallbacks {
        void onImageLoad(Cursor cursor);

        void onAlbumReset();
    }

    public void onCreate(FragmentActivity activity, ImageInfoLoadCallbacks callbacks, int id) {
        this.id = id;
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    public void onCreate(FragmentActivity activity, ImageInfoLoadCallbacks callbacks, int id, boolean enableCapture) {
        onCreate(activity, callbacks, id);
        this.enableCapture = enableCapture;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        // The album id stored by onCreate, not the loader id argument, selects the bucket; ID_ALL
        // (-1) loads every image.
        return ImageInfoLoader.newInstance(context, this.id, enableCapture);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        mCallbacks.onImageLoad(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        Context context = mContext.get();
        if (context == null) {
            return;
        }
        mCallbacks.onAlbumReset();
    }

    public void onRestoreInstanceState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        mCurrentSelection = savedState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    public void onDestroy() {
        // Only a started loader is destroyed, and only then are the callbacks dropped.
        if (isLoaderStart) {
            mLoaderManager.destroyLoader(LOADER_ID);
            mCallbacks = null;
        }
    }

    public void loadImage() {
        // initLoader reuses an existing loader with this id and its data; restart below discards
        // it and queries again.
        mLoaderManager.initLoader(LOADER_ID, null, this);
        isLoaderStart = true;
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int selection) {
        mCurrentSelection = selection;
    }

    public void restart() {
        mLoaderManager.restartLoader(LOADER_ID, null, this);
        isLoaderStart = true;
    }
}
