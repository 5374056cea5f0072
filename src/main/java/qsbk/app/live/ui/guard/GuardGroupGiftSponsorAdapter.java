/*
 * Binds each sponsor of a guard group gift to one row of the live_guard_sponsor_item layout and
 * loads only that user's avatar into the row's drawee view; the base adapter keeps the list and
 * calls getLayoutId and updateData for each row.
 */
package qsbk.app.live.ui.guard;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.User;
import qsbk.app.live.R;

/**
 * The avatars of those who sponsored the guard group gift.
 */
public class GuardGroupGiftSponsorAdapter extends BaseRecyclerViewAdapter<User> {

    public GuardGroupGiftSponsorAdapter(Context context, List<User> sponsors) {
        super(context, sponsors);
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every row uses this one layout, whatever the view type.
        return R.layout.live_guard_sponsor_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, User user) {
        ((SimpleDraweeView) holder.getView(R.id.iv_avatar)).setImageURI(user.getAvatar());
    }
}
