/*
 * Ties one folder's ImageInfoLoader to an activity's LoaderManager and forwards loaded cursors and
 * resets to the registered callbacks. onCreate must run before loadImage or restart, since it
 * supplies the folder, context and LoaderManager. The activity is held weakly and loader events
 * are dropped once it is gone. A selection index is kept and carried across saved state.
 */
package qsbk.app.common.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

public class ImageInfoController implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String STATE_CURRENT_SELECTION = "state_current_selection";
    /**
     * A single loader id, so restart replaces the same loader instead of adding another.
     */
    private static final int LOADER_ID = 1;

    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private ImageInfoLoadCallbacks mCallbacks;
    private ImageFolderInfo mFolderInfo;
    private int mCurrentSelection;
    private boolean isLoaderStart;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returning null when the activity has been collected means no loader is created.
        Context context = mContext.get();
        if (context == null) {
            return null;
        }
        return ImageInfoLoader.newInstance(context, mFolderInfo, mFolderInfo.isAll());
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

    public void onCreate(FragmentActivity activity, ImageInfoLoadCallbacks callbacks,
                         ImageFolderInfo folderInfo) {
        mFolderInfo = folderInfo;
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallbacks = callbacks;
    }

    /**
     * A null bundle leaves the current selection unchanged.
     */
    public void onRestoreInstanceState(Bundle savedState) {
        if (savedState == null) {
            return;
        }
        mCurrentSelection = savedState.getInt(STATE_CURRENT_SELECTION);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_SELECTION, mCurrentSelection);
    }

    /**
     * The loader is destroyed and the callbacks cleared only if loadImage or restart ran.
     */
    public void onDestroy() {
        if (isLoaderStart) {
            mLoaderManager.destroyLoader(LOADER_ID);
            mCallbacks = null;
        }
    }

    public void loadImage() {
        // initLoader reuses an existing loader with this id and its data; restart discards and
        // recreates it.
        mLoaderManager.initLoader(LOADER_ID, null, this);
        isLoaderStart = true;
    }

    public int getCurrentSelection() {
        return mCurrentSelection;
    }

    public void setStateCurrentSelection(int currentSelection) {
        this.mCurrentSelection = currentSelection;
    }

    public void restart() {
        mLoaderManager.restartLoader(LOADER_ID, null, this);
        isLoaderStart = true;
    }

    public interface ImageInfoLoadCallbacks {
        void onAlbumReset();

        void onImageLoad(Cursor cursor);
    }
}
