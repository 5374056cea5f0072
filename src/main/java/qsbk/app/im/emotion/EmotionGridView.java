/*
 * Shows a list of emotion entries as a grid of square images with the given column count, and
 * reports each tap together with the panel's emotion type. The adapter reads the list it was given
 * directly, so grid positions map one to one onto list positions.
 */
package qsbk.app.im.emotion;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.List;

import qsbk.app.im.ChatMsgEmotionData;

/**
 * One page of an emotion panel: a grid of emotion keys.
 */
public class EmotionGridView extends GridView {

    public interface OnEmotionItemClickListener {
        void onEmotionItemClick(int emotionType, ChatMsgEmotionData data);
    }

    public EmotionGridView(Context context, final List<ChatMsgEmotionData> datas, int columns, final int emotionType,
                           final OnEmotionItemClickListener listener) {
        super(context);
        setNumColumns(columns);
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public Object getItem(int position) {
                return datas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused and anything else is replaced by a new one. The
                // side is 36dp in pixels, so at density 2 it is 72 px.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                int size = (int) (36 * parent.getResources().getDisplayMetrics().density);
                view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                view.setImageResource(datas.get(position).localResource);
                return view;
            }
        });
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                // With no listener a tap does nothing.
                listener.onEmotionItemClick(emotionType, datas.get(position));
            }
        });
    }
}
