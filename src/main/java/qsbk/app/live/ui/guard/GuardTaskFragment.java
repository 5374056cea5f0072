package qsbk.app.live.ui.guard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.UserTask;
import qsbk.app.live.ui.helper.LevelHelper;
import qsbk.app.live.widget.ExpProgressView;

/**
 * Fills the guard task page from GuardActivity's GuardResponse in one of two modes chosen by the
 * "anchor" argument. In viewer mode it shows level progress, expiry, the task list and a renew
 * button that moves the activity's pager to index 1; in anchor mode those sections are hidden.
 * Both modes show the group-gift section, whose button either draws a reward through doDraw when
 * sponsors exist or returns a gift category to the calling activity and closes it. A draw updates
 * the group-gift text and shows the result dialog.
 */
public class GuardTaskFragment extends BaseFragment {

    private boolean mAnchor;
    protected RecyclerView mRecyclerView;

    /**
     * The flag must be passed through here, since onCreate reads it from the arguments; without
     * arguments it falls back to viewer mode.
     */
    public static Fragment newInstance(boolean isAnchor) {
        Bundle args = new Bundle();
        args.putBoolean("anchor", isAnchor);

        GuardTaskFragment fragment = new GuardTaskFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mAnchor = args.getBoolean("anchor", false);
        }
    }

    protected int getLayoutId() {
        return R.layout.live_guard_task_fragment;
    }

    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        if (mAnchor) {
            setGone(R.id.container_level);
            setGone(R.id.container_daily_task);
            setGone(R.id.container_bottom_bar);
        } else {
            List<UserTask> itemList = null;

            if (getActivity() instanceof GuardActivity) {
                GuardResponse guardResponse = ((GuardActivity) getActivity()).mGuardResponse;

                if (guardResponse != null) {
                    GuardSelf self = guardResponse.self;
                    if (self != null) {
                        TextView progressView = (TextView) findViewById(R.id.tv_progress);
                        // Shown as progress over max, e.g. "30/100".
                        progressView.setText(String.format("%s/%s", self.progress, self.max));

                        ExpProgressView progress = (ExpProgressView) findViewById(R.id.progress);
                        progress.setMax(self.max);
                        progress.setProgress(self.progress);

                        LevelHelper.setGuardLevelText((TextView)findViewById(R.id.tv_level), self.level);
                        LevelHelper.setGuardLevelText((TextView)findViewById(R.id.tv_my_level), self.level);
                        TextView levelDescView = (TextView) findViewById(R.id.tv_level_desc);
                        levelDescView.setText(self.desc);

                        ((TextView) findViewById(R.id.tv_expire)).setText(self.valid ? getString(R.string.noble_open_expired_at, self.expire) : getString(R.string.live_guard_expired));
                        ((TextView) findViewById(R.id.btn_pay)).setText(self.valid ? R.string.live_guard_renew : R.string.live_guard_renew_immediately);
                    }

                    itemList = guardResponse.task_info;
                }
            }

            GuardTaskAdapter adapter = new GuardTaskAdapter(getActivity(), itemList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(true);

            // The list height is fixed at 66dp per task, e.g. three tasks give dp2Px(66) * 3; with
            // a null or empty list the layout height is left as it is.
            if (itemList != null && !itemList.isEmpty()) {
                ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
                lp.height = WindowUtils.dp2Px(66) * itemList.size();
            }
        }

        User user = AppUtils.getInstance().getUserInfoProvider().getUser();

        List<User> sponsors = null;
        if (getActivity() instanceof GuardActivity) {
            GuardResponse guardResponse = ((GuardActivity) getActivity()).mGuardResponse;

            // With a pack, its sponsors and description fill the section; without one, viewers
            // have the whole section hidden, while anchors keep it.
            if (guardResponse != null && guardResponse.pack != null) {
                sponsors = guardResponse.pack.sponsors;
                String desc = guardResponse.pack.desc;

                onUpdateGroupGift(desc);
            } else if (!mAnchor) {
                View groupGiftContainer = findViewById(R.id.container_group_gift);
                groupGiftContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(groupGiftContainer, View.GONE);
            }
        }

        // Computed once here and captured by the listener, so the button's action stays fixed
        // until initData runs again.
        final boolean hasSponsored = sponsors != null && !sponsors.isEmpty();
        findViewById(R.id.iv_group_gift).setSelected(hasSponsored);

        View groupGiftEmptyView = findViewById(R.id.tv_group_gift_empty);
        // The empty label shows only for an anchor with no sponsors; in that same case the send
        // button is hidden, and in every other case the button shows.
        int emptyVisibility = hasSponsored || !mAnchor ? View.GONE : View.VISIBLE;
        groupGiftEmptyView.setVisibility(emptyVisibility);
        VdsAgent.onSetViewVisibility(groupGiftEmptyView, emptyVisibility);
        TextView btnSendGroupGift = (TextView) findViewById(R.id.btn_send);
        int sendVisibility = hasSponsored || !mAnchor ? View.VISIBLE : View.GONE;
        btnSendGroupGift.setVisibility(sendVisibility);
        VdsAgent.onSetViewVisibility(btnSendGroupGift, sendVisibility);
        btnSendGroupGift.setText(hasSponsored ? R.string.game_lottery : R.string.live_guard_group_gift_send);
        btnSendGroupGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // With sponsors the button draws; without them it hands back category 3 as the
                // activity result and finishes, leaving the caller to act on it.
                if (hasSponsored) {
                    doDraw();
                } else {
                    // The fragment may have been detached by the time of the tap, so there may be
                    // no activity to return a result to.
                    if (getActivity() == null) {
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("giftCategoryId", 3L);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            }
        });

        View sponsorLabelView = findViewById(R.id.tv_group_gift_sender);
        // The sponsor label and list share one visibility, and the list is only set up when there
        // are sponsors to show.
        int sponsorVisibility = hasSponsored ? View.VISIBLE : View.GONE;
        sponsorLabelView.setVisibility(sponsorVisibility);
        VdsAgent.onSetViewVisibility(sponsorLabelView, sponsorVisibility);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_sender);
        recyclerView.setVisibility(sponsorVisibility);
        VdsAgent.onSetViewVisibility(recyclerView, sponsorVisibility);
        if (hasSponsored) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(new GuardGroupGiftSponsorAdapter(getActivity(), sponsors));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
        }

        // The avatar and name stay as laid out when the user provider has no user.
        if (user != null) {
            ((SimpleDraweeView)findViewById(R.id.iv_avatar)).setImageURI(user.getAvatar());

            ((TextView)findViewById(R.id.tv_name)).setText(user.getName());
        }

        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Does nothing unless the host is a GuardActivity with a pager.
                if (getActivity() instanceof GuardActivity && ((GuardActivity) getActivity()).mPager != null) {
                    ((GuardActivity) getActivity()).mPager.setCurrentItem(1);
                }
            }
        });
    }

    private void onUpdateGroupGift(String desc) {
        TextView textView = (TextView)findViewById(R.id.tv_group_gift);
        // desc is rendered as HTML markup, so the server text can carry formatting.
        textView.setText(Html.fromHtml(desc));
    }

    private void doDraw() {
        // POSTs with the anchor's target parameters when they are known; otherwise the request is
        // sent with no parameters.
        NetRequest.getInstance().post("https://api.example/guardian/draw", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                if (getActivity() instanceof GuardActivity) {
                    User anchor = ((GuardActivity) getActivity()).mAnchor;
                    if (anchor != null) {
                        params.put("t_s", String.valueOf(anchor.getOrigin()));
                        params.put("t_id", String.valueOf(anchor.getOriginId()));
                    }
                }

                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                JSONObject data = response.getData("data");
                if (data != null) {
                    // optString returns an empty string for missing keys, so a partial payload
                    // still updates the text and opens the dialog; a missing data object does
                    // neither.
                    onUpdateGroupGift(data.optString("de"));
                    GuardDrawResultDialog dialog = new GuardDrawResultDialog(getActivity(), data.optString("icon"), data.optString("text"));
                    dialog.show();
                    VdsAgent.showDialog(dialog);
                }
            }
        });
    }
}
