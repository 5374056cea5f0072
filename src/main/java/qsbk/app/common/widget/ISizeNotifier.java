package qsbk.app.common.widget;

/** A layout that reports the height the soft keyboard takes from it. */
public interface ISizeNotifier {
    void setSizeNotifierRelativeLayoutDelegate(SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate delegate);
}
