/*
 * Loads one tab of the mall or backpack from the URL in its arguments as a single, non-paged list.
 * It tags each item with a page type taken from the URL path and with the backpack flag, then
 * binds the items to MarketAdapter. Tapping an item previews an entrance effect or opens a goods
 * detail dialog. Tapping an item's child view requires login; it then toggles or equips owned
 * goods on the backpack page, or buys or redirects on the mall page. Each action posts to a server
 * endpoint and, on success, reloads the list so the shown using and owned state comes from the
 * server.
 */
package qsbk.app.live.ui.bag;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.EnterAnim;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.arouter.InnerRedirectService;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.GiftResHelper;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.arouter.PayDialogProviderImpl;
import qsbk.app.live.model.LiveEnterMessage;
import qsbk.app.live.model.LiveEnterMessageContent;
import qsbk.app.live.model.LiveMarketListDetail;
import qsbk.app.live.model.LiveMarketResponse;
import qsbk.app.live.model.LiveMarketViewModel;
import qsbk.app.live.model.LiveUser;

/**
 * 商城列表
 */
public class MarketListFragment extends BaseFragment {
    /**
     * Compared in onFailed: on this code the empty view shows a login prompt in place of the
     * default failure handling.
     */
    public final static int ERROR_CODE_USER_NOT_LOGIN = -400;
    RefreshRecyclerView<LiveMarketListDetail> mRefreshRecyclerView;
    /**
     * Null until initData reads the arguments; it also drives getPageType and gates
     * takeOfOrEquipMedal.
     */
    String url;/*数据接口地址*/
    /**
     * Copied onto every loaded item so click handling can choose between the owning actions and
     * the buying actions.
     */
    boolean isBackpackPage;

