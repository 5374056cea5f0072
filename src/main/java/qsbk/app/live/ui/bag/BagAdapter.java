/*
 * Binds backpack records into a recycler list that always ends with one extra tail row. Type 0
 * records with id 0 show a placeholder that sends the user to the market; other type 0 records
 * show a purchased item when buy is 0, or a default one otherwise, plus an equip button that asks
 * for confirmation before calling the enable-effect endpoint. Types 1, 2 and 3 get a "use now"
 * button: 1 and 2 go to the listener, while 3 confirms and then calls the enable-noble endpoint. A
 * successful enable shows a toast and asks the listener to refresh the list.
 */
package qsbk.app.live.ui.bag;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.WrapContentDraweeView;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveBagDataRecord;

@Deprecated
public class BagAdapter extends BaseRecyclerViewAdapter {

    /**
     * Optional; every use checks for null, so without a listener the taps do nothing.
     */
    private ItemClickListener clickListener;

    public BagAdapter(Context mContext, List<LiveBagDataRecord> mData) {
        super(mContext, mData);
    }

    public void setClickItem(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_bag : R.layout.item_bag_tail;
    }

    @Override
    public int getItemCount() {
        // One extra position for the tail row, so an empty list still shows the tail alone.
        return mData.size() + 1;
    }

    @Override
    protected int getViewType(int position) {
        // Only the position just past the data gets type 1, which getLayoutId maps to the tail
        // layout.
        return position >= mData.size() ? 1 : 0;
    }

