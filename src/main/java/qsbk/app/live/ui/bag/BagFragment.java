/*
 * Shows the user's backpack as a paged grid and reloads it on request. A RefreshRecyclerView is
 * set up with the request URL, a page size of 10, a parser and an adapter factory. The parser
 * merges nobles, coupons and gifts from each response into one list and tags each group with a
 * type code. Adapter callbacks open the market, home or pay screens. Coming back from the market
 * or pay screen with REQUEST_MARKET, or the adapter calling onRefresh, forces a full reload.
 */
package qsbk.app.live.ui.bag;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveBagDataRecord;
import qsbk.app.live.model.LiveBagDataRecordResponse;

@Deprecated
public class BagFragment extends BaseFragment {

    /**
     * Owns paging, loading and the adapter for the list. It is assigned in initView and used by
     * initData, so initView must run first.
     */
    private RefreshRecyclerView<LiveBagDataRecord> refresher;
    /**
     * Shared by the market launch and the pay launch, so returning from either screen reloads the
     * bag in onActivityResult.
     */
    public static final int REQUEST_MARKET = 1101;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bag;
    }

    @Override
    protected void initView() {
        refresher = findViewById(R.id.refresher);
    }

    @Override
    protected void initData() {
        refresher.setRefreshTag(BagFragment.class.getSimpleName());
        // The listener supplies the URL, the params, the parsing and the adapter. The refresher
        // calls onSuccess for each loaded page and shows the list it returns.
        refresher.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<LiveBagDataRecord>() {

            @Override
            public List<LiveBagDataRecord> onSuccess(BaseResponse baseResponse) {
                LiveBagDataRecordResponse result = BaseResponseExKt.getResponse(baseResponse, new TypeToken<LiveBagDataRecordResponse>() {
                });
                if (result != null) {
                    // Any type already set on these records is kept. Only the grouped lists below
                    // have their type overwritten.
                    List<LiveBagDataRecord> items = result.items;
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    // On the first page with nothing returned, a blank record keeps the list
                    // non-empty. The noble insert below goes after the first entry when one
                    // is present.
                    if (refresher.getPage() == 1 && items.isEmpty()) {
                        items.add(new LiveBagDataRecord());
                    }
                    // Nobles get type 3 and go in at index min(1, size). On page 1 with no items,
                    // the blank record makes size 1, so nobles land at index 1 after it. With
                    // three items they sit between the first and second. On a later empty page
                    // they go in at index 0.
                    if (result.noble != null) {
                        for (LiveBagDataRecord noble : result.noble) {
                            noble.type = 3;
                        }
                        items.addAll(Math.min(1, items.size()), result.noble);
                    }
                    // Coupons (type 1) and then gifts (type 2) are appended, so a page reads:
                    // first item, nobles, remaining items, coupons, gifts.
                    if (result.coupons != null) {
                        for (LiveBagDataRecord coupon : result.coupons) {
                            coupon.type = 1;
                        }
                        items.addAll(result.coupons);
                    }
                    if (result.gifts != null) {
                        for (LiveBagDataRecord gift : result.gifts) {
                            gift.type = 2;
                        }
                        items.addAll(result.gifts);
                    }

                    // Gifts fill their template into giftCover. Every other record, including the
                    // blank placeholder, fills it into cover.
                    for (LiveBagDataRecord item : items) {
                        if (item.type == 2)
                            item.giftCover = ConfigInfoUtil.templateReplace(item.template, item.giftCover);
                        else
                            item.cover = ConfigInfoUtil.templateReplace(item.template, item.cover);
                    }
                    return items;
                }
                // If no response object could be read, null is passed back to the refresh logic
                // instead of a list.
                return null;
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<LiveBagDataRecord> list) {
                BagAdapter adapter = new BagAdapter(getContext(), list);
                adapter.setClickItem(new BagAdapter.ItemClickListener() {
                    @Override
                    public void toMarket(View view) {
                        MarketActivity.launch(getActivity(), REQUEST_MARKET);
                    }

                    @Override
                    public void toMain(View view) {
                        AppUtils.getInstance().getUserInfoProvider().toMain(getActivity(), "tab_live");
                    }

                    @Override
                    public void toPay(View view) {
                        AppUtils.getInstance().getUserInfoProvider().toPay(getActivity(), "商城", REQUEST_MARKET);
                    }

                    @Override
                    public void onRefresh() {
                        BagFragment.this.refresh();
                    }
                });
                return adapter;
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> param = new HashMap<>();
                // The page size sent with every request. The refresher supplies the page number
                // itself.
                param.put("count", "10");
                return param;
            }

            @Override
            public String getRequestUrl() {
                return "https://live.example/user/backpack";
            }
        });
        // The span lookup is only installed when the refresher is using a grid layout.
        if (refresher.getGridLayoutManager() != null) {
            refresher.getGridLayoutManager().setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions at or past the data count are extra rows such as a footer, and
                    // they take two spans. Data items take one span each.
                    if (position >= refresher.dataSize()) {
                        return 2;
                    }
                    return 1;
                }
            });
        }
        // The first load happens after the refresh logic and the span lookup are in place, so the
        // first page already uses both.
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The resultCode is not checked, so backing out of the market also reloads the bag.
        if (requestCode == REQUEST_MARKET) {
            refresher.forceRefresh();
        }
    }

    /**
     * Public so the adapter's onRefresh and callers outside the fragment can force a reload from
     * page 1.
     */
    public void refresh() {
        refresher.forceRefresh();
    }
}