    /**
     * The values go into the arguments bundle rather than fields, so the fragment can be rebuilt
     * from them on recreation; fromBP is stored under "is_backpack_page".
     */
    public static MarketListFragment newInstance(String url, boolean fromBP) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("is_backpack_page", fromBP);
        MarketListFragment fragment = new MarketListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_market;
    }

    @Override
    protected void initView() {
        mRefreshRecyclerView = (RefreshRecyclerView) findViewById(R.id.refresher);
    }

    @Override
    protected void initData() {
        // Without arguments, url stays null: getRequestUrl returns null and getPageType falls back
        // to "avatar_frame".
        if (getArguments() != null) {
            url = getArguments().getString("url");
            isBackpackPage = getArguments().getBoolean("is_backpack_page");
        }
        mRefreshRecyclerView.setRefreshTag(MarketListFragment.class.getSimpleName());
        // With pull-down and load-more both off, forceRefresh is the only way this list reloads,
        // which is why every action calls it.
        mRefreshRecyclerView.setPullDownToRefresh(false);
        mRefreshRecyclerView.setForbiddenLoadMore(true);
        mRefreshRecyclerView.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<LiveMarketListDetail>() {
            @Override
            public List<LiveMarketListDetail> onSuccess(BaseResponse baseResponse) {
                LiveMarketResponse marketResponse = BaseResponseExKt.getResponse(baseResponse, new TypeToken<LiveMarketResponse>() {
                });
                List<LiveMarketListDetail> items = marketResponse != null ? marketResponse.items : null;
                if (items != null) {
                    for (LiveMarketListDetail detail : items) {
                        // Every item in one load gets the same type; for example, a url whose path
                        // is /v2/mall/props tags all items "props".
                        detail.pageType = getPageType();
                        detail.isBackpackPage = isBackpackPage;
                    }
                }
                return items;
            }

            @Override
            public void setEmptyContent(EmptyPlaceholderView epvn) {
                epvn.setTextOnly(R.string.desc_empty_backpack);
            }

            @Override
            public void onFailed(int errCode, String msg) {
                // The login text is applied only when an empty view exists; otherwise the default
                // failure handling runs.
                if (errCode == ERROR_CODE_USER_NOT_LOGIN && mRefreshRecyclerView.getEmptyView() != null) {
                    mRefreshRecyclerView.getEmptyView().setTextOnly(R.string.login_to_look);
                } else {
                    super.onFailed(errCode, msg);
                }
            }

            @Override
            public boolean isSilent() {
                return true;
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<LiveMarketListDetail> list) {
                MarketAdapter adapter = new MarketAdapter(getContext(), list);
                adapter.setMarketItemClickListener(model -> {
                    // A join_scene item previews its effect, and props, avatar_frame and
                    // chat_effect items open details; medal items and any other type do nothing on
                    // an item tap.
                    if (TextUtils.equals(model.getPageType(), "join_scene")) {
                        showEnterEffect(model);
                    } else if (TextUtils.equals(model.getPageType(), "props")
                            || TextUtils.equals(model.getPageType(), "avatar_frame")
                            || TextUtils.equals(model.getPageType(), "chat_effect")) {
                        showGoodsDetailInfo(model);
                    }
                });
                adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                    // The position comes from the child click, and the item is read back from the
                    // adapter's own data.
                    LiveMarketViewModel model = (LiveMarketViewModel) adapter1.getData().get(position);
                    // Both checks come before any dialog use of getActivity() below; a failed
                    // check sends the user to login and stops.
                    if (!AppUtils.getInstance().getUserInfoProvider().isLogin() || getActivity() == null) {
                        AppUtils.getInstance().getUserInfoProvider().toLogin(getActivity(), 1000);
                        return;
                    }
                    if (model.isBackpackPage()) {
                        if (TextUtils.equals(model.getPageType(), "join_scene")) {
                            //入场效果
                            if (model.isUsing()) {
                                // Toggles by the item's current state: an effect in use is taken
                                // off, any other is equipped.
                                takeOffAnim(model.getId());
                            } else {
                                equipAnim(model.getId());
                            }
                        } else if (TextUtils.equals(model.getPageType(), "props")) {
                            //道具
                            if (TextUtils.equals(model.getType(), "noble")) {
                                // Props of type "noble" are equipped directly; every other prop
                                // redirects using its jump type and parameters through the inner
                                // redirect route.
                                equipNoble(model.getId());
                            } else {
                                ((InnerRedirectService) ARouter.getInstance().build("/lremix/service/inner/redirect").navigation())
                                        .innerRedirect(model.getJumpType(), model.getJumpParams());
                            }
                        } else if (TextUtils.equals(model.getPageType(), "medal")) {
                            takeOfOrEquipMedal(model);
                        } else {
                            // Types not matched above go here; only chat_effect and avatar_frame
                            // send a request, and the rest return without one.
                            enableBackpackGoods(model);
                        }
                    } else {
                        //商城页面
                        if (model.getGoodsState() == 1) {
                            SimpleDialog.Builder dialogBuilder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                                @Override
                                public void onPositiveActionClicked(DialogFragment fragment) {
                                    super.onPositiveActionClicked(fragment);
                                    // The purchase starts only from the positive button; the
                                    // dialog is found again by its "market_pay" tag when the
                                    // purchase succeeds.
                                    buy(model.getId(), model.getPageType());
                                }
                            };
                            dialogBuilder.title(getActivity().getString(R.string.buy))
                                    .message(String.format(getActivity().getString(R.string.spend_diamond_buying_the_good), "" + model.getPrice()))
                                    .positiveAction(getActivity().getString(R.string.setting_confirm))
                                    .negativeAction(getActivity().getString(R.string.setting_cancel));
                            // The "market_pay" tag must match the one hidden in buy's success
                            // handler.
                            AppUtils.showDialogFragment(getActivity(), dialogBuilder, "market_pay");
                        } else if (model.getGoodsState() == 2) {
                            ((InnerRedirectService) ARouter.getInstance().build("/lremix/service/inner/redirect").navigation())
                                    .innerRedirect(model.getJumpType(), model.getJumpParams());
                        }
                    }
                });
                return adapter;
            }

            @Override
            public Map<String, String> getRequestParams() {
                return null;
            }

            @Override
            public String getRequestUrl() {
                return url;
            }
        });
        // Starts the first and only automatic load of the list.
        mRefreshRecyclerView.forceRefresh();
    }

    /**
     * 佩戴勋章、取消佩戴
     */
    final void takeOfOrEquipMedal(LiveMarketViewModel model) {
        // Skips the request when this tab has no url.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NetRequest.getInstance().post("https://live.app.example/v2/backpack/enable/medal", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("name", model.getName());
                // Sends the inverse of the current state, so an item in use sends enable=false;
                // the medal is named by getName, not by id.
                params.put("enable", model.isUsing() ? "false" : "true");//是否启用
                return params;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                // isUsing() is still the value from before the toggle, so an item that was in use
                // shows the stop message; the refresh then loads the new state.
                ToastUtil.Short(model.isUsing() ? R.string.live_bag_stop_success : R.string.live_bag_use_success);
                mRefreshRecyclerView.forceRefresh();
            }
        });
    }

    /**
     * 背包商品通用操作（聊天气泡、头像框）
     */
    final void enableBackpackGoods(LiveMarketViewModel model) {
        // The empty string marks an unmatched page type, so such types return without a request.
        String requestUrl = "";
        if (TextUtils.equals(model.getPageType(), "chat_effect")) {
            requestUrl = "https://live.app.example/v2/backpack/enable/chat/effect";
        } else if (TextUtils.equals(model.getPageType(), "avatar_frame")) {
            requestUrl = "https://live.app.example/v2/backpack/enable/avatar/frame";
        }
        if (TextUtils.isEmpty(requestUrl)) {
            return;
        }
        NetRequest.getInstance().post(requestUrl, new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + model.getId());
                params.put("enable", model.isUsing() ? "false" : "true");//是否启用
                return params;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.Short(model.isUsing() ? R.string.live_bag_stop_success : R.string.live_bag_use_success);
                mRefreshRecyclerView.forceRefresh();
                // The server returns the new coin balance under "coin", and it is pushed to the
                // user info provider right away.
                long balance = baseResponse.getSimpleDataLong("coin");
                AppUtils.getInstance().getUserInfoProvider().setBalance(balance, -1L);
            }
        });
    }

    final void showGoodsDetailInfo(LiveMarketViewModel model) {
        if (AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            // Logged-out users go to login instead; the dialog's callback reloads the list after
            // it changes the item.
            GoodsDetailInfoDialog dialog = new GoodsDetailInfoDialog(getActivity(), model, () -> mRefreshRecyclerView.forceRefresh());
            dialog.show();
            VdsAgent.showDialog(dialog);
        } else {
            AppUtils.getInstance().getUserInfoProvider().toLogin(getActivity(), 1000);
        }
    }

    final void showEnterEffect(LiveMarketViewModel model) {
        // The effect's resource id is "enter_" plus the item id, so id 12 checks "enter_12"; a
        // missing download shows a toast and returns.
        String resourceId = "enter_" + model.getId();
        if (!GiftResHelper.instance().isGiftResDownloaded(resourceId)) {
            ToastUtil.Short("进场特效资源下载中，请稍候重试");
            return;
        }
        User user = AppUtils.getInstance().getUserInfoProvider().getUser();
        EnterAnim enterAnim = ConfigInfoUtil.instance().getEnterAnimById(model.getId());
        // Both the user and the effect's config entry are needed; if either is missing nothing is
        // shown and no message is given.
        if (user != null && enterAnim != null) {
            LiveUser liveUser = new LiveUser();
            liveUser.avatar = user.headUrl;
            liveUser.name = user.name;
            liveUser.level = user.level;
            liveUser.newEnterAnim = model.getId();
            liveUser.badge = getString(R.string.app_name);
            LiveEnterMessage message = new LiveEnterMessage();
            message.msgType = 4;
            message.content = new LiveEnterMessageContent();
            message.content.liveUser = liveUser;
            // The message text comes from the effect's configured word, not from the item.
            message.content.msg = enterAnim.word;
            // The message is shown only when the parent is an enter-animation container; otherwise
            // the built message is dropped.
            if (getParentFragment() instanceof BaseEnterAnimContainerFragment) {
                ((BaseEnterAnimContainerFragment) getParentFragment()).showEnterAnim(message);
            }
        }
    }

    final void buy(long id, String pageType) {
        // Tagged "market_buy" and silent, so failures reach only the onFailed handler below.
        NetworkRequestBuilder.url("https://live.app.example/v2/mall/pay/goods")
                .post()
                .tag("market_buy")
                .isSilent(true)
                .params("id", "" + id, "type", pageType)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    // On success this shows the success dialog, updates the balance from the
                    // returned "coin", then closes the confirm dialog tagged "market_pay".
                    MarketPaySuccessDialog dialog = new MarketPaySuccessDialog(getActivity());
                    dialog.show();
                    VdsAgent.showDialog(dialog);

                    long balance = response.getSimpleDataLong("coin");
                    AppUtils.getInstance().getUserInfoProvider().setBalance(balance, -1L);
                    AppUtils.hideDialogFragment(getActivity(), "market_pay");
                })
                .onFailed((errorCode, msg) -> {
                    // Error -8 opens the pay dialog with the mall label; any other error shows the
                    // server message as a toast.
                    if (errorCode == -8) {
                        PayDialogProviderImpl.display(requireActivity(), "商城");
                    } else {
                        ToastUtil.Short(msg);
                    }
                })
                .request();
    }

    /**
     * 使用入场效果
     */
    final void equipAnim(long id) {
        // Equipping an effect uses GET with the id, while taking one off uses POST to a separate
        // endpoint.
        NetRequest.getInstance().get("https://live.app.example/user/backpack/enable/effect", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + id);
                return params;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.Short(R.string.live_bag_use_success);
                mRefreshRecyclerView.forceRefresh();
            }
        });
    }

    /**
     * 取消使用入场效果
     */
    final void takeOffAnim(long id) {
        // Only the id is sent; the server decides what is taken off, and the list reloads to show
        // it.
        NetRequest.getInstance().post("https://live.app.example/v2/backpack/off/join/scene", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + id);
                return params;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.Short(R.string.live_bag_stop_success);
                mRefreshRecyclerView.forceRefresh();
            }
        });
    }

    /**
     * 使用贵族特权
     */
    final void equipNoble(long id) {
        // Same pattern as equipAnim: GET with the id, then a toast and a reload.
        NetRequest.getInstance().get("https://live.app.example/user/backpack/enable/noble", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", "" + id);
                return params;
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                ToastUtil.Short(R.string.live_bag_use_success);
                mRefreshRecyclerView.forceRefresh();
            }
        });
    }

    /**
     * Maps the url's path to a page type, ignoring host and query; for example, a url ending in
     * /v2/backpack/medal?p=1 has path /v2/backpack/medal and gives "medal". Medal exists only on
     * the backpack path, and a null or unmatched path falls back to "avatar_frame".
     */
    final String getPageType() {
        // The tabs give their URLs under other hosts than these; the page type goes by the path.
        String path = url == null ? null : android.net.Uri.parse(url).getPath();
        if (TextUtils.equals("/v2/backpack/avatar/frame", path)
                || TextUtils.equals("/v2/mall/avatar/frame", path)) {
            return "avatar_frame";
        } else if (TextUtils.equals("/v2/backpack/chat/effect", path)
                || TextUtils.equals("/v2/mall/chat/effect", path)) {
            return "chat_effect";
        } else if (TextUtils.equals("/v2/backpack/join/scene", path)
                || TextUtils.equals("/v2/mall/join/scene", path)) {
            return "join_scene";
        } else if (TextUtils.equals("/v2/backpack/props", path)
                || TextUtils.equals("/v2/mall/props", path)) {
            return "props";
        } else if (TextUtils.equals("/v2/backpack/medal", path)) {
            return "medal";
        }
        return "avatar_frame";
    }


}
