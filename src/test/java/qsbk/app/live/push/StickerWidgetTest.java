/*
 * Holds two push-room tests built on the PushSupport steps. The first sends a viewer's
 * face-sticker message through the socket and waits until the sticker's bundle is unpacked on
 * disk. It then opens the tools, picks a widget from the panel, and checks that LiveSocketPush
 * holds it and that the widget container has exactly one view. Finally it takes the widget off
 * through that view's delete button and checks that both the room's widget and the container are
 * cleared. The second test opens the same panel and checks that the picture tab keeps a nonzero
 * scale while it is not selected.
 */
package qsbk.app.live.push;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import qsbk.app.core.utils.CachePath;
import qsbk.app.live.R;
import qsbk.app.live.ui.LivePushActivity;
import stubserver.LiveSideEndpoints;
import stubserver.LiveSocket;
import stubserver.LiveSocketPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.live.push.PushSupport.*;

/** A viewer's face sticker reaches the anchor's sticker helper, which fetches and unpacks its bundle; the anchor places a widget and takes it off. */
@RunWith(RobolectricTestRunner.class)
public class StickerWidgetTest {

    private static final long ANCHOR = 5921;
    private static final long CY = 5922;

    @Test
    public void faceStickerAndWidget() throws Exception {
        startApp(ANCHOR, "Ada");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        LiveSideEndpoints.Broadcast broadcast = goLive(push, ANCHOR, "Dress up");

        // Registered before the sticker message arrives, so the download sees 100 free and 100
        // available blocks at its temp path.
        ShadowStatFs.registerStats(CachePath.getDownloadTempPath(), 100, 100, 100); // the device's free space, which OkDownload checks
        LiveSocket.enter(broadcast.roomId, CY, "Cy");
        LiveSocketPush.faceSticker(broadcast.roomId, CY, 1);
        // The 1 in this path is the same number given as the sticker above. The file only exists
        // once the bundle has been fetched and unpacked.
        File bundle = new File(CachePath.getBeautyBundlePath() + "1/cat/config.json");
        waitFor("the sticker's bundle", bundle::isFile);

        push.showToolsView();
        String widgets = push.getString(R.string.live_menu_widget);
        // Waits until the bottom actions hold a text equal to the widget menu label. The click
        // then climbs from that text to the clickable view around it.
        waitFor("the tools", () -> find(push.findViewById(R.id.bottom_actions), widgets) != null);
        click(find(push.findViewById(R.id.bottom_actions), widgets));
        ViewGroup container = push.findViewById(R.id.live_widget_container);
        waitFor("the widget list", () -> find(push.findViewById(R.id.widget_pager), "爱心") != null);
        click(find(push.findViewById(R.id.widget_pager), "爱心"));
        waitFor("the widget in the room", () -> LiveSocketPush.widget(broadcast.roomId) != null);
        // The id is read through Number, so the check holds whatever numeric type the widget map
        // stores.
        assertEquals(21, ((Number) LiveSocketPush.widget(broadcast.roomId).get("id")).intValue());
        assertEquals(1, container.getChildCount());

        // The delete button sits inside the placed widget's own view. Taking the widget off must
        // clear the room's widget and also empty the container.
        container.getChildAt(0).findViewById(R.id.widget_pic_delete).performClick();
        waitFor("the widget off", () -> LiveSocketPush.widget(broadcast.roomId) == null);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void widgetPanelShowsTheTabNotSelected() throws Exception {
        startApp(5923, "Bo");
        ARouter.getInstance().build("/live/new").navigation(RuntimeEnvironment.getApplication());
        LivePushActivity push = (LivePushActivity) openNext();
        goLive(push, 5923, "Tabs");

        push.showToolsView();
        String widgets = push.getString(R.string.live_menu_widget);
        waitFor("the tools", () -> find(push.findViewById(R.id.bottom_actions), widgets) != null);
        click(find(push.findViewById(R.id.bottom_actions), widgets));
        String pictures = push.getString(R.string.live_menu_widget_pic);
        waitFor("the widget tabs", () -> push.findViewById(R.id.widget_tab_bar) != null
                && find(push.findViewById(R.id.widget_tab_bar), pictures) != null);
        // The picture tab is not the selected one, and its title still shows.
        View tab = find(push.findViewById(R.id.widget_tab_bar), pictures);
        // A zero scale on either axis would leave the title invisible even though the view is
        // present in the bar.
        assertTrue(tab.getScaleX() > 0 && tab.getScaleY() > 0);
    }

    /**
     * Starts at the view itself, climbs parents until one is clickable, then clicks that one.
     */
    private static void click(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Searches depth-first, in child order, for the first TextView whose text equals the given
     * text exactly, and returns null when none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
