/*
 * Lists a family's anchors with avatar, name, contribution, level and a living indicator. Tapping
 * an avatar builds a User from the row's platform and source ids and opens that user's page
 * through the app's user-info provider. Because of that cast, the context must be an Activity.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyAnchorData;
import qsbk.app.live.ui.helper.LevelHelper;

public class FamilyAllAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<FamilyAnchorData> mData;
    protected Context                mContext;
    protected long                   mFamilyId;

    public FamilyAllAnchorAdapter(Context context, List<FamilyAnchorData> data, long familyId) {
        mContext = context;
        mData = data;
        mFamilyId = familyId;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_family_member, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        // The range check skips binding when the position is outside the list; a null entry is
        // skipped in the same way.
        if (position >= 0 && position < mData.size()) {
            final FamilyAnchorData data = mData.get(position);
            if (data != null) {
                itemViewHolder.ivAvatar.setImageURI(data.avatar);
                itemViewHolder.tvUserName.setText(data.name);
                itemViewHolder.tvContribute.setText(String.valueOf(data.contribution));
                itemViewHolder.ivAvatar.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    User user = new User();
                    user.id = data.platformId;
                    user.originId = data.sourceId;
                    user.origin = data.source;
                    user.name = data.name;
                    user.level = data.level;
                    // Casting to Activity throws ClassCastException if the adapter was built with
                    // a non-Activity context.
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity)mContext, user);
                });
                LevelHelper.setLevelText(itemViewHolder.tvLevel, data.level);
                if (data.isLiving) {
                    String url = "res://raw/" + R.raw.ic_living;
                    AppUtils.getInstance().getImageProvider().loadWebpImage(itemViewHolder.ivLiving, url);
                } else {
                    // Clearing the image keeps a recycled row from still showing the living
                    // indicator of its previous anchor.
                    itemViewHolder.ivLiving.setImageBitmap(null);
                }
                itemViewHolder.tvUserName.requestLayout();
            }
        }
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list must be non-null.
        return mData.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAvatar;
        public TextView         tvUserName;
        public TextView         tvContribute;
        public TextView         tvLevel;
        public SimpleDraweeView ivLiving;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.avatar);
            tvUserName = itemView.findViewById(R.id.tv_username);
            tvContribute = itemView.findViewById(R.id.tv_contribute);
            tvLevel = itemView.findViewById(R.id.tv_user_lv);
            ivLiving = itemView.findViewById(R.id.iv_living);
        }
    }

}
