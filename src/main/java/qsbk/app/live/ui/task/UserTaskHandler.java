/*
 * Acts on one user task: status 1 sends the user to wherever the task can be completed, status 2
 * claims the reward over the network, and any other status is ignored. Navigation depends on the
 * task's jump type and target. It either opens screens through the app's user-info provider or,
 * when a live room is already running, drives that room directly. After navigating, a task or
 * guard screen closes itself if a live room exists, so the user lands back in that room. The
 * reward path shows a toast on success, then runs the caller's callback, then records a statistic.
 */
package qsbk.app.live.ui.task;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.live.R;
import qsbk.app.live.model.UserTask;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.guard.GuardActivity;
import qsbk.app.live.ui.helper.LiveHelper;

public class UserTaskHandler {

    /**
     * The callback is used only on the reward path. It is passed through unchanged and may be
     * null.
     */
    public static void handle(Activity activity, UserTask data, Runnable callback) {
        if (data.status == 1) {
            toCompleteUserTask(activity, data);
        } else if (data.status == 2) {
            drawUserTaskReward(callback, data);
        }
    }

    /**
     * 领取奖励
     *
     * @param data 参数
     */

    public static void drawUserTaskReward(final Runnable callback, final UserTask data) {
        // The request parameters come from getParams below. Nothing is changed locally until the
        // server answers with success.
        NetRequest.getInstance().get("https://live.example/usertask/draw", new Callback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // The toast text includes the task's desc. The callback runs next so the caller
                // can refresh, and the statistic is recorded last.
                ToastUtil.Short(AppUtils.getString(R.string.user_task_draw_success, data.desc));
                if (callback != null) {
                    callback.run();
                }
                LiveStat.statDrawUserTaskReward(data);
            }

            @Override
            public Map<String, String> getParams() {
                // The keys issueno, taskTy and cycleTy carry the task's issue number, type and
                // cycle type. The two int fields are sent as decimal strings.
                Map<String, String> params = new HashMap<>();
                params.put("issueno", data.issueNo);
                params.put("taskTy", String.valueOf(data.type));
                params.put("cycleTy", String.valueOf(data.cycleType));
                return params;
            }
        });
    }


    /**
     * 去完成任务
     */
    public static void toCompleteUserTask(Activity activity, UserTask data) {
        // This is sampled before any navigation starts, so the finish check at the end uses the
        // state as it was on entry.
        boolean hasLiving = LiveHelper.hasLivingActivity();

        // With no jump info, no screen is opened, but the finish check at the end still runs.
        if (data.jump != null) {
            String jumpType = data.jump.type;
            String jumpTarget = data.jump.url;
            // TextUtils.equals accepts null, so a missing or unknown type matches no branch and
            // nothing opens.
            if (TextUtils.equals(jumpType, "web")) {
                WebActivity.launch(activity, jumpTarget);
            } else if (TextUtils.equals(jumpType, "livelist")) {
                AppUtils.getInstance().getUserInfoProvider().toMain(activity, "live");
            } else if (TextUtils.equals(jumpType, "videolist")) {
                AppUtils.getInstance().getUserInfoProvider().toMain(activity, "video");
            } else if (TextUtils.equals(jumpType, "audiolist")) {
                AppUtils.getInstance().getUserInfoProvider().toMain(activity, "live", "audiolist");
            } else if (TextUtils.equals(jumpType, "bindPhone")) {
                AppUtils.getInstance().getUserInfoProvider().toMobileBind(activity);
            } else if (TextUtils.equals(jumpType, "chargelist")) {
                AppUtils.getInstance().getUserInfoProvider().toPay(activity, "我的任务", 0);
            } else if (TextUtils.equals(jumpType, "drawBox")
                    || TextUtils.equals(jumpType, "mining")
                    || TextUtils.equals(jumpType, "crystal")
                    || TextUtils.equals(jumpType, "giftlist")
                    || TextUtils.equals(jumpType, "giftlistv2")) {
                // These types act on the running live room if there is one. Otherwise they fall
                // back to opening a room or the live tab.
                LiveBaseActivity livingActivity = LiveHelper.getLivingActivity();
                if (livingActivity != null) {
                    if (TextUtils.equals(jumpType, "drawBox")) {
                        livingActivity.doGameOption(1024L, "任务页");
                    } else if (TextUtils.equals(jumpType, "mining")) {
                        livingActivity.doGameOption(1026L, "任务页");
                    } else if (TextUtils.equals(jumpType, "crystal")) {
                        livingActivity.doGameOption(1027L, "任务页");
                    } else if (TextUtils.equals(jumpType, "giftlist") || TextUtils.equals(jumpType, "giftlistv2")) {
                        // isDigitsOnly returns true for an empty string, so the emptiness test
                        // comes first. A target of "12" opens gift category 12, while "" or "abc"
                        // shows the whole gift wall.
                        if (TextUtils.isEmpty(jumpTarget) || !TextUtils.isDigitsOnly(jumpTarget)) {
                            livingActivity.showGiftWall();
                        } else {
                            livingActivity.showGiftCategory(Long.parseLong(jumpTarget));
                        }
                    }
                } else {//非直播中跳转
                    // A numeric target is opened as a room, with the jump type passed along.
                    // Anything else opens the main screen's live tab.
                    if (!TextUtils.isEmpty(jumpTarget) && TextUtils.isDigitsOnly(jumpTarget)) {
                        AppUtils.getInstance().getUserInfoProvider().toLive(activity, jumpTarget, 2L, jumpType);
                    } else {
                        AppUtils.getInstance().getUserInfoProvider().toMain(activity, "live");
                    }
                }
            } else if (TextUtils.equals(jumpType, "live") || TextUtils.equals(jumpType, "audio") || TextUtils.equals(jumpType, "video")) {
                // Here any non-empty target is opened as a room, without the digits check used
                // above. An empty target falls back to the matching list screen.
                if (!TextUtils.isEmpty(jumpTarget)) {
                    AppUtils.getInstance().getUserInfoProvider().toLive(activity, jumpTarget, 2L, jumpType);
                } else {
                    if (TextUtils.equals(jumpType, "audio")) {
                        AppUtils.getInstance().getUserInfoProvider().toMain(activity, "live", "audiolist");
                    } else if (TextUtils.equals(jumpType, "live")) {
                        AppUtils.getInstance().getUserInfoProvider().toMain(activity, "live");
                    } else if (TextUtils.equals(jumpType, "video")) {
                        AppUtils.getInstance().getUserInfoProvider().toMain(activity, "video");
                    }
                }
            } else if (TextUtils.equals(jumpType, "edit")) {
                AppUtils.getInstance().getUserInfoProvider().toEdit(activity);
            }
        }

        /*
         * 存在直播间时，关闭任务页面或守护页面
         */
        if (((activity instanceof UserTaskActivity) || (activity instanceof GuardActivity)) && hasLiving) {
            // Only a task screen or guard screen closes, and only if a live room existed on entry.
            // Screens of any other type stay open.
            activity.finish();
        }
    }

}
