/*
 * Checks that a failed GIF recommendation request does not stop later ones. The subscriber records
 * each list or error in answers. The first words go out while the server property names an address
 * that fails, and the second words, sent after it is restored, must bring back a list.
 */
package qsbk.app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.common.rx.DisposeSubscriber;
import qsbk.app.model.common.input.RecommendPicBean;
import qsbk.app.qarticle.ArtTestSupport;
import stubserver.StubServer;

/** The GIFs recommended for the words typed in a comment. */
@RunWith(RobolectricTestRunner.class)
public class InputRecommandManagerTest {

    @Test
    public void wordsTypedAfterAFailedRequestAreStillRecommended() throws Exception {
        String server = StubServer.start();
        // Lists and throwables land here in the order they arrive; the list's size tells how many
        // requests have been answered.
        List<Object> answers = new ArrayList<>();
        InputRecommandManager manager = new InputRecommandManager(new DisposeSubscriber<List<RecommendPicBean>>() {
            @Override
            public void onNext(List<RecommendPicBean> gifs) {
                answers.add(gifs);
            }

            @Override
            public void onError(Throwable throwable) {
                answers.add(throwable);
            }
        });
        // the network drops while the first words go out
        System.setProperty(StubServer.SERVER_PROPERTY, "http://127.0.0.1:1");
        manager.inPutContent("哈哈");
        ArtTestSupport.waitUntil(() -> answers.size() == 1);
        System.setProperty(StubServer.SERVER_PROPERTY, server);

        manager.inPutContent("笑死");
        ArtTestSupport.waitUntil(() -> answers.size() == 2);
        // The second answer must be a list holding one GIF; an error there would fail the cast.
        assertEquals(1, ((List<?>) answers.get(1)).size());
        manager.onDestory();
    }
}
