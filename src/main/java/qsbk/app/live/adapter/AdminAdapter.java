/*
 * Lists a live room's admins and lets the user revoke each one after a confirmation dialog.
 * onBindViewHolder attaches the confirm flow to each row's cancel button, and a confirmed dialog
 * calls requestAddOrCancelAdmin, which posts the room id and the admin's source and sourceId. On
 * success it removes that admin from the shared list and refreshes both this adapter and the
 * owning AdminListDialog. The context is cast to BaseActivity for the dialogs, so it must be one.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAdmin;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.helper.LevelHelper;
import qsbk.app.live.widget.live.AdminListDialog;

public class AdminAdapter extends RecyclerView.Adapter<AdminAdapter.ViewHolder> {
    /**
     * Held by reference, not copied, so removals made here also change the caller's list that
     * AdminListDialog works from.
     */
    private List<LiveAdmin> mItems;
    private Context         mContext;
    private long            mLiveChatRoomId;
    private AdminListDialog mAdminListDialog;

    /**
     * The Activity passed in must also be a BaseActivity, because the click and request paths cast
     * it to show dialogs.
     */
    public AdminAdapter(AdminListDialog adminListDialog, Activity context, List<LiveAdmin> items, long liveChatRoomId) {
        mAdminListDialog = adminListDialog;
        mContext = context;
        mItems = items;
        mLiveChatRoomId = liveChatRoomId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_admin_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is captured as an object rather than by its position, so a later removal
        // deletes the right admin even if the list has shifted in the meantime.
        final LiveAdmin item = mItems.get(position);
        holder.ivAvatar.setImageURI(item.avatar);
        holder.tvName.setText(item.name);
        LevelHelper.setLevelText(holder.tvLv, item.userLevel);
        holder.tvCancelAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                    @Override
                    public void onPositiveActionClicked(final DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        // The request starts only after the user confirms; the negative action
                        // just closes the dialog.
                        requestAddOrCancelAdmin(item);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };
                dialogBuilder.message(mContext.getString(R.string.admin_cancel_hint))
                             .positiveAction(mContext.getString(R.string.setting_confirm))
                             .negativeAction(mContext.getString(R.string.setting_cancel));
                // Casting to BaseActivity throws ClassCastException if the adapter was built with
                // any other Activity.
                AppUtils.showDialogFragment(((BaseActivity) mContext), dialogBuilder);
            }
        });
    }

    private void requestAddOrCancelAdmin(final LiveAdmin submitUser) {
        // The saving dialog is shown in onPreExecute and hidden in onFinished, so it stays up for
        // the whole request whatever the outcome.
        NetRequest.getInstance().post("https://live.service.example/user/manager/cancel", new NetworkCallback() {
            @Override
            public void onPreExecute() {
                ((BaseActivity) mContext).showSavingDialog(R.string.admin_canceling);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("rid", Long.toString(mLiveChatRoomId));
                params.put("cm_uid", Long.toString(submitUser.sourceId));
                // The server identifies the admin by the pair of source and sourceId, not by a
                // single id.
                params.put("cm_source", Long.toString(submitUser.source));
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.Short(mContext.getString(R.string.admin_cancel_tips, submitUser.name));
                // List.remove uses equals, so the admin is removed only if the captured object
                // still matches an element of the list.
                mItems.remove(submitUser);
                notifyDataSetChanged();
                // The title and the empty view are refreshed after the item is removed, so they
                // reflect the new count, including the case where the last admin was just revoked.
                mAdminListDialog.refreshTitle();
                mAdminListDialog.refreshEmptyView();
                // Only a LiveBaseActivity is told about the change. It receives a User keyed by
                // origin and originId with isAdmin set to 0, meaning the admin was removed.
                if (mContext instanceof LiveBaseActivity) {
                    User user = new User();
                    user.origin = submitUser.source;
                    user.originId = submitUser.sourceId;
                    user.isAdmin = 0;
                    ((LiveBaseActivity) mContext).onAddOrCancelAdminSuccess(user);
                }
            }

            // On failure nothing is shown and the list stays unchanged; onFinished still hides the
            // saving dialog.
            @Override
            public void onFailed(int errorCode, String error) {
            }

            @Override
            public void onFinished() {
                ((BaseActivity) mContext).hideSavingDialog();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built without items shows nothing.
        return mItems != null ? mItems.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAvatar;
        public TextView         tvLv;
        public TextView         tvName;
        public TextView         tvCancelAdmin;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLv = itemView.findViewById(R.id.tv_lv);
            tvCancelAdmin = itemView.findViewById(R.id.tv_cancel_admin);
        }
    }

}