    @Override
    protected void updateData(int position, ViewHolder holder, int viewType, Object o) {
        final LiveBagDataRecord item = (LiveBagDataRecord) o;
        // With no record, nothing is bound and the row keeps whatever it showed before.
        if (item == null) return;
        if (item.type == 0) {
            // id 0 marks a placeholder row whose button buys from the market instead of equipping.
            if (item.id == 0) {
                ((WrapContentDraweeView) holder.getView(R.id.iv_cover)).setImageURI("res:///" + R.drawable.live_bag_new);
                holder.setText(R.id.tv_name, R.string.live_bag_no_effect);
                holder.setText(R.id.tv_days, "");
                holder.setText(R.id.tv_desc, R.string.live_bag_to_market);
                holder.setText(R.id.equip, R.string.buy);
                holder.getView(R.id.equip).setBackgroundResource(R.drawable.bg_bag_not_equip);
                holder.getView(R.id.equip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        if (clickListener != null) {
                            clickListener.toMarket(v);
                        }
                    }
                });
            } else {
                if (item.buy == 0) {//购买的
                    AppUtils.getInstance().getImageProvider().loadWebpImage(((WrapContentDraweeView) holder.getView(R.id.iv_cover)), item.cover);
                    holder.setText(R.id.tv_name, item.name);
                    // days of -1 means permanent; any other value fills the days-left text.
                    if (item.days == -1) {
                        holder.setText(R.id.tv_days, R.string.live_bag_forever);
                    } else {
                        holder.setText(R.id.tv_days, mContext.getString(R.string.live_bag_day_left, item.days));
                    }
                    holder.setText(R.id.tv_desc, item.desc);
                } else {//默认的
                    ((WrapContentDraweeView) holder.getView(R.id.iv_cover)).setImageURI("res:///" + R.drawable.live_bag_default);
                    holder.setText(R.id.tv_name, R.string.live_bag_default_effect);
                    holder.setText(R.id.tv_days, "");
                    holder.setText(R.id.tv_desc, R.string.live_bag_effect_desc);
                }
                // setClickable(false) blocks taps even if a recycled view still holds an old
                // listener; every branch that sets a listener makes the view clickable again.
                if (item.isOn) {//已经装备
                    holder.getView(R.id.equip).setBackgroundResource(R.drawable.bg_bag_not_equip);
                    holder.setText(R.id.equip, R.string.live_bag_equipped);
                    holder.getView(R.id.equip).setClickable(false);
                } else {
                    holder.getView(R.id.equip).setBackgroundResource(R.drawable.bg_bag_equip);
                    holder.setText(R.id.equip, R.string.live_bag_equip);
                    holder.getView(R.id.equip).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            VdsAgent.onClick(this, v);
                            //弹框确认
                            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    super.onPositiveActionClicked(fragment);
                                    equipAnim(item.id);
                                }
                            };
                            builder.message(mContext.getString(R.string.live_bag_equip_tips)).positiveAction(mContext.getString(R.string.setting_confirm)).
                                    negativeAction(mContext.getString(R.string.setting_cancel));
                            // Casts the context to FragmentActivity, so the adapter must be built
                            // with one.
                            AppUtils.showDialogFragment((FragmentActivity) mContext, builder, "bag_equip_anim");
                        }
                    });
                }
            }
        } else if (item.type == 1 || item.type == 2 || item.type == 3) {
            // Gift cards (type 2) show giftCover and append cover to the name: name "X" with cover
            // "Y" displays "XY".
            boolean isGiftCard = item.type == 2;
            AppUtils.getInstance().getImageProvider().loadWebpImage(((WrapContentDraweeView) holder.getView(R.id.iv_cover)), isGiftCard ? item.giftCover : item.cover);
            String name = isGiftCard ? item.name + item.cover : item.name;

            holder.setText(R.id.tv_name, name);
            if (item.days == -1) {
                holder.setText(R.id.tv_days, R.string.live_bag_forever);
            } else {
                holder.setText(R.id.tv_days, mContext.getString(R.string.live_bag_day_left, item.days));
            }
            holder.setText(R.id.tv_desc, item.desc);
            holder.getView(R.id.equip).setBackgroundResource(R.drawable.bg_bag_equip);
            holder.setText(R.id.equip, R.string.live_bag_use_now);
            holder.getView(R.id.equip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    // This unbraced if covers the whole chain below, so no branch runs without a
                    // listener, including the type 3 dialog.
                    if (clickListener != null)
                        if (item.type == 1) {
                            clickListener.toPay(v);
                        } else if (item.type == 2) {
                            clickListener.toMain(v);
                        } else if (item.type == 3) {
                            //弹框确认
                            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    super.onPositiveActionClicked(fragment);
                                    equipNoble(item.id);
                                }
                            };
                            // The confirmation text is formatted with the item's name.
                            builder.message(mContext.getString(R.string.live_bag_use_tips, item.name)).positiveAction(mContext.getString(R.string.setting_confirm)).
                                    negativeAction(mContext.getString(R.string.setting_cancel));
                            AppUtils.showDialogFragment((FragmentActivity) mContext, builder, "bag_use_anim");
                        }
                }
            });
        }
    }

    private void equipAnim(final long id) {
        // GET with the record id as its only parameter; only onSuccess is overridden here, so a
        // failed request neither toasts nor refreshes from this class.
        NetRequest.getInstance().get("https://api.example/user/backpack/enable/effect", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                // Appending "" turns the long into its decimal text.
                map.put("id", id + "");
                return map;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.Long(R.string.live_bag_equip_success);
                if (clickListener != null)
                    clickListener.onRefresh();
            }
        });
    }

    private void equipNoble(final long id) {
        // Same flow as equipAnim, but against the noble endpoint and for type 3 records.
        NetRequest.getInstance().get("https://api.example/user/backpack/enable/noble", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("id", id + "");
                return map;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.Long(R.string.live_bag_equip_success);
                if (clickListener != null)
                    clickListener.onRefresh();
            }
        });
    }

    /**
     * Row actions: toPay for type 1, toMain for type 2, toMarket for the placeholder row, and
     * onRefresh after a successful enable.
     */
    public interface ItemClickListener {
        void toMain(View v);

        void toPay(View v);

        void toMarket(View v);

        void onRefresh();
    }
}
