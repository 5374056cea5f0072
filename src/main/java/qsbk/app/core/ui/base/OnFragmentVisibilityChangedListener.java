package qsbk.app.core.ui.base;

/** Told when a fragment becomes visible to the user or stops being visible. */
public interface OnFragmentVisibilityChangedListener {
    void onFragmentVisibilityChanged(boolean isVisible);
}
