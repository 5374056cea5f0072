/*
 * Binds one GuardRankData to each row of the guardian-member list that GuardMemberRankActivity
 * builds. Each bind sets the image, name, levels and formatted iy value, and the row opens a user
 * page when tapped.
 */
package qsbk.app.live.ui.guard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.helper.LevelHelper;

/**
 * 守护成员
 *
 */
public class GuardMemberRankAdapter extends BaseRecyclerViewAdapter<GuardRankData> {

    public GuardMemberRankAdapter(Context context, List<GuardRankData> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_guard_member_rank_item;
    }

    @Override
    protected void updateData(int position, ViewHolder viewHolder, int viewType, GuardRankData data) {
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (data != null) {
            SimpleDraweeView avatar = (SimpleDraweeView) viewHolder.getView(R.id.avatar);
            // The activity has already substituted the "t" prefix into a, so it is used as it is.
            avatar.setImageURI(data.a);
            viewHolder.setText(R.id.tv_name, data.n);

            TextView levelGuard = (TextView) viewHolder.getView(R.id.guard_level);
            TextView levelUser = (TextView) viewHolder.getView(R.id.user_level);

            // Visibility is set in both branches because rows are recycled. A row hidden for an
            // item with nj other than 0 must be shown again when it is rebound to an nj 0 item.
            if (data.nj == 0) {
                LevelHelper.setGuardLevelText(levelGuard, data.il);
                LevelHelper.setLevelText(levelUser, data.l, true);
                levelGuard.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(levelGuard, View.VISIBLE);
                levelUser.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(levelUser, View.VISIBLE);
            } else {
                levelGuard.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(levelGuard, View.GONE);
                levelUser.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(levelUser, View.GONE);
            }


            viewHolder.setText(R.id.intimacy_value, FormatUtils.formatGuardNum(data.iy));
            // The listener is replaced on every bind so that it captures this item, not the item
            // the recycled view held before.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // Rows with nj 1 ignore taps; any other row opens the page of a User built
                    // from p, b and s.
                    if (data.nj == 1) return;
                    User user = new User();
                    user.id = data.p;
                    user.originId = data.b;
                    user.origin = data.s;
                    // The cast requires the adapter's context to be an Activity;
                    // GuardMemberRankActivity passes getActivity().
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) mContext, user);
                }
            });
        }
    }
}
