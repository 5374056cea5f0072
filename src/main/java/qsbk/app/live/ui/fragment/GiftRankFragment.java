/*
 * newInstance packs the options into arguments, initView unpacks them and binds an adapter over
 * mRanks, and initData fetches one rank list. The URL depends on the type, and the user parameters
 * are added only when a user was passed. Each response replaces the whole list, with the anchor's
 * entry first when one was given. Rows show rank, name, coupon count and avatar, and a tap opens
 * that user's page unless the row is marked not to.
 */
package qsbk.app.live.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankData;

/**
 * One page of the gift rank: who sent the most (type 1) or received the most (type 2) in the
 * period (timeType), or, for a user, that user's own rank. The anchor's own entry, when given,
 * heads the receive page.
 */
public class GiftRankFragment extends BaseFragment {
    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 2;

    /**
     * Only TYPE_RECEIVE selects the receive URL, so any other value, including 0, loads the send
     * rank.
     */
    private int mType;
    private User mUser;
    private boolean mIsAnchor;
    /**
     * Sent unchanged as time_type, and 0 when the argument is missing.
     */
    private int mTimeType;
    private GiftRankData mAnchorGiftRank;

    /**
     * The adapter holds this same list, so it is changed in place and then notified, never
     * replaced.
     */
    private final List<GiftRankData> mRanks = new ArrayList<>();
    private RankAdapter mAdapter;

    public static GiftRankFragment newInstance(int type, User user, boolean isAnchor, int timeType, GiftRankData anchorGiftRank) {
        GiftRankFragment fragment = new GiftRankFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putSerializable("user", user);
        args.putBoolean("isAnchor", isAnchor);
        args.putInt("timeType", timeType);
        args.putSerializable("anchorGiftRank", anchorGiftRank);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_gift_rank_fragment;
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            // A missing "type" key falls back to TYPE_SEND; with no arguments at all the field
            // stays 0, which still loads the send rank.
            mType = args.getInt("type", TYPE_SEND);
            mUser = (User) args.getSerializable("user");
            mIsAnchor = args.getBoolean("isAnchor");
            mTimeType = args.getInt("timeType");
            mAnchorGiftRank = (GiftRankData) args.getSerializable("anchorGiftRank");
        }
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RankAdapter(getActivity(), mRanks);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        NetworkRequestBuilder builder = NetworkRequestBuilder.url(mType == TYPE_RECEIVE
                        ? "https://live.example/coupon/receive/rank" : "https://live.example/coupon/send/rank")
                .method(0)
                .lifecycle(this)
                .params("time_type", String.valueOf(mTimeType));
        // Without a user the general rank is loaded; with one, its origin id and origin are sent
        // as user_id and source.
        if (mUser != null) {
            builder.params("user_id", String.valueOf(mUser.getOriginId()))
                    .params("source", String.valueOf(mUser.getOrigin()));
        }
        builder.onSuccess(new NetworkRequestBuilder.OnSuccessCallback<BaseResponse>() {
            @Override
            public void call(BaseResponse response) {
                List<GiftRankData> ranks = BaseResponseExKt.getListResponse(response, "ranks", new TypeToken<List<GiftRankData>>() {
                });
                // Clearing first makes a repeated load replace the rows instead of appending to
                // them.
                mRanks.clear();
                // The anchor's entry, when passed, is put first whatever the page type.
                if (mAnchorGiftRank != null) {
                    mRanks.add(mAnchorGiftRank);
                }
                // When the list is missing, the anchor entry alone is shown, or no rows at all.
                if (ranks != null) {
                    mRanks.addAll(ranks);
                }
                mAdapter.notifyDataSetChanged();
            }
        }).request();
    }

    private static class RankAdapter extends BaseRecyclerViewAdapter<GiftRankData> {
        RankAdapter(Context context, List<GiftRankData> ranks) {
            super(context, ranks);
        }

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.live_gift_rank_item;
        }

        @Override
        protected void updateData(int viewType, ViewHolder holder, int position, GiftRankData data) {
            // A positive rank is shown as it is; otherwise the position plus one is shown. For
            // example, rank 0 at position 2 shows 3.
            holder.setText(R.id.tv_rank, String.valueOf(data.rank > 0 ? data.rank : position + 1));
            holder.setText(R.id.tv_name, data.nickname);
            holder.setText(R.id.tv_coupon, String.valueOf(data.couponCount));
            ((SimpleDraweeView) holder.getView(R.id.iv_avatar)).setImageURI(data.getAvatarUrl());
            // The listener is set again on each bind and captures this row's data, so a reused
            // holder opens the right user.
            holder.itemView.setOnClickListener(v -> {
                // notJump 1 makes the row do nothing; any other value opens the page.
                if (data.notJump != 1) {
                    // Only id, origin and origin id are filled in, so the user page gets no name
                    // or avatar from here.
                    User user = new User();
                    user.id = data.platformId;
                    user.origin = data.source;
                    user.originId = data.originId;
                    // mContext is cast to Activity, so the adapter needs an Activity context, as
                    // initView gives it with getActivity().
                    AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) mContext, user);
                }
            });
        }
    }
}
