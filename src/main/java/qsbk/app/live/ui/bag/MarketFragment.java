/*
 * Shows a refreshable list of mall records and previews a record's entrance effect for the current
 * user when it is tapped. Each loaded record has its cover rewritten through the config template
 * before it is shown. A config-update callback is registered on the shared ConfigInfoUtil
 * singleton, and it reloads the list once new templates arrive. onDetach clears that callback.
 */
package qsbk.app.live.ui.bag;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.model.LiveEnterMessageContent;
import qsbk.app.live.model.LiveMarketDataRecord;
import qsbk.app.live.model.LiveMarketDataRecordResponse;
import qsbk.app.live.model.LiveMarketViewModel;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.widget.barrage.UserEnterAnimView;

/**
 * 商城主页
 */
@Deprecated
public class MarketFragment extends BaseFragment {

    private RefreshRecyclerView<LiveMarketDataRecord> mRefreshRecyclerView;
    private UserEnterAnimView mUserEnterAnimView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initView() {
        // Unchecked casts: the layout must hold these ids with these view types, or the casts
        // throw ClassCastException.
        mRefreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresher);
        mUserEnterAnimView = (UserEnterAnimView) findViewById(R.id.user_enter_anim_view);
    }

    @Override
    protected void initData() {
        mRefreshRecyclerView.setRefreshTag(MarketFragment.class.getSimpleName());
        mRefreshRecyclerView.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<LiveMarketDataRecord>() {
            @Override
            public RecyclerView.Adapter<?> getAdapter(List<LiveMarketDataRecord> list) {
                MarketAdapter adapter = new MarketAdapter(getContext(), null);
                adapter.setMarketItemClickListener(new MarketAdapter.MarketItemClickListener() {
                    @Override
                    public void onItemClick(LiveMarketViewModel model) {
                        // Only goods states 1 and 2 start a preview; any other state ignores the
                        // tap.
                        if (model.getGoodsState() == 1
                                || model.getGoodsState() == 2) {
                            User user = AppUtils.getInstance().getUserInfoProvider().getUser();
                            // With no current user nothing is shown, because the enter message
                            // needs the user's avatar and name.
                            if (user != null) {
                                LiveUser liveUser = new LiveUser();
                                liveUser.avatar = user.headUrl;
                                liveUser.name = user.name;
                                // The record's enter effect id picks which animation the enter
                                // view plays for this fake enter message.
                                liveUser.newEnterAnim = model.getEnterEffectId();
                                LiveEnterMessage message = new LiveEnterMessage();
                                message.content = new LiveEnterMessageContent();
                                message.content.liveUser = liveUser;
                                mUserEnterAnimView.addEnterMessage(message);
                            }
                        }
                    }
                });
                return adapter;
            }

            @Override
            public List<LiveMarketDataRecord> onSuccess(BaseResponse response) {
                // Gson's TypeToken carries the full generic type so the response body maps to
                // LiveMarketDataRecordResponse; a null response or missing items hands null back
                // to RefreshRecyclerView.
                LiveMarketDataRecordResponse marketResponse = BaseResponseExKt.getResponse(response, new TypeToken<LiveMarketDataRecordResponse>() {
                });
                List<LiveMarketDataRecord> items = marketResponse != null ? marketResponse.items : null;
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        LiveMarketDataRecord record = items.get(i);
                        // Each cover is replaced in place using the record's template, so its
                        // result depends on config that is already loaded; this is why the list
                        // reloads once config updates.
                        record.cover = ConfigInfoUtil.templateReplace(record.template, record.cover);
                    }
                }
                return items;
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> map = new HashMap<>();
                map.put("count", "10");
                return map;
            }

            @Override
            public String getRequestUrl() {
                return "https://live.app.example/user/backpack/mall";
            }
        });

        //模板配置更新回调
        ConfigInfoUtil.instance().setUpdateConfigCallback(new ConfigInfoUtil.UpdateConfigCallback() {
            @Override
            public void onSuccess() {
                // The list reloads after config arrives so that covers are rebuilt with the fresh
                // templates.
                mRefreshRecyclerView.forceRefresh();
            }
        });
        ConfigInfoUtil.instance().updateConfigInfo(true);
        // The first load starts at once without waiting for config, so the list can load twice:
        // now and again in the callback.
        mRefreshRecyclerView.forceRefresh();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // ConfigInfoUtil is a singleton, so clearing the callback stops it from refreshing this
        // fragment's view after detach.
        ConfigInfoUtil.instance().setUpdateConfigCallback(null);
    }
}
