/*
 * Tracks whether the logged-in user has checked in today and for how many days, caching the
 * server's answer in shared preferences under keys suffixed with the user id. checkSignState
 * consults the local cache through isSigned and calls requestCheckState only when today is not yet
 * recorded and no request is in flight. The response updates the user's nick status, and a signed
 * result stores the sign day's midnight from calcSignTime together with the day count that
 * getSignDays reads. Days are compared in the GMT+8 time zone.
 */
package qsbk.app.business.checkin;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.im.TimeUtils;
import qsbk.app.utils.SharePreferenceUtils;

public class CheckInManager {

    /**
     * Key prefixes; the user id is appended so each account on the device keeps its own record.
     */
    public static final String SIGN_TIME = "circle_sign_time_";
    public static final String SIGN_DAYS = "circle_sign_days_";
    public static final String NICK_STATUS = "nick_status_";

    /**
     * Results of requestCheckState; unSign also covers network failures and responses that cannot
     * be parsed.
     */
    public interface Callback {
        void onSign(int signCounts);
        void unSign();
    }

    private static final TimeZone TIME_ZONE_BEJING = TimeZone.getTimeZone("GMT+8");
    private static CheckInManager mCheckInManager = null;
    /**
     * Set when a request starts and cleared on either response, so checkSignState cannot launch
     * overlapping requests.
     */
    private boolean mIsCheckSigning = false;

    /**
     * Lazily created singleton using double-checked locking.
     */
    public static CheckInManager getInstance() {
        if (mCheckInManager == null) {
            synchronized (CheckInManager.class) {
                if (mCheckInManager == null) {
                    mCheckInManager = new CheckInManager();
                }
            }
        }
        return mCheckInManager;
    }

    /**
     * Signed means the stored sign time falls on the same day as now, both read as GMT+8
     * calendars; a logged-out user always reads as unsigned.
     */
    public boolean isSigned() {
        if (!QsbkApp.getInstance().isUserLogin()) {
            return false;
        }

        long signTime = SharePreferenceUtils.getSharePreferencesLongValue(SIGN_TIME + QsbkApp.getLoginUserInfo().userId);
        Calendar calendarOfSignTime = Calendar.getInstance(TIME_ZONE_BEJING);
        calendarOfSignTime.setTimeInMillis(signTime);
        Calendar calendarOfNow = Calendar.getInstance(TIME_ZONE_BEJING);

        return TimeUtils.isSameDay(calendarOfSignTime, calendarOfNow);//是否是同一天
    }

    /**
     * 0 when logged out; otherwise the count saved by the last signed response.
     */
    public int getSignDays() {
        if (!QsbkApp.getInstance().isUserLogin()) {
            return 0;
        }
        return SharePreferenceUtils.getSharePreferencesIntValue(SIGN_DAYS + QsbkApp.getLoginUserInfo().userId);
    }

    /**
     * requestCheckState has no in-flight or cache check of its own, so calling it directly skips
     * both guards.
     */
    public void checkSignState(Callback callback) {
        if (!mIsCheckSigning) {
            if (!isSigned()) {
                requestCheckState(callback);
            }
        }
    }

    public void requestCheckState(final Callback callback) {
        if (!QsbkApp.getInstance().isUserLogin()) {
            return;
        }
        mIsCheckSigning = true;
        final String url = Constants.CIRCLE_SIGN_DAYS;

        new SimpleHttpTask(url, new SimpleCallBack() {

            @Override
            public void onSuccess(JSONObject so) {
                try {
                    mIsCheckSigning = false;
                    // The user may have logged out while the request ran; then nothing is stored
                    // and no callback fires.
                    if (!QsbkApp.getInstance().isUserLogin()) {
                        return;
                    }
                    // days and is_sign are required: if either is absent, getInt or getBoolean
                    // throws and the catch reports unSign; nick_status defaults to 0.
                    int days = so.getInt("days");
                    boolean isSign = so.getBoolean("is_sign");
                    int nickStatus = so.optInt("nick_status");
                    QsbkApp.getLoginUserInfo().nickStatus = nickStatus;
                    // Persists the updated nick status on the locally saved user record.
                    QsbkApp.getInstance().setCurrentUserToLocal();

                    String todayStr = so.optString("today");
                    long signTime = calcSignTime(todayStr);

                    if (isSign) {
                        String userId = QsbkApp.getLoginUserInfo().userId;
                        // Only a signed result writes the cache, so isSigned turns true only after
                        // the server confirms today's check-in.
                        SharePreferenceUtils.setSharePreferencesValue(SIGN_TIME + userId, signTime);
                        SharePreferenceUtils.setSharePreferencesValue(SIGN_DAYS + userId, days);
                        SharePreferenceUtils.setSharePreferencesValue(NICK_STATUS + userId, nickStatus);
                        if (callback != null) {
                            callback.onSign(days);
                        }
                    } else {
                        if (callback != null) {
                            callback.unSign();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.unSign();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                mIsCheckSigning = false;
                if (callback != null) {
                    callback.unSign();
                }
            }
        }).execute();
    }

    /**
     * Turns the server's "yyyy-MM-dd" day into that day's 00:00 in GMT+8, so the stored value
     * follows the server's date. An empty or unparsable string falls back to today's midnight in
     * GMT+8.
     */
    public static long calcSignTime(String todayStr) {
        if (!TextUtils.isEmpty(todayStr)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            sdf.setTimeZone(TIME_ZONE_BEJING);
            try {
                Date todayDate = sdf.parse(todayStr);
                Calendar calendar = Calendar.getInstance(TIME_ZONE_BEJING);
                calendar.setTime(todayDate);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                return calendar.getTimeInMillis();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar default_calendar = Calendar.getInstance(TIME_ZONE_BEJING);
        default_calendar.set(Calendar.HOUR_OF_DAY, 0);
        default_calendar.set(Calendar.MINUTE, 0);
        default_calendar.set(Calendar.SECOND, 0);
        return default_calendar.getTimeInMillis();
    }

}
