/*
 * Binds each hot GIF of the list to a grid cell: a new cell is inflated from the item layout, and
 * its image view is filled through the Fresco image loader, with a placeholder drawable.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import qsbk.app.R;
import qsbk.app.adapter.base.BaseRecycleAdapter;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.common.input.HotGifBean;

/** The grid of hot GIFs in the comment input. */
public class ImageAdapter extends BaseRecycleAdapter<HotGifBean> {

    public ImageAdapter(Context context, List<HotGifBean> data) {
        super(context, data);
    }

    @Override
    protected View getItemLayout() {
        // The layout is inflated with no parent, so the root's layout params from the XML are not
        // applied.
        return LayoutInflater.from(getContext()).inflate(R.layout.image_gif_item_layout, null);
    }

    @Override
    protected void bindData(BaseRecycleHolder holder, int position, HotGifBean item) {
        ImageView img = (ImageView) holder.findView(R.id.img_id);
        // The image address is the item's c field; the placeholder shows until the image loads.
        FrescoImageloader.displayImage(img, item.c, getContext().getResources().getDrawable(R.drawable.recommend_gif_holder), true);
    }
}
