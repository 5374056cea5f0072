/*
 * Runs the 1v1 date screen: it fetches a recommended anchor, previews that anchor's show video or
 * live stream, and counts down before fetching the next one. initData(Intent) picks one of three
 * paths. A numeric room id from the intent leads to the accept-invite screen. A fake-call flag
 * loads the room in mFakeCallRoomId and shows a waiting screen without opening a WebSocket.
 * Otherwise an anchor already set leads to the outgoing-call screen, and with none it falls back
 * to the picking screen. mOvo is the current anchor shared by showUserInfo, startLive, getPeer and
 * the call screens, so it must be set before they run. The mShowNextAnchorAnimator countdown calls
 * loadData again when it ends without being cancelled while the screen is resumed and still
 * picking.
 */
package qsbk.app.live.ui.ovo;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Controller;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.model.UserExtra;
import qsbk.app.core.model.UserExtraItem;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatHelper;
import qsbk.app.core.utils.InnerNotificationControl;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveRoom;
import qsbk.app.live.presenter.stream.OnStreamMediaPullListener;
import qsbk.app.live.presenter.stream.OnStreamMediaPullStateListener;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.utils.AbTestConfig;
import qsbk.app.live.utils.GuideHelper;
import qsbk.app.live.utils.GuideManager;
import qsbk.app.live.widget.CircleProgressView;
import qsbk.app.live.widget.live.LivePermissionDialog;

@Route(path = ARouterConstants.Path.Ovo.DETAIL)
public class OvoUserActivity extends OvoBaseActivity {

    /**
     * Tag passed to every LogUtils call in this class.
     */
    private static final String TAG = "OvoBaseActivity";

    /**
     * Read when the countdown is built in initData and again before every restart in loadData.
     * loadData overwrites it with the server's popup_ts value, keeping the old value when that key
     * is absent.
     */
    private int mShowNextAnchorDuration = 10; // 单位：秒

    /**
     * Filled from the "id" extra by the ARouter injector. When it is non-empty, initData shows the
     * accept UI and initWebSocket marks this user as the acceptor.
     */
    public String mRoomId;

    /**
     * Room id used by loadDataOfFakeCall, which passes it to Long.parseLong, so it must hold a
     * decimal number whenever a fake call is loaded.
     */
    public String mFakeCallRoomId;

    /**
     * Only the exact string "1" makes isFakeCall true. resetFakeCall empties it when the user
     * accepts, turning the rest of the session into a real call.
     */
    protected String mFakeCall;

    private TextureView mTextureView;
    private View mCountDownContainer;
    private TextView mCountDownTextView;
    private CircleProgressView mProgressView;
    private OvoUserHobbyLabelBreakLayout mUserHobbyLabels;

    private TextView mStartTv;
    private ImageView mStartIv;
    private LinearLayout mStartLayout;

    /**
     * Counts 0 to 100 over mShowNextAnchorDuration seconds and drives both the number text and the
     * progress ring. When it ends without being cancelled, the next anchor is loaded.
     */
    private ValueAnimator mShowNextAnchorAnimator;

    /**
     * Non-null while a date guide is on screen. guideDate refuses to show a second guide until a
     * click on the guide removes it and clears this field.
     */
    private Controller mGuideDateController;

    /**
     * Anchors recommended during this visit, newest first. The recent-visits dialog gets this same
     * list, and its click handler indexes straight into it.
     */
    private final List<Ovo> mRecentItems = new ArrayList<>();

    /**
     * Stream type from the last recommend or fake-call response, passed to the pull presenter by
     * startLive. It stays 0 until a response sets it.
     */
    private int mStreamMediaType = 0;

    @Override
    protected int getChildLayoutId() {
        // Layout inflated by the base class for this screen's own views.
        return R.layout.live_ovo_user_activity;
    }

    @Override
    protected void bindViewManually() {
        // super runs first so the shared views exist before the views specific to this screen are
        // looked up.
        super.bindViewManually();

        mTextureView = findViewById(R.id.live_ovo_aty_ttv_preview);
        mCountDownContainer = findViewById(R.id.container_count_down);
        mProgressView = findViewById(R.id.progress_view);
        mCountDownTextView = findViewById(R.id.tv_count_down);
        mUserHobbyLabels = findViewById(R.id.labels);
        mStartTv = findViewById(R.id.tv_start);
        mStartIv = findViewById(R.id.iv_start);
        mStartLayout = findViewById(R.id.btn_start);
    }

    @Override
    protected void bindClickManually() {
        super.bindClickManually();

        // All of these route to onClick below, which dispatches on the view id.
        findViewById(R.id.btn_viewed).setOnClickListener(this);
        findViewById(R.id.btn_exchange).setOnClickListener(this);
        findViewById(R.id.btn_random).setOnClickListener(this);
        mStartLayout.setOnClickListener(this);
        findViewById(R.id.tv_live_tips).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Only this subclass shows the charge button in the balance alert.
        findViewById(R.id.btn_balance_alert_charge).setVisibility(View.VISIBLE);
        // A tap anywhere on the alert container opens payment and records the countdown-button
        // statistic.
        mBalanceAlertContainer.setOnClickListener(v -> {
            toPayActivity();
            OvoStat.statOvoCountDownBtnClick();
        });
    }

