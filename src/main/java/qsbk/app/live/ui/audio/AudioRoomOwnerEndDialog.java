/*
 * Reuses the live-stream end summary for an audio room. The viewer and like counts are hidden
 * along with their labels, the title and gift label are replaced, and the figures are loaded from
 * the audio close endpoint instead.
 */
package qsbk.app.live.ui.audio;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.live.R;
import qsbk.app.live.widget.live.LivePushEndDialog;

/**
 * 显示音频直播结束后的数据。
 */
public class AudioRoomOwnerEndDialog extends LivePushEndDialog {
    public AudioRoomOwnerEndDialog(Context context, User user, View.OnClickListener goBackClickListener, long mRoomId, String mStreamId) {
        super(context, user, goBackClickListener, mRoomId, mStreamId);
    }

    @Override
    protected void initView() {
        super.initView();
        tvLiveUserCount.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvLiveUserCount, View.GONE);
        View userTitle = findViewById(R.id.tv_live_user_title);
        userTitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(userTitle, View.GONE);
        tvLiveLikeCount.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvLiveLikeCount, View.GONE);
        View likeTitle = findViewById(R.id.tv_live_like_title);
        likeTitle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(likeTitle, View.GONE);
    }

    @Override
    protected void initData() {
        super.initData();
        // Called after super.initData, so any text the base class sets for these views is
        // replaced.
        tvTitle.setText(R.string.audio_room_ended);
        ((TextView)findViewById(R.id.tv_live_gift_title)).setText(R.string.audio_room_gift_count);
    }

    @Override
    protected void getLiveData() {
        NetRequest.getInstance().get("https://api.app.example/v1/audio/close/info", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("room_id", String.valueOf(mRoomId));
                params.put("stream_id", mStreamId);
                return params;
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A non-zero err, or a duration of zero or less, leaves the summary untouched. For
                // example, a "during" of 0 returns before any field is set.
                if (response.optInt("err") != 0 || response.optLong("during") <= 0) {
                    return;
                }
                liveDuration = response.optLong("during");
                // The coupon_count value fills the gift count, which is shown under the gift label
                // set in initData.
                liveGiftCount = response.optLong("coupon_count");
                showLiveData();
            }
        }, "stream_close", true);
    }
}
