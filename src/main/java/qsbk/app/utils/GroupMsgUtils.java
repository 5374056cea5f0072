/*
 * Fetches the group messages that arrived while the user was away on a background task, and writes
 * one contact entry per group into the signed-in user's conversation store. It then passes the raw
 * reply on to the caller's callback. Failures go straight to the callback with nothing stored.
 */
package qsbk.app.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.im.ContactListItem;
import qsbk.app.im.datastore.ContactListItemStore;

/**
 * The group messages that came while the user was away: each group's last one goes into the
 * recent conversations.
 */
public class GroupMsgUtils {
    public static final String GROUP_MSGS_URL = "https://im.example/v1/im/group/msgs";

    public static void loadAll(final SimpleCallBack callBack) {
        SimpleHttpTask task = new SimpleHttpTask(GROUP_MSGS_URL, new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray array = result.optJSONArray("data");
                // Without a signed-in user there is no store to write to, so the entries are
                // dropped, but the caller still gets onSuccess.
                if (array != null && QsbkApp.isUserLogin()) {
                    ContactListItemStore store = ContactListItemStore.getContactStore(QsbkApp.getLoginUserInfo().userId);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject msg = array.optJSONObject(i);
                        ContactListItem item = new ContactListItem();
                        item.id = msg.optString("group_id");
                        item.name = msg.optString("name");
                        item.icon = msg.optString("icon");
                        item.type = ContactListItem.TYPE_GROUP;
                        item.lastMsg = msg.optString("last_msg");
                        // optLong gives 0 when "time" is missing.
                        item.mLastUpdateTime = msg.optLong("time");
                        store.put(item);
                    }
                }
                // callBack must not be null; it is called even when nothing was stored.
                callBack.onSuccess(result);
            }

            @Override
            public void onFailure(int code, String error) {
                callBack.onFailure(code, error);
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
