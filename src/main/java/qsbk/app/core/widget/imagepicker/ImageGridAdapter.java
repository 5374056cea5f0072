/*
 * Binds the rows of one album's cursor to grid cells and picks the layout per row: a row whose id
 * is the loader's capture id becomes a camera tile, and every other row becomes a picture. The
 * selection itself lives in the listener. On each bind the adapter asks the listener whether a
 * picture is picked and where it stands among the picks, and it reports taps back to the listener.
 * After each change to the picks the whole grid is rebound, so every cell's number stays right.
 */
package qsbk.app.core.widget.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import qsbk.app.core.R;
import qsbk.app.core.imagepicker.ImageInfoLoader;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.imagepicker.recyclerview.CursorRecyclerViewAdapter;

/**
 * The pictures of one album as a grid, the camera first when the loader adds it. A tap on a
 * picture previews it; a tap on its mark picks it or gives it back, up to the chooser's limit.
 */
public class ImageGridAdapter extends CursorRecyclerViewAdapter<RecyclerView.ViewHolder> {

    /** The screen the pictures are picked for. */
    public interface OnMediaChoooseListener {
        boolean isMediaSelected(ImageInfo item);

        /**
         * Gives the zero-based place of a picked picture among the picks; the cell shows this
         * value plus one.
         */
        int indexOfSelect(ImageInfo imageInfo);

        boolean isMaxCount();

        int getMaxChooseCount();

        void startCamera();

        void goPreview(ImageFolderInfo current, ImageInfo uri);

        void select(ImageInfo uri);

        void unSelect(ImageInfo uri);
    }

    private static final int TYPE_CAPTURE = 1;
    private static final int TYPE_IMAGE = 2;

    private final OnMediaChoooseListener mListener;
    private final ImageFolderInfo mFolder;
    private final int mImageSize;

    public ImageGridAdapter(Context context, ImageFolderInfo folder, OnMediaChoooseListener listener, int imageSize) {
        super(context, null);
        mFolder = folder;
        mListener = listener;
        mImageSize = imageSize;
    }

    @Override
    protected int getItemViewType(int position, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media._ID));
        return id == ImageInfoLoader.ITEM_ID_CAPTURE ? TYPE_CAPTURE : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_CAPTURE ? R.layout.item_image_grid_capture : R.layout.item_image_grid;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // Every cell gets the height mImageSize, which is also the size the pictures are decoded
        // at below.
        view.getLayoutParams().height = mImageSize;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        if (holder.getItemViewType() == TYPE_CAPTURE) {
            // The camera tile has no picture or mark, so binding ends here.
            holder.itemView.setOnClickListener(v -> mListener.startCamera());
            return;
        }
        ImageInfo info = ImageInfo.valueOf(cursor);
        SimpleDraweeView image = holder.itemView.findViewById(R.id.image_grid_image);
        TextView check = holder.itemView.findViewById(R.id.image_grid_check);
        // Reusing the old controller lets a recycled cell swap requests, and the resize decodes
        // the picture at mImageSize square instead of full size.
        image.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(image.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(info.url))
                        .setResizeOptions(new ResizeOptions(mImageSize, mImageSize)).build())
                .build());
        boolean selected = mListener.isMediaSelected(info);
        check.setSelected(selected);
        check.setText(selected ? String.valueOf(mListener.indexOfSelect(info) + 1) : "");
        image.setOnClickListener(v -> mListener.goPreview(mFolder, info));
        check.setOnClickListener(v -> {
            // Asks the listener again rather than using selected, because the picks may have
            // changed since this cell was bound.
            if (mListener.isMediaSelected(info)) {
                mListener.unSelect(info);
            } else if (mListener.isMaxCount()) {
                // At the limit the tap only shows a toast naming the limit, and it returns before
                // any refresh.
                ToastUtil.Short(mContext.getString(R.string.image_picker_max, mListener.getMaxChooseCount()));
                return;
            } else {
                mListener.select(info);
            }
            // All cells rebind, not just this one: removing the first of three picks turns the
            // other two marks from 2 and 3 into 1 and 2.
            notifyDataSetChanged();
        });
    }
}
