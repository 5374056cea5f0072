/*
 * Binds each cell of the video picker grid. The record tile shows a centred camera icon with no
 * shade and no time label. A real video shows a thumbnail cropped to fill the cell, a shade, and
 * its duration as minutes and seconds.
 */
package qsbk.app.live.ui.upload;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.FeedItem;
import qsbk.app.live.R;

public class VideoUploadAdapter extends BaseRecyclerViewAdapter<FeedItem> {

    public VideoUploadAdapter(Context mContext, List<FeedItem> mLists) {
        super(mContext, mLists);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_upload;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, FeedItem item) {
        SimpleDraweeView ivImage = (SimpleDraweeView) holder.getView(R.id.iv_image);
        View shadowView = holder.getView(R.id.shadow_view);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        // The record tile is recognised only by its id, and its other fields are not read.
        if (item.id == VideoUploadActivity.ITEM_ID_CAPTURE) {
            ivImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            ivImage.setImageURI(UriUtil.getUriForResourceId(R.drawable.feed_image_picker_video));
            shadowView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(shadowView, View.GONE);
            tvTime.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvTime, View.GONE);
        } else {
            // createdAt holds the duration in milliseconds, as written by the library scan in the
            // upload activity.
            long duration = Long.parseLong(item.createdAt);
            ivImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            // The thumbnail is loaded from a file uri built from the local video path.
            Uri uri = UriUtil.getUriForFile(new File(item.videoUrl));
            ivImage.setImageURI(uri);
            shadowView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(shadowView, View.VISIBLE);
            // For example, 65000 ms gives 65000/60/1000 = 1 and 65000/1000%60 = 5, shown as
            // "01:05". 30500 ms gives "00:30".
            tvTime.setText(String.format("%02d:%02d", duration / 60 / 1000, duration / 1000 % 60));
            tvTime.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvTime, View.VISIBLE);
        }
    }
}
