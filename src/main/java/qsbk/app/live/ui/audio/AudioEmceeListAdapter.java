/*
 * Binds the emcee list held by AudioEmceeListDialog, one row per LiveAdmin with avatar, name,
 * anchor level and a cancel button. A cancel tap opens a confirmation dialog. On confirm, the row
 * is removed from the list, which is the same list instance the dialog owns, and the dialog
 * recomputes its title and empty view from it. When the host is an AudioRoomActivity, the removal
 * is also passed on to the room's mic order as a user with isEmcee set to 0.
 */
package qsbk.app.live.ui.audio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAdmin;
import qsbk.app.live.ui.helper.LevelHelper;

public class AudioEmceeListAdapter extends RecyclerView.Adapter<AudioEmceeListAdapter.ViewHolder> {
    private List<LiveAdmin> mItems;
    private Context mContext;
    private AudioEmceeListDialog mAudioEmceeListDialog;

    /**
     * items is stored by reference, not copied, so removals made here are seen by the dialog's
     * size and title.
     */
    public AudioEmceeListAdapter(AudioEmceeListDialog dialog, Activity context, List<LiveAdmin> items) {
        mAudioEmceeListDialog = dialog;
        mContext = context;
        mItems = items;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.audio_emcee_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final LiveAdmin item = mItems.get(position);
        holder.ivAvatar.setImageURI(item.avatar);
        holder.tvName.setText(item.name);
        LevelHelper.setAnchorLevelText(holder.tvLv, item.anchorLevel);
        // The listener is set again on every bind, so a recycled holder always captures the item
        // at its current position.
        holder.tvCancelAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        requestAddOrCancelAdmin(item);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };
                dialogBuilder.message(mContext.getString(R.string.emcee_cancel_hint))
                        .positiveAction(mContext.getString(R.string.setting_confirm))
                        .negativeAction(mContext.getString(R.string.setting_cancel));
                // mContext is cast to BaseActivity here, so the adapter must be built with an
                // activity of that type.
                AppUtils.showDialogFragment((BaseActivity) mContext, dialogBuilder);
            }
        });
    }

    private void requestAddOrCancelAdmin(final LiveAdmin item) {
        ToastUtil.Short(mContext.getString(R.string.audio_room_emcee_canceled, item.name));
        // Removes the first element equal to item; notifyDataSetChanged then rebinds every visible
        // row.
        mItems.remove(item);
        notifyDataSetChanged();

        // Both dialog refreshes read the shared list, so they must come after the removal to show
        // the new count.
        mAudioEmceeListDialog.refreshTitle();
        mAudioEmceeListDialog.refreshEmptyView();

        // 取消连麦之后，同步到麦序中
        if (mContext instanceof AudioRoomActivity) {
            // The user sent on carries only the admin's source, sourceId and an isEmcee of 0, and
            // that is all onRequestEmceeMic receives.
            User user = new User();
            user.origin = item.source;
            user.originId = item.sourceId;
            user.isEmcee = 0;
            ((AudioRoomActivity)mContext).onRequestEmceeMic(user);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was given.
        return mItems != null ? mItems.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAvatar;
        public TextView tvName;
        public TextView tvLv;
        public TextView tvCancelAdmin;

        public ViewHolder(View view) {
            super(view);
            ivAvatar = (SimpleDraweeView) view.findViewById(R.id.avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvLv = (TextView) view.findViewById(R.id.tv_lv);
            tvCancelAdmin = (TextView) view.findViewById(R.id.tv_cancel_admin);
        }
    }
}
