/*
 * Renders a privilege grid for one noble level. Position 0 is a header showing the level's logo,
 * its status text and two looping frame animations, and every later position is one privilege
 * tile. The level passed in fixes both the header data and the set of unlocked privilege ids,
 * which the constructor fetches once. Each tile checks its id against that set to pick a lit or
 * dimmed look. Tapping a tile opens a NoblePrivilegeDialog with the frame chosen for this level.
 */
package qsbk.app.live.ui.noble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.NoblePrivilege;
import qsbk.app.core.model.NoblePrivilegeFrame;
import qsbk.app.core.model.NobleStatus;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.live.R;

public class NobleAdapter extends BaseRecyclerViewAdapter<NoblePrivilege> {
    private final int VIEW_HEADER = 0;
    private final int VIEW_ITEM = 1;
    /**
     * Level used by every lookup; it is fixed at construction, so showing another level needs a
     * new adapter.
     */
    private long mNobleLevel;
    /**
     * Ids of privileges unlocked at mNobleLevel; may be null, which every use treats as none
     * unlocked.
     */
    private List<Long> mLightItems;

    public NobleAdapter(Context context, List<NoblePrivilege> data, long nobleLevel) {
        super(context, data);
        mNobleLevel = nobleLevel;
        mLightItems = NobleUtil.instance().getNobleLight(mNobleLevel);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return viewType == VIEW_HEADER ? R.layout.live_noble_header : R.layout.live_noble_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, NoblePrivilege data) {
        // The header is bound from mNobleLevel alone; its data argument is the placeholder item at
        // index 0 and is not read.
        if(viewType == VIEW_HEADER) {
            NobleData nd = NobleUtil.instance().getNobleData(mNobleLevel);
            SimpleDraweeView ivI = (SimpleDraweeView) holder.getView(R.id.iv_image);
            ivI.setImageURI(nd != null ? nd.logo : null);
            NobleStatus status = NobleUtil.instance().getNobleStatus(mNobleLevel);
            // Status 1 shows the name and expiry date, status 2 the expired text, and null or any
            // other value the not-opened text; in the first two branches src 1 adds the
            // noble_experience_card string to the title.
            if(status != null && status.status == 1) {
                holder.setText(R.id.tv_title, mContext.getString(R.string.noble_open_role, nd != null ? nd.name : "", (status.src == 1 ? mContext.getString(R.string.noble_experience_card) : "")));
                holder.setText(R.id.tv_expire, mContext.getString(R.string.noble_open_expired_at, status.getExpiredAt()));
            } else if(status != null && status.status == 2) {
                holder.setText(R.id.tv_title, mContext.getString(R.string.noble_open_expired, (status.src == 1 ? mContext.getString(R.string.noble_experience_card) : "")));
                holder.setText(R.id.tv_expire, mContext.getString(R.string.noble_open_expired_desc));
            } else {
                holder.setText(R.id.tv_title, R.string.noble_not_open);
                // Cleared explicitly so a recycled header never keeps an earlier expiry line.
                holder.setText(R.id.tv_expire, "");
            }
            FrameAnimationView fav = (FrameAnimationView) holder.getView(R.id.iv_frame_anim_bg);
            fav.setFramesInAssets("live_noble_medal_bg");
            fav.loop(true);
            fav.enableCache(true);
            fav.start();
            FrameAnimationView fav1 = (FrameAnimationView) holder.getView(R.id.iv_frame_anim);
            fav1.setFramesInAssets("live_noble_medal");
            fav1.loop(true);
            fav1.enableCache(true);
            fav1.start();
            // The second count excludes the header row: with 12 privileges plus the header,
            // getItemCount() is 13 and 12 is shown.
            holder.setText(R.id.tv_privilege, mContext.getString(R.string.noble_privileges, mLightItems != null ? mLightItems.size() : 0, getItemCount() - 1));
        } else {
            boolean unlocked = mLightItems != null && mLightItems.contains(data.id);
            SimpleDraweeView iv = (SimpleDraweeView) holder.getView(R.id.iv_image);
            // Locked tiles use the dark icon at half opacity, and the title's selected state
            // follows the same flag.
            iv.setAlpha(unlocked ? 1f : 0.5f);
            iv.setImageURI(unlocked ? data.lightIcon : data.darkIcon);
            holder.setText(R.id.tv_title, data.label);
            holder.getView(R.id.tv_title).setSelected(unlocked);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if(data.frameMap != null) {
                        // Key 0 holds the default frame, and a frame keyed by the current level
                        // replaces it. With level 3 and keys {0, 3} the level-3 frame is shown,
                        // with level 5 the key-0 frame is shown, and if neither key exists no
                        // dialog opens.
                        NoblePrivilegeFrame frame = data.frameMap.get((long) 0);
                        if(data.frameMap.containsKey(mNobleLevel)) {
                            frame = data.frameMap.get(mNobleLevel);
                        }
                        if(frame != null) {
                            NoblePrivilegeDialog d = new NoblePrivilegeDialog(mContext, frame);
                            d.show();
                            VdsAgent.showDialog(d);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getViewType(int position) {
        return position == 0 ? VIEW_HEADER : VIEW_ITEM;
    }
}