    @Override
    protected void initData() {
        // The animator is created before super.initData() so it exists for any later step.
        // loadData, onStartBtnClicked and showStartCallUi use it without a null check.
        mShowNextAnchorAnimator = ValueAnimator
                .ofInt(0, 100)
                .setDuration(mShowNextAnchorDuration * 1000L);
        // A linear interpolator keeps the ring and the seconds text moving at a constant rate.
        mShowNextAnchorAnimator.setInterpolator(new LinearInterpolator());
        mShowNextAnchorAnimator.addUpdateListener(animation -> {
            int progress = (int) animation.getAnimatedValue();

            // The +99 rounds the seconds up. With the default 10 s, progress 0 shows 10, progress
            // 91 shows 1 and progress 100 shows 0.
            mCountDownTextView.setText(String.valueOf(((100 - progress) * mShowNextAnchorDuration + 99) / 100));

            mProgressView.setProgress(progress);
        });
        mShowNextAnchorAnimator.addListener(new AnimatorListenerAdapter() {
            // The same listener object serves every run of the animator, so this flag is reset in
            // onAnimationStart.
            private boolean mCanceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                mCanceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends up in onAnimationEnd, so the countdown is hidden on both a
                // normal end and a cancel.
                mCountDownContainer.setVisibility(View.GONE);

                // A cancelled run must not load another anchor. Cancels come from the start
                // button, exchange, random, a new load, the call screen and onDestroy.
                if (mCanceled) {
                    return;
                }

                // The anchor only rotates automatically when the screen is in the foreground and
                // still in the pre-call picking state. Once a call screen is up, the countdown
                // just stops.
                if (isOnResume && isInInitUIBeforeCall()) {
                    loadData();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCanceled = true;
            }
        });

        super.initData();
    }

    @Override
    protected TextureView getCameraView() {
        // Supplies the local camera preview surface to the base class and to the presenter in
        // initCamera.
        return mTextureView;
    }

    @Override
    protected void initCamera() {
        // The preview container is shown before the presenter starts.
        mPreviewContainer.setVisibility(View.VISIBLE);
        // The stored camera-on preference is applied to the presenter before init, so the
        // presenter starts in the state the user last chose.
        mStreamMediaPresenter.mLocalCameraOpen = OvoHelper.isCameraOpen(this);
        mStreamMediaPresenter.init(getCameraView(), new OvoStreamMediaPullStateListener());

        // The video container stays transparent until onRenderedFirstFrame fades it in or
        // onMicConnected makes it opaque.
        mTextureViewContainer.setAlpha(0);
    }

    @Override
    protected void initData(Intent intent) {
        // Fills mRoomId, mFakeCallRoomId and mFakeCall from the intent extras. This must happen
        // before super and the checks below read them.
        ARouter.getInstance().inject(this);

        // Runs before the branch below so that any anchor the base class sets in mOvo is seen
        // here.
        super.initData(intent);

        // Any socket from an earlier state is dropped before choosing a path. Real calls open a
        // fresh one later through showStartCallUi and initWebSocket.
        disconnectWebSocket();

        // true means mOvo already carries full anchor data. false makes updateAnchorInfoBeforeCall
        // fetch room info first.
        boolean loaded = true;
        // 通过房间 id 打开时，mOvo 为 null，创建一个，但是只有 rid，需要重新获取剩余数据
        if (mOvo == null && !TextUtils.isEmpty(mRoomId) && TextUtils.isDigitsOnly(mRoomId)) {
            // Reached only when isDigitsOnly has passed, so the parseLong below cannot fail. A
            // non-numeric id such as "abc" leaves mOvo null and leads to the picking screen.
            mOvo = new Ovo();
            mOvo.roomId = Long.parseLong(mRoomId);

            // An empty author gets the stub through the mOvo.author null check in
            // updateAnchorInfoBeforeCall. The room-info response then replaces it.
            User author = new User();

            mOvo.author = author;

            loaded = false;
        }

        // The fake-call flag is handed to the statistics state now, before resetFakeCall can clear
        // mFakeCall. showStartCallUi later reads it through isStatFakeCall.
        updateStatFakeCall(isFakeCall());

        // With a known anchor, the missing details are filled in and the screen goes straight to a
        // call: the accept UI when opened by room id, otherwise the outgoing-call UI.
        if (mOvo != null) {
            updateAnchorInfoBeforeCall(loaded, () -> {
                showUserInfo();
                startLive();
                if (!TextUtils.isEmpty(mRoomId)) {
                    showWaitingAcceptCallUI();
                } else {
                    showStartCallUi();
                }
            });
        } else {
            // With no anchor at all, the picking screen is shown, and it starts the first
            // loadData.
            showInitUIBeforeCall();
        }
    }

