/*
 * Cuts each list of emotion entries into pages of at most perPageCount, builds one EmotionGridView
 * per page when the pager asks for it, and keeps an optional DotView in step with the page count
 * and the current page. setPerPageCount must come before setDatas, since pages are cut there. The
 * row count, emotion type and listener are read each time a page is built, so changing them later
 * only reaches pages built afterwards.
 */
package qsbk.app.im.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import qsbk.app.core.widget.DotView;
import qsbk.app.im.ChatMsgEmotionData;

/**
 * An emotion panel: the emotion keys in pages of perPageCount, over rowCount rows, with dots
 * that follow the page.
 */
public class EmotionViewPager extends ViewPager {
    private EmotionGridView.OnEmotionItemClickListener mListener;
    private int mEmotionType;
    private int mPerPageCount = 28;
    private int mRowCount = 4;
    private DotView mDotView;
    private final List<List<ChatMsgEmotionData>> mPages = new ArrayList<>();

    public EmotionViewPager(Context context) {
        this(context, null);
    }

    public EmotionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Moves the selected dot whenever the pager settles on a new page.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mDotView != null) {
                    mDotView.setSelectedDot(position);
                }
            }
        });
    }

    public void setOnEmotionClickListener(EmotionGridView.OnEmotionItemClickListener listener) {
        mListener = listener;
    }

    public void setEmotionType(int emotionType) {
        mEmotionType = emotionType;
    }

    public void setPerPageCount(int perPageCount) {
        mPerPageCount = perPageCount;
    }

    public void setRowCount(int rowCount) {
        mRowCount = rowCount;
    }

    /** The emotion keys by panel; each panel's keys are cut into pages. */
    public void setDatas(Map<String, List<ChatMsgEmotionData>> datas) {
        mPages.clear();
        for (List<ChatMsgEmotionData> list : datas.values()) {
            // Pages never span two lists: with 28 per page, lists of 30 and 5 entries give pages
            // of 28, 2 and 5. subList gives views of the caller's lists, so later changes to those
            // lists show through.
            for (int i = 0; i < list.size(); i += mPerPageCount) {
                mPages.add(list.subList(i, Math.min(list.size(), i + mPerPageCount)));
            }
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                EmotionGridView page = new EmotionGridView(getContext(), mPages.get(position),
                        (mPerPageCount + mRowCount - 1) / mRowCount, mEmotionType, mListener);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        updateDots();
    }

    public void setDotView(DotView dotView) {
        mDotView = dotView;
        // updateDots is called from here and from setDatas, so the dot view and the data may be
        // set in either order.
        updateDots();
    }

    private void updateDots() {
        if (mDotView != null) {
            mDotView.setDotCount(mPages.size());
            mDotView.setSelectedDot(getCurrentItem());
        }
    }
}
