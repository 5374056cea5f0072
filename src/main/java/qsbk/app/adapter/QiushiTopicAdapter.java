/*
 * Lists topics for a ListView, turning each QiushiTopic entry into a QiushiTopicCell and every
 * other entry into a blank EmptyView. getItemViewType splits the data into those two kinds, and
 * getViewTypeCount reports both, so recycled rows are only handed back to rows of the same kind. A
 * row tap either returns the topic to the calling screen as a result, when the adapter was built
 * in select mode, or opens that topic's detail activity.
 */
package qsbk.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import qsbk.app.common.widget.EmptyView;
import qsbk.app.common.widget.QiushiTopicCell;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.qarticle.topic.QiushiTopicActivity;

public class QiushiTopicAdapter extends BaseImageAdapter {
    private boolean isSelect=false;//是否是选择话题列表
    private boolean showSubcribe = false;
    private QiushiTopicCell.OnSubcribeListener subcribeListener;
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_TITLE = TYPE_CONTENT + 1;
    private static final int TYPE_COUNT = TYPE_TITLE + 1;

    public QiushiTopicAdapter(ArrayList<Object> data, Activity context, boolean showSubcribe, boolean isSelect) {
        super(data, context);
        this.showSubcribe = showSubcribe;
        this.isSelect=isSelect;
    }

    /**
     * Same as the four-argument constructor, but it also hands a subscribe listener to every cell;
     * the other constructor leaves the listener null.
     */
    public QiushiTopicAdapter(ArrayList<Object> data, Activity context, boolean showSubcribe, QiushiTopicCell.OnSubcribeListener listener ,boolean isSelect) {
        super(data, context);
        this.showSubcribe = showSubcribe;
        this.isSelect=isSelect;
        subcribeListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(getItemViewType(position) != TYPE_CONTENT) {
            return new EmptyView(parent.getContext());
        }
        final QiushiTopic item = (QiushiTopic) getItem(position);

        // A recycled content view always carries its cell as the tag, set when the view was first
        // built, so each cell is created once per view and only updated afterwards.
        QiushiTopicCell cell;
        if (convertView == null) {
            cell = new QiushiTopicCell(showSubcribe, subcribeListener);
            cell.performCreate(position, parent, item);
            convertView = cell.getCellView();
            convertView.setTag(cell);
        } else {
            cell = (QiushiTopicCell) convertView.getTag();
        }
        cell.performUpdate(position, parent, item);

        // The listener is replaced on every bind so that it captures the topic now shown, not the
        // one the recycled view held before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (isSelect){// 选择话题则返回
                    Intent intent=new Intent();
                    intent.putExtra("topic",item);
                    _mContext.setResult(Activity.RESULT_OK,intent);
                    _mContext.finish();

                }else {// 进入话题详情页
                    Intent intent = new Intent(_mContext, QiushiTopicActivity.class);
                    intent.putExtra("topic",item);
                    _mContext.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = _dataSource.get(position);
        if(item instanceof QiushiTopic) {
            return TYPE_CONTENT;
        }
        return TYPE_TITLE;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }
}
