/*
 * Builds the guard purchase page from the GuardResponse already held by GuardActivity: a
 * horizontal list of paid options, a four-column grid of privileges, an open-or-renew label and a
 * preview of the expiry date. Picking an option updates the preview through onUpdateExpire. The
 * pay button first asks the activity's pay presenter about the balance, then either opens its
 * top-up dialog or sends the purchase request in doPay. A successful purchase updates the stored
 * balance, makes the activity reload its data and reports the purchase for the current live room.
 */
package qsbk.app.live.ui.guard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.NoblePrivilege;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.helper.LiveHelper;

public class GuardPayFragment extends BaseFragment {

    private static final String TAG = "GuardPayFragment";

    protected GuardPayAdapter mPayAdapter;
    protected RecyclerView mRecyclerView;
    protected RecyclerView mPrivilegesRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected int getLayoutId() {
        return R.layout.live_guard_pay_fragment;
    }

    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mPrivilegesRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_privileges);
    }

    @Override
    protected void initData() {
        // These keep their null and false values when the host is not a GuardActivity or has no
        // response yet; both adapters are then built with null lists.
        List<GuardPayItem> itemList = null;
        List<NoblePrivilege> privilegeList = null;
        boolean isOpen = false;

        if (getActivity() instanceof GuardActivity) {
            GuardResponse guardResponse = ((GuardActivity)getActivity()).mGuardResponse;
            if (guardResponse != null) {
                if (guardResponse.pay_info != null) {
                    itemList = guardResponse.pay_info.payItems;
                    privilegeList = guardResponse.pay_info.privileges;
                }

                // Any non-null self counts as already opened, whether or not it is still valid,
                // and picks the renew label below.
                if (guardResponse.self != null) {
                    isOpen = true;
                }
            }
        }

        mPayAdapter = new GuardPayAdapter(getActivity(), itemList);
        mPayAdapter.setOnPayItemSelectedListenr(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Looks the chosen item up again rather than using the view, because the adapter
                // has already stored the new index when this runs.
                GuardPayItem item = getSelectedPayItem();
                if (item != null) {
                    onUpdateExpire(item);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        mRecyclerView.setAdapter(mPayAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        mPrivilegesRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false));
        mPrivilegesRecyclerView.setAdapter(new GuardPrivilegeAdapter(getActivity(), privilegeList));
        mPrivilegesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mPrivilegesRecyclerView.setHasFixedSize(true);

        ((TextView)findViewById(R.id.tv_status)).setText(isOpen ? R.string.live_guard_renew : R.string.noble_open_immediately);
        // The first option matches the adapter's starting index of 0, so the preview agrees with
        // the preselected row; with no options, null is passed and the expiry line is hidden.
        GuardPayItem defaultItem = null;
        if (itemList != null && !itemList.isEmpty()) {
            defaultItem = itemList.get(0);
        }
        onUpdateExpire(defaultItem);

        bindClick(R.id.btn_pay, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                GuardPayItem item = getSelectedPayItem();
                if (item != null) {
                    // The balance check comes before any request: if the presenter reports the
                    // balance is short of the price, only the top-up dialog is shown and no
                    // request is sent.
                    if (getActivity() instanceof GuardActivity &&
                            ((GuardActivity)getActivity()).mPayPresenter.isInsufficientBalance(item.price)) {
                        ((GuardActivity)getActivity()).mPayPresenter.showToPayDialog();
                    } else {
                        doPay(item);
                    }
                }
            }
        });
    }

    /**
     * Turns the adapter's stored index into an item, or null when there is no data or the index is
     * past the end, e.g. index 2 with only two options.
     */
    private GuardPayItem getSelectedPayItem() {
        List<GuardPayItem> items = mPayAdapter.getData();
        if (items != null && mPayAdapter.getSelectedItem() < items.size()) {
            return items.get(mPayAdapter.getSelectedItem());
        }

        return null;
    }

    /**
     * Sends the purchase as a GET request; the saving dialog is shown before the request and
     * hidden again in onFinished.
     */
    private void doPay(final GuardPayItem guardPayItem) {
        NetRequest.getInstance().get("https://api.example/user/pay4guardian", new Callback() {
            @Override
            public void onPreExecute() {
                showSavingDialog(R.string.register_commit_processing);
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                if (getActivity() instanceof GuardActivity) {
                    User anchor = ((GuardActivity)getActivity()).mAnchor;
                    if (anchor != null) {
                        // Target parameters are sent only when the activity has an anchor; the
                        // option's pid is always sent.
                        params.put("t_s", String.valueOf(anchor.getOrigin()));
                        params.put("t_id", String.valueOf(anchor.getOriginId()));
                    }
                }
                params.put("pid", String.valueOf(guardPayItem.payId));
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                ToastUtil.Short(R.string.request_committed);
                // The coin value from the response becomes the stored balance.
                long coin = response.getSimpleDataLong("coin");
                AppUtils.getInstance().getUserInfoProvider().setBalance(coin, -1L);

                if (getActivity() instanceof GuardActivity) {
                    ((GuardActivity) getActivity()).forceRefresh();
                }

                statGuard(guardPayItem);
            }

            @Override
            public void onFinished() {
                hideSavingDialog();
            }

            @Override
            public void onFailed(int code, String msg) {
                // Failure code -10000 leads to the same top-up dialog the pay button opens when
                // the balance is short; any other failure shows the server message.
                if (code == -10000 && getActivity() instanceof GuardActivity) {
                    ((GuardActivity) getActivity()).mPayPresenter.showToPayDialog();
                } else {
                    ToastUtil.Short(msg);
                }
            }
        }, "guard_pay", true);
    }

    /**
     * Reports against the anchor of the current live room, not GuardActivity's anchor; if there is
     * no live activity or it has no anchor, a warning is logged and nothing is reported.
     */
    private void statGuard(GuardPayItem guardPayItem) {
        LiveBaseActivity activity = LiveHelper.getLivingActivity();
        if (activity == null) {
            StatServiceHelper.w(TAG, "statGuard: liveBaseActivity is null, return");
            return;
        }
        User anchor = activity.getAnchor();
        if (anchor == null) {
            StatServiceHelper.w(TAG, "statGuard: anchor is null, return");
            return;
        }
        LiveStat.statGuard(anchor,guardPayItem);
    }

    /**
     * Computes the preview as a base date plus the option's length in 30-day months, or hides the
     * line when no option is given.
     */
    private void onUpdateExpire(GuardPayItem item) {
        TextView tv = (TextView) findViewById(R.id.tv_expire);
        if (item != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            if (getActivity() instanceof GuardActivity) {
                GuardResponse guardResponse = ((GuardActivity) getActivity()).mGuardResponse;
                // The base is the current expiry only when self is valid and expire is non-empty;
                // otherwise, or if parsing fails, the base stays today.
                if (guardResponse != null && guardResponse.self != null && guardResponse.self.valid && !TextUtils.isEmpty(guardResponse.self.expire)) {
                    // format yyyy-MM-dd
                    Date date = null;
                    try {
                        date = sdf.parse(guardResponse.self.expire);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (date != null) {
                        calendar.setTime(date);
                    }
                }
            }

            // Each month counts as 30 days, e.g. month 3 plus rewardMonth 1 adds 120 days to the
            // base date.
            calendar.add(Calendar.DAY_OF_MONTH, (item.month + item.rewardMonth) * 30);
            String expire = sdf.format(calendar.getTime());
            tv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv, View.VISIBLE);
            tv.setText(getString(R.string.noble_open_expired_at, expire));
        } else {
            tv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tv, View.GONE);
        }
    }
}
