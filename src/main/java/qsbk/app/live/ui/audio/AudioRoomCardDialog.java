/*
 * Shows a bottom card for an audio room with its cover, title, room id, host avatars and a follow
 * button for the room's author. `initData` fills the views from the passed `CommonVideo`, then
 * `loadData` fetches the host list plus the latest title and cover, and rewrites both the dialog
 * and the `CommonVideo`. Editing the caption and changing the cover are only offered when
 * `hasPermission` is set, and both hand off to `AudioRoomActivity`. Following flips the author's
 * follow flag before the request finishes and flips it back if the request fails.
 */
package qsbk.app.live.ui.audio;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.BrowseLargeImageActivity;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.ShadowContainer;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAdmin;

/**
 * The item list is shared with the adapter, so `loadData` changes it in place rather than
 * replacing it.
 */
public class AudioRoomCardDialog extends BaseDialog {
    private SimpleDraweeView ivAvatar;
    private TextView tvAudioRoomChange;

    private TextView tvAudioRoomTitle;
    private TextView tvAudioRoomId;
    private TextView tvAudioRoomModify;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<LiveAdmin> mItems = new ArrayList<>();
    private AudioRoomCardAdapter mAdapter;
    public ShadowContainer mActionLL;
    public TextView mActionTv;
    public ImageView mActionIcon;
    public LinearLayout action_lin;

    /**
     * Numeric room id sent to the host-list request, as opposed to `mAudioRoomId`, the display id
     * shown and copied.
     */
    private long mRoomId;

    private String mAudioRoomId;
    /**
     * The caller's object is changed in place: `loadData` overwrites its content and cover, and
     * following changes its author's flag and follower count.
     */
    private CommonVideo mLive;
    private boolean mHasPermission;


    public AudioRoomCardDialog(Context context, long roomId, String audioRoomId, CommonVideo live, boolean hasPermission) {
        super(context);
        mRoomId = roomId;
        mAudioRoomId = audioRoomId;
        mLive = live;
        mHasPermission = hasPermission;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_audio_room_card;
    }

    /**
     * Only looks up views; `initData` relies on these references being set first.
     */
    @Override
    protected void initView() {
        ivAvatar = findViewById(R.id.iv_audio_room_avatar);
        tvAudioRoomTitle = findViewById(R.id.tv_audio_room_title);
        tvAudioRoomId = findViewById(R.id.tv_audio_room_id);
        tvAudioRoomModify = findViewById(R.id.tv_audio_room_modify);
        tvAudioRoomChange = findViewById(R.id.tv_audio_room_change);
        mRecyclerView = findViewById(R.id.recyclerview);
        mActionLL = findViewById(R.id.action_shadow);
        mActionTv = findViewById(R.id.btn_action);
        mActionIcon = findViewById(R.id.icon_action);
        action_lin = findViewById(R.id.action_lin);
    }

