/*
 * Pager adapter for the gift box that builds one page per entry in the gift box's item list. Each
 * page inflates its own layout with a paged grid RecyclerView and a row of dots. The layout
 * manager's page callbacks drive the dots, and a GiftBoxAdapter lists that category's gifts,
 * reporting clicks back to the gift box. The gift type is read when a page is built. Because every
 * page reports POSITION_NONE, a data-set change rebuilds all pages.
 */
package qsbk.app.live.widget.gift;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.widget.DotView;
import qsbk.app.live.R;
import qsbk.app.live.adapter.GiftBoxAdapter;
import qsbk.app.live.widget.gridpager.GridPagerLayoutManager;
import qsbk.app.live.widget.gridpager.GridPagerSnapHelper;

class GiftViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "gift";

    private final LiveGiftBox liveGiftBox;
    /**
     * Read only in instantiateItem, so pages that already exist keep the type they were built with
     * until the pager rebuilds them.
     */
    private int giftType;

    public GiftViewPagerAdapter(LiveGiftBox liveGiftBox, int giftType) {
        this.liveGiftBox = liveGiftBox;
        this.giftType = giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    @Override
    public int getCount() {
        // One pager page per element of the gift box's item list, which getPageTitle treats as
        // GiftCategory objects.
        return liveGiftBox.mItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        LogUtils.d(TAG,"destroyItem "+position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LogUtils.d(TAG,"instantiateItem position="+position);
        // Inflated with no parent, so the view is attached only by the addView call at the end.
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.live_gift_box_item,null);
        itemView.setTag(position);

        // init dot view
        DotView dotView = itemView.findViewById(R.id.dot_view);
        dotView.setDotNormal(R.drawable.live_giftbox_dot_normal);
        dotView.setDotSelected(R.drawable.live_giftbox_dot_selected);

        // init layout manger
        GridPagerLayoutManager layoutManager = new GridPagerLayoutManager(2,4,1);
        layoutManager.setOnPageChangeListener(new GridPagerLayoutManager.OnPageChangeListener() {
            @Override
            public void onPageSizeChanged(int pageCount) {
                // Dot updates are posted to run later on the UI thread rather than inside the
                // layout manager's callback.
                dotView.post(()->dotView.setDotCount(pageCount));
            }

            @Override
            public void onPageSelect(int pageIndex) {
                dotView.post(()->dotView.setSelectedDot(pageIndex));
            }
        });

        // Gift entries for the category at this page index.
        List<Object> items = liveGiftBox.getGiftList(position);

        // init adapter
        GiftBoxAdapter adapter = new GiftBoxAdapter(container.getContext(),items);
        adapter.setOnGiftItemClickListener(liveGiftBox);
        adapter.setGiftType(giftType);

        // init recycler view
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        recyclerView.setTag(position);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

        // attach recycler view to adapter and snap helper
        adapter.attachRecyclerView(recyclerView);
        AppUtils.weakenRecyclerViewAnimations(recyclerView);
        // Makes flings and drags settle on whole grid pages, which in turn fire the onPageSelect
        // callback that moves the selected dot.
        new GridPagerSnapHelper().attachToRecyclerView(recyclerView);

        // set up unlock auto animation
        GiftBoxUnlockAutoAnimHelper.of(liveGiftBox,recyclerView,position);

        // add child view
        container.addView(itemView);
        return itemView;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Out-of-range positions give an empty title instead of throwing; in range, the element
        // must be a GiftCategory or the cast fails.
        return (position >= 0 && position < liveGiftBox.mItems.size() ? ((GiftCategory) liveGiftBox.mItems.get(position)).name : "");
    }

    @Override
    public int getItemPosition(Object object) {
        // Forces the pager to destroy and re-create every page on notifyDataSetChanged, which is
        // how a new gift type or item list reaches existing pages.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == object;
    }
}
