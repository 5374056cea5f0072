/*
 * Shows a full-screen, swipeable pager of images that the user can page through and close, then
 * reports back which images were seen. Callers get a ParamsHolder from buildParams, fill it
 * fluently and call launch, which packs its fields into Intent extras; initData reads them back,
 * builds one page per Gallery and jumps to the start position. Each shown page sets its Gallery's
 * viewed flag and updates an "n/total" counter. On exit, finish returns the gallery list and the
 * current page index as the activity result.
 */
package qsbk.app.core.widget.imagepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.R;
import qsbk.app.core.model.FeedItem;
import qsbk.app.core.model.Gallery;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.FormatHelper;

/**
 * Tapping a page closes the preview through onMediaClick, and page changes drive the viewed flags
 * and the counter.
 */
public class UserImagePreviewActivity extends BaseActivity implements BrowseBaseFragment.MediaClickListener, ViewPager.OnPageChangeListener {
    private static final String EXTRA_GALLERIES = "galleries";
    private static final String EXTRA_USER = "user";

    protected ArrayList<Gallery> mGalleries;
    protected int mPosition = 0;
    protected String mFrom;
    protected FeedItem mFeedItem;
    protected User mUser;

    protected ViewPager mViewPager;
    protected PagerAdapter mPagerAdapter;
    protected SimpleDraweeView mAvatarSdv;
    protected TextView mNameTv;
    protected TextView mIndTv;

    public static ParamsHolder buildParams(Context c) {
        return new ParamsHolder(c);
    }

    /**
     * A null holder starts nothing. The literal keys "data", "pos" and "from" must match those
     * read in initData and written in finish.
     */
    private static void launch(Context context, Class<? extends UserImagePreviewActivity> clz, ParamsHolder holder) {
        if (holder == null) return;
        Intent t = new Intent(context, clz);
        // Galleries are copied into an ArrayList, since setGalleries keeps whatever List it is given.
        t.putExtra(EXTRA_GALLERIES, holder.galleries == null ? null : new ArrayList<>(holder.galleries));
        t.putExtra(EXTRA_USER, holder.user);
        t.putExtra("data", holder.feedItem);
        t.putExtra("pos", holder.position);
        t.putExtra("from", holder.from);
        // Only an Activity caller gets the result back, under holder.requestCode, with the entry
        // animation; other contexts need FLAG_ACTIVITY_NEW_TASK and get no result.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            a.startActivityForResult(t, holder.requestCode);
            a.overridePendingTransition(R.anim.anim_image_preview_in, 0);
        } else {
            t.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(t);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_image_preview;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.preview_viewpager);
        mViewPager.addOnPageChangeListener(this);

        mAvatarSdv = findViewById(R.id.user_img_preview_aty_sdv_avatar);
        mNameTv = findViewById(R.id.user_img_preview_aty_tv_name);
        mIndTv = findViewById(R.id.user_img_preview_aty_tv_ind);

        // The header views get extra top margin because isStatusBarTransparent returns true, so
        // the layout is drawn under the status bar.
        AppUtils.addSupportForTransparentStatusBarMargin(mAvatarSdv, mNameTv, mIndTv);
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        // A missing intent leaves every field at its default, so mGalleries stays null and the
        // empty check below closes the screen.
        if (i != null) {
            mFeedItem = (FeedItem) i.getSerializableExtra("data");
            mGalleries = (ArrayList<Gallery>) i.getSerializableExtra(EXTRA_GALLERIES);
            mUser = (User) i.getSerializableExtra(EXTRA_USER);
            mPosition = i.getIntExtra("pos", 0);
            mFrom = i.getStringExtra("from");
        }

        if (CollectionHelper.isNullOrEmpty(mGalleries)) { // 数据为空, finish
            finish();
            return;
        }

