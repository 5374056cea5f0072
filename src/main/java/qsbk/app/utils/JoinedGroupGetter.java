/*
 * Requests the joined groups on a background task, parses the "groups" array into a new list, and
 * swaps it into a static field that getJoinedGroups returns. Until the first success, that field
 * holds an empty list. A failure leaves the last list in place.
 */
package qsbk.app.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.im.GroupInfo;

/**
 * The groups the signed-in user has joined, as the server last listed them.
 */
public class JoinedGroupGetter {
    public static final String JOINED_GROUPS_URL = "https://im.example/v1/im/group/joined";

    /**
     * Replaced, never edited, so a list already handed out keeps its old contents.
     */
    private static List<GroupInfo> sJoinedGroups = new ArrayList<>();

    public interface CallBack {
        void onSuccess(List<GroupInfo> groups);

        void onFail(int status, String message);
    }

    public static List<GroupInfo> getJoinedGroups() {
        return sJoinedGroups;
    }

    public static void getJoinedGroupsFromServer(final CallBack callBack) {
        SimpleHttpTask task = new SimpleHttpTask(JOINED_GROUPS_URL, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                List<GroupInfo> groups = new ArrayList<>();
                JSONArray array = result.optJSONArray("groups");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // A missing or empty array yields an empty list that still replaces the stored
                    // one.
                    groups.add(GroupInfo.fromJson(array.optJSONObject(i)));
                }
                sJoinedGroups = groups;
                callBack.onSuccess(groups);
            }

            @Override
            public void onFailure(int code, String error) {
                callBack.onFail(code, error);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
