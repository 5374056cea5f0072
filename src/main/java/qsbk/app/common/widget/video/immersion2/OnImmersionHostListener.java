package qsbk.app.common.widget.video.immersion2;

/**
 * The immersive video screen, as its cells call it.
 */
public interface OnImmersionHostListener {

    /** The cell's back button: leave the screen. */
    void onBack();

    /** The cell is done: move on to the next item. */
    void onNext();
}
