/*
 * Shows a notice's pictures in one horizontal row of 80 dp squares; setImages rebuilds the row,
 * loading each picture through the Fresco image loader with the default tile background.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.utils.UIHelper;

/**
 * A notice's row of pictures, side by side.
 */
public class NoticeImageLayout extends LinearLayout {

    public NoticeImageLayout(Context context) {
        this(context, null);
    }

    public NoticeImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImages(List<? extends ImageInfo> images) {
        // Old pictures are removed first, so each call replaces the row rather than adding to it;
        // an empty list leaves the row empty.
        removeAllViews();
        // dip2px turns 80 dp into pixels for the screen's density, so each square has the same
        // physical size on any screen.
        int size = UIHelper.dip2px(80f);
        for (ImageInfo image : images) {
            SimpleDraweeView view = new SimpleDraweeView(getContext());
            addView(view, new LayoutParams(size, size));
            FrescoImageloader.displayImage(view, image.url, UIHelper.getDefaultImageTileBackground());
        }
    }
}
