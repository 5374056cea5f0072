/*
 * Fetches two parts of a user's page, each on its own thread. The info request reads the reply's
 * "userdata" object into a UserInfo. The statistics request maps the whole reply onto
 * UserStatistics. Each thread posts its outcome to the main looper, where the listener registered
 * at that moment gets either the success callback or the failure one. The two requests share only
 * the listeners and the handler, and may finish in either order. Calling a start method twice runs
 * two requests and delivers two answers.
 */
package qsbk.app.business.nearby.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.model.me.UserInfo;
import qsbk.app.model.me.UserStatistics;
import qsbk.app.utils.HttpClient;
import qsbk.app.utils.json.JsonParserUtils;

/**
 * Loads a user's page data: the user's info (with the relationship to the signed-in user, unless
 * the viewer is signed out) and the user's counters, and hands each to its listener on the main
 * thread.
 */
public class PersonalListener {
    private final String mUserId;
    private final Context mContext;
    private boolean mNoLogin;
    private GetPersonalInfo mInfoListener;
    private GetPersonalStatistics mStatisticsListener;
    /**
     * This handler is bound to the main looper, so listener callbacks run on the UI thread
     * whichever thread the request ran on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface GetPersonalInfo {
        void getPersonalInfoSucc(UserInfo userInfo);

        void getPersonalInfoFailed();
    }

    public interface GetPersonalStatistics {
        void getPersonalStatisticsSucc(UserStatistics statistics);

        void getPersonalStatisticsFailed();
    }

    public PersonalListener(String userId, Context context, boolean isNoLogin) {
        mUserId = userId;
        mContext = context;
        mNoLogin = isNoLogin;
    }

    public void setOnGetPersonalInfoListener(GetPersonalInfo listener) {
        mInfoListener = listener;
    }

    public void setOnGetPersonalStatistics(GetPersonalStatistics listener) {
        mStatisticsListener = listener;
    }

    public void setNoLogin(boolean noLogin) {
        mNoLogin = noLogin;
    }

    public void startGetPersonalInfo() {
        final String url = String.format(Constants.URL_USER_INFO, mUserId);
        new Thread("qbk-PersonalInfo") {
            @Override
            public void run() {
                UserInfo userInfo = null;
                try {
                    JSONObject json = new JSONObject(HttpClient.getIntentce().get(url));
                    JSONObject data = json.optJSONObject("userdata");
                    // Success needs a zero "err" and a "userdata" object. optInt reads a missing
                    // "err" as 0, so a reply that holds only "userdata" still counts as success.
                    if (json.optInt("err") == 0 && data != null) {
                        userInfo = new UserInfo(data);
                    }
                } catch (Exception e) {
                    // Any exception from the network call or the JSON parsing leaves userInfo
                    // null, so it ends in getPersonalInfoFailed.
                    e.printStackTrace();
                }
                final UserInfo result = userInfo;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the post runs, not when the request started. A
                        // listener set or cleared in between decides who hears the answer; with
                        // none, the result is dropped.
                        if (mInfoListener == null) {
                            return;
                        }
                        if (result != null) {
                            mInfoListener.getPersonalInfoSucc(result);
                        } else {
                            mInfoListener.getPersonalInfoFailed();
                        }
                    }
                });
            }
        }.start();
    }

    public void startGetPersonaStatistics() {
        final String url = String.format(Constants.PERSONAL_STATISTICS_URL, mUserId);
        new Thread("qbk-PersonalStatistics") {
            @Override
            public void run() {
                UserStatistics statistics = null;
                try {
                    JSONObject json = new JSONObject(HttpClient.getIntentce().get(url));
                    if (json.optInt("err") == 0) {
                        // The reply is turned back into text for the generic parser. If the parser
                        // yields null, the failure callback runs below.
                        statistics = JsonParserUtils.getObjectFromJson(json.toString(), UserStatistics.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final UserStatistics result = statistics;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mStatisticsListener == null) {
                            return;
                        }
                        if (result != null) {
                            mStatisticsListener.getPersonalStatisticsSucc(result);
                        } else {
                            mStatisticsListener.getPersonalStatisticsFailed();
                        }
                    }
                });
            }
        }.start();
    }
}
