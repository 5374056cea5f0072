/*
 * Previews one local video picked from the upload grid and lets the user confirm it. The video
 * arrives as a serialized FeedItem under the extra "data" and plays on a loop. Tapping the video
 * toggles pause, and a play icon shows while paused. The confirm button returns the same item
 * under "data" with RESULT_OK. Without an item, the screen closes at once.
 */
package qsbk.app.live.ui.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.model.FeedItem;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.live.R;

public class VideoSelectPlayActivity extends BaseActivity {

    protected FeedItem mVideo;

    protected VideoView mVideoView;
    protected ImageView ivPlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window background is made transparent, so only what the layout draws is visible.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_video_select_play_activity;
    }

    @Override
    protected void initView() {
        setUp();
        AppUtils.addSupportForTransparentStatusBarMargin(findViewById(R.id.iv_up));
        AppUtils.addSupportForTransparentStatusBarMargin(findViewById(R.id.iv_confirm));
        mVideoView = findViewById(R.id.video_local);
        ivPlay = findViewById(R.id.iv_play);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            mVideo = (FeedItem) intent.getSerializableExtra("data");
        }
        // Without a video there is nothing to play or return, so the screen closes before any
        // listener is set.
        if (null == mVideo) {
            finish();
            return;
        }


        findViewById(R.id.iv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                Intent data = new Intent();
                // The object that was received is sent back, so the caller gets the item as the
                // grid built it, including width and height.
                data.putExtra("data", mVideo);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });

        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The play icon is visible only while the video is paused, as a cue to tap again.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    ivPlay.setVisibility(View.VISIBLE);
                } else {
                    ivPlay.setVisibility(View.GONE);
                    mVideoView.start();
                }
            }
        });
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is switched on once the player is prepared. Start is called here as well
                // as right after setVideoPath below.
                mp.setLooping(true);
                mp.start();
            }
        });

        mVideoView.setVideoPath(mVideo.getVideoUrl());
        mVideoView.start();
    }

    public static void launch(Context context, FeedItem video, int requestCode) {
        Intent intent = new Intent(context, VideoSelectPlayActivity.class);
        intent.putExtra("data", video);
        // Only an Activity can receive a result. From any other Context the screen starts in a new
        // task, and requestCode is not used.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected boolean isNeedImmersiveNavigationBar() {
        return true;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

}
