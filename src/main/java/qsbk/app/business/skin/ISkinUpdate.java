package qsbk.app.business.skin;

/** A screen that redraws itself when the skin (day or night) changes. */
public interface ISkinUpdate {
    void onThemeUpdate();
}
