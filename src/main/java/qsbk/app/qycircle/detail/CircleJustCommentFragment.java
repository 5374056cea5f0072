/*
 * Shows a circle article's comments in a list that pages itself from the server, and posts new
 * comments through a CircleHandleComment input. Creating the view wires up three things: the
 * adapter, a scroll listener that calls load() when the last row comes into view, and the input's
 * submit callbacks. Those callbacks add the sent comment at once and take it out again if sending
 * fails. load() shares mPage, mHasMore and mLoading with the scroll listener: the first page fills
 * the hot and newest lists, and later pages append to the newest. The fragment registers with the
 * shared comment-ad instance in onCreate and unregisters in onDestroy, and an ad that arrives
 * after the first page goes into the hot list through onFeedsAdLoaded.
 */
package qsbk.app.qycircle.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.ad.feedsad.AdItemData;
import qsbk.app.ad.feedsad.CommentsFeedsAd;
import qsbk.app.ad.feedsad.IFeedsAdLoaded;
import qsbk.app.adapter.CircleCommentBaseListAdapter;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.common.input.CircleHandleComment;
import qsbk.app.common.input.OnCommentSubmitLitener;
import qsbk.app.common.widget.listener.CircleCommentDetailClickListener;
import qsbk.app.model.me.BaseUserInfo;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.model.qycircle.CircleComment;
import qsbk.app.model.qycircle.ToReplyInfo;
import qsbk.app.qycircle.detail.adapter.CircleCommentAdapter;
import qsbk.app.utils.LoginPermissionClickDelegate;

/**
 * A circle article's comment pane: its hot comments (with a feed ad among them) and its newest
 * comments, paged from {@link Constants#CIRCLE_COMMENT_LIST}, and the input that posts a comment,
 * or a reply to the comment long-pressed or to the one the pane was opened with.
 */
public class CircleJustCommentFragment extends Fragment implements IFeedsAdLoaded, CircleCommentAdapter.OnCommentOperationListener {
    /**
     * Argument keys under which newInstance stores its parameters for onCreate and onCreateView.
     */
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_SHOW_KEYBOARD = "show_keyboard";
    private static final String KEY_ARTICLE_ID = "article_id";
    private static final String KEY_REPLY_INFO = "reply_info";
    private static final String KEY_SCROLL_TO_COMMENT = "scroll_to_comment";
    private static final String KEY_FROM_TOPIC = "from_topic";

    /**
     * Never null after onCreate: when no article was passed, one carrying only mArticleId is made.
     */
    private CircleArticle mArticle;
    private String mArticleId;
    private ListView mListView;
    private TextView mEmptyView;
    private CircleCommentBaseListAdapter mAdapter;
    private CircleHandleComment mHandleComment;
    private CircleCommentDetailClickListener mDetailClickListener;
    /**
     * Next page to request. It stays 1 until the first page arrives, which is how onFeedsAdLoaded
     * tells that the hot list isn't built yet.
     */
    private int mPage = 1;
    /**
     * Cleared when the server reports no more pages or a request fails; the scroll listener then
     * stops calling load().
     */
    private boolean mHasMore = true;
    /**
     * True while a request is out, so the scroll listener, which fires many times per scroll,
     * starts no second one.
     */
    private boolean mLoading;
    /** The comment being sent, shown before the server has it. */
    private CircleComment mSending;

