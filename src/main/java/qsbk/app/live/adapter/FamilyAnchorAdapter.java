/*
 * Shows family anchors in the family elite row layout, reusing the parent's view creation and
 * ItemViewHolder but binding from its own FamilyAnchorData list. Rows with a zero sourceId become
 * placeholders. Other rows show the avatar, the name and the contribution formatted into the
 * family_coupon text, and a tap on the avatar opens that user's page.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyAnchorData;

public class FamilyAnchorAdapter extends FamilyEliteAdapter {

    private final List<FamilyAnchorData> mAnchorData;

    /**
     * Calls the parent's empty constructor, so mContext is set here. It is needed to inflate rows,
     * and it must be an Activity for avatar taps to work.
     */
    public FamilyAnchorAdapter(Context context, List<FamilyAnchorData> data) {
        mContext = context;
        mAnchorData = data;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (position >= 0 && position < mAnchorData.size()) {
            FamilyAnchorData item = mAnchorData.get(position);
            if (null == item) return;
            if (item.sourceId == 0) {
                itemHolder.ivAvatar.setImageResource(R.drawable.ic_family_wait);
                itemHolder.tvName.setText(R.string.family_wait);
                // The credit text is blanked rather than hidden, and the listener is removed, so a
                // recycled holder shows no old credit and opens no page.
                itemHolder.tvCredit.setText("");
                itemHolder.ivAvatar.setOnClickListener(null);
            } else {
                itemHolder.ivAvatar.setImageURI(item.avatar);
                itemHolder.tvName.setText(item.name);
                String str = mContext.getResources().getString(R.string.family_coupon, "" + FormatUtils.formatCoupon(item.contribution));
                itemHolder.tvCredit.setText(str);
                itemHolder.ivAvatar.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    User user = new User();
                    user.origin = item.source;
                    user.id = item.platformId;
                    user.originId = item.sourceId;
                    user.name = item.name;
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) mContext, user);
                });
            }
        }
    }

    /**
     * Overridden because the parent counts its own mData, which this adapter leaves as an empty
     * list.
     */
    @Override
    public int getItemCount() {
        return mAnchorData.size();
    }
}
