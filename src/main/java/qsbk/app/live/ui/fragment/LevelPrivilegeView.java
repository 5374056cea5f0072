/*
 * A compound LinearLayout that inflates a titled panel with a FAQ icon and a RecyclerView, and
 * fills that list with LiveLevelFragment.LevelPrvEntity privilege rows. Callers set it up through
 * chained setters for the title, the FAQ icon and the row-click callback, then call bindData,
 * which creates the adapter only on the first call. Each row is drawn from the server-supplied
 * LevelPrv when the entity has one, otherwise from the entity's local resource ids. Both click
 * callbacks are kept in fields and read when a click happens, so they can be set or replaced after
 * the view is built.
 */
package qsbk.app.live.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.adapter.base.listener.OnItemChildClickListener;
import qsbk.app.core.model.LevelPrv;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.live.R;

public class LevelPrivilegeView extends LinearLayout {
    private RecyclerView mRecyclerView;
    private TextView tvTitle;
    private ImageView ivFAQ;

    private OnItemChildClickListener mOnItemChildClickListener;
    private View.OnClickListener mFAQClickListener;

    public LevelPrivilegeView(Context context) {
        super(context);
        init(context);
    }

    public LevelPrivilegeView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public LevelPrivilegeView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.live_level_privilige_view,
                this, true);

        tvTitle = findViewById(R.id.live_level_title);
        ivFAQ = findViewById(R.id.live_level_frag_iv_prv_question);
        mRecyclerView = findViewById(R.id.live_level_frag_rv_prv);

        // The icon listener is registered once and reads mFAQClickListener at tap time, so
        // setFaqVisible can swap or clear the callback without registering it again. While the
        // field is null, a tap does nothing.
        ivFAQ.setOnClickListener(v -> {
            if (mFAQClickListener != null) {
                mFAQClickListener.onClick(v);
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public LevelPrivilegeView setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * Visibility and the callback are stored independently, so hiding the icon still keeps
     * whatever listener was passed.
     */
    public LevelPrivilegeView setFaqVisible(boolean isVisible, View.OnClickListener clickListener) {
        if (isVisible) {
            ivFAQ.setVisibility(VISIBLE);
        } else {
            ivFAQ.setVisibility(GONE);
        }

        mFAQClickListener = clickListener;
        return this;
    }

    public LevelPrivilegeView setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
        return this;
    }

    /**
     * Once an adapter exists, this only calls notifyDataSetChanged and ignores the arguments. The
     * adapter keeps the list instance, curLevel and isAnchor captured on the first call. To
     * refresh the rows, callers must change the contents of that same list and call this again.
     */
    public void bindData(boolean isAnchor, int curLevel, List<LiveLevelFragment.LevelPrvEntity> prvEntities) {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return;
        }

        BaseQuickAdapter<LiveLevelFragment.LevelPrvEntity, BaseViewHolder> prvAdapter
                = new BaseQuickAdapter<LiveLevelFragment.LevelPrvEntity, BaseViewHolder>(
                R.layout.item_prv_list, prvEntities) {
            @Override
            protected void convert(BaseViewHolder helper, LiveLevelFragment.LevelPrvEntity item) {
                // curLevel and isAnchor are the values from the call that built this adapter, not
                // from later calls.
                convertPrvItem(helper, item, curLevel, isAnchor);
            }
        };

        mRecyclerView.setAdapter(prvAdapter);
    }

    /**
     * Remote data takes priority over the local defaults. Anchors get no row click listener, so
     * tapping a row does nothing for them.
     */
    protected void convertPrvItem(BaseViewHolder helper, LiveLevelFragment.LevelPrvEntity item, int curLevel, boolean isAnchor) {
        if (item == null) {
            return;
        }

        LevelPrv remoteLevelPrv = item.remotePrv;
        if (remoteLevelPrv != null) {
            convertRemotePrvItem(helper, remoteLevelPrv, curLevel);
        } else {
            convertLocalPrvItem(helper, item, curLevel);
        }

        if (isAnchor) {
            return;
        }

        // The position is read when the click happens, so it matches the row's current place in
        // the adapter rather than the position at bind time.
        helper.setOnClickListener(R.id.prv_item_ll_root, v ->  {
            if (mOnItemChildClickListener != null) {
                mOnItemChildClickListener.onItemChildClick(
                        mRecyclerView.getAdapter(), v, helper.getAdapterPosition());
            }
        });
    }

    /**
     * Rows above curLevel are dimmed. For example, with curLevel 3 and defLevel 5, the row shows
     * defUnuseIconResId at 0.5 alpha, while defLevel 3 shows the normal icon at full alpha. A
     * level of 0 or below shows the level_waiting text instead of "LV.n".
     */
    protected void convertLocalPrvItem(BaseViewHolder helper, LiveLevelFragment.LevelPrvEntity item, int curLevel) {
        int level = item.defLevel;
        String name = getContext().getString(item.defNameResId);
        String levelStr = level > 0
                ? "LV." + level
                : getContext().getString(R.string.level_waiting);
        int iconResId = item.defIconResId;
        // Alpha is set on both branches because view holders are recycled, and a row dimmed
        // earlier must be reset when it is reused for an unlocked item.
        if (curLevel >= level) {
            helper.itemView.setAlpha(1);
        } else {
            iconResId = item.defUnuseIconResId;
            helper.itemView.setAlpha(.5f);
        }

        helper
                .setImageResource(R.id.prv_item_iv_icon, iconResId)
                .setText(R.id.prv_item_tv_name, name)
                .setText(R.id.prv_item_tv_level, levelStr);
    }

    /**
     * Remote rows take the name, level and icon URL from the LevelPrv. This method does not dim a
     * row or change its icon based on curLevel.
     */
    protected void convertRemotePrvItem(BaseViewHolder helper, LevelPrv item, int curLevel) {
        int level = item.level;
        String name = item.name;
        String levelStr = level > 0
                ? "LV." + level
                : getContext().getString(R.string.level_waiting);
        // The templated URL is written back into the LevelPrv, so each bind changes the shared
        // model object itself.
        item.iconUrl = ConfigInfoUtil.templateReplace(item.template, item.iconUrl);
        helper
                .setImageURI(R.id.prv_item_iv_icon, item.iconUrl)
                .setText(R.id.prv_item_tv_name, name)
                .setText(R.id.prv_item_tv_level, levelStr);
    }
}
