/*
 * launch packs the first level, the anchor and the request code into the intent, and initData
 * reads them back. initData then collects the levels from NobleUtil's map that are not hidden,
 * sorts them and gives the pager one NobleFragment per level. The page whose level matches the
 * extra is shown first, and the title follows the selected page. The open button sends the current
 * page's noble, the anchor and the request code to NoblePayActivity.
 */
package qsbk.app.live.ui.noble;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.live.R;

/**
 * The noble levels, one page each with its privileges; the button opens (or renews) the level
 * shown, in the room of the given anchor.
 */
public class NobleActivity extends BaseActivity {

    private User mAnchor;
    private long mNobleLevel;
    private int mRequestCode;
    private final List<NobleData> mNobles = new ArrayList<>();
    private ViewPager mViewPager;

    public static void launch(Context context) {
        launch(context, null);
    }

    public static void launch(Context context, User anchor) {
        // Level 0 shows the first page; -1 is also the request code that initData falls back to
        // when the extra is missing.
        launch(context, 0, anchor, -1);
    }

    /**
     * level: the level shown first (0: the first one).
     */
    public static void launch(Context context, long level, User anchor, int requestCode) {
        Intent intent = new Intent(context, NobleActivity.class);
        intent.putExtra("level", level);
        intent.putExtra("anchor", anchor);
        intent.putExtra("requestCode", requestCode);
        if (!(context instanceof Activity)) {
            // A context that is not an activity, such as the application, can only start an
            // activity with the new task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_noble_activity;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        findViewById(R.id.btn_open).setOnClickListener(v -> {
            int position = mViewPager.getCurrentItem();
            // With no noble map the pager has no pages, so this check keeps the click from reading
            // past the empty list.
            if (position < mNobles.size()) {
                NoblePayActivity.launch(this, mNobles.get(position), mAnchor, mRequestCode);
            }
        });
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mAnchor = (User) intent.getSerializableExtra("anchor");
        mNobleLevel = intent.getLongExtra("level", 0);
        mRequestCode = intent.getIntExtra("requestCode", -1);

        Map<Long, NobleData> nobleMap = NobleUtil.instance().getNobleMap();
        if (nobleMap != null) {
            for (NobleData data : nobleMap.values()) {
                if (!data.hide) {
                    mNobles.add(data);
                }
            }
            // NobleData's own ordering decides the order of the pages.
            Collections.sort(mNobles);
        }
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return NobleFragment.newInstance(mNobles.get(position).level);
            }

            @Override
            public int getCount() {
                return mNobles.size();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so the
                // pages redraw after the status refresh instead of keeping their old state.
                return POSITION_NONE;
            }
        });
        // Each page's header tells whether the viewer holds its level, from the viewer's status.
        NobleUtil.instance().updateNobleStatus(new Callback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The reply can arrive after the activity is gone; in that case the pager is left
                // alone.
                if (!isDestroyed()) {
                    mViewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(mNobles.get(position).name);
            }
        });
        int current = 0;
        // If no level matches, as with the default 0, the first page stays current.
        for (int i = 0; i < mNobles.size(); i++) {
            if (mNobles.get(i).level == mNobleLevel) {
                current = i;
            }
        }
        if (!mNobles.isEmpty()) {
            // Selecting a page the pager is already on raises no onPageSelected, so the title is
            // also set directly here.
            mViewPager.setCurrentItem(current);
            setTitle(mNobles.get(current).name);
        }
    }
}
