package qsbk.app.model.me;

/**
 * The footer row of a paged list: loading more, or done with the text to show.
 */
public class Foot {
    private boolean mLoading = true;
    private String mText = "";

    public void progress() {
        mLoading = true;
        mText = "";
    }

    public void done(String text) {
        mLoading = false;
        mText = text == null ? "" : text;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public String getText() {
        return mText;
    }
}
