/*
 * Decides when to pop up a list of recommended anchors, fetches that list and opens the chooser
 * screen. Two preference values hold the shared state: the last time the popup was shown and the
 * minimum gap between popups. needShow reads both. loadUserRecommendAnchor writes the gap from the
 * server reply and then hands the list to showChooseAnchorDialog. showChooseAnchorDialog filters
 * the list, starts the activity and writes the shown time.
 */
package qsbk.app.live.recommend;

import android.content.Intent;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.Ovo;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.model.RecommendUser;
import qsbk.app.live.ui.share.ChooseAnchorActivity;

public class UserRecommendManager {

    public static final String USER_RECOMMEND = "_user_recommend_show_";
    public static final String USER_RECOMMEND_LAST_TIME = "_user_recommend_last_time_";
    public static final String USER_RECOMMEND_TIME_INTERVAL = "_user_recommend_interval_";

    /**
     * Both values default to 0, so with nothing saved this returns true for any current time. For
     * example, last shown at 1,000,000 ms with an interval of 600,000 gives true only once now
     * passes 1,600,000.
     */
    public static boolean needShow() {
        long now = System.currentTimeMillis();
        long time = PrefKeys.INSTANCE.getValue(USER_RECOMMEND_LAST_TIME, 0L);
        long interval = PrefKeys.INSTANCE.getValue(USER_RECOMMEND_TIME_INTERVAL, 0L);

        return (now - time) > interval;
    }

    public static void loadUserRecommendAnchor(Ovo author) {
        // The response is read in onSuccess, which only stores the interval and possibly opens the
        // dialog; no failure handling is overridden here.
        NetRequest.getInstance().get("https://api.live-app.example/v1/onematch/anchor/recommend", new Callback() {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Source", "android_" + DeviceUtils.getSystemVersion());
                return headers;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                List<RecommendUser> recommendUsers = BaseResponseExKt.getListResponse(response, "recommend_list", new TypeToken<List<RecommendUser>>() {
                });
                long popup_ts = response.getSimpleDataLong("popup_ts");

                // The server value is multiplied by 1000 so needShow compares it against
                // millisecond clock differences, e.g. 300 becomes 300,000. It is saved even when
                // the list turns out empty.
                PrefKeys.INSTANCE.setValue(USER_RECOMMEND_TIME_INTERVAL, popup_ts * 1000);

                if (recommendUsers.size() > 0) {
                    showChooseAnchorDialog(recommendUsers, author);
                }
            }
        }, "getURecommend", true);
    }

    /**
     * Keeps at most three entries in server order. It skips the current user and any user whose
     * origin and origin id both equal the given author's. If nothing survives, no screen opens and
     * the last-shown time stays unchanged, so needShow does not wait another interval.
     */
    public static void showChooseAnchorDialog(List<RecommendUser> recommendUsers, Ovo author) {
        List<RecommendUser> users = new ArrayList<>();
        for (int i = 0; i < recommendUsers.size(); i++) {
            RecommendUser recommendUser = recommendUsers.get(i);
            if (!recommendUser.author.isMe() && users.size() < 3) {
                if (recommendUser.author.getOrigin() != author.author.getOrigin() || recommendUser.author.getOriginId() != author.author.getOriginId()) {
                    users.add(recommendUser);
                }
            }
        }

        if (users.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(AppUtils.getInstance().getAppContext(), ChooseAnchorActivity.class);
            // The cast passes the list through the Serializable putExtra overload under the "user"
            // key.
            intent.putExtra("user", (ArrayList) users);
            // Required because the activity is started from the application context rather than
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.getInstance().getAppContext().startActivity(intent);
            PrefKeys.INSTANCE.setValue(USER_RECOMMEND_LAST_TIME, System.currentTimeMillis());
        }
    }
}
