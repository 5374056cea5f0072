/*
 * Binds a list of online viewers as avatar rows for a RecyclerView. A viewer's position in the
 * list decides their styling: with a positive cp, places 0 to 2 get their own border and badge
 * colors. One viewer, matched by id and source through setMvpUser, shows an MVP badge in place of
 * the cp amount. Avatar clicks go to an optional listener with the bound position. The list is
 * used as passed in, not copied, so changes to it need a notify call from the caller.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveOnlineUser;

public class LiveOnlineUserAdapter extends RecyclerView.Adapter<LiveOnlineUserAdapter.ViewHolder> {

    private final Context mContext;
    private final List<LiveOnlineUser> mData;
    private OnItemClickListener mOnItemClickListener;

    /**
     * mMvpUid and mMvpSource together identify the MVP viewer; both must equal an item's id and
     * source. They start at 0 and are public, so they can also be set without setMvpUser.
     */
    public long mMvpUid;

    public long mMvpSource;

    public LiveOnlineUserAdapter(Context context, List<LiveOnlineUser> users) {
        mContext = context;
        mData = users;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.live_online_user_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A position outside the list leaves the row untouched instead of throwing.
        if (position < 0 || position >= mData.size())
            return;
        LiveOnlineUser liveOnlineUser = mData.get(position);
        // This default background is used for places 3 and later, which also get a zero border
        // color.
        int bgColor = Color.parseColor("#E64D4D4D");
        int strokeColor;
        // Only viewers with cp above 0 show the amount badge and rank colors. List order is taken
        // as the rank, so the list must already be sorted.
        if (liveOnlineUser.cp > 0) {
            // the top three ranks get their own border and background colors
            if (position == 0) {
                strokeColor = Color.parseColor("#FFCC00");
                bgColor = Color.parseColor("#E6FFCC00");
            } else if (position == 1) {
                strokeColor = Color.parseColor("#BABABA");
                bgColor = Color.parseColor("#E6BABABA");
            } else if (position == 2) {
                strokeColor = Color.parseColor("#FF5400");
                bgColor = Color.parseColor("#E6FF5400");
            } else {
                strokeColor = 0;
            }
            // The MVP badge appears only when cp is positive. It swaps the text for an image and
            // clears the text.
            if(mMvpUid == liveOnlineUser.id && mMvpSource == liveOnlineUser.source){
                holder.richAmountTv.setBackgroundResource(R.drawable.ic_pk_mvp);
                holder.richAmountTv.setText("");
            } else {
                // Other rows get a fresh rounded rectangle with 5dp corners, filled with the color
                // for their place.
                GradientDrawable shape = new GradientDrawable();
                shape.setCornerRadius(WindowUtils.dp2Px(5));
                shape.setColor(bgColor);
                holder.richAmountTv.setBackgroundDrawable(shape);
                holder.richAmountTv.setText(FormatUtils.formatCoupon(liveOnlineUser.cp));
            }
            holder.richAmountTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.richAmountTv, View.VISIBLE);
        } else {
            holder.richAmountTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.richAmountTv, View.GONE);
            // Viewers with no cp get no colored border, wherever they stand in the list.
            strokeColor = 0;
        }

        RoundingParams roundingParams = holder.avatarSdv.getHierarchy().getRoundingParams();
        // The border color is applied only if the avatar already has rounding params; otherwise
        // strokeColor has no effect.
        if (roundingParams != null) {
            roundingParams.setBorderColor(strokeColor);
            holder.avatarSdv.getHierarchy().setRoundingParams(roundingParams);
        }
        AppUtils.getInstance().getImageProvider().loadStaticImage(holder.avatarSdv, liveOnlineUser.avatar);
        // The listener keeps the position from bind time, which can be stale if items move without
        // a rebind.
        holder.avatarSdv.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        String avatarFrame = liveOnlineUser.getAvatarBorderUrl();
        holder.avatarFrameSdv.setImageURI(avatarFrame);
        // The frame view is hidden when the border URL is null or empty.
        holder.avatarFrameSdv.setVisibility(TextUtils.isEmpty(avatarFrame) ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * No refresh is triggered here, so the caller must notify the adapter before the MVP badge
     * shows.
     */
    public void setMvpUser(long id, long source) {
        mMvpUid = id;
        mMvpSource = source;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView avatarSdv;
        public SimpleDraweeView avatarFrameSdv;

        public TextView richAmountTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarSdv = itemView.findViewById(R.id.iv_avatar);
            avatarFrameSdv = itemView.findViewById(R.id.iv_avatar_frame);
            richAmountTv = itemView.findViewById(R.id.tv_rich_amount);
        }
    }
}