    /**
     * Makes sure mOvo has anchor details and any show-video URL before the continuation runs.
     * Every branch either calls onFinished directly or hands it to the next request, so the call
     * screen appears even when a lookup fails.
     */
    private void updateAnchorInfoBeforeCall(boolean loaded, final NetworkRequestBuilder.OnFinished onFinished) {
        // There is nothing to fetch when no anchor is set or a playable URL is already present.
        if (mOvo == null || mOvo.author == null || !TextUtils.isEmpty(mOvo.hdlLiveUrl)
                || !TextUtils.isEmpty(mOvo.showVideoUrl)) {
            onFinished.call();
            return;
        }

        // The anchor is already complete, so only the show-video lookup is needed.
        if (loaded) {
            updateAnchorLiveUrlBeforeCall(mOvo.author, onFinished);
            return;
        }

        // The stub from initData has only a room id, so room info is fetched by mRoomId first.
        createReqBuilderOfGetRoomInfo(mRoomId)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) data -> {
                    LogUtils.d(TAG, "updateAnchorInfoBeforeCall:::onSuccess: data = %s", data);
                    JSONObject anchorInfo = data.getData("anchor_info");
                    // Without anchor_info the stub author stays in place, and the URL lookup still
                    // runs with that author's default ids.
                    if (anchorInfo != null) {
                        User author = new User();
                        author.id = anchorInfo.optLong("remix_uid");
                        author.originId = anchorInfo.optLong("user_id");
                        author.origin = anchorInfo.optInt("source");
                        author.name = anchorInfo.optString("name");
                        author.avatar = anchorInfo.optString("avatar");

                        mOvo.author = author;

                        mOvo.price = anchorInfo.optInt("price");
                        // mRoomId is numeric here, because this request is only made after the
                        // digits-only check in initData created the stub.
                        mOvo.roomId = Long.parseLong(mRoomId);

                        mOvo.freeCardCount = data.getSimpleDataInt("freeCardCnt");
                        // The free-card count is stored in FreeCardCache under "free_card_video"
                        // in addition to mOvo.
                        FreeCardCache.INSTANCE.cache("free_card_video", mOvo.freeCardCount);
                    }
                    updateAnchorLiveUrlBeforeCall(mOvo.author, onFinished);
                })
                .onFailed((code, error) -> onFinished.call())
                .request();
    }

    /**
     * Silent request for the anchor's profile whose show_video part can switch playback. The
     * caller's continuation is attached as the finish callback, so the flow goes on whether or not
     * a video is found.
     */
    private void updateAnchorLiveUrlBeforeCall(User author, final NetworkRequestBuilder.OnFinished onFinished) {
        NetworkRequestBuilder.url("https://live.ovo.example/user/info")
                .method(0)
                .lifecycle(this)
                .param("query_source_id", author.getOriginIdStr())
                .param("query_source", author.getOriginStr())
                .tag("updateAnchorLiveUrlBeforeCall")
                .isSilent(true)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) data -> {
                    JSONObject showVideoInfo = data.getData("show_video");
                    if (showVideoInfo != null) {
                        int freeState = showVideoInfo.optInt("st");
                        String videoUrl = showVideoInfo.optString("vurl");
                        // Only state 4 with a non-empty URL sets showType to 2, and that makes
                        // startLive play showVideoUrl instead of hdlLiveUrl.
                        if (freeState == 4 && !TextUtils.isEmpty(videoUrl)) {
                            mOvo.showType = 2;
                            mOvo.showVideoUrl = videoUrl;
                        }
                    }
                })
                .onFinished(onFinished)
                .request();
    }

    private void loadData() {
        // The no-argument form previews the anchor and restarts the countdown instead of calling.
        loadData(false);
    }

    /**
     * Fetches a recommended anchor. With start false it previews the anchor and restarts the
     * countdown. With start true it calls the anchor at once and hides the countdown. Fake calls
     * go to loadDataOfFakeCall instead.
     */
    private void loadData(boolean start) {
        // The countdown can end while the activity is closing, and nothing should load then.
        if (isFinishing()) {
            return;
        }

        // The progress dialog appears only when no anchor is on screen yet. onFinished, or a
        // successful fake-call load, hides it.
        if (mOvo == null) {
            showSavingDialog();
        }

        // Cancelling marks the run as cancelled, so its end callback does not start a second load
        // on top of this one.
        if (mShowNextAnchorAnimator.isRunning()) {
            mShowNextAnchorAnimator.cancel();
        }

        if (isFakeCall()) {
            LogUtils.d(TAG, "loadData: fake call, return");
            loadDataOfFakeCall();
            return;
        }

        NetRequest.getInstance().get("https://api.ovo.example/v1/onematch/recommend", new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                Ovo ovo = BaseResponseExKt.getResponse(response, "recommend_list", new TypeToken<Ovo>() {
                });
                // A recommendation that arrives while a call rings or is active is dropped, so the
                // anchor of the call screen is not swapped out.
                if (ovo != null && !mWebSocketPresenter.isRingingOrCalling()) {
                    mOvo = ovo;

                    // Removing before inserting at index 0 keeps the newest anchor first and drops
                    // an earlier entry equal to it. For example, [B, A] plus A gives [A, B].
                    mRecentItems.remove(ovo);
                    mRecentItems.add(0, ovo);

                    mStreamMediaType = response.getSimpleDataInt("stream_type");

                    showUserInfo();

                    if (start) {
                        startCall();
                    } else {
                        startLive();
                        // The date guide is posted only for previews, not for random calls.
                        postGuideDate(mStartLayout);
                    }
                }
                // Read even when the anchor was dropped. Because the current value is the
                // fallback, a response without popup_ts keeps the last duration.
                mShowNextAnchorDuration = response.parent.optInt("popup_ts", mShowNextAnchorDuration);
            }

            @Override
            public void onFinished() {
                hideSavingDialog();

                // For browsing, the countdown restarts from zero with the possibly updated
                // duration. For example, popup_ts 15 gives a 15000 ms run. A random call hides the
                // countdown instead.
                if (!start) {
                    mCountDownContainer.setVisibility(View.VISIBLE);
                    mShowNextAnchorAnimator.setCurrentPlayTime(0);
                    mShowNextAnchorAnimator.setDuration(mShowNextAnchorDuration * 1000L);
                    mShowNextAnchorAnimator.start();
                } else {
                    mCountDownContainer.setVisibility(View.GONE);
                }
            }
        });
    }

    public boolean isFakeCall() {
        return TextUtils.equals(mFakeCall, "1"); // 1 代表假打，其他参数为真打
    }

    /**
     * Once the flag is cleared, the following onStartBtnClicked, startCall and showStartCallUi
     * steps take the real-call branch and open a WebSocket.
     */
    private void resetFakeCall() {
        mFakeCall = "";

        LogUtils.d(TAG, "resetFakeCall() called");
    }

    /**
     * Reports a fake-call hang-up for the current anchor, using its origin id and origin. The
     * request is silent and has no callbacks.
     */
    private void handOffSystemFakeCall() {
        User user = getPeer();

        // With no anchor set there is nothing to identify, so no request is sent.
        if (user == null) {
            LogUtils.e(TAG, "handOffSystemFakeCall: peer user is null, return");
            return;
        }

        NetworkRequestBuilder.url("https://live.ovo.example/v1/onematch/fakecall/hangup")
                .method(0)
                .lifecycle(this)
                .isSilent(true)
                .params("query_source_id", user.getOriginIdStr())
                .params("query_source", user.getOriginStr())
                .request();
    }

    /**
     * Builds an unsent room-info request for roomId on behalf of the current user. Each caller
     * attaches its own callbacks and calls request(). Putting the room id in the tag gives each
     * room's requests a separate tag.
     */
    private NetworkRequestBuilder createReqBuilderOfGetRoomInfo(String roomId) {
        return NetworkRequestBuilder.url("https://live.ovo.example/v1/onematch/select1v1")
                .method(0)
                .lifecycle(this)
                .tag("room_info_" + roomId)
                .params("room_id", roomId)
                .params("source_id", UserInfoProviderHelper.getUserIdStr())
                .params("source", UserInfoProviderHelper.getUserOriginStr());
    }

    /**
     * Builds a new Ovo for the fake-call room and passes it to toStartCallByFakeCall for the
     * profile details. A response without anchor_info, or a failed request, closes the screen.
     */
    private void loadDataOfFakeCall() {
        createReqBuilderOfGetRoomInfo(mFakeCallRoomId)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) baseResp -> {
                    LogUtils.d(TAG, "loadDataOfFakeCall:::onSuccess: data = %s", baseResp);
                    JSONObject anchorInfo = baseResp.getData("anchor_info");
                    if (anchorInfo != null) {
                        User author = new User();
                        author.id = anchorInfo.optLong("remix_uid");
                        author.originId = anchorInfo.optLong("user_id");
                        author.origin = anchorInfo.optInt("source");
                        author.name = anchorInfo.optString("name");
                        author.avatar = anchorInfo.optString("avatar");

                        Ovo ovo = new Ovo();
                        ovo.author = author;

                        ovo.price = anchorInfo.optInt("price");
                        // mFakeCallRoomId must be a decimal number here, because parseLong throws
                        // on anything else.
                        ovo.roomId = Long.parseLong(mFakeCallRoomId);

                        ovo.freeCardCount = baseResp.getSimpleDataInt("freeCardCnt");
                        // As in updateAnchorInfoBeforeCall, the free-card count is also stored in
                        // FreeCardCache.
                        FreeCardCache.INSTANCE.cache("free_card_video", ovo.freeCardCount);

                        toStartCallByFakeCall(ovo, author);
                    } else {
                        doClose();
                    }
                })
                .onFailed((code, error) -> doClose())
                .request();
    }

    /**
     * Fetches the anchor's full profile and show video and copies the chosen profile fields onto
     * author, which is the same object as ovo.author. It then makes ovo current and shows the
     * waiting-to-accept screen. A failure closes the screen.
     */
    private void toStartCallByFakeCall(Ovo ovo, User author) {
        NetworkRequestBuilder.url("https://live.ovo.example/user/info", author.getPlatformId())
                .lifecycle(this)
                .param("query_source", author.getOriginStr())
                .param("query_source_id", author.getOriginIdStr())
                .tag("fake_call_anchor")
                .onSuccess((NetworkRequestBuilder.OnSuccess) jsonObject -> {
                    BaseResponse resp = new BaseResponse(jsonObject);

                    User respAuthor = BaseResponseExKt.getResponse(resp, new TypeToken<User>() {
                    });
                    // Only these eight fields are copied. Ids and origin stay as set from the room
                    // info.
                    if (respAuthor != null) {
                        author.avatar = respAuthor.avatar;
                        author.gender = respAuthor.gender;
                        author.age = respAuthor.age;
                        author.intro = respAuthor.intro;
                        author.isFollow = respAuthor.isFollow;
                        author.name = respAuthor.name;
                        author.nickId = respAuthor.nickId;
                        author.state = respAuthor.state;
                    }

                    // getJSONObject throws when show_video is absent. The catch lets the call go
                    // on without a show video instead of skipping the rest.
                    try {
                        JSONObject showVideo = jsonObject.getJSONObject("show_video");
                        String videoUrl = showVideo.optString("vurl");
                        if (!TextUtils.isEmpty(videoUrl)) {
                            ovo.showType = 2;
                            ovo.showVideoUrl = videoUrl;
                            ovo.showVideoPreviewUrl = showVideo.optString("preview");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // mOvo is replaced only after the profile arrives, so showUserInfo and
                    // startLive see the complete anchor.
                    mOvo = ovo;
                    mStreamMediaType = resp.getSimpleDataInt("stream_type");

                    showUserInfo();
                    startLive();

                    // This closes the dialog loadData may have opened, because the fake-call path
                    // never reaches loadData's onFinished.
                    hideSavingDialog();
                    mCountDownContainer.setVisibility(View.GONE);

                    showWaitingAcceptCallUI();
                    mWebSocketPresenter.closeOnTimeOut(25L);
                })
                .onFailed((code, error) -> doClose())
                .request();
    }

    @Override
    protected void onResume() {
        // Coming back from a pause with no call ringing or running returns to the picking screen,
        // which loads a fresh anchor. The check runs before super.onResume.
        if (isOnPause && !mWebSocketPresenter.isRingingOrCalling()) {
            showInitUIBeforeCall();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling still fires onAnimationEnd, but the cancel flag stops it from loading another
        // anchor on a destroyed screen.
        if (mShowNextAnchorAnimator != null) {
            mShowNextAnchorAnimator.cancel();
        }
    }

    private void startCall() {
        // The outgoing-call screen is passed to checkBeforeCall as the step to run once its check
        // is satisfied.
        checkBeforeCall(this::showStartCallUi);
    }

    @Override
    public void showUserInfo() {
        // Base info is drawn first. The branches below restyle the two shared text views
        // differently for the picking and calling states.
        super.showUserInfo();

        if (isInInitUIBeforeCall()) {
            // Collects only items with non-empty values from extras whose category is 2. Items
            // from other categories never become labels.
            List<UserExtraItem> extras = new ArrayList<>();
            if (mOvo.authorExtras != null && !mOvo.authorExtras.isEmpty()) {
                for (UserExtra authorExtra : mOvo.authorExtras) {
                    if (authorExtra.items != null) {
                        for (UserExtraItem item : authorExtra.items) {
                            if (item.values != null && !item.values.isEmpty() && authorExtra.category == 2) {
                                extras.add(item);
                            }
                        }
                    }
                }
            }

            mUserHobbyLabels.setVisibility(View.VISIBLE);
            mUserHobbyLabels.setColorLabels(extras);

            mAnchorInfoTextView.setVisibility(View.VISIBLE);
            mAnchorInfoTextView.setText(mOvo.state);
            mAnchorInfoTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mAnchorInfoTextView.setTextSize(16);

            mAnchorIntroTextView.setVisibility(View.VISIBLE);
            mAnchorIntroTextView.setText(mOvo.author != null ? mOvo.author.intro : null);
            mAnchorIntroTextView.setTypeface(Typeface.DEFAULT);
            mAnchorIntroTextView.setTextSize(14);

            // With 3 free cards the label is "免费约会\n(免费3次)". The first span, 0 to 5, covers the
            // four title characters and the newline and is bold. The rest is normal weight at
            // 12sp.
            boolean hasFreeCard = mOvo.freeCardCount > 0;
            mStartLayout.setSelected(hasFreeCard);
            if (hasFreeCard) {
                mStartIv.setImageResource(R.drawable.live_ovo_call);
                mStartTv.setTypeface(Typeface.DEFAULT);
                SpannableStringBuilder sb = new SpannableStringBuilder(String.format("免费约会\n(免费%s次)", mOvo.freeCardCount));
                sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new StyleSpan(Typeface.NORMAL), 5, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(12f)), 5, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mStartTv.setText(sb);
            } else {
                // Without free cards, the icon and text depend on whether the anchor is live now,
                // which matches the choice onStartBtnClicked makes.
                mStartIv.setImageResource(mOvo.isLive() ? R.drawable.live_ovo_live : R.drawable.live_ovo_call);
                mStartTv.setText(mOvo.isLive() ? "观看直播" : "开始约会");
                mStartTv.setTypeface(Typeface.DEFAULT_BOLD);
            }
        } else {
            mUserHobbyLabels.setVisibility(View.GONE);

            mAnchorInfoTextView.setVisibility(View.VISIBLE);
            // Acceptors and fake calls get the accept-tips string resource, and outgoing callers
            // see the waiting text.
            String info = mWebSocketPresenter.isAcceptor() || isFakeCall()
                    ? getString(R.string.live_ovo_invite_accept_tips)
                    : "等待对方接受邀请";
            mAnchorInfoTextView.setText(info);
            mAnchorInfoTextView.setTypeface(Typeface.DEFAULT);
            mAnchorInfoTextView.setTextSize(14);

            mAnchorIntroTextView.setVisibility(View.VISIBLE);
            String price;
            // The price is hidden when either the anchor or the socket presenter reports free
            // cards. Otherwise price 60 reads "60钻/分钟".
            if (mOvo.freeCardCount > 0 || mWebSocketPresenter.mFreeCardCount > 0) {
                price = "";
            } else {
                price = FormatHelper.format("%d钻/分钟", mOvo.price);
            }

            mAnchorIntroTextView.setText(price);
            mAnchorIntroTextView.setTypeface(Typeface.DEFAULT_BOLD);
            mAnchorIntroTextView.setTextSize(16);
        }
    }

    /**
     * Hides the video and shows the connecting indicator through its delayed variant. It then
     * plays the show video when showType is 2, or the live URL otherwise, for mOvo's room.
     * onRenderedFirstFrame fades the video back in.
     */
    protected void startLive() {
        mTextureViewContainer.setAlpha(0f);
        showConnectingDelayed();
        // With no anchor or presenter yet, nothing plays, but the container stays hidden and the
        // delayed indicator stays requested.
        if (mOvo != null && getStreamMediaPullPresenter() != null) {
            int showType = mOvo.showType;
            String netUrl = showType == 2 ? mOvo.showVideoUrl : mOvo.hdlLiveUrl;
            LogUtils.d(TAG, "toStartLive: url = %s, showType = %s", netUrl, showType);
            getStreamMediaPullPresenter().startLive(netUrl, String.valueOf(mOvo.roomId), showType, mStreamMediaType);
        } else {
            LogUtils.d(TAG, "toStartLive ignored by null object %s or presenter %s", mOvo, getStreamMediaPullPresenter());
        }
    }

    private OnStreamMediaPullListener getStreamMediaPullPresenter() {
        // The same presenter object serves both the camera and the pull roles. This cast relies on
        // it implementing OnStreamMediaPullListener.
        return (OnStreamMediaPullListener) mStreamMediaPresenter;
    }

    @Override
    public User getPeer() {
        // The peer is the current anchor. It is null before any anchor loads, and
        // handOffSystemFakeCall checks for that.
        return mOvo != null ? mOvo.author : null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.btn_viewed) {
            showRecentVisitAnchorsDialog();
        } else if (id == R.id.btn_exchange) {
            // Exchange previews a new anchor and restarts the countdown. Random, below, calls the
            // new anchor at once.
            loadData();
            OvoStat.statOvoRoomRefresh();
        } else if (id == R.id.btn_random) {
            loadData(true);
            OvoStat.statOvoRoomRandom();
        } else if (id == R.id.btn_start) {
            onStartBtnClicked();
        } else if (id == R.id.tv_live_tips) {
            // Dismissing the tip stores the choice, so showPickAnchorUI keeps it hidden on later
            // visits.
            PrefKeys.INSTANCE.setOvoLiveTips(false);
            v.setVisibility(View.GONE);
        }
    }

    @Override
    protected void handleCanvas() {
        // Without camera permission, camera and microphone are both requested under code 40001,
        // the same code LivePermissionDialog and onActivityResult use.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 40001);
        } else {
            // The camera is toggled first, so the value persisted next and the presenter
            // notification both reflect the new state.
            onCameraSwitchChanged();
            OvoHelper.setCameraOpen(mStreamMediaPresenter.mLocalCameraOpen);
            onCameraStatusChanged();
        }
    }

    private void onCameraStatusChanged() {
        getStreamMediaCameraPresenter().onCameraStatusChanged();
    }

    /**
     * Needs microphone permission first. The dialog uses code 40001, and after an OK result
     * onActivityResult retries this method 1 s later. It then stops the countdown and calls a
     * non-live anchor, or opens a live anchor's room and closes this screen. With no anchor it
     * does nothing further.
     */
    private void onStartBtnClicked() {
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            LivePermissionDialog.show(this, "约会", false, 40001);
            return;
        }

        mCountDownContainer.setVisibility(View.GONE);
        mShowNextAnchorAnimator.cancel();

        if (mOvo != null) {
            if (!mOvo.isLive()) {
                startCall();
            } else {
                if (mOvo.author != null) {
                    UserInfoProviderHelper.get().toLive(this, String.valueOf(mOvo.author.getOriginId()), mOvo.author.getOrigin());
                    finish();
                }
            }
        }
    }

    /**
     * Switches to the call layout: browsing controls and the countdown go away, user info is
     * redrawn in its calling form and only the hang-up button shows. Real calls open the WebSocket
     * here, and fake calls only record a dial-visit statistic.
     */
    private void showStartCallUi() {
        if (!isFakeCall()) {
            initWebSocket();
        } else {
            OvoStat.statOvoDialVisit(true, isStatFakeCall() ? "假打呼叫" : "正常呼叫", getPeer());
            LogUtils.d(TAG, "showStartCallUI: fake call, don't initialize WebSocket");
        }

        mCloseBtn.setVisibility(View.GONE);

        mBottomBar.setVisibility(View.GONE);

        findViewById(R.id.tv_live_tips).setVisibility(View.GONE);
        findViewById(R.id.btn_viewed).setVisibility(View.GONE);

        mActionLinearLayout.setVisibility(View.GONE);

        mCountDownContainer.setVisibility(View.GONE);
        mShowNextAnchorAnimator.cancel();

        showUserInfo();

        // Hidden after showUserInfo, because that method shows the labels while the state still
        // counts as picking.
        mUserHobbyLabels.setVisibility(View.GONE);

        mUserIntroLinearLayout.setVisibility(View.VISIBLE);
        onUpdateTipsContent();

        mCallActionLayout.setVisibility(View.VISIBLE);
        mHandOffBtn.setVisibility(View.VISIBLE);
        mAcceptBtn.setVisibility(View.GONE);
        mFreeCardCountTv.setVisibility(View.GONE);
        setBalanceAlertVisible(false);

        mMicPresenter.resetVideoView();
        onUpdateCameraStatusUI();

        // In-app notifications are turned off while the call screen is up.
        InnerNotificationControl.setCanShowNotification(false);
    }

    protected void initWebSocket() {
        // Needs a non-null mOvo. The socket joins the current anchor's room.
        LiveRoom room = new LiveRoom(mOvo.roomId);

        mWebSocketPresenter.initWebSocket(room, false);
        mWebSocketPresenter.setAnchor(getPeer());
        mWebSocketPresenter.setUser(mUser); // 设置当前用户实体
        // The user is the acceptor exactly when the screen was opened with a room id, which also
        // selects the accept wording in showUserInfo.
        mWebSocketPresenter.setAcceptor(!TextUtils.isEmpty(mRoomId));
    }

    /**
     * Adds the accept button to the outgoing-call layout. When the socket presenter reports free
     * cards, the button reads as a free date and the count is shown, so 2 gives "免费约会2次".
     */
    private void showWaitingAcceptCallUI() {
        showStartCallUi();

        mAcceptBtn.setVisibility(View.VISIBLE);
        if (mWebSocketPresenter.mFreeCardCount > 0) {
            mFreeCardCountTv.setVisibility(View.VISIBLE);
            mFreeCardCountTv.setText(String.format("免费约会%s次", mWebSocketPresenter.mFreeCardCount));

            mAcceptBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_ovo_free_btn, 0, 0);
            mAcceptBtn.setText("免费约会");
        } else {
            mFreeCardCountTv.setVisibility(View.GONE);

            mAcceptBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.live_ovo_connect_btn, 0, 0);
            mAcceptBtn.setText("接听");
        }
    }

    @Override
    protected void showInitUIBeforeCall() {
        // Order matters: camera UI and status are refreshed before showPickAnchorUI starts loading
        // an anchor, and the visit is recorded last.
        LogUtils.d(TAG, "showInitUIBeforeCall");

        super.showInitUIBeforeCall();

        onUpdateCameraStatusUI();
        onCameraStatusChanged();

        showPickAnchorUI();

        OvoStat.statOvoRoomVisit();
    }

    /**
     * Puts the anchor text views back into their picking styles and hides them until showUserInfo
     * reveals them. It then drops any socket and fetches a fresh anchor, which restarts the
     * countdown.
     */
    private void showPickAnchorUI() {
        mTextureView.setVisibility(View.VISIBLE);
        boolean showTips = PrefKeys.INSTANCE.getOvoLiveTips();
        findViewById(R.id.tv_live_tips).setVisibility(showTips ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_viewed).setVisibility(View.VISIBLE);
        mAnchorInfoTextView.setVisibility(View.GONE);
        mAnchorInfoTextView.setTypeface(Typeface.DEFAULT_BOLD);
        mAnchorInfoTextView.setTextSize(16);
        mAnchorIntroTextView.setVisibility(View.GONE);
        mAnchorIntroTextView.setTypeface(Typeface.DEFAULT);
        mAnchorIntroTextView.setTextSize(14);

        disconnectWebSocket();
        loadData();
    }

    @Override
    public void showCallRingUi() {
        // When ringing, the hobby labels and countdown ring are hidden on top of the base ring UI.
        super.showCallRingUi();
        mUserHobbyLabels.setVisibility(View.GONE);
        mCountDownContainer.setVisibility(View.GONE);
    }

    private void showRecentVisitAnchorsDialog() {
        // Choosing an entry makes it current and starts its preview, then behaves like the start
        // button: a call if the anchor is not live, otherwise its live room.
        RecentVisitAnchorsDialog dialog = new RecentVisitAnchorsDialog(this, mRecentItems, (adapter, view, position) -> {
            mOvo = mRecentItems.get(position);
            startLive();
            onStartBtnClicked();
        });
        dialog.show();
    }

    @Override
    protected void onAcceptBtnClicked() {
        // Accepting a fake call clears the flag and starts a real call to the same anchor through
        // onStartBtnClicked.
        if (isFakeCall()) {
            resetFakeCall();
            onStartBtnClicked();
            LogUtils.d(TAG, "onAcceptBtnClicked: fake call, return");
            return;
        }
        // A real invite needs microphone permission before the base accept runs. This dialog uses
        // request code 0, not 40001, so onActivityResult will not retry.
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.RECORD_AUDIO)) {
            LivePermissionDialog.show(this, "约会", false, 0);
            return;
        }
        super.onAcceptBtnClicked();
    }

    @Override
    protected void onHandOffBtnClicked() {
        // Hanging up a fake call reports it and closes the screen without touching the socket.
        if (isFakeCall()) {
            handOffSystemFakeCall();
            doClose();
            LogUtils.d(TAG, "onHandOffBtnClicked: fake call, return");
            return;
        }

        // When the screen should stay open after a call, it sends dial request 2 and returns to
        // the picking screen after 1 s. Otherwise the base hang-up runs.
        if (mStayAfterCallEnd) {
            mWebSocketPresenter.sendDialRequest(2);

            postDelayed(this::showInitUIBeforeCall, 1000);
        } else {
            super.onHandOffBtnClicked();
        }
    }

    @Override
    public void onMicConnected() {
        // Once the call connects, the anchor preview stream is stopped and its connecting
        // indicator hidden, so only the call video remains.
        getStreamMediaPullPresenter().stopLive(true);
        hideConnecting();

        super.onMicConnected();

        // The call video is made fully visible at once, without the fade used for the first
        // preview frame.
        mTextureViewContainer.setAlpha(1);

        mUserHobbyLabels.setVisibility(View.GONE);
        mAnchorInfoTextView.setVisibility(View.GONE);
        mAnchorIntroTextView.setVisibility(View.GONE);
    }

    @Override
    public void onMicDisconnected() {
        super.onMicDisconnected();
        // The local camera is closed after the base disconnect handling.
        getStreamMediaCameraPresenter().closeCamera();
    }

    @Override
    public void onUpdateCameraStatusUI() {
        // A blurred copy of the user's avatar stands in for the local preview whenever the camera
        // is off.
        SimpleDraweeView ivAvatarPreviewView = findViewById(R.id.iv_avatar_preview);
        if (mUser != null) {
            AppUtils.getInstance().getImageProvider().loadBlurImage(ivAvatarPreviewView, mUser.getAvatar(), 5, 10);
        }
        ivAvatarPreviewView.setVisibility(mStreamMediaPresenter.mLocalCameraOpen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for code 40001, the code used by the start button's permission dialog,
        // retries the start button 1 s later.
        if (requestCode == 40001 && resultCode == RESULT_OK) {
            postDelayed(this::onStartBtnClicked, 1000);
        }
    }

    private void postGuideDate(View anchor) {
        // guideDate sizes the highlight from anchor's width and height, so it runs 200 ms later
        // rather than inline.
        anchor.postDelayed(() -> guideDate(anchor), 200);
    }

    @SuppressWarnings("unused")
    private void guideAcceptDate(View anchor) {
        if (mGuideDateController != null) {
            LogUtils.d(TAG, "guideAcceptDate: mGuideDateController is not null, return");
            return;
        }

        if (GuideManager.isDateGuided(getApplicationContext())) {
            LogUtils.d(TAG, "guideAcceptDate: all actions have be done, return");
            return;
        }

        int btnWidth = WindowUtils.dp2Px(70);
        int btnHeight = Math.max(btnWidth, WindowUtils.dp2Px(99));
        int containerSize = WindowUtils.dp2Px(140);

        int radius = containerSize / 2;
        int picMarginTop = (btnHeight - btnWidth) / 2;
        int hideMarginBottom = (containerSize - btnHeight) / 2;
        int dyGuideInAnchor = hideMarginBottom + picMarginTop;

        int guideHeight = WindowUtils.dp2Px(191);
        int dyGuideFromAnchor = WindowUtils.dp2Px(70);

        int textWidth = WindowUtils.dp2Px(163);
        // 用于将 GuideLayer 矩形框中间的通过传递负数，将其拉向左侧（往中间的左侧拉）
        int dxGuideInAnchor = (btnWidth - textWidth) / 2;
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.guide_date, Gravity.TOP, -(guideHeight) + dyGuideFromAnchor - dyGuideInAnchor) {
                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View view) {
                        marginInfo.leftMargin += dxGuideInAnchor;
                    }
                })
                .setOnHighlightDrewListener((canvas, rectF) -> {
                    int realRadius = Math.min((int) rectF.width(), (int) rectF.height());
                    // 通过计算偏移的 Point 中心点和界面中心点的距离来偏移弹框
                    int offset = (containerSize - realRadius) / 2;
                    GuideHelper.drawCircleHighlight(canvas, rectF, offset);
                })
                .setOnClickListener(view -> {
                    GuideManager.setDateGuided(getApplicationContext());

                    if (mGuideDateController != null) {
                        mGuideDateController.remove();
                        mGuideDateController = null;
                    }

                    GuideHelper.stateDateGuide(mOvo.freeCardCount > 0, "click");
                })
                .build();
        GuidePage page = GuidePage.newInstance()
                .addHighLightWithOptions(anchor,
                        HighLight.Shape.CIRCLE,
                        radius,
                        hideMarginBottom,
                        options,
                        -hideMarginBottom, dyGuideInAnchor - hideMarginBottom, -hideMarginBottom, hideMarginBottom - picMarginTop - hideMarginBottom)
                .setEverywhereCancelable(false);
        mGuideDateController = NewbieGuide.with(this)
                .setLabel("guide_date")
                .alwaysShow(true)
                .anchor(getWindow().getDecorView())
                .addGuidePage(page)
                .show();

        GuideHelper.stateDateGuide(mOvo.freeCardCount > 0, "show");
    }

    /**
     * Shows the one-time start-button guide. It is skipped when there is no anchor, a guide is
     * already open, or the guide was already marked done. isStrong comes from the A/B config and
     * gives a white background that outside taps cannot dismiss, with the close icon hidden.
     * Otherwise the background is transparent and cancelable.
     */
    private void guideDate(View anchor) {
        if (mOvo == null) {
            LogUtils.d(TAG, "guideDate: mOvo is not null, return");
            return;
        }

        if (mGuideDateController != null) {
            LogUtils.d(TAG, "guideDate: mGuideDateController is not null, return");
            return;
        }

        if (GuideManager.isDateGuided(getApplicationContext())) {// 引导过一次后不再引导
            LogUtils.d(TAG, "guideDate: all actions have be done, return");
            return;
        }

        boolean isStrong = AbTestConfig.getGuideDateConfig();

        int anchorHeight = anchor.getHeight();
        int anchorWidth = anchor.getWidth();

        int guideHeight = WindowUtils.dp2Px(156);
        int guideWidth = WindowUtils.dp2Px(164);
        int guideMargin = WindowUtils.dp2Px(70);

        // For a 100 px anchor at density 2, the offset is 100 + 140 = 240 px. It is passed negated
        // to RelativeGuide with Gravity.BOTTOM.
        int yOffset = anchorHeight + guideMargin;

        // Half the anchor height rounds the rectangle's ends fully. A 100 px tall button gets
        // radius 50.
        int radius = anchorHeight / 2;
        int borderWidth = WindowUtils.dp2Px(2);
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(R.layout.guide_date, Gravity.BOTTOM, -yOffset) {
                    @Override
                    protected void offsetMargin(MarginInfo marginInfo, ViewGroup parent, View view) {
                        // Centres the 164dp guide over the anchor, then shifts it 20dp further
                        // left. At density 2 with a 200 px anchor, (328 - 200) / 2 + 40 = 104 px
                        // is taken from leftMargin.
                        int margin = (guideWidth - anchorWidth) / 2 + WindowUtils.dp2Px(20);
                        marginInfo.leftMargin -= margin;
                        if (isStrong) {
                            View guideDateClose = view.findViewById(R.id.date_guide_iv_close);
                            if (guideDateClose != null) {
                                guideDateClose.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                })
                .setOnHighlightDrewListener((canvas, rectF) -> GuideHelper.drawHighlight(canvas, rectF, radius, borderWidth))
                .setOnClickListener(view -> {
                    // A click marks the guide done, removes it and forwards the tap to the start
                    // button, so the user continues straight into the call.
                    GuideManager.setDateGuided(getApplicationContext());

                    if (mGuideDateController != null) {
                        mGuideDateController.remove();
                        mGuideDateController = null;
                    }

                    anchor.performClick();

                    GuideHelper.stateDateGuide(mOvo.freeCardCount > 0, "click");
                })
                .build();
        GuidePage page = GuidePage.newInstance()
                .addHighLightWithOptions(anchor, HighLight.Shape.ROUND_RECTANGLE, radius, 0, options)
                .setEverywhereCancelable(!isStrong)
                .setBackgroundColor(isStrong ? Color.WHITE : Color.TRANSPARENT);
        mGuideDateController = NewbieGuide.with(this)
                .setLabel("guide_date")
                .alwaysShow(true)
                .anchor(getWindow().getDecorView())
                .addGuidePage(page)
                .setOnGuideChangedListener(new OnGuideChangedListener() {
                    @Override
                    public void onShowed(Controller controller) {
                    }

                    @Override
                    public void onRemoved(Controller controller) {
                        // Only in the non-strong mode does any removal, such as an outside tap,
                        // mark the guide done. In strong mode only the click above does.
                        if (!isStrong) {
                            GuideManager.setDateGuided(getApplicationContext());
                        }
                    }
                })
                .show();

        GuideHelper.stateDateGuide(mOvo.freeCardCount > 0, "show");
    }

    @Override
    public long getRoomId() {
        // Returns 0 while no anchor is set.
        return mOvo != null ? mOvo.roomId : 0L;
    }

    /**
     * Turns player events into the connecting indicator and the video fade-in. Player errors
     * restart playback through startLive.
     */
    private class OvoStreamMediaPullStateListener implements OnStreamMediaPullStateListener {

        @Override
        public void onEnterRoom() {

        }

        @Override
        public void onConnect() {
            hideConnecting();
        }

        @Override
        public void onError() {
            showConnecting();
        }

        @Override
        public void onBuffering() {
            // Buffering uses the delayed indicator, while onError shows it at once.
            showConnectingDelayed();
        }

        @Override
        public void onRenderedFirstFrame(int width, int height) {
            // Fades the container in from the alpha of 0 that startLive and initCamera set, over
            // 200 ms.
            ObjectAnimator.ofFloat(mTextureViewContainer, View.ALPHA, 0, 1).setDuration(200).start();

            hideConnecting();
        }

        @Override
        public void onPlayerError(int errorCode, String message) {
            showConnecting();
            // Playback restarts from mOvo's current URL, and each further player error repeats
            // this.
            startLive();
        }

        /**
         * The TextureView stretches each frame to its own size. Scaling each axis about the centre
         * by br divided by that axis's ratio gives a uniform scale of br, the larger ratio, so the
         * video covers the view and is cropped evenly. A 1080x1920 view showing 1280x720 video
         * gives xr 0.84, yr 2.67, nxr 3.16, nyr 1.
         */
        @Override
        public void onVideoSizeChanged(int width, int height) {
            final float w = mTextureView.getWidth(), h = mTextureView.getHeight();
            LogUtils.d(TAG, "onVideoSizeChanged " + w + "/" + h + " -> " + width + "/" + height);
            // Zero sizes are skipped, because they would divide by zero in the ratios below.
            if (width > 0 && height > 0 && w > 0 && h > 0) {
                final float xr = w / width, yr = h / height;
                final float br = Math.max(xr, yr);
                final Matrix matrix = new Matrix();
                final float nxr = br / xr, nyr = br / yr;
                matrix.postScale(nxr, nyr, w / 2, h / 2);
                LogUtils.d(TAG, "onVideoSizeChanged scale " + xr + "/" + yr + " -> " + nxr + "/" + nyr);
                mTextureView.setTransform(matrix);
                mTextureView.postInvalidate();
            }
        }
    }
}
