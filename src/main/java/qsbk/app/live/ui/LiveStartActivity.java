/*
 * Prepares a live broadcast: the user sets a title, a cover image, a location and at most one
 * share platform before a stream is created on the server. A start tap goes through onClick, which
 * may first upload a cropped local cover, and then toStart checks audio permission, a valid
 * location, a non-empty title and a cover before posting the stream-creation request. The response
 * fills mLive, mLivePushUrl and mLiveStreamId; with a share platform selected, sharing opens first
 * and onResume hands off to the live screen on return, otherwise toStartLive opens it at once and
 * finishes. Location arrives asynchronously through mLocationDelegate, and the isClick flag lets a
 * start tap that was waiting for a fix continue toStart once refreshLocationUI sees a valid
 * location.
 */
package qsbk.app.live.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.map.Location;
import qsbk.app.core.map.LocationCache;
import qsbk.app.core.map.LocationDelegate;
import qsbk.app.core.map.NearbyEngine;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.Gallery;
import qsbk.app.core.model.Share;
import qsbk.app.core.model.ShareItem;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.KeyBoardUtils;
import qsbk.app.core.utils.PermissionUtils;
import qsbk.app.core.utils.PictureGetHelper;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.SystemUtils;
import qsbk.app.core.utils.TextLengthFilter;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.core.widget.dialog.UserPicSelectDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.ShareAdapter;

/**
 * 直播准备界面
 */
public class LiveStartActivity extends BaseActivity implements ShareAdapter.OnShareItemClickListener, View.OnClickListener {

    public static final String TAG = "LiveStartActivity";
    /**
     * 2 * 60 * 1000 = 120000 ms; initData passes it to LocationCache as the age limit for reusing
     * a cached fix.
     */
    public static final long INNER = 2 * 60 * 1000;// 定位缓存有效时长，两分钟

    protected GridView mGridView;
    protected TextView tvLocation;
    protected EditText etContent;
    protected SimpleDraweeView ivCover;
    protected View rlStartLive;
    protected View btnStartLive;
    protected TextView changeCover;

    protected ShareAdapter mShareAdapter;

    protected Location mLocation;
    protected PictureGetHelper mPicGetHelper;
    protected ShareItem mSelectedItem;
    protected Share mShare;
    /**
     * Index-aligned with mShareItems: the tip at i belongs to the share item at i, so initView
     * must fill this list before buildShareItems runs. With four share items, the fifth tip is
     * never touched because the loops run over mShareItems.size().
     */
    protected List<View> mShareTips = new ArrayList<>();
    protected KeyBoardUtils mKeyboardUtils;
    protected String content;
    /**
     * Each delivered location replaces mLocation and refreshes the location text, which can also
     * resume a start tap still pending through isClick. The lambda returns null only because the
     * callback type requires a return value; startLocation enables the delegate.
     */
    protected final LocationDelegate mLocationDelegate = new LocationDelegate(getLifecycle(), false, location -> {
        mLocation = location;
        refreshLocationUI();
        return null;
    });
    /**
     * Remote cover URL from the cover request; toStart and the cover tap treat it as a usable
     * cover alongside mSettedAvatarLocalPath.
     */
    protected String cover;
    /**
     * Path of a cropped local image; when set, it wins over cover in the preview and must be
     * uploaded before start unless hasLoaded is true.
     */
    protected String mSettedAvatarLocalPath = null;
    /**
     * Marks a start tap that should go on automatically once a valid location is shown; cleared
     * when locating restarts or the location dialog opens.
     */
    protected boolean isClick = false;
    /**
     * Written from the upload callback and read in onClick; reset to false by every new crop so a
     * changed image is uploaded again.
     */
    protected volatile boolean hasLoaded = false;
    protected ArrayList<ShareItem> mShareItems;
    protected UserPicSelectDialog mUserPicSelectDialog;

    /**
     * mLiveStreamId, mLivePushUrl and mLive are set together from the stream-creation response;
     * when all three are present toStart reuses them instead of posting again.
     */
    public String mLiveStreamId;
    public String mLivePushUrl;
    public CommonVideo mLive;

    public User mUser;

    /**
     * Shared by the permission request in toStart and the check in onRequestPermissionsResult, so
     * both must use this same value.
     */
    protected static final int REQUEST_FOR_AUDIO_RECORD = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created from the saved state so picture picking can pick up again after recreation;
        // onActivityResult, cover upload and the picture dialog all use this one helper.
        mPicGetHelper = new PictureGetHelper(this, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_start_activity;
    }

