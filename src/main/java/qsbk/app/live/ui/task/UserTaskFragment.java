/*
 * Shows one task list, newbie or daily as chosen by the type argument, in a single-column
 * RecyclerView. The list is not loaded here: it is the host UserTaskActivity's own list object, so
 * the fragment shows whatever the activity's last refresh put there. When the base class asks for
 * a refresh while the page is visible, a visit event is recorded for the task type, unless a
 * shared static flag says to skip the next one.
 */
package qsbk.app.live.ui.task;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.UserTask;

public class UserTaskFragment extends BaseFragment {
    private static final String TAG = UserTaskFragment.class.getSimpleName();
    /**
     * Static, so one flag is shared by every instance; statPage clears it after skipping once.
     */
    private static boolean sIgnoreStatPage = false;//通知刷新时忽略数据统计，否则会多统计
    public static void setIgnoreStatPage(boolean ignore) {
        sIgnoreStatPage = ignore;
    }
    private int mTaskType;

    /**
     * The type goes into the arguments so it survives the pager saving and recreating the
     * fragment.
     */
    public static Fragment newInstance(int type) {
        UserTaskFragment fragment = new UserTaskFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the field keeps 0, the same value as Newbie, so both cases show
            // the newbie list.
            mTaskType = args.getInt("type", UserTaskActivity.UserTaskNav.Type.Newbie);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_user_task_fragment;
    }

    protected RecyclerView mRecyclerView;
    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        List<UserTask> tasks = null;
        // tasks stays null when the host is another activity or the type matches neither constant.
        if (getActivity() instanceof UserTaskActivity) {
            if (isNewbieTask()) {
                tasks = ((UserTaskActivity) getActivity()).mNewbieTasks;
            } else if (isDailyTask()) {
                tasks = ((UserTaskActivity) getActivity()).mDailyTasks;
            }
        }
        UserTaskAdapter adapter = new UserTaskAdapter(getActivity(), tasks);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                try {
                    // Adds 6dp below only the last item; the catch covers cases such as a missing
                    // adapter.
                    int count = parent.getAdapter().getItemCount();
                    if (parent.getChildAdapterPosition(view) == count - 1) {
                        outRect.bottom = WindowUtils.dp2Px(6);
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        });
        mRecyclerView.setHasFixedSize(true);
    }

    private boolean isNewbieTask() {
        return mTaskType == UserTaskActivity.UserTaskNav.Type.Newbie;
    }
    private boolean isDailyTask() {
        return mTaskType == UserTaskActivity.UserTaskNav.Type.Daily;
    }

    @Override
    public void forceRefreshIfNeed() {
        super.forceRefreshIfNeed();
        // Records a visit only for the visible page, so a page created off screen is not counted.
        if (isVisibleToUser()) {
            statPage();
        }
    }

    private void statPage() {
        if (sIgnoreStatPage) {
            StatServiceHelper.d(TAG, "statPage: sIgnoreStatPage is true, return");
            // Skipping uses up the flag, so only one visit after a task action goes uncounted.
            sIgnoreStatPage = false;
            return;
        }
        // The event name depends on the task type; any other type leaves it null and nothing is
        // sent.
        String eventName = null;
        if (isNewbieTask()) {
            eventName = "mobile_mission_new_visit";
        } else if (isDailyTask()) {
            eventName = "mobile_mission_daily_visit";
        }
        if (!TextUtils.isEmpty(eventName)) {
            StatServiceHelper.onEvent(eventName);
        }
    }
}
