/*
 * Shows recommended live videos as rows, each with the author's avatar, location, name and viewer
 * count. Tapping a row opens that live room through the app's user info provider, then closes the
 * current screen. The stored context is cast to Activity on every tap, which is why the
 * constructor takes an Activity. Videos with no author get a blank row and no tap action.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.LivePullActivity;

public class RecommendAnchorAdapter extends RecyclerView.Adapter<RecommendAnchorAdapter.ViewHolder>{
    /**
     * Always an Activity in practice: the constructor assigns one, and the click handler casts it
     * back.
     */
    private Context mContext;
    private List<CommonVideo> mItems;

    public static class ViewHolder extends RecyclerView.ViewHolder{

        public SimpleDraweeView ivAvatar;
        public TextView loc;
        public TextView name;
        public TextView onlineNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            loc = (TextView) itemView.findViewById(R.id.location);
            name = (TextView) itemView.findViewById(R.id.name);
            onlineNum = (TextView) itemView.findViewById(R.id.num);
        }
    }

    public RecommendAnchorAdapter(Activity activity, List<CommonVideo> items){
        mContext = activity;
        mItems = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.recommend_anchor_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null element in mItems throws here, before the author check.
        final CommonVideo video = mItems.get(position);
        // Rows whose video has no author are cleared and get no click listener.
        if (video.author != null) {
            // The avatar is only set when headUrl is non-empty. Otherwise the view keeps the image
            // it showed before.
            if (!TextUtils.isEmpty(video.author.headUrl)) {
                holder.ivAvatar.setImageURI(Uri.parse(video.author.headUrl));
            }

            if (!TextUtils.isEmpty(video.author.location)) {
                holder.loc.setText(video.author.location);
                holder.loc.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.loc, View.VISIBLE);
            } else {
                holder.loc.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.loc, View.GONE);
            }

            if (!TextUtils.isEmpty(video.author.name)) {
                holder.name.setText(video.author.name);
                holder.name.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.name, View.VISIBLE);
            } else {
                // The name is hidden with INVISIBLE, so it keeps its layout space, while location
                // uses GONE and collapses.
                holder.name.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.name, View.INVISIBLE);
            }

            if (video.visitorsCount > 0) {
                holder.onlineNum.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.onlineNum, View.VISIBLE);
                // The count goes directly in front of the string resource with no separator. For
                // example, 120 visitors gives "120" followed by the user_info_online text.
                holder.onlineNum.setText(video.visitorsCount + mContext.getString(R.string.user_info_online));
            } else {
                holder.onlineNum.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(holder.onlineNum, View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // The new live room is opened first, then the current screen closes. Inside
                    // LivePullActivity that uses toCloseLive instead of a plain finish.
                    AppUtils.getInstance().getUserInfoProvider().toLive((Activity)mContext, video);
                    if (mContext instanceof LivePullActivity) {
                        ((LivePullActivity) mContext).toCloseLive();
                    } else {
                        ((Activity)mContext).finish();
                    }
                }
            });
        } else {
            // The cast selects the Uri overload so the avatar is cleared. onlineNum is left as it
            // was in this branch.
            holder.ivAvatar.setImageURI((Uri) null);
            holder.loc.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.loc, View.GONE);
            holder.name.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(holder.name, View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        }
    }


    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

}
