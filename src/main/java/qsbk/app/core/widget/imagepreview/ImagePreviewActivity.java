/*
 * Pages through the pictures picked in ImagesPickerActivity and lets the user toggle each one.
 * launchForResult passes a copy of the picks plus the tapped picture, and initData builds the page
 * list from them. The page list then stays fixed while mChecked changes with each toggle, so an
 * unpicked picture keeps its page and can be picked again. refreshCheck keeps the badge and the
 * page-count title in step with the current page. Leaving returns mChecked in one of two ways: the
 * done button returns KEY_DIRECTOR_RETURN under PATH_KEY, and any other finish returns KEY_PREVIEW
 * under CHECKED_ARRAY_KEY.
 */
package qsbk.app.core.widget.imagepreview;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import qsbk.app.core.R;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.imagepicker.ImageFolderInfo;
import qsbk.app.core.widget.imagepicker.ImageInfo;
import qsbk.app.core.widget.imagepicker.ImagesPickerActivity;

/**
 * Shows the pictures picked so far in ImagesPickerActivity, starting at the one tapped (added when
 * it is not picked yet), and lets the user pick or give back each. Back returns the picks with
 * KEY_PREVIEW; done returns them as the final choice with KEY_DIRECTOR_RETURN.
 */
public class ImagePreviewActivity extends BaseActivity implements BrowseBaseFragment.MediaClickListener {

    private static final String EXTRA_CURRENT = "current";
    private static final String EXTRA_FOLDER = "folder";

    private final ArrayList<ImageInfo> mShown = new ArrayList<>();
    private ArrayList<ImageInfo> mChecked;
    private ViewPager mViewPager;
    private TextView mCheck;

    public static void launchForResult(Activity activity, ArrayList<ImageInfo> checked, ImageFolderInfo folder,
                                       ImageInfo current, int requestCode) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        // A copy, so toggles made here don't change the caller's list; the caller sees them only
        // through the result.
        intent.putExtra(ImagesPickerActivity.CHECKED_ARRAY_KEY, new ArrayList<>(checked));
        intent.putExtra(EXTRA_FOLDER, folder);
        // The cast picks the Parcelable overload of putExtra, matching getParcelableExtra in
        // initData.
        intent.putExtra(EXTRA_CURRENT, (android.os.Parcelable) current);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView() {
        setUp();
        mViewPager = findViewById(R.id.preview_viewpager);
        mCheck = findViewById(R.id.preview_check);
        TextView done = findViewById(R.id.tv_action);
        done.setText(R.string.live_start_complete);
        done.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra(ImagesPickerActivity.PATH_KEY, mChecked);
            setResult(ImagesPickerActivity.KEY_DIRECTOR_RETURN, data);
            // Calling super.finish skips this class's finish, which would otherwise overwrite this
            // result with KEY_PREVIEW.
            super.finish();
        });
        mCheck.setOnClickListener(v -> {
            ImageInfo image = mShown.get(mViewPager.getCurrentItem());
            if (mChecked.contains(image)) {
                mChecked.remove(image);
            } else if (mChecked.size() < ImagesPickerActivity.maxCount) {
                mChecked.add(image);
            }
            refreshCheck();
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        // Reads the copy written by launchForResult; initData also uses mViewPager and mCheck from
        // initView, so initView must run first.
        mChecked = (ArrayList<ImageInfo>) getIntent().getSerializableExtra(ImagesPickerActivity.CHECKED_ARRAY_KEY);
        if (mChecked == null) {
            mChecked = new ArrayList<>();
        }
        ImageInfo current = getIntent().getParcelableExtra(EXTRA_CURRENT);
        mShown.addAll(mChecked);
        // Example: with picks [A, B, C], tapping B shows [A, B, C] starting at page 1, and tapping
        // D shows [D, A, B, C] starting at page 0; a null current gives indexOf -1, which Math.max
        // turns into page 0.
        if (current != null && !mShown.contains(current)) {
            mShown.add(0, current);
        }
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mShown.size();
            }

            @Override
            public Fragment getItem(int position) {
                return BrowseImgFragment.newInstance(mShown.get(position));
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshCheck();
            }
        });
        mViewPager.setCurrentItem(Math.max(0, mShown.indexOf(current)));
        // The listener above only hears later page changes, so the first page's badge and title
        // are set here.
        refreshCheck();
    }

    private void refreshCheck() {
        // With no picks and no current picture there are no pages, and get on the empty list would
        // throw.
        if (mShown.isEmpty()) {
            return;
        }
        ImageInfo image = mShown.get(mViewPager.getCurrentItem());
        boolean checked = mChecked.contains(image);
        mCheck.setSelected(checked);
        // The badge shows the picture's 1-based order among the picks, so the second one picked
        // shows 2; the title reads like 2/4.
        mCheck.setText(checked ? String.valueOf(mChecked.indexOf(image) + 1) : "");
        setTitle((mViewPager.getCurrentItem() + 1) + "/" + mShown.size());
    }

    @Override
    public void onMediaClick() {
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(ImagesPickerActivity.CHECKED_ARRAY_KEY, mChecked);
        setResult(ImagesPickerActivity.KEY_PREVIEW, data);
        super.finish();
    }
}
