package qsbk.app.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import qsbk.app.AppLauncher;
import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.utils.HttpRequester;
import stubserver.ImEndpoints;

@RunWith(RobolectricTestRunner.class)
public class NoticeCountTest {

    /** The message tab shows the counts the chat server pushes for new notices, and drops them once read. */
    @Test
    public void countsFollowNewAndReadNotices() throws Exception {
        ImTestSupport.signIn();
        Activity main = AppLauncher.start().get(0);
        TextView comments = main.findViewById(R.id.comment_count);
        TextView likes = main.findViewById(R.id.like_count);
        assertTrue(ImTestSupport.waitFor(() -> ImEndpoints.isConnected(ImTestSupport.uid)));

        ImEndpoints.addNotice("qiushi_comment", new HashMap<>());
        ImEndpoints.addNotice("circle_comment", new HashMap<>());
        ImEndpoints.addNotice("qiushi_up", new HashMap<>());
        assertTrue(ImTestSupport.waitFor(() -> "2".contentEquals(comments.getText()) && "1".contentEquals(likes.getText())));
        assertEquals(View.VISIBLE, comments.getVisibility());

        // the notice list reads them, as its screen does
        HttpRequester.getInstance().getObservable(Constants.QIUSHI_COMMENT_NOTICES, new HashMap<String, String>()).blockingFirst();
        HttpRequester.getInstance().getObservable(Constants.CIRCLE_COMMENT_NOTICES, new HashMap<String, String>()).blockingFirst();
        assertTrue(ImTestSupport.waitFor(() -> comments.getVisibility() == View.GONE));
        assertEquals(View.VISIBLE, likes.getVisibility());
    }
}
