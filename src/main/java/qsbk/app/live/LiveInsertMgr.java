/*
 * Inserts a recommended live stream into feed lists at spaced positions, counting insertions per
 * list key. A key's next position is 10 for the first insertion and 30 further for each later one;
 * insert reads it through getInsertPosition, adds the item, then calls increaseIndex, and reset
 * drops the count so the next insertion is back at 10. The count map is guarded by a lock, while
 * the userFirst flag is shared by all keys and alternates between the two recommended packages.
 */
package qsbk.app.live;

import android.util.Pair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import qsbk.app.QsbkApp;
import qsbk.app.extensions.CommonExtKt;
import qsbk.app.model.live.Live;
import qsbk.app.model.live.LivePackage;
import qsbk.app.utils.SubscribeReportHelper;

public class LiveInsertMgr {
    private static final int FIRST_POSITION = 10;
    private static final int POSITION_INTERVAL = 30;

    private final byte[] mLock = new byte[0];
    private Map<String, Integer> mPositionMap = new HashMap<>();
    private boolean userFirst;
    private static class Singleton{
        static LiveInsertMgr INSTANCE = new LiveInsertMgr();
    }

    private LiveInsertMgr(){
    }

    public static LiveInsertMgr getInstance(){
        return Singleton.INSTANCE;
    }

    public void reset(String key){
        synchronized (mLock) {
            mPositionMap.remove(key);
        }
    }

    public int getInsertPosition(String key){
        synchronized (mLock) {
            Integer currentTimes = mPositionMap.get(key);
            if (currentTimes == null) {
                return FIRST_POSITION;
            }
            // With two earlier insertions the position is 10 + 30 * 2 = 70.
            return FIRST_POSITION + POSITION_INTERVAL * currentTimes;
        }
    }

    private void increaseIndex(String key){
        synchronized (mLock){
            Integer times = mPositionMap.get(key);
            if(times == null){
                times = 0;
            }
            times += 1;
            mPositionMap.put(key, times);
        }
    }

    public boolean insert(String key, List<Object> list) {
        int position = getInsertPosition(key);

        // Nothing is inserted until the list holds at least position items; a list of exactly
        // position items gets the live appended.
        if (list != null && !list.isEmpty() && position <= list.size()) {
            if(LiveRecommendManager.LIVE_RECOMMEND == null)return false;

            Pair<LivePackage, LivePackage> livePackage = LivePackage.getLiveRecommendPackages(LiveRecommendManager.LIVE_RECOMMEND);
            if (livePackage == null) {
                return false;
            }

            // alternate between the two recommended packages
            boolean isReportHelper = false;
            LivePackage lp = null;
            // Uses the second package when it is this call's turn and it exists, otherwise falls
            // back to the first.
            if (userFirst && livePackage.second != null) {
                userFirst = false;
                lp = livePackage.second;

            } else {
                userFirst = true;
                lp = livePackage.first;
            }

            if (lp != null) {
                // Picks one live at random from the package; nextInt needs a non-empty lives list.
                Live live = lp.lives.get(new Random().nextInt(lp.lives.size()));
                // The title variant depends on whether the author's gender equals "m", ignoring
                // case.
                live.recommendTitle = CommonExtKt.getArticleLiveAdTitle(QsbkApp.indexConfig(), "m".equalsIgnoreCase(live.author.gender));
                live.localConvertUserInfo = live.author.convertLiveAuthorToUser();
                if (list.size() == position) {
                    list.add(live);
                } else {
                    list.add(position,live);
                }
                // After inserting from the first package the next call tries the second, and vice
                // versa.
                userFirst = lp == livePackage.first;
                // The count only advances when a live was actually added, so a skipped call
                // retries at the same position.
                increaseIndex(key);
                SubscribeReportHelper.addRecord(lp.hashCode(), "live", position);
                isReportHelper = true;
            }
            if(isReportHelper){
                return true;
            }
        }
        return false;
    }

}
