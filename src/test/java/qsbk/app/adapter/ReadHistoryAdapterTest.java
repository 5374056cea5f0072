/*
 * Builds a ListView over a ReadHistoryAdapter backed by a shared list, changes that list in the
 * middle of a touch gesture, and checks how many rows the list counts and lays out.
 */
package qsbk.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qarticle.RssArticle;

@RunWith(RobolectricTestRunner.class)
public class ReadHistoryAdapterTest {

    /** Entries that are not read-history articles leave the list before it is told of the change. */
    @Test
    public void aDragWhileTheHistoryChangesSeesOnlyTheReadArticles() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        activity.setContentView(list);
        // The adapter keeps this list, so the adds below change its data from outside the adapter.
        ArrayList<Object> read = new ArrayList<>();
        ReadHistoryAdapter adapter = new ReadHistoryAdapter(activity, list, read, "history", "history");
        list.setAdapter(adapter);
        // Lets the first layout run with the list still empty.
        ShadowLooper.idleMainLooper();

        // the finger is on the list when the history changes, and moves before the next frame
        long down = SystemClock.uptimeMillis();
        // DOWN at (100, 100), then a MOVE 200 px lower 50 ms later, after notifyDataSetChanged but
        // before the main looper runs a layout, so the list handles the drag against unlaid-out
        // data.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        read.add(new RssArticle(new JSONObject("{\"id\":\"1\",\"content\":\"读过的一条\"}")));
        // An Article rather than an RssArticle; it is the entry that must not be counted.
        read.add(new Article(new JSONObject("{\"id\":\"2\",\"content\":\"别处的一条\"}")));
        adapter.notifyDataSetChanged();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        ShadowLooper.idleMainLooper();

        // Of the two added entries only the RssArticle is counted, and exactly one row is laid
        // out.
        assertEquals(1, list.getCount());
        assertEquals(1, list.getChildCount());
    }
}
