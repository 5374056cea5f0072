/*
 * Reads an image list and start index from the launching intent, fills a ViewPager with one
 * full-screen, fit-centered image view per entry, and finishes the activity on a tap on any page.
 * Subclasses get onEnterAnimationEnd queued after init.
 */
package qsbk.app.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActivity;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.common.ImageInfo;

/**
 * Shows images one page each: the list "image_data" (of {@link ImageInfo}), opened at
 * "image_position". A tap closes the screen. Subclasses lay the pager out in their layout (id
 * image_viewer_pager) and hear {@link #onEnterAnimationEnd()} once the first image is in place.
 */
public abstract class BaseImageViewer extends BaseActivity {

    protected ViewPager mViewPager;
    protected final List<ImageInfo> mImages = new ArrayList<>();
    protected int mPosition;

    @Override
    @SuppressWarnings("unchecked")
    protected void init(Bundle savedInstanceState) {
        Object data = getIntent().getSerializableExtra("image_data");
        // A missing or non-List extra leaves mImages empty and the pager shows no pages; entries
        // that are not ImageInfo are skipped, which shifts the indexes of the entries after them.
        if (data instanceof List) {
            for (Object o : (List<Object>) data) {
                if (o instanceof ImageInfo) {
                    mImages.add((ImageInfo) o);
                }
            }
        }
        mPosition = getIntent().getIntExtra("image_position", 0);
        mViewPager = findViewById(R.id.image_viewer_pager);
        mViewPager.setAdapter(new ImagePagerAdapter());
        // An index outside the list is ignored and the pager stays on page 0, as with position 5
        // and 3 images.
        if (mPosition >= 0 && mPosition < mImages.size()) {
            mViewPager.setCurrentItem(mPosition, false);
        }
        // Posted to the pager rather than called here, so the callback runs after init returns, on
        // a later main-thread turn.
        mViewPager.post(this::onEnterAnimationEnd);
    }

    /** The images are in place. */
    public void onEnterAnimationEnd() {
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own view, so the check is identity.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SimpleDraweeView view = new SimpleDraweeView(container.getContext());
            view.getHierarchy().setActualImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.FIT_CENTER);
            FrescoImageloader.displayImage(view, mImages.get(position).getBigImageUrl());
            view.setOnClickListener(v -> finish());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added, so pages scrolled away don't pile
            // up in the container.
            container.removeView((View) object);
        }
    }
}
