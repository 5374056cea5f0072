package qsbk.app.core.utils;

import android.app.Dialog;
import android.text.TextUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.R;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.dialog.SimpleDialog;

/**
 * 包内审核帮助类。主要是根据服务端下发信息隐藏App内部分的功能。
 */
public class ReviewUtils {

    /**
     * Keeps a process-wide review flag, stored per app version code, that the app reads to hide
     * features. The stored value is loaded in the static initializer. init can clear it for listed
     * flavors, or for special apps once 15 days have passed since the build.
     * checkReviewStateIfNeed asks the server at most once per five minutes (always when called
     * from the splash screen), updates the flag, shows a blocking dialog when the state changes,
     * and retries every five seconds while the activity is alive.
     */
    private static final String TAG = "ReviewChecker";
    public static boolean sInReview;

    private static String sReviewCheckRequestUrl = "https://api.review-host.example/v1/review/mask/info";
    /**
     * 5 × 60 × 1000 = 300000 ms, which is five minutes between server checks.
     */
    private static final long INTERVAL_CHECK_TIME = 5 * 60 * 1000;
    private static final long LOCATION_EXPIRE_TIME = 24 * 60 * 60 * 1000;
    /**
     * Starts at 0, so the first check in a process always runs.
     */
    public static long sLastCheckTime;

    @Deprecated
    private static boolean sShowOvo;

    static {
        // The stored state is keyed by version code, so a new app version does not inherit the
        // previous version's review state.
        sInReview = PrefKeys.INSTANCE.getInReview(DeviceUtils.getAPPVersionCode());
        LogUtils.d(TAG, "init local state = %b", sInReview);
    }

    public static void init(String fileNamePrefix, String[] fileNameSuffix) {
        boolean isCustomFlavor = false;
        // The review state is cleared when the prefix equals any entry of the suffix array. For
        // example, prefix "a" with suffixes {"b", "a"} clears it, while an empty prefix or a null
        // array never does.
        if (!TextUtils.isEmpty(fileNamePrefix) && fileNameSuffix != null) {
            for (String flavor : fileNameSuffix) {
                if (fileNamePrefix.equals(flavor)) {
                    isCustomFlavor = true;
                    break;
                }
            }
        }
        if (isCustomFlavor) {
            setReviewState(false);
        }

        // Checked after the flavor step, so the date-based pass runs only if review is still on.
        if (sInReview && AppUtils.getInstance().isSpecialApp()) {
            autoPassReviewAfter15Days();
        }
    }

