package qsbk.app.business.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static qsbk.app.qarticle.ArtTestSupport.waitUntil;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.qiushibaike.statsdk.StatSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.AppLauncher;
import qsbk.app.R;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.NetworkChangeAlertActivity;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.business.media.video.QiushiListPlayerView2;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.qarticle.topic.QiushiTopicActivity;
import stubserver.ArticleEndpoints;
import stubserver.StubServer;

/**
 * A video article in a list shows its player, and the list plays it by itself; a turn to
 * mobile data while it plays asks whether to go on. The list is
 * read as the window lays it out (a screen tall enough for both rows): laying it out again at
 * another size would leave the player looking half off screen to the helper's posted check.
 */
@RunWith(RobolectricTestRunner.class)
public class ListVideoAutoPlayTest {

    @Test
    @Config(qualifiers = "h800dp")
    public void theVideoOnScreenPlaysByItself() throws Exception {
        StubServer.start();
        ArticleEndpoints.resetArticles();
        ArticleEndpoints.addQiushiTopic("9", "#猫#");
        ArticleEndpoints.addArticle("4001", "猫跳上了冰箱", "甲", false, "9", 5);
        ArticleEndpoints.setVideo("4001", "https://video.video-host.example/4001.mp4", 1.5, 8000);
        ArticleEndpoints.addArticle("4002", "一段文字", "乙", false, "9", 1);
        AppLauncher.start();

        QiushiTopic topic = new QiushiTopic();
        topic.id = 9;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QiushiTopicActivity.class);
        intent.putExtra("topic", topic);
        Activity screen = AppLauncher.open(intent);
        View content = screen.findViewById(R.id.fl_content);
        waitUntil(() -> AppLauncher.texts(content).contains("猫跳上了冰箱"));

        ListView list = screen.findViewById(R.id.id_qiushi_topic_listview);
        QiushiListPlayerView2 player = list.getChildAt(0).findViewById(R.id.player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals("https://video.video-host.example/4001.mp4", player.getVideo());
        waitUntil(() -> player.getQBPlayer() != null);
        assertNotNull(player.getQBPlayer());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.player).getVisibility());

        // the stand-in has no such video and answers 404: the player reports that HTTP error (2004)
        waitUntil(() -> !StatSDK.events("play_video").isEmpty());
        assertEquals("2004", StatSDK.events("play_video").get(0)[2]);

        // the network turns to mobile data while it plays: it stops, the alert asks, 继续播放 goes on
        // (the engine here has no video to read, so it is told to play once it has given up)
        waitUntil(() -> player.getQBPlayer().getPlayState() == IQBPlayer.STATE_IDLE);
        player.getQBPlayer().changeStateTo(IQBPlayer.STATE_PLAYING);
        ConnectivityManager network = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent alert = AppLauncher.nextStarted(Duration.ofSeconds(2));
        assertEquals(NetworkChangeAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertFalse(player.isPlaying());
        AppLauncher.open(alert);
        List<Integer> states = new ArrayList<>();
        player.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onPlayStateChanged(IQBPlayer qbPlayer, int oldState, int newState) {
                states.add(newState);
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> states.contains(IQBPlayer.STATE_PREPARING) || states.contains(IQBPlayer.STATE_PLAYING));
    }
}
