/*
 * Builds one pane for an article's comments, in one of three kinds chosen by the "type" argument
 * that the static factories pack. onCreateView sets up the list, with an article header only in
 * the normal kind, configures the adapter for the kind and calls load(). load() fetches the
 * article when only its id is known, then either the replies of one comment or the hot and newest
 * comments, each through request() on the thread pool. The comment-list ad listener is registered
 * in onCreate outside the detail kind and unregistered in onDestroy. Each onResume points the
 * host's one comment input at this pane, so the pane resumed last owns it.
 */
package qsbk.app.qarticle.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.activity.CommentDetailActivity;
import qsbk.app.ad.feedsad.AdItemData;
import qsbk.app.ad.feedsad.CommentsFeedsAd;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.adapter.QiushiCommentBaseAdapter;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.input.HandleComment;
import qsbk.app.common.input.OnCommentSubmitLitener;
import qsbk.app.common.widget.listener.CommentDetailClickListener;
import qsbk.app.core.AsyncTask;
import qsbk.app.fragments.BaseFragment;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.Comment;
import qsbk.app.model.qarticle.CommentDetialDividBean;

/**
 * An article's comment pane. Three kinds: the article with its hot and newest comments (a slide
 * page, or SingleArticle), the comments alone (the immersive video screen), and one comment's
 * detail with its replies. The comments come from the comment list endpoints; the comment-list ad
 * goes into the hot comments. The screen's comment input (HandleComment) serves the pane on screen.
 */
public class SingleArticleFragment extends BaseFragment implements SingleArticleAdapter.OnCommentOperationListener, IFeedsAdLoaded {

    /**
     * Kind values stored under KEY_TYPE; the is... checks below compare against them.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_COMMENT_DETAIL = 1;
    public static final int TYPE_COMMENT_JUST = 2;

    /**
     * Argument keys; KEY_SCROLL is put only by newArticleInstance, so other kinds read false.
     */
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_COMMENT = "comment";
    private static final String KEY_P_COMMENT = "p_comment";
    private static final String KEY_TYPE = "type";
    private static final String KEY_SCROLL = "scroll";

    /** A screen that gives its comment panes one comment input. */
    public interface CommentInputHost {
        /**
         * Called on each onResume and long press; the returned input is used without a null check,
         * so the host must have built it by then.
         */
        HandleComment getHandleComment();
    }

    private Article article;
    /** Normal kind: the comment shown as the current one; detail kind: the comment whose replies show. */
    private Comment comment;
    /** Detail kind: the reply to mark. */
    private Comment pComment;
    private int type;
    /**
     * Set through setHideLooskOrigin before the view is built; it hides the link back to the full
     * article in the detail kind.
     */
    private boolean hideLookOrigin;
    /**
     * Replaces the default click that opens CommentDetailActivity; it is read only in
     * onCreateView, so it must be set before then.
     */
    private CommentDetailClickListener detailClickListener;

    private ListView listView;
    private TextView headerUserName;
    private TextView headerContent;
    /**
     * Built anew in each onCreateView and null before the first; the callbacks below check for
     * that.
     */
    private QiushiCommentBaseAdapter adapter;
    /**
     * Null in the detail kind or when the host is no AppCompatActivity; it is used only where it
     * was set.
     */
    private CommentsFeedsAd commentsAd;
    /** The hot comments as last loaded, with the ad once one went in. */
    private ArrayList<Object> hotComments;

    /**
     * type: {@link #TYPE_NORMAL}, {@link #TYPE_COMMENT_DETAIL} or {@link #TYPE_COMMENT_JUST}.
     */
    public static SingleArticleFragment newInstance(Article article, Comment comment, Comment pComment, int type) {
        // Arguments survive recreation, so onCreate reads all state from them rather than from
        // fields.
        SingleArticleFragment fragment = new SingleArticleFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_ARTICLE, article);
        args.putSerializable(KEY_COMMENT, comment);
        args.putSerializable(KEY_P_COMMENT, pComment);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static SingleArticleFragment newInstanceJustComment(Article article) {
        // No comment and no reply target: the pane shows only the hot and newest lists.
        return newInstance(article, null, null, TYPE_COMMENT_JUST);
    }

    /** The article with its comments; scroll: the list opens at the comments. */
    static SingleArticleFragment newArticleInstance(Article article, Comment comment, boolean scroll) {
        SingleArticleFragment fragment = newInstance(article, comment, null, TYPE_NORMAL);
        // Added after newInstance so only this kind carries the flag; the arguments were set just
        // above, so getArguments() is not null here.
        fragment.getArguments().putBoolean(KEY_SCROLL, scroll);
        return fragment;
    }

    public boolean isNormalArticle() {
        return type == TYPE_NORMAL;
    }

