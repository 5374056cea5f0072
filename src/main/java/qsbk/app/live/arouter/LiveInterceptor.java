/*
 * Intercepts ARouter navigations whose path starts with /live/detail and carry a Uri. From the
 * userId, pos and next query parameters it chooses one of four outcomes: forward next into the
 * live room already on screen, turn a hot-list position into an anchor through a network request,
 * load the anchor's live detail before continuing, or fall back to the home live tab or the
 * anchor's user page. Each branch ends by calling onContinue or onInterrupt on the callback,
 * sometimes later from a network callback. Other paths pass through unchanged, and live-room state
 * is read through static LiveHelper methods.
 */
package qsbk.app.live.arouter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.helper.LiveHelper;

/**
 * Priority 5 places this interceptor between the login interceptor (1) and the ovo interceptor
 * (30) in ARouter's ordering.
 */
@com.alibaba.android.arouter.facade.annotation.Interceptor(priority = 5, name = "live")
public class LiveInterceptor implements IInterceptor {

    @Override
    public void init(Context context) {
        LogUtils.d("ARouter::", "ARouter init live interceptor over");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        LogUtils.d("ARouter::", "ARouter process live interceptor: path = %s", path);
        if (path.startsWith("/live/detail") && postcard.getUri() != null) {// url中带有live定位信息
            Uri data = postcard.getUri();
            String anchorId = data.getQueryParameter("userId");
            String from = data.getQueryParameter("state_source");
            String pos = data.getQueryParameter("pos");
            String next = data.getQueryParameter("next");
            String url = data.getQueryParameter("url");
            LogUtils.d("ARouter::", "ARouter process live interceptor: anchorId=%s, from=%s, pos=%s, next=%s, url=%s", anchorId, from, pos, next, url);
            // When there is no userId, pos takes precedence over next, so a link carrying
            // pos=2&next=x is resolved through the hot list even though next is present.
            if (TextUtils.isEmpty(anchorId)) { // 无anchor id
                if (!TextUtils.isEmpty(pos)) {  // 跳到pos位置
                    // The in-place branch needs both a nonzero living anchor id and a video live
                    // activity; if either is missing, pos is resolved to an anchor over the
                    // network.
                    if (LiveHelper.getLivingAnchorId() != 0 && LiveHelper.isVideoLivingActivity()) { // 当前在直播间
                        navInCurrentLiveRoom(callback, next, url); // 在当前直播间内跳转到next
                    } else {
                        navToHotLiveRoom(postcard, callback, pos, next, url); // 找到pos对应的anchorId,进入新的直播间
                    }
                } else { // 未指明具体anchorId
                    // When neither userId nor pos is present, next is honoured only if a live
                    // activity exists, so a bare /live/detail link passes through.
                    if (!TextUtils.isEmpty(next) && LiveHelper.hasLivingActivity()) { // 当前在直播间
                        navInCurrentLiveRoom(callback, next, url); // 在当前直播间内跳转到next
                    } else { // 当前不在直播间
                        callback.onContinue(postcard); // 不做处理
                    }
                }
            } else if (TextUtils.isDigitsOnly(anchorId)) { // 中规中矩的走正常流程
                long anchorIdLong = Long.parseLong(anchorId);
                // next is delivered in place only when the room on screen belongs to the same
                // anchor; without next, even that anchor's room goes through navToNewLiveRoom,
                // which reloads its detail.
                if (!TextUtils.isEmpty(next) && LiveHelper.hasLivingActivity() && LiveHelper.getLivingAnchorId() == anchorIdLong) { // 当前在该直播间
                    navInCurrentLiveRoom(callback, next, url); // 在当前直播间内跳转到next
                } else {
                    navToNewLiveRoom(postcard, callback, anchorId, next, url); // 进入新的直播间
                }
            } else { // 其他非预期的情况, 不参与处理
                callback.onContinue(postcard);
            }

        } else {  // 非live相关的请求不参与处理
            callback.onContinue(postcard);
        }
    }

