/*
 * newInstance packs every input into the arguments, and onCreateView reads them back. The header
 * shows the comment if one was given, otherwise the noticed reply, otherwise only the comment id.
 * The reply list uses the list adapter in detail mode with the article and comment id, and is
 * filled from the comment's own replies when there are any. mLookOrigin is read only when the view
 * is built, so setLooskOrigin must come before that. The host calls hide, canViewScrollUp and
 * onBackPressed.
 */
package qsbk.app.qycircle.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import qsbk.app.R;
import qsbk.app.adapter.CircleCommentBaseListAdapter;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.model.qycircle.ToReplyInfo;

/**
 * The body of a circle comment's detail page: the comment it was opened on (or, from a notice,
 * the comment's id and the reply that was noticed), its replies, and the way back to the article.
 */
public class CircleCommentDetialFragment extends Fragment {
    /**
     * These keys belong to this fragment's arguments and differ from the activity's extra names.
     */
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_ARTICLE_ID = "article_id";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_COMMENT_ID = "comment_id";
    private static final String KEY_FROM = "from";
    private static final String KEY_SCROLL_TO_COMMENT = "scroll_to_comment";
    private static final String KEY_REPLY_INFO = "reply_info";
    private static final String KEY_FROM_TOPIC = "from_topic";

    /**
     * Defaults to true. It is not kept in the arguments, so a fragment the system recreates shows
     * the way back again.
     */
    private boolean mLookOrigin = true;
    private ListView mReplies;

    /** The comment's detail inside the article's own page (the immersive video's panes). */
    public static CircleCommentDetialFragment newInstance(CircleArticle article, CircleComment mainComment, boolean autoScrollToComment) {
        // The ids are taken from the objects, and are null when an object is null. The page is
        // marked as coming from the article's page, with no noticed reply and no topic flag.
        return newInstance(article, article == null ? null : article.id, mainComment, mainComment == null ? null : mainComment.id,
                CircleCommentDetialActivity.FROM_CIRCLE_ARTICLE, autoScrollToComment, null, false);
    }

    public static CircleCommentDetialFragment newInstance(CircleArticle article, String articleId, CircleComment mainComment,
                                                          String mainCommentId, int from, boolean autoScrollToComment,
                                                          ToReplyInfo replyInfo, boolean fromTopic) {
        // Everything goes into the arguments, which the system hands back to the fragment when it
        // recreates it.
        Bundle args = new Bundle();
        args.putSerializable(KEY_ARTICLE, article);
        args.putString(KEY_ARTICLE_ID, articleId);
        args.putSerializable(KEY_COMMENT, mainComment);
        args.putString(KEY_COMMENT_ID, mainCommentId);
        args.putInt(KEY_FROM, from);
        args.putBoolean(KEY_SCROLL_TO_COMMENT, autoScrollToComment);
        args.putSerializable(KEY_REPLY_INFO, replyInfo);
        args.putBoolean(KEY_FROM_TOPIC, fromTopic);
        CircleCommentDetialFragment fragment = new CircleCommentDetialFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_comment_detial, container, false);
        Bundle args = requireArguments();
        CircleComment comment = (CircleComment) args.getSerializable(KEY_COMMENT);
        ToReplyInfo replyInfo = (ToReplyInfo) args.getSerializable(KEY_REPLY_INFO);
        TextView author = view.findViewById(R.id.comment_author);
        TextView content = view.findViewById(R.id.comment_content);
        // Header order: the full comment first, then the reply from the notice.
        if (comment != null) {
            author.setText(comment.user == null ? "" : comment.user.userName);
            content.setText(comment.content);
        } else if (replyInfo != null) {
            author.setText(replyInfo.userName);
            content.setText(replyInfo.commentContent);
        } else {
            // With neither a comment nor reply info, only the raw comment id shows and the author
            // stays empty.
            content.setText(args.getString(KEY_COMMENT_ID));
        }
        // the comment's replies, each in the detail list's row
        mReplies = view.findViewById(R.id.circle_comment_replies);
        // Long presses on the replies do nothing here.
        CircleCommentBaseListAdapter adapter = new CircleCommentBaseListAdapter(new ArrayList<>(), requireActivity(), (v, c, p) -> {
        });
        adapter.setDetial(true);
        if (args.getSerializable(KEY_ARTICLE) != null) {
            adapter.setArticle((CircleArticle) args.getSerializable(KEY_ARTICLE));
        }
        adapter.setCommentId(comment != null ? comment.id : String.valueOf(args.getString(KEY_COMMENT_ID)));
        if (comment != null && comment.subComments != null) {
            // The replies are copied into a new list, so the adapter does not share the comment's
            // list. Without replies the adapter keeps its empty list.
            adapter.setNewList(new ArrayList<Object>(comment.subComments));
        }
        mReplies.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Set while the view is built, so a later setLooskOrigin does not change this view.
        view.findViewById(R.id.origin_article).setVisibility(mLookOrigin ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.origin_article).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOriginArticlePage();
            }
        });
        return view;
    }

    /** Whether the way back to the article shows (not where the article is on screen already). */
    public void setLooskOrigin(boolean lookOrigin) {
        mLookOrigin = lookOrigin;
    }

    /** Puts the keyboard away before the pane goes. */
    public void hide() {
        View view = getView();
        // Before the view exists or after it is destroyed there is no window token to use, so
        // nothing is done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean canViewScrollUp() {
        // Direction -1 asks whether the list can still scroll toward its top; false before the
        // view exists.
        return mReplies != null && mReplies.canScrollVertically(-1);
    }

    /** Nothing of the pane takes the back key. */
    public boolean onBackPressed() {
        // False leaves the back key to the host.
        return false;
    }

    /** Opens the article the comment was made on. */
    public void goOriginArticlePage() {
        Bundle args = requireArguments();
        CircleArticle article = (CircleArticle) args.getSerializable(KEY_ARTICLE);
        // With the article object, the page opens scrolled to the comments and keeps the topic
        // flag. With only the id, neither flag is passed, so both read as false.
        if (article != null) {
            CircleArticleActivity.launch(requireContext(), article, false, true, args.getBoolean(KEY_FROM_TOPIC));
        } else {
            CircleArticleActivity.launch(requireContext(), args.getString(KEY_ARTICLE_ID), false);
        }
    }
}
