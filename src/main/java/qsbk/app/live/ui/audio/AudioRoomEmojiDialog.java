/*
 * Shows a paged grid of emoji in a dialog and sends the tapped one to the hosting audio room.
 * Items come from the cached express list in ConfigInfoUtil. When that list is empty, the dialog
 * registers an update callback, forces a config refresh and shows a progress state. The callback
 * then either fills the grid by running initData again or shows a retry message. Dismiss clears
 * the callback, and each show rebinds the cells so download progress stays current.
 */
package qsbk.app.live.ui.audio;

import android.app.Dialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.GiftResSync;
import qsbk.app.core.widget.DotView;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.widget.gridpager.GridPagerLayoutManager;
import qsbk.app.live.widget.gridpager.GridPagerSnapHelper;

public class AudioRoomEmojiDialog extends BaseDialog implements EmptyPlaceholderView.OnEmptyClickListener {
    private RecyclerView mRecyclerView;
    private AudioRoomEmojiAdapter mAdapter;
    /**
     * Shared with the adapter by reference; filling this list and notifying the adapter is how the
     * grid gets its content.
     */
    private List<GiftData> mItems = new ArrayList<>();
    private EmptyPlaceholderView mEmptyView;
    private GridPagerLayoutManager mLayoutManager;
    private GridPagerSnapHelper mGridPagerSnapHelper;
    private DotView mDotView;

    public AudioRoomEmojiDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_audio_room_emoji;
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mDotView = (DotView) findViewById(R.id.dot_gifts);
        mEmptyView = (EmptyPlaceholderView) findViewById(R.id.empty_view);
        mLayoutManager = new GridPagerLayoutManager(2, 4, 1);
        // The page count and the selected page are passed to the dot indicator through post, so
        // the dot updates run later on the UI thread's queue rather than inside the layout
        // manager's callback.
        mLayoutManager.setOnPageChangeListener(new GridPagerLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSizeChanged(final int pageSize) {
                mDotView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDotView.setDotCount(pageSize);
                    }
                });
            }

            @Override
            public void onPageSelect(final int pageIndex) {
                mDotView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDotView.setSelectedDot(pageIndex);
                    }
                });
            }
        });
        mAdapter = new AudioRoomEmojiAdapter(getContext(), mItems, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Object tag = v.getTag();
                // The cast assumes the dialog's context is a theme wrapper around the activity;
                // unwrapping it is what lets the instanceof check find AudioRoomActivity.
                Context context = ((ContextThemeWrapper) getContext()).getBaseContext();
                if (context instanceof AudioRoomActivity) {
                    if (tag instanceof Long) {
                        long giftId = (long) tag;
                        ((AudioRoomActivity) context).sendEmoji(giftId);
                    }
                }
                // Dismisses on every tap. When the host is not an audio room or the tag is not a
                // Long, nothing is sent.
                dismiss();
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setHasFixedSize(true);
        AppUtils.weakenRecyclerViewAnimations(mRecyclerView);
        mGridPagerSnapHelper = new GridPagerSnapHelper();
        mGridPagerSnapHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        List<GiftData> giftList = ConfigInfoUtil.instance().getExpressList();
        // A null list and an empty list are treated the same way: both trigger a forced refresh
        // instead of showing an empty grid.
        if (giftList == null || giftList.size() == 0) {
            ConfigInfoUtil.instance().setUpdateConfigCallback(new ConfigInfoUtil.UpdateConfigCallback() {
                @Override
                public void onSuccess() {
                    List<GiftData> list = ConfigInfoUtil.instance().getExpressList();
                    if (list == null || list.size() == 0) {
                        mEmptyView.setEmptyTextAndAction(R.string.live_load_fail, AudioRoomEmojiDialog.this);
                    } else {
                        // The list was just found non-empty, so running initData again takes the
                        // else branch and the recursion stops there.
                        initData();
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    mEmptyView.setEmptyTextAndAction(R.string.live_load_fail, AudioRoomEmojiDialog.this);
                }
            });
            ConfigInfoUtil.instance().updateConfigInfo(true);
            mEmptyView.showProgressBar();
        } else {
            mEmptyView.hide();
            mItems.addAll(giftList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmptyClick(View v) {
        // Retries through the callback registered in initData, which stays in place until dismiss
        // clears it.
        ConfigInfoUtil.instance().updateConfigInfo(true);
    }

    @Override
    public void show() {
        super.show();
        VdsAgent.showDialog(this);
        // After checking for resource updates, the rebind reruns each cell's download check so
        // that finished downloads hide their progress bars.
        GiftResSync.checkUpdate();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the callback stops a late config response from writing into this dialog's empty
        // view after it has closed.
        ConfigInfoUtil.instance().setUpdateConfigCallback(null);
    }
}
