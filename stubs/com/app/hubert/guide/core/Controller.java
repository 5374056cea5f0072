// Stand-in for NewbieGuide (com.app.hubert.guide), the first-use guide overlay, which no registry
// serves: a guide being shown. No overlay is drawn; showing and removing are
// told to the listener.
package com.app.hubert.guide.core;

public class Controller {
    private final Builder mBuilder;
    private boolean mShowing;

    Controller(Builder builder) {
        mBuilder = builder;
    }

    void show() {
        mShowing = true;
        if (mBuilder.onGuideChangedListener != null) {
            mBuilder.onGuideChangedListener.onShowed(this);
        }
    }

    public void remove() {
        if (!mShowing) {
            return;
        }
        mShowing = false;
        if (mBuilder.onGuideChangedListener != null) {
            mBuilder.onGuideChangedListener.onRemoved(this);
        }
    }
}