    /**
     * Puts every parameter into the arguments Bundle so it is there again if the system recreates
     * the fragment; article and replyInfo go in as Serializable values.
     */
    public static CircleJustCommentFragment newInstance(CircleArticle article, boolean showKeyboard, String articleId,
                                                        ToReplyInfo replyInfo, boolean scrollToComment, boolean fromTopic) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ARTICLE, article);
        args.putBoolean(KEY_SHOW_KEYBOARD, showKeyboard);
        args.putString(KEY_ARTICLE_ID, articleId);
        args.putSerializable(KEY_REPLY_INFO, replyInfo);
        args.putBoolean(KEY_SCROLL_TO_COMMENT, scrollToComment);
        args.putBoolean(KEY_FROM_TOPIC, fromTopic);
        CircleJustCommentFragment fragment = new CircleJustCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept in a field so an adapter built later in onCreateView gets it too, and handed to an
     * existing adapter now, so this may be called before or after the view is created.
     */
    public void setOnCommentDetailClickListener(CircleCommentDetailClickListener listener) {
        mDetailClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnCommentDetailClickListener(listener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        mArticle = (CircleArticle) args.getSerializable(KEY_ARTICLE);
        mArticleId = args.getString(KEY_ARTICLE_ID);
        // An explicit articleId wins over the article's own id.
        if (mArticleId == null && mArticle != null) {
            mArticleId = mArticle.id;
        }
        if (mArticle == null) {
            mArticle = new CircleArticle();
            mArticle.id = mArticleId;
        }
        // the comment ads start with the pane, and tell it when one arrives
        if (getActivity() instanceof AppCompatActivity) {
            CommentsFeedsAd.getCircleCommentAdInstance().init((AppCompatActivity) getActivity());
        }
        // Registered whatever the activity type, and undone by unRegisterListener in onDestroy.
        CommentsFeedsAd.getCircleCommentAdInstance().registerListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_circle_just_comment, container, false);
        mListView = root.findViewById(R.id.listview);
        mEmptyView = root.findViewById(R.id.circle_comment_empty);
        // Each view creation starts a fresh, empty adapter, so the page counters are reset with
        // it; otherwise a recreated view would resume paging mid-list into an empty adapter.
        mAdapter = new CircleCommentBaseListAdapter(new ArrayList<>(), requireActivity(), this);
        mPage = 1;
        mHasMore = true;
        mAdapter.setArticle(mArticle);
        mAdapter.setOnCommentDetailClickListener(mDetailClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row is visible: with first 10, 5 visible and 15 in total, 10
                // + 5 >= 15 fires. The total > 0 check keeps an empty list from triggering it,
                // since onCreateView's own load() fetches the first page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mHasMore && !mLoading) {
                    load();
                }
            }
        });

        mHandleComment = new CircleHandleComment(requireActivity(), root);
        mHandleComment.setCurArticle(mArticle);
        mHandleComment.bindViewAbove(root.findViewById(R.id.input_layout_above_id), root.findViewById(R.id.input_layout));
        mHandleComment.setOnCommentSubmitLitener(new OnCommentSubmitLitener<CircleComment>() {
            @Override
            public void preSubmit(CircleComment localComment, CircleComment reply) {
                // The local comment is kept so fail() can remove exactly that one from the
                // adapter.
                mSending = localComment;
                mAdapter.addComment(localComment);
                mAdapter.notifyDataSetChanged();
                showEmpty();
                // Clearing the reply target makes the next comment a plain one unless a new target
                // is set.
                mHandleComment.setJustReplyCmt(null);
                mHandleComment.resetInputStatus();
            }

            @Override
            public void succes(JSONObject response) {
                // Success only redraws; the comment added in preSubmit stays as shown.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void fail() {
                // Takes back the comment added in preSubmit.
                mAdapter.deleteComment(mSending);
                mAdapter.notifyDataSetChanged();
                showEmpty();
            }
        });
        root.findViewById(R.id.circle_comment_write).setOnClickListener(new LoginPermissionClickDelegate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandleComment.showInput();
            }
        }, null));
        // a notice opens the pane to answer its comment
        ToReplyInfo replyInfo = (ToReplyInfo) requireArguments().getSerializable(KEY_REPLY_INFO);
        // Only the fields the reply needs are filled: the comment's id and content and its user's
        // id and name.
        if (replyInfo != null) {
            CircleComment reply = new CircleComment();
            reply.id = replyInfo.commentId;
            reply.content = replyInfo.commentContent;
            reply.user = new BaseUserInfo();
            reply.user.userId = replyInfo.uid;
            reply.user.userName = replyInfo.userName;
            mHandleComment.setReplyCmt(reply);
        }
        // The input may open at once, before any comments have arrived.
        if (requireArguments().getBoolean(KEY_SHOW_KEYBOARD)) {
            mHandleComment.showInput();
        }
        // Fetches the first page; later pages come from the scroll listener.
        load();
        return root;
    }

    /** The next page of the comments; the first page also brings the hot comments. */
    private void load() {
        mLoading = true;
        // Copied into a final local so the callback sees the page it asked for, while mPage itself
        // moves only on success and a failure leaves it unchanged.
        final int page = mPage;
        new SimpleHttpTask(String.format(Constants.CIRCLE_COMMENT_LIST, mArticleId, page), new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Reset before the isAdded check so the flag is cleared even when the fragment has
                // gone.
                mLoading = false;
                if (!isAdded()) {
                    return;
                }
                if (page == 1) {
                    ArrayList<Object> hot = parse(response.optJSONArray("hot_comments"));
                    // The ad goes into the hot list before it reaches the adapter; if none is
                    // ready yet, onFeedsAdLoaded adds one later.
                    CommentsFeedsAd.getCircleCommentAdInstance().insertCommentsAd(hot);
                    mAdapter.setHotList(new ArrayList<Object>(hot), true);
                    // The first page replaces both lists, so loading page 1 again starts them
                    // over.
                    mAdapter.setNewList(new ArrayList<Object>(parse(response.optJSONArray("comments"))));
                    mAdapter.setOwnerCount(response.optInt("owner_count"));
                } else {
                    mAdapter.addNewList(new ArrayList<Object>(parse(response.optJSONArray("comments"))));
                }
                // A missing total keeps the count the adapter already has.
                mAdapter.setAllCountExcludeSubComment(response.optInt("total", mAdapter.getAllCountExcludeSubComment()));
                // A missing has_more reads false and ends paging.
                mHasMore = response.optBoolean("has_more");
                mPage = page + 1;
                mAdapter.notifyDataSetChanged();
                showEmpty();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mLoading = false;
                // A failure ends paging for this view; only a new view resets mHasMore.
                mHasMore = false;
                if (isAdded()) {
                    showEmpty();
                }
            }
        }).execute();
    }

    private static ArrayList<Object> parse(JSONArray array) {
        ArrayList<Object> list = new ArrayList<>();
        // A null array yields an empty list, and entries that CircleComment.newInstance returns
        // null for are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            CircleComment comment = CircleComment.newInstance(array.optJSONObject(i));
            if (comment != null) {
                list.add(comment);
            }
        }
        return list;
    }

    private void showEmpty() {
        // Called after each change to the lists; the empty notice shows only while the adapter
        // holds no comment.
        mEmptyView.setVisibility(mAdapter.hasCommentsInList() ? View.GONE : View.VISIBLE);
    }

    /** An ad arrived after the hot comments were shown without one: it goes among them now. */
    @Override
    public void onFeedsAdLoaded() {
        // Returns when the view isn't built or the first page hasn't arrived, because page 1's own
        // insertCommentsAd call places the ad then.
        if (mAdapter == null || mPage == 1) {
            return;
        }
        List<Object> hot = new ArrayList<>();
        for (Object item : mAdapter.getListHot()) {
            // One ad is enough: if the hot list already holds one, nothing changes.
            if (item instanceof AdItemData) {
                return;
            }
            if (item instanceof CircleComment) {
                hot.add(item);
            }
        }
        // Built from the comments alone, then compared by size, so the list is swapped only if
        // insertCommentsAd added something, for example 3 comments becoming 4 items.
        ArrayList<Object> withAd = new ArrayList<>(hot);
        CommentsFeedsAd.getCircleCommentAdInstance().insertCommentsAd(withAd);
        if (withAd.size() > hot.size()) {
            mAdapter.setHotList(new ArrayList<Object>(withAd), true);
            mAdapter.notifyDataSetChanged();
        }
    }

    /** A long press answers the comment. */
    @Override
    public void onCommentLongClick(View view, CircleComment comment, int position) {
        // Logged-out users are sent to log in, and no reply target is set.
        if (!qsbk.app.QsbkApp.isUserLogin()) {
            LoginPermissionClickDelegate.startLoginActivity(getContext());
            return;
        }
        mHandleComment.setReplyCmt(comment);
        mHandleComment.showInput();
    }

    public boolean canViewScrollUp() {
        // -1 asks about scrolling up; the result is false before the view exists.
        return mListView != null && mListView.canScrollVertically(-1);
    }

    /** Back closes the input first. */
    public boolean onBackPressed() {
        // While the bottom_operate_root view is visible, back resets the input and returns true so
        // the caller stops there; false lets the caller handle back as usual.
        View input = getView() == null ? null : getView().findViewById(R.id.bottom_operate_root);
        if (input != null && input.getVisibility() == View.VISIBLE) {
            mHandleComment.resetInputStatus();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches registerListener in onCreate so the shared ad instance stops calling this
        // fragment.
        CommentsFeedsAd.getCircleCommentAdInstance().unRegisterListener(this);
    }
}
