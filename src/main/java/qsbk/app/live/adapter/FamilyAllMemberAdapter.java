/*
 * Lists a family's members, using a header layout for the first row and the member layout for the
 * rest, all bound through one holder. What each row shows at its right depends on who is viewing:
 * the current user's own row gets a "me" badge, and if setIdentity gave 1, other rows get a more
 * button. The more button leads from showMenuView to a popup, then to showQuitConfirmDialog, then
 * to quitMember, which posts the expel request and removes the member from the list once the
 * server replies with err 0. The context must be both an Activity and a FragmentActivity.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyMemberData;
import qsbk.app.live.ui.helper.LevelHelper;

public class FamilyAllMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<FamilyMemberData>       mData;
    protected Context                      mContext;
    /**
     * Stays 0 until setIdentity is called; only the value 1 shows the expel menu on other members'
     * rows.
     */
    protected int                          mIdentity;
    protected long                         mFamilyId;
    private AdapterView.OnItemClickListener mListener;

    public FamilyAllMemberAdapter(Context context, List<FamilyMemberData> data, long family_id) {
        mContext = context;
        mData = data;
        mFamilyId = family_id;
    }

    public void setIdentity(int identity) {
        mIdentity = identity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int ViewType) {
        // The header and member layouts must both contain every view id that ItemViewHolder looks
        // up, because one holder class serves both types.
        int resId = ViewType == 0 ? R.layout.item_family_head : R.layout.item_family_member;
        View view = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
        if (position >= 0 && position < mData.size()) {
            final FamilyMemberData data = mData.get(position);
            if (data != null) {
                itemViewHolder.ivAvatar.setImageURI(data.avatar);
                LevelHelper.setLevelText(itemViewHolder.tvLevel, data.level);
                itemViewHolder.tvUserName.setText(data.name);
                itemViewHolder.tvContribute.setText(String.valueOf(data.fame));
                // A row is the current user only when both the source id and the source match; the
                // click listener is cleared so a recycled row does not keep another member's expel
                // menu.
                if (data.sourceId == UserInfoProviderHelper.getUserId() && data.source == UserInfoProviderHelper.getUserOrigin()) {
                    itemViewHolder.ivMore.setVisibility(View.VISIBLE);
                    itemViewHolder.ivMore.setImageResource(R.drawable.live_gift_rank_me);
                    itemViewHolder.ivMore.setOnClickListener(null);
                } else if (mIdentity == 1) {
                    itemViewHolder.ivMore.setVisibility(View.VISIBLE);
                    itemViewHolder.ivMore.setImageResource(R.drawable.ic_family_member_more);
                    itemViewHolder.ivMore.setOnClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        showMenuView(itemViewHolder.ivMore, data);
                    });
                } else {
                    // Hiding the button removes the control entirely for viewers who are not
                    // identity 1, whatever listener the recycled row still holds.
                    itemViewHolder.ivMore.setVisibility(View.GONE);
                }
                itemViewHolder.ivAvatar.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    User user = new User();
                    user.origin = data.source;
                    user.originId = data.sourceId;
                    user.id = data.platformId;
                    user.name = data.name;
                    // Casting to Activity throws ClassCastException for a non-Activity context.
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity)mContext, user);
                });
            }
            // This runs even when the entry is null, as long as the position is in range.
            itemViewHolder.tvUserName.requestLayout();
        }
    }

    private void showMenuView(View v, FamilyMemberData member) {
        View popupView = View.inflate(mContext, R.layout.popup_window_family_detail, null);
        // Passing true as the last argument makes the popup focusable. Together with the
        // transparent background and outside touch below, a touch outside the popup or the back
        // key dismisses it.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.getContentView().setFocusableInTouchMode(true);
        popupWindow.getContentView().setFocusable(true);
        popupWindow.getContentView().setOnKeyListener((view, i, keyEvent) -> {
            // Only the first key-down of the menu key is consumed and closes the popup; repeats
            // and every other key are passed on.
            if (i == KeyEvent.KEYCODE_MENU && keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
            return false;
        });
        TextView tvQuit = popupView.findViewById(R.id.tv_quit);
        tvQuit.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            // The popup is dismissed before the confirm dialog opens, so the two are never shown
            // together.
            popupWindow.dismiss();
            showQuitConfirmDialog(member);
        });

        showPopupWindow(popupWindow, v);
    }

    private void showQuitConfirmDialog(final FamilyMemberData user) {
        SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialog) {
            @Override
            public void onPositiveActionClicked(final DialogFragment fragment) {
                // The request is sent before the dialog's own positive handling runs.
                quitMember(user);
                super.onPositiveActionClicked(fragment);
            }

            @Override
            public void onNegativeActionClicked(DialogFragment fragment) {
                super.onNegativeActionClicked(fragment);
            }
        };
        dialogBuilder.message(mContext.getString(R.string.family_expel_confirm))
                     .positiveAction(mContext.getString(R.string.setting_confirm))
                     .negativeAction(mContext.getString(R.string.setting_cancel));
        // The context must be a FragmentActivity for the dialog to be shown.
        AppUtils.showDialogFragment(((FragmentActivity) mContext), dialogBuilder);
    }

    private void quitMember(final FamilyMemberData user) {
        NetRequest.getInstance().post("https://live.service.example/v1/family/expel", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Each numeric value is sent as text by concatenating it with an empty string. The
                // member is identified by user_source and user_id, and the requester by its own
                // source and source_id.
                params.put("user_source", "" + user.source);
                params.put("user_id", "" + user.sourceId);
                params.put("family_id", "" + mFamilyId);
                params.put("source", UserInfoProviderHelper.getUserOriginStr());
                params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A response without an err field reads as 0 with optInt and so counts as a
                // success.
                if (response.optInt("err") == 0) {
                    ToastUtil.Long(R.string.family_expel_success);
                    // The member is removed by equals, not by position. notifyDataSetChanged then
                    // rebinds every row, which also recomputes which row uses the header layout.
                    mData.remove(user);
                    notifyDataSetChanged();
                } else {
                    ToastUtil.Long(R.string.family_expel_fail);
                }

            }
        });
    }

    private void showPopupWindow(PopupWindow popupWindow, View v) {
        // A popup that is already showing is left alone rather than shown a second time.
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.showAsDropDown(v, 0, 0);
            VdsAgent.showAsDropDown(popupWindow, v, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list must be non-null.
        return mData.size();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 0, the header layout; every other position gets type 1.
        return position == 0 ? 0 : 1;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivAvatar;
        public TextView         tvUserName;
        public TextView         tvContribute;
        public TextView         tvLevel;
        public ImageView        ivMore;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.avatar);
            tvUserName = itemView.findViewById(R.id.tv_username);
            tvContribute = itemView.findViewById(R.id.tv_contribute);
            tvLevel = itemView.findViewById(R.id.tv_user_lv);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }

}
