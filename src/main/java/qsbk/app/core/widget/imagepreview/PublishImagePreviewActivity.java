/*
 * Previews the images picked for a post and lets the user delete them before publishing. It builds
 * on UserImagePreviewActivity's pager, gallery list and page fragments. It adds a delete button in
 * the header, a "current/total" title and a header that slides in or out when the image is tapped.
 * When any image was deleted, finish hands the shortened gallery list back to the caller as the
 * result.
 */
package qsbk.app.core.widget.imagepreview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.R;
import qsbk.app.core.model.Gallery;
import qsbk.app.core.utils.SimpleAnimationListener;

public class PublishImagePreviewActivity extends UserImagePreviewActivity {

    private boolean mHadDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window draws no background of its own, so only the layout's background is visible
        // behind the preview.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_image_preview;
    }

    @Override
    protected void initView() {
        super.initView();
        setUp();
        // Deletes the image on the current page. The bounds check skips the removal when the index
        // is no longer valid for the list.
        setHeaderAction(R.drawable.feed_publish_image_delete, v -> {
            VdsAgent.lambdaOnClick(v);
            // The flag is set before any removal happens, so a press makes finish return the list
            // even if nothing was actually removed.
            mHadDeleted = true;
            int position = mViewPager.getCurrentItem();
            if (position >= 0 && position < mGalleries.size()) {
                mGalleries.remove(position);
                mPagerAdapter.notifyDataSetChanged();
            }
            // Deleting the last image closes the screen, and finish then returns an empty list.
            if (mGalleries.isEmpty()) {
                finish();
            } else {
                // The title is recomputed from the pager's current item after the data change, not
                // from the removed index. For example, with 3 images, deleting the one at index 0
                // leaves the title at "1/2".
                onUpdateTitle(mViewPager.getCurrentItem());
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Sets the first title from the starting position mPosition, before any page change has
        // happened.
        onUpdateTitle(mPosition);
    }

    private void onUpdateTitle(int position) {
        // Uses a 1-based position: index 0 of 4 images shows "1/4".
        setTitle(String.format("%s/%s", position + 1, mGalleries.size()));
    }

    @Override
    public void onPageSelected(int position) {
        onUpdateTitle(position);
    }


    @Override
    protected PublishImageFragment getImageFragment(Gallery gallery) {
        // Each preview page is built only from the gallery's galleryUrl.
        return PublishImageFragment.newInstance(gallery.galleryUrl);
    }

    @Override
    public void onMediaClick() {
        final View header = findViewById(R.id.header);
        // The direction depends on the current state. A visible header moves from 0 to -1 times
        // its own height, sliding up out of view. A hidden header moves from -1 to 0, sliding back
        // in.
        final boolean isVisible = header.getVisibility() == View.VISIBLE;
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, isVisible ? 0 : -1,
                TranslateAnimation.RELATIVE_TO_SELF, isVisible ? -1 : 0);
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The header is made visible at the start so that a slide-in can be seen; during a
                // slide-out it is already visible.
                header.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(header, View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The header is hidden only when a slide-out ends. Otherwise it would reappear at
                // its original place once the animation stops.
                if (isVisible) {
                    header.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(header, View.GONE);
                }
            }
        });
        translateAnimation.setDuration(500);
        header.startAnimation(translateAnimation);
    }

    @Override
    public void finish() {
        // With no deletion only the base screen's result is set: the same list and the page.
        if (mHadDeleted) {
            // After a deletion, the result carries the remaining galleries under "galleries" with
            // RESULT_OK.
            Intent data = new Intent();
            data.putExtra("galleries", mGalleries);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return false;
    }
}
