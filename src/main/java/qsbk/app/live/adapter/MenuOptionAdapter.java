/*
 * Lists menu options, each row showing the option's name and a dot when option.showDot() is true.
 * A click passes the option to the listener. By default the row layout is live_menu_option.
 * setLayoutId can replace it, for example with the game panel's layout, and getLayoutId returns
 * the same layout for every view type.
 */
package qsbk.app.live.adapter;

import android.content.Context;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;
import qsbk.app.live.model.MenuOption;

/**
 * The entries of the room's menu (or, with the game layout, its game panel); a click goes to the
 * listener.
 */
public class MenuOptionAdapter extends BaseRecyclerViewAdapter<MenuOption> {

    public interface MenuOptionClickListener {
        void onMenuOptionClick(MenuOption option);
    }

    private final MenuOptionClickListener mListener;
    /**
     * The chosen layout must contain tv_name and iv_dot, which updateData fills.
     */
    private int mLayoutId = R.layout.live_menu_option;

    public MenuOptionAdapter(Context context, List<MenuOption> options, MenuOptionClickListener listener) {
        super(context, options);
        mListener = listener;
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, MenuOption option) {
        holder.setText(R.id.tv_name, option.name);
        // The dot is hidden or shown on every bind, so a recycled row never keeps the dot of an
        // earlier option.
        holder.setVisible(R.id.iv_dot, option.showDot());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onMenuOptionClick(option);
            }
        });
    }
}
