package qsbk.app.model.common;

import java.util.ArrayList;

/** The tabs of one section header of a comment list, and the row index of that header. */
public class CommentTabBean extends ArrayList<CommentTab> {

    public int index;
}
