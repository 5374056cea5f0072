/*
 * Wraps one ImageFolderLoader in the activity's LoaderManager. onCreate keeps the activity weakly,
 * along with the manager and the callback; load starts or reattaches the loader; the
 * LoaderCallbacks methods pass the cursor or a reset on to the callback. onCreate has to run
 * before load, and onDestory ends the loader and drops the callback, so late results go nowhere.
 */
package qsbk.app.core.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.lang.ref.WeakReference;

/**
 * Runs an ImageFolderLoader through the activity's LoaderManager and hands the album rows to the
 * callback.
 */
public class ImageFolderController implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int LOADER_ID = 2;

    public interface ImageFolderCallback {
        void onFilesLoad(Cursor result);

        void onReset();
    }

    private WeakReference<Context> mContext;
    private LoaderManager mLoaderManager;
    private ImageFolderCallback mCallback;

    public void onCreate(FragmentActivity activity, ImageFolderCallback callback) {
        mContext = new WeakReference<Context>(activity);
        mLoaderManager = LoaderManager.getInstance(activity);
        mCallback = callback;
    }

    public void load() {
        // When a loader with this id already exists, initLoader reuses it and delivers its last
        // cursor again instead of querying anew.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    public void onDestory() {
        if (mLoaderManager != null) {
            mLoaderManager.destroyLoader(LOADER_ID);
        }
        mCallback = null;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return ImageFolderLoader.newInstance(mContext.get());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results are dropped once the activity has been collected or onDestory has cleared the
        // callback.
        if (mContext.get() != null && mCallback != null) {
            mCallback.onFilesLoad(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (mContext.get() != null && mCallback != null) {
            mCallback.onReset();
        }
    }
}
