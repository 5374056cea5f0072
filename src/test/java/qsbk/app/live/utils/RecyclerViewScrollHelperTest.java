/*
 * Builds a 50-item RecyclerView of 100 px rows inside a 400 px tall container in a bare activity.
 * It then asks RecyclerViewScrollHelper to scroll to item 20 and advances the main looper by five
 * seconds. The assertions require item 20 to be the first visible item with its top at 0, not just
 * somewhere on screen.
 */
package qsbk.app.live.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Scrolling to a position brings its item to the top of the list. */
@RunWith(RobolectricTestRunner.class)
public class RecyclerViewScrollHelperTest {

    @Test
    public void anItemBelowTheScreenEndsAtTheTop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView item = new TextView(parent.getContext());
                // Fixed 100 px rows make positions computable: item 20 starts at 2000 px, and the
                // 400 px list shows four rows, so a plain scroll into view from above would leave
                // it as the bottom row with top 300.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("item " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(list,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // Runs the first layout pass so the list has children before the scroll.
        ShadowLooper.idleMainLooper();

        new RecyclerViewScrollHelper(list).scrollToPosition(20);
        // Five seconds of looper time lets an animated scroll, and any correction after it,
        // finish.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertEquals(20, layoutManager.findFirstVisibleItemPosition());
        assertEquals(0, list.getChildAt(0).getTop());
    }
}