    /**
     * Looks up the anchor at a hot-list position. It then forwards next into the current room,
     * sends the user home, or continues the postcard with userId, plus next and url when present,
     * added.
     */
    private void navToHotLiveRoom(Postcard postcard, InterceptorCallback callback, String pos, String next, String url) {
        // A pos that is not numeric or is zero falls back to position 1; for example, "0" gives 1
        // and "3" gives 3.
        int positionInt = 1;
        if (TextUtils.isDigitsOnly(pos) && Integer.parseInt(pos) > 0) {
            positionInt = Integer.parseInt(pos);
        }
        // The timer starts before the request so the success handler can measure how long the
        // round trip took.
        TimeDelta timeDelta = new TimeDelta();
        NetworkRequestBuilder.url("https://api.live-app.example/v1/live/hot/topn").method(0)
                .param("position", String.valueOf(positionInt))
                .onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccessCallback<qsbk.app.core.net.response.BaseResponse>) response -> {
                    String anchorId = response.getSimpleDataStr("anchor_id");
                    // A missing or unparsable anchor_id leaves 0, which skips the in-place branch
                    // and sends the user home below.
                    long anchorIdLong = 0;
                    try {
                        anchorIdLong = Long.parseLong(anchorId);
                    } catch (Exception exception) {

                    }

                    // 当前正在该直播间，原地进入next
                    if (anchorIdLong != 0 && LiveHelper.getLivingAnchorId() != 0 && LiveHelper.getLivingAnchorId() == anchorIdLong) {
                        LogUtils.w("ARouter::", "ARouter navToHotLiveRoom onSuccess[目前就在该直播间]: 请求的anchorId=%s, pos=%s, next=%s, url=%s，当前所在直播间anchorId=%d", anchorId, pos, next, url, LiveHelper.getLivingAnchorId());
                        navInCurrentLiveRoom(callback, next, url);
                    } else {  // 否则进入新的直播间
                        LogUtils.d("ARouter::", "ARouter navToHotLiveRoom onSuccess[去新的直播间]: 请求的anchorId=%s, pos=%s, next=%s, url=%s，当前所在直播间anchorId=%d", anchorId, pos, next, url, LiveHelper.getLivingAnchorId());
                        // For example, a reply after 6200 ms goes home even with a valid anchor,
                        // while a reply after 1200 ms with anchor 42 continues with userId=42.
                        if (anchorIdLong <= 0 || timeDelta.getDelta() > 5000) {   // 请求到的直播间异常 或 耗时超出准点位置5s，都跳转到home页进行防错处理。
                            navToHome(callback, null);
                        } else {
                            postcard.withString("userId", anchorId);
                            // url is only attached together with next, so a url without next is
                            // dropped.
                            if (next != null) {
                                postcard.withString("next", next);
                                postcard.withString("url", url);
                            }
                            callback.onContinue(postcard);
                        }
                    }
                })
                .onFailed((errorCode, msg) -> navToHome(callback, msg))
                .request();
    }

    /**
     * Opens the home screen on its live tab and sub-tab, then interrupts the original route; msg
     * is null in the timeout case, which gives an exception with no message.
     */
    private void navToHome(InterceptorCallback callback, String msg) {
        ARouter.getInstance().build("/home/tab").withString("tab", "live").withString("subTab", "live").navigation();
        if (callback != null) {
            callback.onInterrupt(new Exception(msg)); // 不做后续跳转
        }
    }

    // 在当前直播间进入next页面
    private void navInCurrentLiveRoom(InterceptorCallback callback, String next, String url) {
        LiveBaseActivity activity = LiveHelper.getLivingActivity();
        // ARouter runs interceptors on a worker thread, so the activity call is posted to the UI
        // thread; the route is interrupted right away without waiting for it.
        activity.runOnUiThread(() -> activity.scheduleNextRenderTarget(next, url));
        callback.onInterrupt(new Exception("已处理")); // 不做后续跳转
    }

    // 跳转到新的直播
    private void navToNewLiveRoom(Postcard postcard, InterceptorCallback callback, String anchorId, String next, String url) {
        // The activity is captured before the request, so the checks in the callbacks test the
        // screen that was on top when navigation began.
        Activity activity = AppUtils.getInstance().getAttachedActivity();
        User user = new User();
        user.originId = Long.parseLong(anchorId);
        // originId and origin are sent as creator_id and creator_source in getParams below.
        user.origin = 2;
        AppUtils.getInstance().getUserInfoProvider().networkRequest("liveDetail", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("creator_id", String.valueOf(user.getOriginId()));
                parameters.put("creator_source", String.valueOf(user.getOrigin()));
                return parameters;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The response data is parsed into a CommonVideo; a null result or status 0 is
                // treated as an ended broadcast.
                CommonVideo commonVideo = BaseResponseExKt.getResponse(response, new TypeToken<CommonVideo>() {
                });
                if (commonVideo == null || commonVideo.status == 0) { // 直播结束, 跳转到问主页
                    // The author from the response is preferred; otherwise the User built from the
                    // anchor id is used.
                    User author = commonVideo != null && commonVideo.author != null ? commonVideo.author : user;
                    // Without a live activity the user page cannot be opened, so the detail page
                    // is continued to instead.
                    if (activity == null || activity.isFinishing()) {
                        callback.onContinue(postcard);  // 继续进入详情页
                        return;
                    }
                    // 跳转到个人主页
                    AppUtils.getInstance().getUserInfoProvider().toUserPage(activity, author);
                    callback.onInterrupt(new Exception("直播已结束"));  // 不做后续跳转
                } else { // 跳转到直播间详情页
                    // The loaded CommonVideo is attached as the serializable "live" extra for the
                    // target page.
                    postcard.withSerializable("live", commonVideo);
                    if (next != null) {
                        postcard.withString("next", next);
                        postcard.withString("url", url);
                    }
                    callback.onContinue(postcard);  // 继续进入详情页
                }
            }

            @Override
            public void onFailed(int errorCode, String message) {
                // A failed lookup is handled like an ended broadcast, but always with the locally
                // built User.
                if (activity == null || activity.isFinishing()) {
                    callback.onContinue(postcard);  // 继续进入详情页
                } else {
                    // 跳转到个人主页
                    AppUtils.getInstance().getUserInfoProvider().toUserPage(activity, user);
                    callback.onInterrupt(new Exception("直播已结束"));  // 不做后续跳转
                }
            }
        });
    }
}
