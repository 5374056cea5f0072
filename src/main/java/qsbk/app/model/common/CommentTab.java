package qsbk.app.model.common;

import java.io.Serializable;

/** One tab of a comment list's section header: its label, whether it is selected, its type. */
public class CommentTab implements Serializable {

    public String title;
    public boolean selected;
    public int type;

    public CommentTab(String title, boolean selected, int type) {
        this.title = title;
        this.selected = selected;
        this.type = type;
    }
}
