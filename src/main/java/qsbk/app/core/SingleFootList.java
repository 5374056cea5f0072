package qsbk.app.core;

import java.util.List;

import qsbk.app.model.me.Foot;

/**
 * The rows of a paged list: its content, then one footer row that tells whether more is loading
 * or everything is shown. getType gives each position's view type.
 */
public class SingleFootList {
    private final Foot mFoot;
    private final List<Object> mContent;

    public SingleFootList(Foot foot, List<Object> content) {
        mFoot = foot;
        mContent = content;
    }

    public List<Object> contentList() {
        return mContent;
    }

    public Foot foot() {
        return mFoot;
    }

    public int size() {
        return mContent.size() + 1;
    }

    public boolean isInContent(int pos) {
        return pos >= 0 && pos < mContent.size();
    }

    public Object getItem(int pos) {
        return isInContent(pos) ? mContent.get(pos) : mFoot;
    }

    /** The view type of a position; lists that show several kinds of rows say which is which. */
    public int getType(int pos) {
        return 0;
    }
}
