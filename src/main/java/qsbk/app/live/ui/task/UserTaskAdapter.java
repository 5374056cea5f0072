/*
 * Binds each task to a list row: image, title with a progress count, reward text, and an action
 * button whose enabled, selected and activated states follow the task status. Tapping the button
 * passes the task to UserTaskHandler; when the handler calls back, the hosting UserTaskActivity
 * refreshes and the next page-visit stat is skipped.
 */
package qsbk.app.live.ui.task;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;
import qsbk.app.live.model.UserTask;

public class UserTaskAdapter extends BaseRecyclerViewAdapter<UserTask> {

    public UserTaskAdapter(Context context, List<UserTask> datas) {
        super(context, datas);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_user_task_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder viewHolder, int position, final UserTask item) {

        // Appends progress in parentheses, e.g. title Watch, count 1 and needCount 3 give "Watch
        // (1/3)"; trim drops surrounding spaces.
        String title = (item.title + " " + String.format("(%s/%s)", item.count, item.needCount)).trim();
        viewHolder.setImageURI(R.id.iv_image, item.pic)
                .setText(R.id.tv_title, title)
                .setText(R.id.tv_reward, item.desc)
                .setGone(R.id.dot, item.status == 2);

        // 状态: -1 不可操作, 1 进行中, 2 已完成待领取
        TextView btn = (TextView) viewHolder.getView(R.id.btn_action);
        // Status -1 disables the button, 1 and 2 select it, and only 2 also activates it, so the
        // three states can be styled apart.
        btn.setEnabled(item.status != -1);
        btn.setSelected(item.status == 1 || item.status == 2);
        btn.setActivated(item.status == 2);
        btn.setText(UserTask.Status.convert(item.status));
        btn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // The context is cast to Activity, so the adapter must be built with an activity
            // context, as UserTaskFragment does; refresh and stat skipping run only when that
            // activity is UserTaskActivity.
            UserTaskHandler.handle((Activity) mContext, item, () -> {
                if (mContext instanceof UserTaskActivity) {
                    ((UserTaskActivity) mContext).forceRefresh();
                    // Set so the next statPage call skips the visit that this refresh, not the
                    // user, causes.
                    UserTaskFragment.setIgnoreStatPage(true);
                }
            });
        });
    }

}
