package qsbk.app.common.input;

/** Hears the comment input open and close. */
public interface IInputState {
    void show();

    void hide();
}
