package qsbk.app.live;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.live.ui.LivePullActivity;
import stubserver.LiveEndpoints;
import stubserver.StubServer;

/** A barrage is paid from the balance and flies over the room; without the coins, the pay prompt. */
@RunWith(RobolectricTestRunner.class)
public class LiveBarrageTest {

    private LivePullActivity mRoom;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        LiveTests.signIn(3);
        mRoom = LiveTests.openRoom(LiveEndpoints.ANCHOR_ID, LiveEndpoints.ROOM_ID);
    }

    @Test
    public void barrageIsPaidAndChecked() {
        LiveTests.waitUntil(() -> ConfigInfoUtil.instance().getBarrageList() != null && !ConfigInfoUtil.instance().getBarrageList().isEmpty());
        mRoom.findViewById(R.id.tv_barrage_switch).performClick();
        // the barrage crosses the layer at once here (no animation time), so what it adds is recorded
        List<String> flown = new ArrayList<>();
        ((ViewGroup) mRoom.findViewById(R.id.fl_barrage_anim)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(((TextView) child).getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        EditText input = mRoom.findViewById(R.id.et_comment);
        input.setText("fly high");
        mRoom.findViewById(R.id.btn_send).performClick();
        LiveTests.waitUntil(() -> LiveEndpoints.coins(LiveTests.VIEWER) == 1);
        LiveTests.waitUntil(() -> flown.contains("viewer5101: fly high"));
        LiveTests.waitUntil(() -> AppUtils.getInstance().getUserInfoProvider().getBalance() == 1);

        // one coin left: the barrage is not sent, the pay prompt shows and the text stays
        input.setText("once more");
        mRoom.findViewById(R.id.btn_send).performClick();
        LiveTests.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("once more", input.getText().toString());
        assertEquals(1, LiveEndpoints.coins(LiveTests.VIEWER));
    }
}
