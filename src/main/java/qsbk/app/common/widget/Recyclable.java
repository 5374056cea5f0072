package qsbk.app.common.widget;

/** A view that lets go of what it holds when its list no longer shows it. */
public interface Recyclable {
    void recycle();
}