    /**
     * The base context must be a `BaseActivity` for the adapter cast. The title and cover shown
     * here are the caller's values until `loadData` replaces them.
     */
    @Override
    protected void initData() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AudioRoomCardAdapter(this, (BaseActivity) getBaseContext(), mItems);
        mRecyclerView.setAdapter(mAdapter);
        ivAvatar.setImageURI(mLive.getThumbUrl());
        tvAudioRoomTitle.setText(mLive.getContent());
        // The room id is appended after the localized "audio room" label with a space.
        tvAudioRoomId.setText(String.format(Locale.getDefault(), AppUtils.getString(R.string.audio_room) + " %s", mAudioRoomId));
        tvAudioRoomId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(AppUtils.getInstance().getAppContext(), mAudioRoomId, R.string.nick_id_copy_success);
                // Returning false leaves the long press unconsumed after copying the id.
                return false;
            }
        });
        loadData();
        updateFollowUI();
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(getContext(), BrowseLargeImageActivity.class);
                // The larger image opens from the base context and the dialog closes, so the
                // viewer is not left behind the card.
                intent.putExtra("url", mLive.getThumbUrl());
                getBaseContext().startActivity(intent);

                dismiss();

            }
        });

        // With permission, the title is shifted 33 dp to the right and the modify and change-cover
        // actions are shown. Without permission both actions are hidden.
        if (mHasPermission) {
            ((LinearLayout.LayoutParams) tvAudioRoomTitle.getLayoutParams()).leftMargin = WindowUtils.dp2Px(33);
            tvAudioRoomModify.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvAudioRoomModify, View.VISIBLE);
            tvAudioRoomModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // Both actions require the base context to be an `AudioRoomActivity`;
                    // otherwise the click does nothing and the dialog stays open.
                    if (getBaseContext() instanceof AudioRoomActivity) {
                        ((AudioRoomActivity) getBaseContext()).requestChangeCaption();
                        dismiss();
                    }
                }
            });

            tvAudioRoomChange.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvAudioRoomChange, View.VISIBLE);
            tvAudioRoomChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (getBaseContext() instanceof AudioRoomActivity) {
                        ((AudioRoomActivity) getBaseContext()).toSelectPic();
                        dismiss();
                    }
                }
            });
        } else {
            tvAudioRoomModify.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAudioRoomModify, View.GONE);
            tvAudioRoomChange.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvAudioRoomChange, View.GONE);
        }

        mActionLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                requestFollow();
            }
        });
    }

    /**
     * Requests the host list for `mRoomId`. On success it replaces the list, then updates the
     * title and cover from the same response.
     */
    public void loadData() {
        NetRequest.getInstance().get("https://live.example/user/emcee/list", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", Long.toString(mRoomId));
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                List<LiveAdmin> mAdmins = BaseResponseExKt.getListResponse(response, "e", new TypeToken<List<LiveAdmin>>() {
                });
                mItems.clear();
                // An empty or missing host list becomes one blank `LiveAdmin`. Its `sourceId` is
                // not positive, so the adapter shows a single default avatar instead of an empty
                // row.
                if (mAdmins == null || mAdmins.isEmpty()) {
                    mItems.add(new LiveAdmin());
                } else {
                    mItems.addAll(mAdmins);
                }

                mAdapter.notifyDataSetChanged();

                mLive.content = response.getSimpleDataStr("content");
                tvAudioRoomTitle.setText(mLive.getContent());

                // keep the current query string on the new cover url
                if (!TextUtils.isEmpty(mLive.thumbnailUrl) && mLive.thumbnailUrl.contains("?")) {
                    // For example, a current url "a.jpg?w=100" and a new cover "b.jpg?x=1" give
                    // "b.jpg?w=100": the new path keeps the old query and drops the new one.
                    String[] split = mLive.thumbnailUrl.split("\\?");
                    String[] split1 = response.getSimpleDataStr("cover").split("\\?");
                    mLive.thumbnailUrl = split1[0] + "?" + split[1];
                } else {
                    mLive.thumbnailUrl = response.getSimpleDataStr("cover");
                }

                ivAvatar.setImageURI(mLive.getThumbUrl());
            }
        });
    }


    /**
     * Both UI states are driven only by the author's follow flag. The followed state hides the
     * plus icon and uses the grey background; the unfollowed state shows the icon and the
     * highlighted background.
     */
    public void updateFollowUI() {
        if (mLive.author.isFollow()) {
            mActionTv.setText(AppUtils.getString(R.string.user_has_followed));
            mActionLL.setShadowColor(0x33b2b2b2);
            action_lin.setBackgroundResource(R.drawable.live_at_btn_bg_followed);
            mActionIcon.setVisibility(View.GONE);
        } else {
            mActionTv.setText(AppUtils.getString(R.string.user_follow));
            mActionIcon.setVisibility(View.VISIBLE);
            action_lin.setBackgroundResource(R.drawable.live_at_btn_bg);
            mActionLL.setShadowColor(0x33FD35E2);
        }
    }

    /**
     * Does nothing when no follow service is registered with the router.
     */
    private void requestFollow() {
        UserFollowService userFollowService = ARouter.getInstance().navigation(UserFollowService.class);
        if (userFollowService != null) {
            userFollowService.followOrCancel(mLive.author,
                    () -> {
                        // The flag is flipped and the UI is redrawn before the request result is
                        // known, so the button responds at once.
                        mLive.author.isFollow = !mLive.author.isFollow;
                        updateFollowUI();
                    },
                    response -> {
                        // On success the flag already holds the new state, so the follower count
                        // moves one step with it, and the room activity is told about the change.
                        if (mLive.author.isFollow()) {
                            mLive.author.followedCount += 1;
                        } else {
                            mLive.author.followedCount -= 1;
                        }
                        if (getBaseContext() instanceof AudioRoomActivity) {
                            ((AudioRoomActivity) getBaseContext()).onFollowAnchorSuccess(mLive.author);
                        }
                    }, (code, reason) -> {
                        // On failure the optimistic flip is undone and the UI redrawn. The
                        // follower count was never changed, so it needs no rollback.
                        mLive.author.isFollow = !mLive.author.isFollow;
                        updateFollowUI();
                    }, null);
        }
    }
}
