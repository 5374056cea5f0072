package qsbk.app.core.widget.imagepicker;

/** The kind of media a grid cell shows, where its loading depends on it. */
public enum MediaFormat {
}
