package qsbk.app.live.ui.guard;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.model.UserTask;
import qsbk.app.live.ui.task.UserTaskHandler;

/**
 * Lists the user's guard tasks with an image, title, reward text and either a count label or an
 * action button, depending on the task's status. The action button runs the task through
 * UserTaskHandler, but only while GuardActivity's response shows a valid guard; otherwise it shows
 * an expired toast.
 */
public class GuardTaskAdapter extends BaseRecyclerViewAdapter<UserTask> {

    public GuardTaskAdapter(Context context, List<UserTask> itemList) {
        super(context, itemList);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_guard_task_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, final UserTask data) {
        SimpleDraweeView sdv = (SimpleDraweeView) holder.getView(R.id.iv_image);
        sdv.setImageURI(data.pic);

        holder.setText(R.id.tv_title, data.title);
        holder.setText(R.id.tv_reward, data.desc);

        // A count of 5 shows as "+5".
        holder.setText(R.id.tv_intimacy, String.format("+%s", data.count));
        // Status 2 and -1 form one case and every other status forms the other; the count label
        // and the action button get opposite conditions, so each row shows one of the pair.
        holder.setGone(R.id.tv_intimacy, data.status == 2 || data.status == -1);
        holder.setGone(R.id.btn_action, data.status != 2 && data.status != -1);
        holder.getView(R.id.btn_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The check only works when the adapter was built with GuardActivity as its
                // context; with any other context the tap does nothing, and the cast to Activity
                // below depends on this check.
                if (mContext instanceof GuardActivity) {
                    GuardResponse guardResponse = ((GuardActivity) mContext).mGuardResponse;
                    // A missing self is treated the same as an invalid guard and gives the expired
                    // toast.
                    if (guardResponse != null && guardResponse.self != null && guardResponse.self.valid) {
                        UserTaskHandler.toCompleteUserTask((Activity) mContext, data);
                    } else {
                        ToastUtil.Short(R.string.live_guard_task_expired);
                    }
                }
            }
        });
    }
}