    @Override
    protected void initView() {
        mKeyboardUtils = KeyBoardUtils.build();
        mKeyboardUtils.setOnKeyboardHiddenChangedListener(this, new KeyBoardUtils.OnKeyboardHiddenChangedListener() {
            @Override
            public void onSoftKeyboardHiddenChanged(int keyboardHeight, boolean hidden) {
                // Only shifts the start panel while it is visible, and not at all on SDK 18 or
                // lower.
                if (rlStartLive.getVisibility() == View.VISIBLE) {
                    if (DeviceUtils.getSystemSDKInt() <= 18)
                        return;

                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rlStartLive.getLayoutParams();
                    // Lifts the panel above the keyboard: with a keyboard height of 900 and a
                    // hidden navigation height of 120, the bottom margin becomes 780.
                    lp.bottomMargin = keyboardHeight - mKeyboardUtils.getNavigationHideHeight();// 减去隐藏导航栏的高度
                    rlStartLive.setLayoutParams(lp);
                }
            }

            @Override
            public void onNavigationBarChanged(int initialNavigationBarHeight) {
            }
        });

        // Order must match the order of items added in buildShareItems, since both lists are read
        // by the same index.
        mShareTips.add(findViewById(R.id.tips_share_to_friend_circle));
        mShareTips.add(findViewById(R.id.tips_share_to_wechat));
        mShareTips.add(findViewById(R.id.tips_share_to_qq));
        mShareTips.add(findViewById(R.id.tips_share_to_qzone));
        mShareTips.add(findViewById(R.id.tips_share_to_sina_weibo));

        mGridView = (GridView) findViewById(R.id.live_grid);
        rlStartLive = findViewById(R.id.layout_start_live);

        ivCover = findViewById(R.id.iv_cover);
        ivCover.setOnClickListener(this);
        changeCover = findViewById(R.id.change_cover);
        changeCover.setOnClickListener(this);

        etContent = (EditText) findViewById(R.id.et_title);
        etContent.requestFocus();
        tvLocation = (TextView) findViewById(R.id.tv_location);

        btnStartLive = findViewById(R.id.ll_start);
        btnStartLive.setOnClickListener(this);

        // Returning false leaves the event unconsumed, so the text field still handles touches as
        // usual.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        AppUtils.addSupportForTransparentStatusBar(rlStartLive);
        findViewById(R.id.btn_close_live).setOnClickListener(this);
        findViewById(R.id.tv_location).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mUser = getCurrentUser();
        if (mUser == null) {
            finish();
        }

        // Caps the title at 64 as counted by TextLengthFilter, which shows the too-long message
        // when input goes past it.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new TextLengthFilter(64, R.string.comment_too_long);
        etContent.setFilters(filters);

        buildShareItems();
        mShareAdapter = new ShareAdapter(this, mShareItems, false, this);
        mGridView.setAdapter(mShareAdapter);

        // Reuses a cached fix only if it is within INNER; otherwise mLocation may be null and a
        // start tap will trigger locating.
        mLocation = LocationCache.getInstance().getLocation(INNER);

        requestCover();
    }

    /**
     * Prefills the cover image and title from the server; an empty cover_url or caption leaves the
     * current value as it is, and the cursor moves to the end of a filled caption.
     */
    protected void requestCover() {
        NetRequest.getInstance().get("https://api.live-service.example/v1/anchorcover/cover/data", new qsbk.app.core.net.Callback() {
            @Override
            public void onSuccess(BaseResponse r) {
                String cover = r.getSimpleDataStr("cover_url");

                String caption = r.getSimpleDataStr("caption");
                if (!TextUtils.isEmpty(cover)) {
                    LiveStartActivity.this.cover = cover;
                    ivCover.setImageURI(LiveStartActivity.this.cover);
                }
                if (!TextUtils.isEmpty(caption)) {
                    etContent.setText(caption);
                    etContent.setSelection(etContent.getText().toString().length());
                }
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("contact_type", "1");
                return params;
            }
        });
    }

    protected void startLocation() {
        mLocationDelegate.setEnabled(true);
    }

