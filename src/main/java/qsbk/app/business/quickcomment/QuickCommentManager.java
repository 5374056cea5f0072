package qsbk.app.business.quickcomment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.model.qarticle.Comment;

/**
 * The comments the user posted from a list with the quick comment box, by article id, newest
 * first, for the lists to show under their articles.
 */
public class QuickCommentManager {
    private static final QuickCommentManager INSTANCE = new QuickCommentManager();
    private final Map<String, List<Comment>> mComments = new HashMap<>();

    public static QuickCommentManager getInstance() {
        return INSTANCE;
    }

    public synchronized void saveComment(String articleId, Comment comment) {
        List<Comment> comments = mComments.get(articleId);
        if (comments == null) {
            comments = new ArrayList<>();
            mComments.put(articleId, comments);
        }
        comments.add(0, comment);
    }
}
