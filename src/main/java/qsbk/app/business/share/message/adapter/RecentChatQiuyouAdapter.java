/*
 * Keeps its own copy of the contact list, so changes to the caller's list do not show until
 * setDatas is called again. Rows are recycled views of one layout.
 */
package qsbk.app.business.share.message.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.im.ContactListItem;
import qsbk.app.image.FrescoImageloader;

/**
 * The recent chat contacts a share can go to: avatar and name.
 */
public class RecentChatQiuyouAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final List<ContactListItem> mDatas = new ArrayList<>();

    public RecentChatQiuyouAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * A null list empties the adapter. The method does not notify the list view, so the caller has
     * to after setting the data.
     */
    public void setDatas(List<ContactListItem> datas) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ContactListItem getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across setDatas calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_recent_chat_qiuyou, parent, false);
        }
        // A recycled row is reused as it comes, and name and avatar are set on every call, so no
        // earlier contact shows through.
        ContactListItem item = getItem(position);
        ImageView avatar = convertView.findViewById(R.id.avatar);
        TextView name = convertView.findViewById(R.id.name);
        name.setText(item.name);
        FrescoImageloader.displayAvatar(avatar, item.icon);
        return convertView;
    }
}