        // ViewPager reports no selection when the target is already page 0, so the first page is
        // marked and counted here directly; for any other start page this only sets the same flag
        // and text again. Example: 3 galleries with pos 2 shows the third image and "3/3".
        mPagerAdapter = new ImagePreviewAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mPosition);
        onGalleryShow(mPosition);

        // Without a user the avatar and name are hidden, while the counter still shows.
        if (mUser != null) {
            if (mAvatarSdv != null) {
                setVisible(mAvatarSdv);
                mAvatarSdv.setImageURI(mUser.headUrl);
            }
            setVisible(mNameTv);
            setText(mNameTv, mUser.name);
        } else {
            setInvisible(mAvatarSdv);
            setInvisible(mNameTv);
        }
    }

    @Override
    public void onMediaClick() {
        finish();
    }

    @Override
    public void onPageSelected(int position) {
        onGalleryShow(position);
    }

    /**
     * Out-of-range positions are ignored, so a pos of 5 with 3 galleries changes nothing; pos 0
     * with 3 galleries shows "1/3".
     */
    private void onGalleryShow(int pos) {
        if (CollectionHelper.isInRange(mGalleries, pos)) {
            mGalleries.get(pos).viewed = true;
            setText(mIndTv, FormatHelper.format("%d/%d", pos + 1, mGalleries.size()));
        }
    }

    /**
     * Also reached from onMediaClick and from initData's empty-data exit, in which case the
     * returned galleries extra can be null. setResult must come before super.finish for the caller
     * to receive the data, and the exit animation is set after it.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra(EXTRA_GALLERIES, mGalleries);
        i.putExtra("pos", mViewPager.getCurrentItem());
        setResult(RESULT_OK, i);
        super.finish();
        overridePendingTransition(0, R.anim.anim_image_preview_out);
        // 图片查看量统计
        statImageViewed();
    }

    /**
     * Counts the galleries that onGalleryShow flagged as viewed, but only when a source tag and a
     * list both exist.
     */
    private void statImageViewed() {
        if (TextUtils.isEmpty(mFrom) || mGalleries == null) return;
        int sum = 0;
        for (Gallery g : mGalleries) {
            if (g.viewed) sum++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Subclasses can override this to change what each page shows; the default page is built from
     * the gallery's URL only.
     */
    protected UserImageFragment getImageFragment(Gallery g) {
        return UserImageFragment.newInstance(g.galleryUrl);
    }

    /**
     * Reads mGalleries at call time, so the page count follows that list; returning POSITION_NONE
     * makes every data change rebuild all pages rather than keep existing fragments.
     */
    public class ImagePreviewAdapter extends FragmentStatePagerAdapter {
        ImagePreviewAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mGalleries.size();
        }

        @Override
        public Fragment getItem(int position) {
            return getImageFragment(mGalleries.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }


    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Collects launch options; requestCode defaults to 0 and position to the first page.
     */
    public static class ParamsHolder implements Serializable {

        List<Gallery> galleries;
        int position;
        String from;
        User user;
        FeedItem feedItem;

        Context context;
        int requestCode;

        ParamsHolder(Context context) {
            this.context = context;
        }

        public ParamsHolder setGalleries(List<Gallery> galleries) {
            this.galleries = galleries;
            return this;
        }

        /**
         * An empty URL leaves any galleries set earlier unchanged; otherwise they are replaced by
         * a single-item list.
         */
        public ParamsHolder setGalleriesOfUrl(String url) {
            List<Gallery> galleries = new ArrayList<>();
            if (!TextUtils.isEmpty(url)) {
                galleries.add(new Gallery(url));
                this.galleries = galleries;
            }
            return this;
        }

        /**
         * Empty strings are skipped, so ["a", "", "b"] gives two galleries; if every entry is
         * empty the list is empty and the launched screen closes at once. A null or empty input
         * keeps the earlier value.
         */
        public ParamsHolder setGalleriesOfUrl(List<String> urls) {
            if (CollectionHelper.isNotNullAndEmpty(urls)) {
                List<Gallery> galleries = new ArrayList<>();
                for (String u : urls) {
                    if (TextUtils.isEmpty(u)) continue;
                    galleries.add(new Gallery(u));
                }
                this.galleries = galleries;
            }
            return this;
        }

        /**
         * Elements that are not Gallery objects are dropped without notice.
         */
        public ParamsHolder setGalleriesOfObj(List<Object> galleries) {
            if (CollectionHelper.isNotNullAndEmpty(galleries)) {
                List<Gallery> subs = new ArrayList<>();
                for (Object o : galleries) {
                    if (o instanceof Gallery) {
                        subs.add((Gallery) o);
                    }
                }
                this.galleries = subs;
            }
            return this;
        }

        public ParamsHolder setPosition(int position) {
            this.position = position;
            return this;
        }

        public ParamsHolder setFrom(String from) {
            this.from = from;
            return this;
        }

        public ParamsHolder setUser(User user) {
            this.user = user;
            return this;
        }

        public ParamsHolder setFeedItem(FeedItem feedItem) {
            this.feedItem = feedItem;
            return this;
        }

        public ParamsHolder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void launch() {
            launch(UserImagePreviewActivity.class);
        }

        /**
         * Passing a subclass here opens that activity with the same extras.
         */
        public void launch(Class<? extends UserImagePreviewActivity> clz) {
            UserImagePreviewActivity.launch(context, clz, this);
        }
    }
}
