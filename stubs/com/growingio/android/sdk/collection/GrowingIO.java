// Stand-in for the GrowingIO analytics SDK's com.growingio.android.sdk.collection.GrowingIO (an
// analytics SDK that no registry serves): it collects nothing; data collection is off until
// enableDataCollect(), as the privacy agreement asks.
package com.growingio.android.sdk.collection;

import android.view.View;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();
    private boolean mDataCollectEnabled;

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /** Keeps a view's content (a password, a user name) out of what is collected. */
    public static void ignoredView(View view) {
    }

    public void enableDataCollect() {
        mDataCollectEnabled = true;
    }
}
