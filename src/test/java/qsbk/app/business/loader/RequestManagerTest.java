/*
 * One test checks what RequestManager still holds after its requests have ended and it has been
 * stopped. Three requests go one at a time to a loopback port where no server is started, each
 * awaited until it fails or is cancelled; a cancelAll with a filter that records every request it
 * is offered then shows which of them remain.
 */
package qsbk.app.business.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /** A request that has finished is no longer kept: a later cancel by filter does not meet it. */
    @Test
    public void finishedRequestsAreNotKeptForCancelling() throws Exception {
        RequestManager manager = new RequestManager("loader-test");
        manager.start();
        List<Request> requests = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // Loopback port 1, where the test starts no server, so each request ends in onFailure
            // or onCancellation; both count down the latch.
            Request request = new Request("http://127.0.0.1:1/file" + i, "tag", new RequestListener() {
                @Override
                public void onPrepare(Request request, int contentLength) {
                }

                @Override
                public void onResponse(Request request, InputStream body, int contentLength) {
                }

                @Override
                public void onCancellation(Request request) {
                    done.countDown();
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    done.countDown();
                }
            });
            manager.add(request);
            requests.add(request);
            // Each request is awaited for up to 10 seconds before the next is added, so the three
            // run strictly in turn.
            assertTrue(done.await(10, TimeUnit.SECONDS));
        }
        manager.stop();

        List<Request> met = new ArrayList<>();
        // List.add returns true, so the filter accepts and records every request the manager
        // offers.
        manager.cancelAll(request -> met.add(request));
        // subList(2, 3) is a list holding only the third request, so exactly that one is expected
        // to be met.
        assertEquals(requests.subList(2, 3), met);
    }
}
