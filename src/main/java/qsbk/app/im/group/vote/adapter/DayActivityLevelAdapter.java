/*
 * Supplies a list view with one image row per DayActivityInfo, choosing which drawable level each
 * row's image shows from that entry's mActivities value. Rows are inflated once and then reused
 * through a ViewHolder stored in the row's tag.
 */
package qsbk.app.im.group.vote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import qsbk.app.R;
import qsbk.app.im.group.vote.bean.DayActivityInfo;

public class DayActivityLevelAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty, so getCount returns zero after the first two constructors; the three-argument
     * constructor points this field at the caller's own list.
     */
    private ArrayList<DayActivityInfo> mDayActivityInfos = new ArrayList<DayActivityInfo>();
    private static final String TAG = "DayActivityLevelAdapter";

    public DayActivityLevelAdapter() {
        super();
    }

    public DayActivityLevelAdapter(Context context) {
        this.mContext = context;
    }

    public DayActivityLevelAdapter(Context context, ArrayList<DayActivityInfo> info) {
        this.mContext = context;
        this.mDayActivityInfos = info;
    }

    @Override
    public int getCount() {
        return mDayActivityInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDayActivityInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    class ViewHolder {
        ImageView mActivityIV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new DayActivityLevelAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_card_item_layout, null, false);
            holder.mActivityIV = (ImageView) convertView.findViewById(R.id.iv_img);
            convertView.setTag(holder);
        } else {
            holder = (DayActivityLevelAdapter.ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused view never keeps an earlier row's
        // level; with a level-list drawable, mActivities of 3 shows the entry whose range covers
        // 3.
        holder.mActivityIV.setImageLevel(mDayActivityInfos.get(position).mActivities);
        return convertView;
    }
}
