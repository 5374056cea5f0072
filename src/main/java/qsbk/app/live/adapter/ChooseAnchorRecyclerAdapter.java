/*
 * Shows recommended anchors for the user to choose from, with avatar, name, price, gender and age,
 * and an optional label badge. Each row reports two kinds of click through ClickListener: the call
 * icon sends TYPE_TO_VIDEO and a tap anywhere else on the row sends TYPE_TO_USER_PAGE, both with
 * the bound position. The listener is read at click time, so it may be set after binding.
 */
package qsbk.app.live.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.live.R;
import qsbk.app.live.model.RecommendUser;
import qsbk.app.live.widget.GenderAgeView;

public class ChooseAnchorRecyclerAdapter extends RecyclerView.Adapter<ChooseAnchorRecyclerAdapter.AnchorViewHolder> {
    private List<RecommendUser> mItems;
    private Activity            mContext;
    private ClickListener       mClickListener;

    public ChooseAnchorRecyclerAdapter(List<RecommendUser> items, Activity context) {
        mItems = items;
        mContext = context;
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_choose_anchor, parent, false);
        return new AnchorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, final int position) {
        RecommendUser recommendUser = mItems.get(position);
        holder.anchorIcon.setImageURI(recommendUser.author.headUrl);
        holder.anchorName.setText(recommendUser.author.name);
        // The price is concatenated with a localized unit, e.g. a price of 30 becomes "30"
        // followed by the unit string.
        holder.anchorMoney.setText(recommendUser.price + mContext.getString(R.string.live_ovo_price_unit));
        holder.anchorGenderAge.setGenderAge(recommendUser.author);
        // The label is matched against localized strings, so a label sent in another language
        // matches neither badge and the badge is hidden.
        if (TextUtils.equals(recommendUser.label, mContext.getString(R.string.live_ovo_high_connection_rate))) {
            holder.anchorLabel.setVisibility(View.VISIBLE);
            holder.anchorLabel.setImageResource(R.drawable.receive_high);
        } else if (TextUtils.equals(recommendUser.label, mContext.getString(R.string.live_ovo_high_active_rate))) {
            holder.anchorLabel.setVisibility(View.VISIBLE);
            holder.anchorLabel.setImageResource(R.drawable.live_high);
        } else {
            // Hiding the badge here also clears a badge left on a recycled row.
            holder.anchorLabel.setVisibility(View.GONE);
        }
        holder.anchorCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (mClickListener != null) {
                    // Pressing the call icon sends only TYPE_TO_VIDEO; it does not also send the
                    // row's TYPE_TO_USER_PAGE click.
                    mClickListener.onClick(ClickListener.TYPE_TO_VIDEO, position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (mClickListener != null) {
                    mClickListener.onClick(ClickListener.TYPE_TO_USER_PAGE, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Equivalent to size with a guard for null: returns 0 for both a null and an empty list.
        if (mItems != null && mItems.size() != 0) {
            return mItems.size();
        } else {
            return 0;
        }
    }

    public class AnchorViewHolder extends RecyclerView.ViewHolder {
        public ImageView        anchorLabel;
        public SimpleDraweeView anchorIcon;
        public TextView         anchorName;
        public TextView         anchorMoney;
        public GenderAgeView    anchorGenderAge;
        public ImageView        anchorCall;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            anchorLabel = (ImageView) itemView.findViewById(R.id.anchor_label);
            anchorIcon = (SimpleDraweeView) itemView.findViewById(R.id.anchor_icon);
            anchorName = (TextView) itemView.findViewById(R.id.anchor_name);
            anchorMoney = (TextView) itemView.findViewById(R.id.anchor_money);
            anchorGenderAge = (GenderAgeView) itemView.findViewById(R.id.gender_age);
            anchorCall = (ImageView) itemView.findViewById(R.id.anchor_call);
        }
    }

    /**
     * The click types let one callback tell the two targets apart: 0 opens the user page and 1
     * starts a video call.
     */
    public interface ClickListener {
        int TYPE_TO_USER_PAGE = 0;
        int TYPE_TO_VIDEO     = 1;

        void onClick(int clickType, int position);
    }
}
