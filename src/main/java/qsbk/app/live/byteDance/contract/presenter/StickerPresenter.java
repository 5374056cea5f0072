/*
 * Supplies sticker lists to a picker shown in a RecyclerView, chosen by an int type code. The 2D
 * list is built on first request with one default "clear" entry, and a fetch through
 * StickerDataManager is started. The fetch callback appends the fetched bundles to that same list
 * object and refreshes the RecyclerView's adapter. Later requests return the cached list and fetch
 * again only while it still holds just the default entry.
 */
package qsbk.app.live.byteDance.contract.presenter;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.common.util.UriUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.byteDance.contract.StickerContract;
import qsbk.app.live.byteDance.model.StickerItem;
import qsbk.app.live.model.LiveBundleData;
import qsbk.app.live.utils.StickerDataManager;

public class StickerPresenter extends StickerContract.Presenter {
    /**
     * Null until the first 2D request; after that, index 0 is the default entry. The fetch
     * callback also writes to it, and a size above 1 means remote items have arrived.
     */
    private List<StickerItem> mSticker2DItems;
    private RecyclerView mRecyclerView;

    public StickerPresenter(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public List<StickerItem> getItems(int type) {
        // the high bits select the category, 0x100 being stickers
        switch (type & ~0xff) {
            // For example, 257 & ~0xff gives 256, so type 257 comes here with its low bits kept.
            case 256:
                return getStickerItems(type);
        }
        // The returned list is immutable, so callers must not add to it.
        return Collections.emptyList();
    }

    private List<StickerItem> getStickerItems(int category) {
        // 0x101 is the 2D sticker list
        switch (category) {
            case 257:
                return getSticker2DItems();
            default:
                return Collections.emptyList();
        }
    }

    private List<StickerItem> getSticker2DItems() {
        if (mSticker2DItems != null) {
            // A cached list gets the fetch again so an empty or failed earlier answer can be
            // retried; the size guard below makes this a no-op once items exist.
            getSticker2DItemsFromNetworkAsync();
            return mSticker2DItems;
        }

        mSticker2DItems = new ArrayList<>();

        StickerItem item = new StickerItem(AppUtils.getString(R.string.sticker_normal), UriUtil.getUriForResourceId(R.drawable.clear).toString(), null);
        mSticker2DItems.add(item);

        getSticker2DItemsFromNetworkAsync();

        return mSticker2DItems;
    }

    private void getSticker2DItemsFromNetworkAsync() {
        if (mSticker2DItems.size() > 1) {
            return;
        }

        StickerDataManager.getInstance().getStickerItems(new StickerDataManager.StickerCallback() {
            @Override
            public void onGetItems(List<LiveBundleData> stickerItems) {
                // A second fetch started before the first answered finds the items already
                // appended and adds none.
                if (stickerItems != null && mSticker2DItems.size() <= 1) {
                    for (LiveBundleData data : stickerItems) {
                        // The numeric stickId is stored as a String.
                        mSticker2DItems.add(new StickerItem(data.name, data.img, data.downloadUrl, data.md5, String.valueOf(data.stickId)));
                    }

                    // Items are appended in place, so the adapter is only told to rebind.
                    RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }
}
