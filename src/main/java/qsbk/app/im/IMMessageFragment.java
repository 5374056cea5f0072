package qsbk.app.im;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.im.contact.QiuYouActivity;
import qsbk.app.im.conversation.CreateConversationActivity;
import qsbk.app.im.datastore.ContactListItemStore;
import qsbk.app.im.notice.CommentAndAtNoticeActivity;
import qsbk.app.im.notice.LikeAndVoteNoticeActivity;
import qsbk.app.im.notice.NoticeCountManager;
import qsbk.app.im.notice.OnNoticeCountChangedListener;

/**
 * The message tab: the comment/@ and like/vote notices with their unread counts, the recent
 * conversations, and the doors to add friends and start a chat. Opening it connects the chat,
 * through which the server sends new notice counts.
 */
public class IMMessageFragment extends Fragment implements OnNoticeCountChangedListener {
    private static final String PREFS = "im_message";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";
    private static final int MAX_CONVERSATIONS = 30;

    private TextView mCommentCount;
    private TextView mLikeCount;
    private LinearLayout mConversations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_message, container, false);
        mCommentCount = view.findViewById(R.id.comment_count);
        mLikeCount = view.findViewById(R.id.like_count);
        mConversations = view.findViewById(R.id.conversations);
        view.findViewById(R.id.comment_notice).setOnClickListener(v -> CommentAndAtNoticeActivity.Companion.launch(v.getContext()));
        view.findViewById(R.id.like_notice).setOnClickListener(v -> LikeAndVoteNoticeActivity.Companion.launch(v.getContext()));
        view.findViewById(R.id.add_friend).setOnClickListener(v -> v.getContext().startActivity(
                new Intent(v.getContext(), QiuYouActivity.class)));
        view.findViewById(R.id.start_chat).setOnClickListener(v -> CreateConversationActivity.Companion.launch(v.getContext(), false));
        NoticeCountManager.INSTANCE.addListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guide points at the two doors once, the first time the tab opens.
        SharedPreferences prefs = requireContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.getBoolean(KEY_GUIDE_SHOWN, false)) {
            new ImmessageFragmentGuideView(requireContext())
                    .setOnGuideFinishListener(() -> prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply())
                    .show(requireActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (QsbkApp.isUserLogin()) {
            new IMPreConnector().preConnect("message_tab");
        }
        onNoticeCountChanged();
    }

    @Override
    public void onDestroyView() {
        NoticeCountManager.INSTANCE.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onNoticeCountChanged() {
        if (mCommentCount == null) {
            return;
        }
        showCount(mCommentCount, NoticeCountManager.INSTANCE.getQiushiCommentCount() + NoticeCountManager.INSTANCE.getCircleCommentCount());
        showCount(mLikeCount, NoticeCountManager.INSTANCE.getQiushiUpCount() + NoticeCountManager.INSTANCE.getCircleUpCount());
        showConversations();
    }

    private static void showCount(TextView view, int count) {
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(String.valueOf(count));
    }

    private void showConversations() {
        mConversations.removeAllViews();
        if (!QsbkApp.isUserLogin()) {
            return;
        }
        for (final ContactListItem item : ContactListItemStore.getContactStore(QsbkApp.getLoginUserInfo().userId).getNum(MAX_CONVERSATIONS)) {
            TextView row = new TextView(getContext());
            row.setText(item.name + "：" + (item.lastMsg == null ? "" : item.lastMsg));
            row.setOnClickListener(v -> {
                if (item.isGroupMsg()) {
                    GroupConversationActivity.launch(v.getContext(), item.id, item.icon, item.name);
                } else {
                    ConversationActivity.launch(requireActivity(), item);
                }
            });
            mConversations.addView(row);
        }
    }
}
