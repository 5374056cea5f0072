/*
 * Binds one GuardRankData to each row of the monthly ranking that GuardMonthRankActivity builds.
 * Each bind sets the image, name, ig count, formatted iy value and the r badge or number, and the
 * row opens a user page when tapped.
 */
package qsbk.app.live.ui.guard;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;

/**
 * 月榜
 *
 */
public class GuardMonthRankAdapter extends BaseRecyclerViewAdapter<GuardRankData> {

    public GuardMonthRankAdapter(Context context, List<GuardRankData> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_guard_month_rank_item;
    }

    @Override
    protected void updateData(int position, ViewHolder viewHolder, int viewType, GuardRankData data) {
        // A null item leaves the recycled row showing what it was last bound to.
        if (data != null) {
            SimpleDraweeView avatar = (SimpleDraweeView) viewHolder.getView(R.id.avatar);
            // a already has the activity's "t" prefix substituted.
            avatar.setImageURI(data.a);
            viewHolder.setText(R.id.tv_name, data.n);
            viewHolder.setText(R.id.guard_count, mContext.getString(R.string.live_guard_count_rank, data.ig));
            viewHolder.setText(R.id.intimacy_value, FormatUtils.formatGuardNum(data.iy));
            TextView rank = (TextView) viewHolder.getView(R.id.tv_rank);
            // Text and background are both reset on every bind because rows are recycled. Without
            // this, a row that showed "12" would keep the number when it is rebound to a badge
            // rank 1 to 3.
            rank.setText("");
            switch (data.r) {
                case 1:
                    rank.setBackgroundResource(R.drawable.live_guard_month_rank_1);
                    break;
                case 2:
                    rank.setBackgroundResource(R.drawable.live_guard_month_rank_2);
                    break;
                case 3:
                    rank.setBackgroundResource(R.drawable.live_guard_month_rank_3);
                    break;
                // Any r other than 1 to 3, including 0 or a negative value, shows its number on no
                // background.
                default:
                    rank.setBackgroundResource(0);
                    rank.setText(String.valueOf(data.r));
                    break;
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rank.getLayoutParams();
            // Width and margins are set in both branches so a recycled row never keeps the other
            // layout. 48dp alone, or 28dp plus 10dp on each side, both take 48dp.
            if (data.r > 99) {
                params.width = WindowUtils.dp2Px(48);
                params.leftMargin = 0;
                params.rightMargin = 0;
            } else {
                params.width = WindowUtils.dp2Px(28);
                params.leftMargin = WindowUtils.dp2Px(10);
                params.rightMargin = WindowUtils.dp2Px(10);
            }
            // The listener is replaced on every bind so that it captures this item rather than the
            // view's previous one.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // Rows with nj 1 ignore taps; others open the page of a User built from p, b
                    // and s.
                    if (data.nj == 1) return;
                    User user = new User();
                    user.id = data.p;
                    user.originId = data.b;
                    user.origin = data.s;
                    // The cast requires the adapter's context to be an Activity;
                    // GuardMonthRankActivity passes getActivity().
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) mContext, user);
                }
            });
        }
    }
}
