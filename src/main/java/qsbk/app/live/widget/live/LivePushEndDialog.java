/*
 * Shows an anchor's end-of-broadcast dialog with duration, viewers, likes and gifts. initData sets
 * the title and asks the server for the close info, and a good answer goes through setLiveData
 * into showLiveData. setLiveData can also be called straight from the room, and each call
 * overwrites the four numbers and redraws them. initView must have run before any setLiveData
 * call, because showLiveData writes into the text views it finds.
 */
package qsbk.app.live.widget.live;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.live.R;

/**
 * The anchor's end of broadcast: how long it ran, how many watched and liked, and the gifts
 * taken. The numbers come from the room (setLiveData) or from the server's close info.
 */
public class LivePushEndDialog extends LiveEndDialog {
    protected String mStreamId;
    protected TextView tvLiveDuration;
    protected TextView tvLiveUserCount;
    protected TextView tvLiveLikeCount;
    protected TextView tvLiveGiftCount;

    protected long liveDuration;
    protected long liveUserCount;
    protected long liveLikeCount;
    protected long liveGiftCount;

    public LivePushEndDialog(Context context, User user, View.OnClickListener confirmClickListener, long roomId, String streamId) {
        super(context, user, confirmClickListener, roomId);
        mStreamId = streamId;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_push_end_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        tvLiveDuration = findViewById(R.id.tv_live_duration);
        tvLiveUserCount = findViewById(R.id.tv_live_user_count);
        tvLiveLikeCount = findViewById(R.id.tv_live_like_count);
        tvLiveGiftCount = findViewById(R.id.tv_live_gift_count);
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText(R.string.live_push_ended);
        // The request is sent each time the dialog initialises, so its answer can replace numbers
        // the room already set.
        getLiveData();
    }

    protected void getLiveData() {
        NetRequest.getInstance().get("https://live.example/v1/stream/close/info", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", String.valueOf(mRoomId));
                params.put("stream_id", mStreamId);
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A nonzero err returns before setLiveData, so the views keep whatever they showed
                // before.
                if (response.optInt("err") != 0) {
                    return;
                }
                // optLong gives 0 for a missing key; coupon_count is what fills the gift count.
                setLiveData(response.optLong("during"), response.optLong("visitor_count"),
                        response.optLong("like_count"), response.optLong("coupon_count"));
            }
        }, "stream_close", true);
    }

    /**
     * duration in seconds.
     */
    public void setLiveData(long duration, long userCount, long likeCount, long giftCount) {
        liveDuration = duration;
        liveUserCount = userCount;
        liveLikeCount = likeCount;
        liveGiftCount = giftCount;
        showLiveData();
    }

    protected void showLiveData() {
        // %02d sets a minimum width only: 3725 seconds gives 1 hour, 125 % 60 = 2 minutes...
        // precisely 3725/3600 = 1, 3725%3600/60 = 2, 3725%60 = 5, so "01:02:05", while 360000
        // seconds gives "100:00:00".
        tvLiveDuration.setText(String.format("%02d:%02d:%02d", liveDuration / 3600, liveDuration % 3600 / 60, liveDuration % 60));
        tvLiveUserCount.setText(FormatUtils.formatNum(liveUserCount));
        tvLiveLikeCount.setText(FormatUtils.formatNum(liveLikeCount));
        tvLiveGiftCount.setText(FormatUtils.formatNum(liveGiftCount));
    }
}
