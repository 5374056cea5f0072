package qsbk.app.me;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.R;
import qsbk.app.common.widget.ShowcaseDialog;
import qsbk.app.utils.SharePreferenceUtils;

/**
 * Shows once, on the me tab, where the follow list is: a tip under the counter that StatisticCell
 * tags "follow".
 */
public class MyProfileFragmentGuider {
    private static final String KEY_GUIDE_SHOWN = "my_profile_follow_guide_shown";
    private final RecyclerView mRecyclerView;

    public MyProfileFragmentGuider(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public void showGuide(Activity activity) {
        if (activity == null || activity.isFinishing()
                || SharePreferenceUtils.getSharePreferencesBoolValue(KEY_GUIDE_SHOWN)) {
            return;
        }
        View follow = mRecyclerView.findViewWithTag("follow");
        if (follow == null) {
            follow = findTagged(mRecyclerView, "follow");
        }
        if (follow == null) {
            return;
        }
        Rect rect = new Rect();
        follow.getGlobalVisibleRect(rect);
        new ShowcaseDialog.Builder(activity).setShowAtXY(rect.left, rect.bottom)
                .setGravity(Gravity.TOP | Gravity.LEFT)
                .setTextBackGroundResource(R.drawable.manage_qiushi_user_info_remind)
                .setTextColorResource(R.color.primaryText)
                .setShowcaseMessage("关注的人都在这里哦~").build().show();
        SharePreferenceUtils.setSharePreferencesValue(KEY_GUIDE_SHOWN, true);
    }

    private static View findTagged(View view, String tag) {
        if (tag.equals(view.getTag(R.id.tag))) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findTagged(group.getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