    private static void autoPassReviewAfter15Days() {
        String time = DeviceUtils.getBuildTime();
        if (!TextUtils.isEmpty(time)) {
            // Underscores are removed before parsing. For example, "yyyyMMdd_HHmm" becomes the
            // "yyyyMMddHHmm" shape the parser expects, and a value with other non-digits is
            // skipped.
            time = time.replace("_", "");
            if (TextUtils.isDigitsOnly(time)) {
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
                    Date buildDate = format.parse(time);
                    Calendar buildTimeCalendar = Calendar.getInstance();
                    buildTimeCalendar.setTime(buildDate);

                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.DAY_OF_YEAR, -15);
                    // Review is cleared only when the current time minus 15 days is later than the
                    // build time. A parse failure is printed and leaves the state unchanged.
                    if (now.after(buildTimeCalendar)) {
                        setReviewState(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setReviewState(boolean state) {
        LogUtils.d(TAG, "update review state " + state);
        // Memory and the per-version store are updated together, so the value read at the next
        // start matches the current one.
        sInReview = state;
        PrefKeys.INSTANCE.setInReview(DeviceUtils.getAPPVersionCode(), state);
    }

    /**
     * 设置审核url
     */
    public static void setReviewCheckRequestUrl(String url) {
        sReviewCheckRequestUrl = url;
    }

    /**
     * 请求当前接口从服务器确认是否处于review状态
     * @param activity 用于当审核结束后，强制退出并拉回主页面
     * @param callback 回调reviewstatus
     */
    public static void checkReviewStateIfNeed(BaseActivity activity, final onReviewCallback callback) {
        checkReviewStateIfNeed(activity, callback, false);
    }

    public static void checkReviewStateIfNeed(BaseActivity activity, final onReviewCallback callback, boolean fromSplash) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        LogUtils.d(TAG, "checkReviewStateIfNeed: fromSplash = %b, activity = %s", fromSplash, activity.getClass().getSimpleName());
        // fromSplash bypasses the five-minute throttle.
        if (fromSplash || System.currentTimeMillis() - sLastCheckTime > INTERVAL_CHECK_TIME) {
            NetworkRequestBuilder.url(sReviewCheckRequestUrl)
                .tag("checkReviewState")
                .lifecycle(activity)
                .isSilent(true)
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("version_code", "" + DeviceUtils.getAPPVersionCode());
                    // Coordinates are sent only when the cache returns a location for the 24-hour
                    // limit. Otherwise the request carries only version_code.
                    Location location = LocationCache.getInstance().getLocation(LOCATION_EXPIRE_TIME);
                    if (location != null) {
                        params.put("longitude", "" + location.longitude);
                        params.put("latitude", "" + location.latitude);
                    }
                    return params;
                }).onSuccess((NetworkRequestBuilder.OnSuccess) object -> {
                    sShowOvo = object.optInt("show1v1", 0) == 1;

                    // A missing "review" field defaults to 1, so the app stays in review unless
                    // the server clearly says otherwise. A missing "show1v1" field means the
                    // feature is not shown.
                    boolean reviewing = object.optInt("review", 1) == 1;
                    LogUtils.d(TAG, "local state = %b vs new state = %b", sInReview, reviewing);
                    // This compares against the old flag, so it must run before setReviewState
                    // overwrites it.
                    if (reviewing != sInReview) {
                        showReviewStateUpdateDialog(activity, fromSplash);
                    }
                    // From the splash screen, the new state is saved only if the activity is still
                    // open. In every other case it is always saved.
                    if (!fromSplash || !activity.isFinishing()) {
                        setReviewState(reviewing);
                    }
                    if (callback != null) {
                        // The callback receives true when review has ended, the inverse of
                        // reviewing.
                        callback.reviewStatus(!reviewing);
                    }
                    // The timestamp is set only on success, so failed requests never start the
                    // throttle window.
                    sLastCheckTime = System.currentTimeMillis();
                }).onFailed((code, data) -> {
                    if (!activity.isFinishing()) {
                        // Retries after 5000 ms with the same arguments. It repeats until a
                        // request succeeds or the activity finishes, and a splash retry again
                        // skips the throttle.
                        activity.postDelayed(() -> checkReviewStateIfNeed(activity, callback, fromSplash), 5000);
                    }
                }).request();
        }
    }

    private static void showReviewStateUpdateDialog(BaseActivity activity, boolean fromSplash) {
        if (!fromSplash) {
            SimpleDialog simpleDialog = new SimpleDialog(activity, R.style.SimpleDialog_Fullscreen);
            // Consuming every key, including back, together with cancelable(false) and no cancel
            // on outside touch, leaves OK as the only way out. OK sends the user to the main page.
            simpleDialog.setOnKeyListener((dialog, keyCode, event) -> true);
            SimpleDialog shownDialog = simpleDialog.title(activity.getString(R.string.review_tips))
                    .positiveAction("OK")
                    .positiveActionClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        AppUtils.getInstance().getUserInfoProvider().toMain(activity);
                    }).cancelable(false);
            shownDialog.show();
            VdsAgent.showDialog(shownDialog);
            simpleDialog.setCanceledOnTouchOutside(false);
        }
    }

    @Deprecated
    public static boolean hideOvoInReview() {
        // True only while in review and the server has not enabled show1v1.
        return sInReview && !sShowOvo;
    }

    public interface onReviewCallback{
        void reviewStatus(boolean status);
    }
}
