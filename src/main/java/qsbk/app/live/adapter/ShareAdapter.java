/*
 * Supplies share options to an AdapterView, each cell showing an icon and an optional title. Taps
 * report the cell position to an optional listener. Views are reused through convertView, and each
 * bind resets the title, its visibility, the icon and the selected state so nothing carries over
 * from the previous item.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.R;
import qsbk.app.core.model.ShareItem;

public class ShareAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShareItem> mShareItems;
    /**
     * May be null; taps are then ignored.
     */
    private final @Nullable
    OnShareItemClickListener mListener;
    /**
     * Applies to all cells at once; it is fixed at construction.
     */
    private boolean showText = false;

    public ShareAdapter(Context context, List<ShareItem> shareItems, boolean showText, @Nullable OnShareItemClickListener listener) {
        mContext = context;
        mShareItems = shareItems;
        this.showText = showText;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // mShareItems must be non-null; there is no null check here.
        return mShareItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mShareItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_share, null);
        }

        final ShareItem shareItem = mShareItems.get(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(shareItem.title);
        title.setVisibility(showText ? View.VISIBLE : View.GONE);
        VdsAgent.onSetViewVisibility(title, showText ? View.VISIBLE : View.GONE);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        icon.setImageResource(shareItem.iconResId);
        // The selected flag lets a state-list drawable on the icon show its selected look.
        icon.setSelected(shareItem.selected);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    // Only the position is passed, so the caller looks up the ShareItem in its own
                    // list.
                    mListener.onShareItemClicked(position);
                }
            }
        });

        return convertView;
    }

    public interface OnShareItemClickListener {
        void onShareItemClicked(int position);
    }
}
