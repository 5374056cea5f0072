/*
 * Binds a list of family members into rows of avatar, name and fame text, using one
 * item_family_elite layout per row. Each bind rewrites every view of the holder, so recycled rows
 * carry no old state. A member with sourceId 0 becomes a non-clickable placeholder with the credit
 * text hidden. Any other member gets a fame label and an avatar tap that builds a User and opens
 * its page through the app's user info provider. mContext is shared by inflation, string lookup
 * and the Activity cast on tap.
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

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyMemberData;

public class FamilyEliteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<FamilyMemberData> mData = new ArrayList<>();
    protected Context mContext;

    public FamilyEliteAdapter(Context context, List<FamilyMemberData> data){
        mContext = context;
        mData = data;
    }

    /**
     * Leaves mContext unset for subclasses, which must assign it before the first row is created.
     */
    public FamilyEliteAdapter() {

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_family_elite, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // Positions outside the list are ignored, and the holder is left as it was.
        if (position >= 0 && position < mData.size()) {
            FamilyMemberData item = mData.get(position);
            if (null == item) return;
            if (item.sourceId == 0) {
                itemHolder.ivAvatar.setImageResource(R.drawable.ic_family_wait);
                itemHolder.tvName.setText(R.string.family_wait);
                itemHolder.tvCredit.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(itemHolder.tvCredit, View.GONE);
                // A recycled holder may still hold an earlier listener. setOnClickListener in the
                // other branch makes the avatar clickable again.
                itemHolder.ivAvatar.setClickable(false);
            } else {
                itemHolder.ivAvatar.setImageURI(item.avatar);
                itemHolder.tvName.setText(item.name);
                itemHolder.tvCredit.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(itemHolder.tvCredit, View.VISIBLE);
                // The fame value goes through FormatUtils.formatCoupon and is inserted as a string
                // argument into family_fame.
                String str = mContext.getString(R.string.family_fame, "" + FormatUtils.formatCoupon(item.fame));
                itemHolder.tvCredit.setText(str);
                itemHolder.ivAvatar.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    User user = new User();
                    user.origin = item.source;
                    user.id = item.platformId;
                    user.name = item.name;
                    user.originId = item.sourceId;
                    // mContext must be an Activity here, because any other Context fails this cast
                    // when the avatar is tapped.
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) mContext, user);
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAvatar;
        public TextView tvName;
        public TextView tvCredit;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCredit = itemView.findViewById(R.id.tv_credit);
        }
    }
}
