/*
 * Fills a RecyclerView with a ranked list of families, one row per FamilyRankData entry, plus one
 * extra trailing row drawn from an empty layout. onCreateViewHolder picks a layout from the type
 * that getItemViewType reports. onBindViewHolder writes name, badge, crest, rank and fame into the
 * shared ViewHolder fields, and on the first three positions it swaps the rank number for a medal
 * image. Tapping a row opens the family detail screen, or sends a logged-out user to login first.
 */
package qsbk.app.live.ui.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.Constants;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyRankData;
import qsbk.app.live.widget.family.FamilyLevelView;

public class FamilyRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Request code handed to the login flow when a logged-out user taps a row.
     */
    private static final int REQUEST_CODE_LOGIN = 1001;
    /**
     * Row view types that getItemViewType returns and onCreateViewHolder maps to layouts.
     */
    private static final int ITEM_NORMAL = 0;
    private static final int ITEM_EMPTY = 1;
    private static final int ITEM_HEAD = 2;

    private final Context mContext;
    /**
     * The caller's own list is kept rather than a copy, so changes to it show once the caller
     * notifies the adapter.
     */
    private final List<FamilyRankData> mData;

    public FamilyRankAdapter(Context context, List<FamilyRankData> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
        // Any type other than normal or head falls through to the empty layout.
        if (itemType == ITEM_NORMAL) {
            View v = LayoutInflater.from(mContext)
                    .inflate(R.layout.live_family_rank_item, viewGroup, false);
            return new ViewHolder(v);
        } else if (itemType == ITEM_HEAD) {
            View headView = LayoutInflater.from(mContext)
                    .inflate(R.layout.live_familyrank_item_head, viewGroup, false);
            // With APP_FLAG equal to 1 the header gets a different banner drawable; other values
            // keep the layout's own background.
            if (Constants.APP_FLAG == 1) {
                headView.setBackgroundResource(R.drawable.live_family_rank_banner_qiubai);
            }
            return new ViewHolder(headView);
        }
        View emptyView = LayoutInflater.from(mContext)
                .inflate(R.layout.live_familyrank_item_empty, viewGroup, false);
        return new ViewHolder(emptyView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The extra row at index mData.size() comes from the +1 in getItemCount and is skipped
        // here, so the empty layout is never bound.
        if (position < 0 || position >= mData.size()) {
            return;
        }

        ViewHolder holder = (ViewHolder) viewHolder;
        // Rows are recycled, so the badge view is hidden first and shown again only when this
        // entry has a badge; each visibility change is also passed to VdsAgent.
        holder.familyLevelView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(holder.familyLevelView, View.GONE);
        // A null entry skips every content write, leaving text and images from whichever row last
        // used this holder; the medal logic below still runs.
        final FamilyRankData data = mData.get(position);
        if (data != null) {
            holder.usernameTv.setText(data.nickname);
            if (!TextUtils.isEmpty(data.badge)) {
                holder.familyLevelView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.familyLevelView, View.VISIBLE);
                holder.familyLevelView.setLevelAndName(data.level, data.badge);
            } else {
                holder.familyLevelView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.familyLevelView, View.GONE);
            }
            holder.avatarSdv.setImageURI(data.crestUrl);
            holder.rankNumTv.setText(Integer.toString(data.rankIndex));
            // Fame of zero or below hides the count: for example, fame 0 shows nothing while fame
            // 1200 shows "1200".
            if (data.fame > 0) {
                holder.giftNum.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(holder.giftNum, View.VISIBLE);
                holder.giftNum.setText(Long.toString(data.fame));
            } else {
                holder.giftNum.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(holder.giftNum, View.GONE);
            }
            holder.itemView.setOnClickListener((v) -> {
                VdsAgent.lambdaOnClick(v);
                // The cast requires mContext to be an Activity; a logged-out user is sent to login
                // and the detail screen is not opened.
                if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
                    AppUtils.getInstance().getUserInfoProvider()
                            .toLogin((Activity) mContext, REQUEST_CODE_LOGIN);
                    return;
                }
                // The detail screen receives the crest URL as familyAvatar and the nickname as
                // familyName, alongside the id and badge.
                Intent intent = new Intent(mContext, FamilyDetailActivity.class);
                intent.putExtra("familyId", data.familyId);
                intent.putExtra("familyAvatar", data.crestUrl);
                intent.putExtra("familyName", data.nickname);
                intent.putExtra("familyBadge", data.badge);
                mContext.startActivity(intent);
            });

            // The sign of up picks the arrow: 0 hides the icon, a positive value shows the up
            // drawable and a negative one the down drawable, so up = -2 shows live_rank_down.
            if (data.up == 0) {
                holder.rankChangeIcon.setImageResource(R.drawable.live_rank_equal);
                holder.rankChangeIcon.setVisibility(View.GONE);
            } else if (data.up > 0) {
                holder.rankChangeIcon.setImageResource(R.drawable.live_rank_up);
                holder.rankChangeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.rankChangeIcon.setImageResource(R.drawable.live_rank_down);
                holder.rankChangeIcon.setVisibility(View.VISIBLE);
            }
        }


        // Medals follow list position, not rankIndex. Positions 0 to 2 show live_top1 to live_top3
        // and hide the number, the change count and the change icon, overriding the arrow set
        // above. Position 3 onward shows the rankIndex text instead.
        if (position < 3) {
            holder.rankNumTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.rankNumTv, View.GONE);
            holder.rankChangeNum.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.rankChangeNum, View.GONE);
            holder.rankChangeIcon.setVisibility(View.GONE);
            holder.rankHeadIcon.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.rankHeadIcon.setBackgroundResource(R.drawable.live_top1);
                    break;
                case 1:
                    holder.rankHeadIcon.setBackgroundResource(R.drawable.live_top2);
                    break;
                case 2:
                    holder.rankHeadIcon.setBackgroundResource(R.drawable.live_top3);
                    break;
            }
        } else {
            holder.rankNumTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.rankNumTv, View.VISIBLE);
            holder.rankHeadIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size, to hold the trailing empty row; a null list gives zero
        // rows.
        return mData != null ? mData.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position mData.size() is the trailing extra row and gets ITEM_EMPTY.
        if ((position >= 0) && (position < mData.size())) {
            return ITEM_NORMAL;
        }
        return ITEM_EMPTY;
    }

    /**
     * Holder shared by every view type. Fields are looked up by id, so an id absent from a layout
     * leaves its field null, which does no harm for the empty row because that row is never bound.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView rankNumTv;
        public SimpleDraweeView avatarSdv;
        public TextView usernameTv;
        public FamilyLevelView familyLevelView;
        public TextView giftNum;
        public ImageView rankChangeIcon;
        public TextView rankChangeNum;
        public ImageView rankHeadIcon;
        public ImageView rankIv;

        public ViewHolder(final View itemView) {
            super(itemView);
            rankNumTv = (TextView) itemView.findViewById(R.id.rank_num);
            avatarSdv = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            usernameTv = (TextView) itemView.findViewById(R.id.live_gift_username);
            familyLevelView = (FamilyLevelView) itemView.findViewById(R.id.fl_level);
            giftNum = (TextView) itemView.findViewById(R.id.gift_num);
            rankChangeIcon = (ImageView) itemView.findViewById(R.id.rank_change_icon);
            rankChangeNum = (TextView) itemView.findViewById(R.id.rank_change_num);
            rankHeadIcon = (ImageView) itemView.findViewById(R.id.iv_rank_head);
            rankIv = (ImageView) itemView.findViewById(R.id.iv_rank);
        }
    }
}