    public boolean isCommentDetial() {
        return type == TYPE_COMMENT_DETAIL;
    }

    public boolean isCommentJust() {
        return type == TYPE_COMMENT_JUST;
    }

    public void setHideLooskOrigin(boolean hide) {
        hideLookOrigin = hide;
    }

    public void setOnclickDetialListener(CommentDetailClickListener listener) {
        detailClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws when the fragment was made without arguments, so the factories are the only safe
        // way in.
        Bundle args = requireArguments();
        article = (Article) args.getSerializable(KEY_ARTICLE);
        comment = (Comment) args.getSerializable(KEY_COMMENT);
        pComment = (Comment) args.getSerializable(KEY_P_COMMENT);
        type = args.getInt(KEY_TYPE);
        // The hot comments carry the comment-list ad: its providers start with the pane.
        if (!isCommentDetial() && getActivity() instanceof AppCompatActivity) {
            // Registering makes onFeedsAdLoaded reach this pane until onDestroy unregisters it.
            commentsAd = CommentsFeedsAd.getQiushiCommentAdInstance();
            commentsAd.registerListener(this);
            commentsAd.init((AppCompatActivity) getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_article, container, false);
        listView = view.findViewById(R.id.single_article_list);
        TextView lookOrigin = view.findViewById(R.id.look_origin);
        // The link opens the full article scrolled to its comments, with this comment shown as the
        // current one, unless the host hid it.
        if (isCommentDetial() && !hideLookOrigin) {
            lookOrigin.setVisibility(View.VISIBLE);
            lookOrigin.setOnClickListener(v -> SingleArticle.launch(v.getContext(), article, comment, "comment_detail", true, true));
        }
        if (isNormalArticle()) {
            // Only the normal kind has the header; in other kinds headerContent stays null and
            // showArticle does nothing.
            View header = inflater.inflate(R.layout.single_article_header, listView, false);
            headerUserName = header.findViewById(R.id.article_user_name);
            headerContent = header.findViewById(R.id.article_content);
            showArticle();
            // Added before setAdapter and not selectable, so taps on it are no row clicks.
            listView.addHeaderView(header, null, false);
        }
        // Starts with an empty list that load() fills.
        adapter = new QiushiCommentBaseAdapter(new ArrayList<>(), requireActivity(), this, this);
        adapter.setDetial(isCommentDetial());
        adapter.setOnCommentDetailClickListener(detailClickListener != null ? detailClickListener
                : (v, a, c) -> CommentDetailActivity.launch(v.getContext(), a, c, CommentDetailActivity.FROM_ARTICLE));
        if (isCommentDetial()) {
            // In the detail kind the reply's id is used when pComment is given, otherwise the
            // comment's own id.
            adapter.setCommentId(pComment != null ? pComment.id : comment.id);
            adapter.setCurTopComment(comment);
            adapter.addDividBeanInDetial(new CommentDetialDividBean());
        } else if (comment != null) {
            adapter.setCurTopComment(comment);
        }
        listView.setAdapter(adapter);
        adapter.setArticle(article);
        if (requireArguments().getBoolean(KEY_SCROLL)) {
            // Selects the first row after the headers so the list opens at the comments; with the
            // one article header that is position 1.
            listView.setSelection(listView.getHeaderViewsCount());
        }
        // Runs on every view build, so a re-created view fetches everything again.
        load();
        return view;
    }

    private void showArticle() {
        if (headerContent != null) {
            // A missing user shows an empty name rather than failing.
            headerUserName.setText(article.user == null ? "" : article.user.userName);
            headerContent.setText(article.content);
        }
    }

    private void load() {
        // Opened by the article's id alone (a notice): the article itself comes first.
        if (article.user == null) {
            // Started before the comment requests but run on the thread pool like them, so its
            // answer may arrive before or after theirs.
            SimpleHttpTask task = new SimpleHttpTask(String.format(Constants.ARTICLE_DETAIL, article.id), new SimpleCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    // A pane no longer added ignores the answer, so it never touches a torn-down
                    // view.
                    if (!isAdded()) {
                        return;
                    }
                    // The fetched fields go into the existing Article through updateWith; then the
                    // header and the adapter are refreshed with it.
                    article.updateWith(new Article(response.optJSONObject("article")));
                    showArticle();
                    adapter.setArticle(article);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        if (isCommentDetial()) {
            // The server's replies come first after the divider, then any of the comment's
            // sub-comments not already among them (by equals): 3 replies and 2 sub-comments, one
            // of them a reply, give the divider and 4 comments.
            request(String.format(Constants.COMMENT_REPLIES, article.id, comment.id), replies -> {
                List<Object> list = new ArrayList<>();
                list.add(new CommentDetialDividBean());
                list.addAll(replies);
                for (Comment sub : comment.subComments) {
                    if (!list.contains(sub)) {
                        list.add(sub);
                    }
                }
                adapter.setNewList(list);
                // Counts only the server's replies, not the sub-comments added after them.
                adapter.setAllCountExcludeSubComment(replies.size());
                adapter.notifyDataSetChanged();
            });
            // The detail kind loads no hot or newest lists.
            return;
        }
        // The hot and newest requests run in parallel and each fills its own part of the adapter,
        // so they may show in either order.
        request(String.format(Constants.COMMENT_HOT_LIST, article.id), hot -> {
            // A copy that may gain the ad; kept in the field so an ad arriving later can go into
            // the same list.
            hotComments = new ArrayList<>(hot);
            if (commentsAd != null) {
                commentsAd.insertCommentsAd(hotComments);
            }
            adapter.setHotList(hotComments);
            adapter.notifyDataSetChanged();
        });
        // Only page 1 of the newest comments is fetched; its size serves as both counts.
        request(String.format(Constants.COMMENT_LIST, article.id, 1), comments -> {
            adapter.setNewList(new ArrayList<>(comments));
            adapter.setAllCount(comments.size());
            adapter.setAllCountExcludeSubComment(comments.size());
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Called only on success, with the parsed comments; a failure calls nothing.
     */
    private interface CommentsLoaded {
        void onLoaded(List<Comment> comments);
    }

    /** Reads the comments under "data" of the answer. */
    private void request(String url, CommentsLoaded loaded) {
        SimpleHttpTask task = new SimpleHttpTask(url, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                List<Comment> comments = new ArrayList<>();
                JSONArray data = response.optJSONArray("data");
                // A missing "data" array gives an empty list; entries for which
                // Comment.newInstance returns null are skipped.
                for (int i = 0; data != null && i < data.length(); i++) {
                    Comment c = Comment.newInstance(data.optJSONObject(i), article.id);
                    if (c != null) {
                        comments.add(c);
                    }
                }
                // Reached only while the fragment is added; on failure the list simply stays as it
                // was.
                loaded.onLoaded(comments);
            }

            @Override
            public void onFailure(int errorCode, String message) {
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** An ad came in after the hot comments were shown without one: it goes in now. */
    @Override
    public void onFeedsAdLoaded() {
        // An ad arriving before the view or the hot list exists is ignored; the hot-list callback
        // inserts it in that case.
        if (adapter == null || hotComments == null) {
            return;
        }
        // Stops when an ad is already in, so the hot list never gets a second one.
        for (Object item : hotComments) {
            if (item instanceof AdItemData) {
                return;
            }
        }
        commentsAd.insertCommentsAd(hotComments);
        adapter.setHotList(hotComments);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pane on screen takes the screen's comment input: comments go to its article, and
        // in a comment's detail they reply to that comment.
        if (getActivity() instanceof CommentInputHost) {
            HandleComment input = ((CommentInputHost) getActivity()).getHandleComment();
            // Overwrites the input's target on every resume, so among several panes the one
            // resumed last wins.
            input.setCurArticle(article);
            // Outside the detail kind any earlier reply target is cleared.
            input.setReplyCmt(isCommentDetial() ? comment : null);
            input.setOnCommentSubmitLitener(new OnCommentSubmitLitener<Comment>() {
                @Override
                public void preSubmit(Comment localComment, Comment reply) {
                }

                @Override
                public void succes(JSONObject response) {
                    // Guards a submit that lands before the view was ever built.
                    if (adapter == null) {
                        return;
                    }
                    // The server's answer is parsed as the new comment and added to the adapter.
                    adapter.addComment(Comment.newInstance(response, article.id));
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void fail() {
                }
            });
        }
    }

    /** A long press on a comment makes it the one the input replies to. */
    @Override
    public void onCommentLongClick(View view, Comment comment, int position) {
        // Does nothing when the host provides no comment input.
        if (getActivity() instanceof CommentInputHost) {
            ((CommentInputHost) getActivity()).getHandleComment().setReplyCmt(comment);
        }
    }

    public boolean canViewScrollUp() {
        // -1 asks about scrolling upward: true when the list is not at its top, false before the
        // view exists.
        return listView != null && listView.canScrollVertically(-1);
    }

    /** The pane leaves the screen: the keyboard goes with it. */
    public void hide() {
        View view = getView();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Flags 0 hide the keyboard for this window without conditions.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The pane has nothing of its own to close on back. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Unregisters so the ad no longer calls back into a destroyed pane.
        if (commentsAd != null) {
            commentsAd.unRegisterListener(this);
        }
        super.onDestroy();
    }
}
