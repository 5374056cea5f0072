/*
 * Shows one image from an ImageInfo as a page of an image browser. newInstance stores the
 * ImageInfo in the fragment's arguments under "img", and onCreate reads it back. onViewCreated
 * passes its regular and large URLs to the touch-enabled image view. A tap on the image is logged
 * by two analytics trackers and then forwarded to the inherited mMediaClickListener, if one is
 * set.
 */
package qsbk.app.core.widget.imagepreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.R;
import qsbk.app.core.widget.imagepicker.ImageInfo;
import qsbk.app.core.widget.imageviewer.FrescoTouchImageView;

public class BrowseImgFragment extends BrowseBaseFragment {

    FrescoTouchImageView mImageView;
    private ImageInfo mImage;

    /**
     * Use this factory rather than the constructor: the image travels in the arguments Bundle,
     * which Android restores when it recreates the fragment, so the image is not lost.
     */
    public static BrowseImgFragment newInstance(ImageInfo img) {
        BrowseImgFragment fragment = new BrowseImgFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("img", img);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "img" key must match the one newInstance writes, or mImage stays null.
            mImage = bundle.getParcelable("img");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent; the container that hosts the fragment attaches
        // the returned view itself.
        return inflater.inflate(R.layout.feed_browse_image_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (FrescoTouchImageView) view.findViewById(R.id.image);
        // Both URLs go to the view in this order, regular first and large second.
        mImageView.loadImage(mImage.getImageUrl(), mImage.getBigImageUrl());
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // When the listener is null, a tap is only logged and has no other effect.
                if (mMediaClickListener != null)
                    mMediaClickListener.onMediaClick();
            }

        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
