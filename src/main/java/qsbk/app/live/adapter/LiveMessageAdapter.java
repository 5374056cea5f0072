/*
 * Builds each line of the room's message list as one spannable string. The line has an optional
 * coloured name prefix, then the content, an optional " +1", and an optional redirect text. Clicks
 * go to the listener with the position at click time and whether the line had a redirect. setAlpha
 * and setFontSizeRate change every line, so both rebind all rows.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;

/**
 * The room's public screen: one line per message, the sender's name in colour before the
 * content. A repeated comment gets "+1"; a message that opens something shows its redirect text.
 */
public class LiveMessageAdapter extends RecyclerView.Adapter<LiveMessageAdapter.ViewHolder> {

    /**
     * The three span colours: sender name, system or connect content, and redirect text. Text
     * without a span is white.
     */
    private static final int NAME_COLOR = 0xFFFFD86B;
    private static final int SYSTEM_COLOR = 0xFF74FEF8;
    private static final int REDIRECT_COLOR = 0xFF5BC0FF;

    public interface LiveMessageListener {
        /**
         * isRedirect: the redirect text of the message was clicked.
         */
        void onItemClick(View view, int position, boolean isRedirect);

        void onSendComment(String content);
    }

    private final Context mContext;
    private final List<LiveMessage> mMessages;
    private LiveMessageListener mListener;
    private float mAlpha = 1f;
    private float mFontSizeRate = 1f;
    /**
     * -1024 is the sentinel meaning no message shows "+1". It matches no client message id unless
     * a real id equals it.
     */
    private long mShowCommentAddOneMsgId = -1024L;

    public LiveMessageAdapter(Context context, List<LiveMessage> messages, boolean isAnchor) {
        mContext = context;
        mMessages = messages;
    }

    public void setLiveMessageListener(LiveMessageListener listener) {
        mListener = listener;
    }

    /**
     * The anchor dims the screen while showing its own panels.
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
        notifyDataSetChanged();
    }

    /**
     * Multiplies the current text size, so a rate and its inverse undo each other.
     */
    public void setFontSizeRate(float rate) {
        // The rate accumulates. Calling 1.2 and then 1/1.2 returns to 1, while calling 1.2 twice
        // gives 1.44.
        mFontSizeRate *= rate;
        notifyDataSetChanged();
    }

    /**
     * The comment with this client message id shows "+1"; -1024 shows it on none.
     */
    public void setShowCommentAddOneMsgId(long clientMessageId) {
        mShowCommentAddOneMsgId = clientMessageId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LiveMessage message = mMessages.get(position);
        SpannableStringBuilder text = new SpannableStringBuilder();
        String name = message.getUserName();
        // Only user messages with a non-empty name get the "name: " prefix. System and connect
        // messages start directly with their content.
        if (!TextUtils.isEmpty(name) && !message.isSystemMessage() && !message.isConnectMessage()) {
            text.append(name).append(": ");
            text.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Marks where the content begins, so the system colour covers only the content and never
        // the name prefix.
        int contentStart = text.length();
        if (message.getContent() != null) {
            text.append(message.getContent());
        }
        if (message.isSystemMessage() || message.isConnectMessage()) {
            text.setSpan(new ForegroundColorSpan(SYSTEM_COLOR), contentStart, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (message.getClientMessageId() == mShowCommentAddOneMsgId && message.isCommentMessage()) {
            // Appended after the system span was set. The span is exclusive at both ends, so the
            // "+1" keeps the default white.
            text.append(" +1");
        }
        // Captured for the click listener, which needs to know whether this row had a redirect. A
        // redirect with empty text counts as none.
        boolean hasRedirect = message.redirect != null && !TextUtils.isEmpty(message.redirect.text);
        if (hasRedirect) {
            int start = text.length();
            // The leading space is inside the redirect span, so it takes the redirect colour too.
            text.append(" ").append(message.redirect.text);
            text.setSpan(new ForegroundColorSpan(REDIRECT_COLOR), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.tvContent.setText(text);
        holder.tvContent.setTextColor(Color.WHITE);
        // Based on the size read once when the holder was made, so rebinding never compounds the
        // rate. For example, 42px with rate 1.2 gives 50.4px.
        holder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.mDefaultTextSize * mFontSizeRate);
        holder.itemView.setAlpha(mAlpha);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, because rows may have moved since binding.
            // NO_POSITION, for a row being removed or not yet laid out, is ignored.
            int pos = holder.getAdapterPosition();
            if (mListener != null && pos != RecyclerView.NO_POSITION) {
                mListener.onItemClick(v, pos, hasRedirect);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mMessages != null ? mMessages.size() : 0;
    }

    public void release() {
        // After release, clicks are dropped because the listener is gone.
        mListener = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvContent;
        final float mDefaultTextSize;

        ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_content);
            // The layout's own text size is the base that mFontSizeRate scales.
            mDefaultTextSize = tvContent.getTextSize();
        }
    }
}
