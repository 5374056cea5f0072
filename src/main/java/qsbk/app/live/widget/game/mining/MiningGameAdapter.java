/*
 * Binds a list of MiningConfig.MineItem into mining-game cells, each built from one item layout
 * with a foreground image and a background image. The gold or silver flag from setMineType picks
 * the placeholder and fallback icons. config supplies the remote icons and the cell background,
 * and setOnItemClickListener sets the tap callback. The flag, config and listener are all read at
 * bind time, so changes to any of them show only after the cells are rebound.
 */
package qsbk.app.live.widget.game.mining;

import android.content.Context;
import android.net.Uri;
import android.widget.AdapterView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.ext.FrescoExt;
import qsbk.app.live.R;

public class MiningGameAdapter extends BaseRecyclerViewAdapter<MiningConfig.MineItem> {
    private boolean mGoldMine;
    private AdapterView.OnItemClickListener mListener;
    public MiningUIConfig config;

    public MiningGameAdapter(Context context, List<MiningConfig.MineItem> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_mining_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, MiningConfig.MineItem data) {
        SimpleDraweeView image = holder.getView(R.id.image);
        image.getHierarchy().setPlaceholderImage(mGoldMine ? R.drawable.live_game_mining_mine_gold : R.drawable.live_game_mining_mine_silver);
        // An item with a missing or empty gi shows the config's gold or silver icon. If config is
        // absent or invalid, it loads an empty URI instead.
        if (data == null || data.gi == null || data.gi.isEmpty()) {
            if (config != null && config.isValid()) {
                FrescoExt.load(image, mGoldMine ? config.goldIcon() : config.silverIcon());
            } else {
                FrescoExt.load(image, Uri.EMPTY);
            }
        } else {
            image.setImageURI(data.gi);
        }
        holder.itemView.setOnClickListener( v-> {
            // Taps are reported only when g is zero or below. They pass i as the id argument and
            // null as the AdapterView.
            if (mListener != null && data != null && data.g <= 0) {
                mListener.onItemClick(null, v, position, data.i);
            }
        });

        // bg
        SimpleDraweeView bg = holder.getView(R.id.image_bg);
        if (config != null && config.isValid()) {
            FrescoExt.load(bg, config.getBox_bg_pic());
        }
    }

    public void setMineType(boolean gold) {
        mGoldMine = gold;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
