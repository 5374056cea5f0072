/*
 * Binds GiftRankData rows for a room's noble list. Each row shows the avatar and name, a noble
 * medal and avatar border looked up by the row's noble level, the user level, and an optional
 * family badge. Rows with notJump 1 hide the level and badge and ignore taps; other rows open the
 * user's page through the app's user info provider. The list is held by reference, so the owner
 * refills it and calls notifyDataSetChanged.
 */
package qsbk.app.live.ui.noble;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankData;
import qsbk.app.live.ui.helper.LevelHelper;
import qsbk.app.live.widget.family.FamilyLevelView;

public class NobleListAdapter extends RecyclerView.Adapter<NobleListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Shared with NobleListDialog, which clears and refills this same list; a null list is counted
     * as empty.
     */
    private List<GiftRankData> mItems;
    public NobleListAdapter(Activity context, List<GiftRankData> items){
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_noble_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final GiftRankData item = mItems.get(position);
        holder.ivAvatar.setImageURI(item.getAvatarUrl());
        holder.tvName.setText(item.nickname);
        NobleData nobleData = NobleUtil.instance().getNobleData(item.nobelLevel);
        // An unknown level hides the medal (GONE) and the border. Every branch sets visibility
        // explicitly so recycled rows keep no stale images.
        if(nobleData != null) {
            holder.ivNl.setImageURI(nobleData.medal);
            holder.ivNl.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(nobleData.avatarBorder)) {
                holder.ivAvatarBorder.setImageURI(nobleData.avatarBorder);
                holder.ivAvatarBorder.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the row keeps the border's space whether or not
                // it is drawn.
                holder.ivAvatarBorder.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.ivNl.setVisibility(View.GONE);
            holder.ivAvatarBorder.setVisibility(View.INVISIBLE);
        }
        LevelHelper.setLevelText(holder.tvLv, item.level);
        // notJump 1 hides the level text; any other value shows it.
        int lvVisibility = item.notJump == 1 ? View.GONE : View.VISIBLE;
        holder.tvLv.setVisibility(lvVisibility);
        VdsAgent.onSetViewVisibility(holder.tvLv, lvVisibility);
        // The badge shows only when the app is not the special variant, a badge name exists and
        // the row is navigable.
        if(AppUtils.getInstance().isSpecialApp() || TextUtils.isEmpty(item.badge) || item.notJump == 1) {
            holder.tvFl.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(holder.tvFl, View.GONE);
        } else {
            holder.tvFl.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(holder.tvFl, View.VISIBLE);
            holder.tvFl.setLevelAndName(item.familyLevel, item.badge);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Same notJump test as the level and badge, so rows that hide them also do nothing
                // on tap.
                if(item.notJump != 1) {
                    User user = new User();
                    // Only id, origin and originId are copied from the row into the new User.
                    user.id = item.platformId;
                    user.origin = item.source;
                    user.originId = item.originId;
                    // The cast holds because the constructor only accepts an Activity.
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) mContext, user);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView ivAvatar;
        public SimpleDraweeView ivAvatarBorder;
        public TextView tvName;
        public SimpleDraweeView ivNl;
        public TextView tvLv;
        public FamilyLevelView tvFl;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            ivAvatarBorder = (SimpleDraweeView) itemView.findViewById(R.id.avatar_border);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivNl = (SimpleDraweeView) itemView.findViewById(R.id.iv_noble_medal);
            tvLv = (TextView) itemView.findViewById(R.id.tv_lv);
            tvFl = (FamilyLevelView) itemView.findViewById(R.id.tv_fl);
        }
    }

}