    /**
     * Share codes are 2, 1, 4, 5 and 3 in display order, and each is compared with the stored
     * default, so at most one item starts selected; a stored -1 selects none. The fifth item is
     * skipped for the special app. The loop then records the first selected item and shows its
     * tip.
     */
    protected void buildShareItems() {
        mShareItems = new ArrayList<>();

        final int platform = PrefKeys.INSTANCE.getLiveAudioDefaultSharePlatform();
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_wechat_timeline,
                getString(R.string.share_friend_circle), 2, platform == 2));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_wechat,
                getString(R.string.share_wechat_friend), 1, platform == 1));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_qq,
                getString(R.string.share_qq_friend), 4, platform == 4));
        mShareItems.add(new ShareItem(R.drawable.live_start_share_item_qzone,
                getString(R.string.share_qq_zone), 5, platform == 5));
        if (!AppUtils.getInstance().isSpecialApp()) {
            mShareItems.add(new ShareItem(R.drawable.live_start_share_item_sina,
                    getString(R.string.share_sina_weibo), 3, platform == 3));
        }
        for (int i = 0; i < mShareItems.size(); i++) {
            ShareItem item = mShareItems.get(i);
            if (item.selected) {
                mSelectedItem = item;
                View tip = mShareTips.get(i);
                tip.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tip, View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Toggles the tapped item and clears all others, so at most one stays selected. Tapping
     * position 2 while position 0 is selected hides every tip, selects position 2, shows its tip
     * and stores code 4; tapping position 2 again clears it and stores -1.
     */
    @Override
    public void onShareItemClicked(int position) {
        for (int i = 0; i < mShareItems.size(); i++) {
            View tipView = mShareTips.get(i);
            tipView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipView, View.GONE);
            ShareItem item = mShareItems.get(i);
            if (i == position) {
                item.selected = !item.selected;
                if (item.selected) {
                    tipView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tipView, View.VISIBLE);
                }
            } else {
                item.selected = false;
            }
        }
        mShareAdapter.notifyDataSetChanged();
        ShareItem item = mShareItems.get(position);
        if (item.selected) {
            mSelectedItem = item;
            PrefKeys.INSTANCE.setLiveAudioDefaultSharePlatform(item.resultCode);
        } else {
            mSelectedItem = null;
            PrefKeys.INSTANCE.setLiveAudioDefaultSharePlatform(-1);
        }
    }

    /**
     * Logged-out users are sent out. Returning from the share screen leaves both mLive and
     * mSelectedItem set, so the selection is cleared and the live screen opens; otherwise the
     * location text is refreshed, which may also resume a pending start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            finish();
        } else {
            if (mLive != null && mSelectedItem != null) {
                mSelectedItem = null;
                toStartLive();
            } else {
                refreshLocationUI();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The start button needs no upload when there is no local cover or it has already been
     * uploaded; otherwise the upload runs first and toStart follows only on success, without
     * setting isClick.
     */
    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.ll_start) {
            KeyBoardUtils.hideSoftInput(this);
            if (TextUtils.isEmpty(mSettedAvatarLocalPath) || hasLoaded) {
                isClick = true;
                toStart();
            } else {
                mPicGetHelper.submitPicture("https://api.live-service.example/v1/anchorcover/cover/upload", mSettedAvatarLocalPath, getString(R.string.live_cover_uploading), new PictureGetHelper.UploadCallBack() {
                    @Override
                    public void onSuccess(String url) {
                        hasLoaded = true;
                        toStart();
                    }
                });
            }
        } else if (v.getId() == R.id.btn_close_live) {
            finish();
        } else if (v.getId() == R.id.tv_location) {
            doLocation();
        } else if (v.getId() == R.id.iv_cover) {
            // Tapping the cover previews whatever cover exists and only opens the picker when
            // there is neither a remote nor a local one.
            if (TextUtils.isEmpty(cover) && TextUtils.isEmpty(mSettedAvatarLocalPath)) {
                toSelectPic();
            } else {
                toShowPic();
            }
        } else if (v.getId() == R.id.change_cover) {
            toSelectPic();
        }
    }

    private void toShowPic() {
        ArrayList<Gallery> galleries = new ArrayList<>();
        Gallery gallery = new Gallery();
        gallery.galleryUrl = !TextUtils.isEmpty(mSettedAvatarLocalPath) ? "file://" + mSettedAvatarLocalPath : !TextUtils.isEmpty(cover) ? cover : "";
        gallery.status = !TextUtils.isEmpty(mSettedAvatarLocalPath) ? 1 : !TextUtils.isEmpty(cover) ? 0 : 2;
        galleries.add(gallery);
        AppUtils.getInstance().getUserInfoProvider().toPreviewImage(this, galleries, -1,-1);

    }

    /**
     * With location services off the user is sent to the app's system settings; otherwise the text
     * shows the city or locating starts.
     */
    protected void doLocation() {
        boolean locationServiceEnabled = isLocationServiceEnabled();
        if (!locationServiceEnabled) {
            SystemUtils.jumpAppDetailSettings(getActivity());
        } else {
            refreshLocationUI(locationServiceEnabled);
        }
    }

    /**
     * Hands the created stream to the live screen and closes this one, so it runs only once mLive
     * has been filled.
     */
    public void toStartLive() {
        AppUtils.getInstance().getUserInfoProvider().toLive(this, mLive);
        finish();
    }

    /**
     * Does nothing without a selected platform; the live screen is then opened from onResume when
     * the user comes back.
     */
    protected void shareLive() {
        if (mSelectedItem != null) {
            AppUtils.getInstance().getUserInfoProvider().toShare(getActivity(), mLive, mSelectedItem.resultCode);
        }
    }

    /**
     * Checks the service state each time, so toggling location in settings takes effect on the
     * next resume.
     */
    protected boolean refreshLocationUI() {
        boolean isLocationServiceEnabled = isLocationServiceEnabled();
        refreshLocationUI(isLocationServiceEnabled);
        return isLocationServiceEnabled;
    }

    /**
     * With the service off nothing changes. A valid fix shows the city and continues a pending
     * tap; otherwise the pending tap is dropped, locating text is shown and the delegate is
     * enabled.
     */
    protected boolean refreshLocationUI(boolean isLocationServiceEnable) {
        if (isLocationServiceEnable) {
            if (mLocation != null && mLocation.isValid()) {
                tvLocation.setText(mLocation.city);
                if (isClick) {
                    isClick = false;
                    toStart();
                }
            } else {
                isClick = false;
                tvLocation.setText(R.string.live_locating);
                startLocation();
            }
        }

        return isLocationServiceEnable;
    }

    protected boolean isLocationServiceEnabled() {
        return NearbyEngine.getInstance().isLocationServiceEnabled(this);
    }

    /**
     * Clears isClick first so a later fix does not start the broadcast by itself after the user
     * was asked to change settings.
     */
    private void showLocationDialog() {
        isClick = false;
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    // With GPS off the user goes to the system location source screen, started in
                    // a new task; otherwise to the app detail settings. Any exception falls back
                    // to the app detail settings.
                    if (!NearbyEngine.getInstance().isGpsLocationEnabled(LiveStartActivity.this.getActivity())) { //进入Gps位置设置界面
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LiveStartActivity.this.getActivity().startActivity(myIntent);
                    } else {
                        if (!NearbyEngine.getInstance().checkAppPermissionLocation(LiveStartActivity.this.getActivity())) {
                            SystemUtils.jumpAppDetailSettings(LiveStartActivity.this.getActivity());
                        } else {
                            SystemUtils.jumpAppDetailSettings(LiveStartActivity.this.getActivity());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SystemUtils.jumpAppDetailSettings(LiveStartActivity.this.getActivity());
                }

            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.message(getString(R.string.live_push_location_tips))
                .negativeAction(getString(R.string.setting_cancel))
                .positiveAction(getString(R.string.live_to_open));
        AppUtils.showDialogFragment(this, builder, "live_start_permission_location");
    }

    /**
     * Opens the general system settings; if that cannot be started, a toast tells the user to turn
     * on the recorder permission instead.
     */
    private void askRecorderPermission() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog_Fullscreen) {

            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                try {
                    LiveStartActivity.this.startActivity(new Intent(Settings.ACTION_SETTINGS));
                } catch (Exception e) {
                    ToastUtil.Short(LiveStartActivity.this.getString(R.string.video_record_turn_on_recorder_permission));
                }
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };

        builder.message(getString(R.string.video_record_recorder_permission_hint))
                .positiveAction(getString(R.string.video_record_setting))
                .negativeAction(getString(R.string.video_record_cancel));
        AppUtils.showDialogFragment(this, builder, "live_start_permission_audio");
    }

    /**
     * Any non-OK result returns before both super and the picture helper see it. A crop result
     * stores the new path, resets hasLoaded so the next start uploads it, and shows it as the
     * cover; the helper still gets every OK result afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Crop.REQUEST_CROP:
                if (data != null) {
                    String path = Crop.getOutput(data).getPath();
                    if (!TextUtils.isEmpty(path)) {
                        mSettedAvatarLocalPath = path;
                        hasLoaded = false;
                        ivCover.setImageURI(UriUtil.getUriForFile(new File(mSettedAvatarLocalPath)));
                    }
                }
                break;
        }
        mPicGetHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Skipped while the activity is finishing; the dialog is built once and reused, so it can also
     * be forwarded permission results.
     */
    protected void toSelectPic() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (mUserPicSelectDialog == null) {
                mUserPicSelectDialog = new UserPicSelectDialog(this, mPicGetHelper);
            }
            mUserPicSelectDialog.show();
            VdsAgent.showDialog(mUserPicSelectDialog);
        }
    }

    /**
     * On grant, isOnResume is set because toStart returns early unless it is true. On denial, the
     * request is repeated while the system still allows a rationale; otherwise a dialog points to
     * settings. Every result is then forwarded to the picture dialog, which shares this callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && requestCode == REQUEST_FOR_AUDIO_RECORD) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                isOnResume = true;
                toStart();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                    PermissionUtils.requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_FOR_AUDIO_RECORD);
                } else {
                    askRecorderPermission();
                }
            }
        }
        if (mUserPicSelectDialog != null) {
            mUserPicSelectDialog.onRequestPermissionsResult(requestCode, grantResults);
        }
    }

    /**
     * Guards run in order: resumed, not finishing, audio permission, valid location, non-empty
     * trimmed title, some cover. Only after all of them pass is an existing stream reused or a new
     * one requested.
     */
    public void toStart() {
        if (!isOnResume) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (!PermissionUtils.checkPermission(getActivity(), "android.permission.RECORD_AUDIO")) {
            PermissionUtils.requestPermissions(getActivity(), new String[]{"android.permission.RECORD_AUDIO"}, REQUEST_FOR_AUDIO_RECORD);
            return;
        }

        // Without a valid fix, disabled services lead to the settings dialog; enabled ones start
        // locating, and a pending isClick lets the fix retry this method.
        if (mLocation == null || !mLocation.isValid()) {
            if (!isLocationServiceEnabled()) {
                showLocationDialog();
            } else {
                ToastUtil.Short(R.string.live_locating);
                startLocation();
            }
        } else {
            // 检查输入信息
            if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                ToastUtil.Short(R.string.live_notice_title_not_empty);
                return;
            }
            if (TextUtils.isEmpty(cover) && TextUtils.isEmpty(mSettedAvatarLocalPath)) {
                ToastUtil.Short(R.string.live_push_choose_cover);
                return;
            }
            if (!TextUtils.isEmpty(mLivePushUrl) && !TextUtils.isEmpty(mLiveStreamId) && mLive != null) {
                toStartLive();
            } else {
                // The disabled button acts as a lock, so a second tap cannot post twice while a
                // request is in flight; onFinished enables it again.
                if (btnStartLive.isEnabled()) {
                    btnStartLive.setEnabled(false);
                    NetRequest.getInstance().post("https://api.live-service.example/v1/live/stream/new", new NetworkCallback() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                            // optString returns an empty string for a missing key, so a partial
                            // response leaves the reuse check in toStart false and a later tap
                            // posts again.
                            mLivePushUrl = jsonObject.optString("rtmp_publish_url");
                            mLiveStreamId = jsonObject.optString("stream_id");
                            mLive = BaseResponseExKt.getResponse(new BaseResponse(jsonObject), new TypeToken<CommonVideo>() {
                            });
                            // If the body cannot be parsed into a CommonVideo nothing else happens
                            // here, and onFinished still re-enables the button.
                            if (mLive != null) {
                                mLive.roomType = 1;
                                mLive.streamId = mLiveStreamId;
                                mLive.rtmpLiveUrl = mLivePushUrl;
                                mShare = mLive.share;
                                // With a platform selected, the share screen opens first and
                                // onResume starts the live screen on return; otherwise it opens
                                // straight away.
                                if (mSelectedItem != null) {
                                    shareLive();
                                } else {
                                    toStartLive();
                                }
                            }
                        }

                        @Override
                        public void onFinished() {
                            btnStartLive.setEnabled(true);
                        }

                        /**
                         content	直播间标题
                         lat	用户纬度
                         lon	用户经度
                         city	城市
                         district	区
                         */
                        @Override
                        public Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("content", etContent.getText().toString().trim());
                            // Location fields are sent only for a valid fix, so a request never
                            // carries partial coordinates.
                            if (mLocation != null && mLocation.isValid()) {
                                params.put("lat", "" + mLocation.latitude);
                                params.put("lon", "" + mLocation.longitude);
                                params.put("city", mLocation.city);
                                params.put("district", mLocation.district);
                            }
                            params.put("contact_type", "1");
                            // contact_type matches the value sent by requestCover, and the push
                            // source comes from the saved preference.
                            params.put("live_source", PrefKeys.INSTANCE.getLivePushSource());
                            return params;
                        }
                    });
                }
            }
        }
    }

    private User getCurrentUser() {
        return AppUtils.getInstance().getUserInfoProvider().getUser();
    }

    /**
     * Goes with the transparent status bar support that initView adds to the start panel.
     */
    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }
}
