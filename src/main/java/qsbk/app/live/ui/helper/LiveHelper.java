/*
 * Keeps a most-recent-first list of weak references to live activities and answers queries about
 * the entry on top. It also holds a cache of red envelope ids already grabbed. setLivingActivity
 * pushes an activity, or moves it, to the front, and removeLivingActivity takes it out. Every
 * getLiving accessor reads only the first entry. Switching lives and the previous/next lookups are
 * passed straight to SwitchLiveDataSource.
 */
package qsbk.app.live.ui.helper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.ui.LivePushActivity;

public class LiveHelper {
    public static final String TAG = "LiveHelper";
    /**
     * Entries whose activity has been collected are not pruned, so get() on any entry, the first
     * included, can return null.
     */
    private static final LinkedList<WeakReference<LiveBaseActivity>> sLiveActivityMap = new LinkedList<>();
    /**
     * Created on the first setRobedRedEnvelopes call; while it is null, no id counts as grabbed.
     */
    private static List<Long> sRobedRedEnvelopes;// 抢过红包的缓存


    /**
     * 保存直播页面，最后进入的页面保存到首位上。
     *
     * @param activity 被show并置于前台的LiveBaseActivity对象
     */
    public static void setLivingActivity(LiveBaseActivity activity) {
        if (activity == null) return;

        long anchorId = activity.getAnchorId();
        // An activity whose anchor id is 0 is never tracked, so it never becomes the living
        // activity.
        if (anchorId == 0) return;

        LiveBaseActivity item;
        int index = -1;

        // Finds an existing entry by identity and removes it before pushing, so re-showing an
        // activity does not leave a duplicate deeper in the list. Example: with [B, A], showing A
        // again removes index 1 and pushes A, giving [A, B].
        for (int i = 0; i < sLiveActivityMap.size(); i++) {
            item = sLiveActivityMap.get(i).get();
            if (item == activity) {
                index = i;
                break;
            }
        }

        if(index != -1) sLiveActivityMap.remove(index);
        sLiveActivityMap.offerFirst(new WeakReference<>(activity));
        LogUtils.i(TAG, "【setLivingActivity】设置第一个activity，" + ("anchorID=" + anchorId + "，" + logLiveActivityMap()));
    }

    /**
     * 切换直播：页面处于前台时按需加载在线数据，否则清空数据
     */
    public static void switchLive(LiveBaseActivity activity) {
        if (activity != null) {
            // A resumed activity loads online data if needed. A paused or null activity clears the
            // switch data.
            if (activity.isOnResume) {
                SwitchLiveDataSource.loadOnlineDataIfNeed();
            } else {
                SwitchLiveDataSource.clearData();
            }
        } else {
            SwitchLiveDataSource.clearData();
        }

    }

    /**
     * 停止当前直播页面的直播
     */
    public static void stopLivingActivity() {
        // Does nothing when the list is empty or the top entry's activity has been collected.
        if (getLivingActivity() != null) getLivingActivity().setStopLive();
    }


    public static boolean removeLivingActivity(LiveBaseActivity activity) {
        if (activity == null) return false;

        LiveBaseActivity item;
        int index = -1;

        for (int i = 0; i < sLiveActivityMap.size(); i++) {
            item = sLiveActivityMap.get(i).get();
            if (item == activity) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // remove(int) returns the removed WeakReference, which is never null, so removed is
            // true whenever an index was found.
            boolean removed = sLiveActivityMap.remove(index) != null;
            LogUtils.w(TAG, "【removeLivingActivity】移除当前activity，" + ("roomId=" + activity.getRoomId() + "，" + logLiveActivityMap()));
            return removed;
        }
        return false;
    }


    public static boolean hasLivingActivity() {
        // A top activity that is finishing counts as having no living activity.
        return getLivingActivity() != null && !getLivingActivity().isFinishing();
    }

    public static LiveBaseActivity getLivingActivity() {
        if (sLiveActivityMap.isEmpty()) return null;
        WeakReference<LiveBaseActivity> reference = sLiveActivityMap.peekFirst();
        return reference != null ? reference.get() : null;
    }


    public static boolean isVideoLivingActivity() {
        // Only the pull and push subclasses qualify. An empty list gives false, since instanceof
        // is false for null.
        return getLivingActivity() instanceof LivePullActivity || getLivingActivity() instanceof LivePushActivity;
    }

    public static long getLivingRoomId() {
        // Returns 0 when nothing is on top; the anchor accessors below likewise fall back to null,
        // "" or 0.
        return getLivingActivity() != null ? getLivingActivity().getRoomId() : 0;
    }

    public static User getLivingAnchor() {
        return getLivingActivity() != null ? getLivingActivity().getAnchor() : null;
    }

    public static String getLivingAnchorName() {
        User anchor = getLivingAnchor();
        return anchor != null ? anchor.getName() : "";
    }

    public static long getLivingAnchorId() {
        User anchor = getLivingAnchor();
        return anchor != null ? anchor.getOriginId() : 0;
    }

    public static CommonVideo getLivingVideo() {
        //直播数据
        return getLivingActivity() != null ? getLivingActivity().mLive : null;
    }

    /**
     * 设置已经抢过的红包envelopID
     *
     * @param envelopeId 已经抢过红包的Id
     */
    public static void setRobedRedEnvelopes(long envelopeId) {
        if (sRobedRedEnvelopes == null) {
            sRobedRedEnvelopes = new ArrayList<>();
        }
        // contains boxes the long and compares with equals, so each id is stored at most once.
        if (!sRobedRedEnvelopes.contains(envelopeId)) {
            sRobedRedEnvelopes.add(envelopeId);
        }
    }

    /**
     * 是否已经抢过红包
     *
     * @param envelopeId 判断envelopID是否在sRobedRedEnvelopes是否存在
     * @return true代表存在，反之不存在
     */
    public static boolean isRobedRedEnvelopes(long envelopeId) {
        return sRobedRedEnvelopes != null && sRobedRedEnvelopes.contains(envelopeId);
    }


    public static CommonVideo getPrevLive(boolean isEditLive) {
        return SwitchLiveDataSource.getPrevLive(isEditLive);
    }

    public static CommonVideo getNextLive(boolean isEditLive) {
        return SwitchLiveDataSource.getNextLive(isEditLive);
    }

    public static void cacheLoadSwitchLives(List<CommonVideo> commonVideos, CommonVideo video, String itemName) {
        SwitchLiveDataSource.cacheLocalData(commonVideos, video, itemName);
    }

    private static String logLiveActivityMap() {
        StringBuilder builder = new StringBuilder();
        // The printed size counts cleared references too, while the loop skips them, so the size
        // can exceed the number of listed items.
        builder.append(" 当前sLiveActivityMap(").append(sLiveActivityMap.size()).append(")=")
                .append("[");
        String anchorName;
        for (WeakReference<LiveBaseActivity> item : sLiveActivityMap) {
            LiveBaseActivity activity = item.get();
            if (activity == null) continue;
            anchorName = (activity).getAnchor() != null ? (activity).getAnchor().getName() : "null";
            builder.append(System.identityHashCode(activity))
                    .append("-").append(activity.getRoomId())
                    .append("-").append(anchorName).append(",");
        }
        return builder.append("]").toString();
    }
}
