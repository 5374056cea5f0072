package qsbk.app.live;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.live.widget.game.crystal.history.CrystalHistoryDialog;
import qsbk.app.live.widget.game.crystal.result.CrystalResultDialog;
import qsbk.app.live.widget.game.mining.MiningDrawTipsDialog;
import stubserver.LiveEndpoints;
import stubserver.LiveSocketPlay;
import stubserver.StubServer;

/** The room's games from its game menu: a lottery draw; a crystal bet (the gift box's balance follows), its round's step, result and history; a mining dig. */
@RunWith(RobolectricTestRunner.class)
public class LiveGameTest {

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(1000);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void lotteryCrystalMining() {
        // the lottery: the first box of the silver kind costs 10 and gives its gift
        openGame("抽奖");
        ViewGroup item = mRoom.findViewById(R.id.item_1);
        LiveTests.waitUntil(() -> LiveTests.findText(item, "10") != null);
        // a draw is taken only half a second after the last click
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        item.performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 990);
        LiveTests.waitUntil(() -> LiveTests.findText(mRoom.findViewById(R.id.fl_my_anim), "小花") != null);


        // the crystal game: 10 crystals on the first box
        openGame("水晶");
        View box = mRoom.findViewById(R.id.crystal_box_1);
        LiveTests.waitUntil(() -> box.getTag() != null);
        LiveTests.click(LiveTests.findText(mRoom.findViewById(R.id.bet_options), "10"));
        box.performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 980);
        LiveTests.waitUntil(() -> "赠送:10".contentEquals(((TextView) box.findViewById(R.id.tv_my_bet)).getText()));
        // the room's gift box shows the balance after the bet
        mRoom.findViewById(R.id.live_gift_entry_btn).performClick();
        TextView balance = mRoom.findViewById(R.id.gift_box).findViewById(R.id.tv_balance);
        LiveTests.waitUntil(() -> "980".contentEquals(balance.getText()));

        // the round opens (its step, 153, comes first): the bettor's result, then the history
        LiveSocketPlay.crystalOpen(LiveEndpoints.ROOM_ID);
        LiveTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CrystalResultDialog);
        mRoom.findViewById(R.id.btn_mvp).performClick();
        LiveTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CrystalHistoryDialog);
        Dialog history = ShadowDialog.getLatestDialog();
        LiveTests.waitUntil(() -> LiveTests.findText(history.getWindow().getDecorView(), "x3") != null);

        // mining: a cell of the silver mine costs 10, after the confirmation, and shows what it hid
        openGame("挖矿");
        RecyclerView cells = mRoom.findViewById(R.id.mine_items);
        LiveTests.waitUntil(() -> cells.getChildCount() == 15);
        cells.getChildAt(0).performClick();
        LiveTests.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MiningDrawTipsDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 970);
        LiveTests.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("x1"));
    }

    /** Opens the game menu from the room's play button and picks the game named name. */
    private void openGame(String name) {
        LiveTests.waitUntil(() -> mRoom.mLiveButtonPresenter.getCustomBtn("play") != null);
        mRoom.mLiveButtonPresenter.getCustomBtn("play").performClick();
        View menu = mRoom.findViewById(R.id.container_game_options);
        LiveTests.waitUntil(() -> LiveTests.findText(menu, name) != null);
        LiveTests.click(LiveTests.findText(menu, name));
    }
}
