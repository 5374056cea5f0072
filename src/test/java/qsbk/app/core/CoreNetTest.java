/*
 * Runs the core network stack against StubServer: a user signed in through CoreTests.signIn, which
 * opens a server session and stores its token, sends follow POSTs through NetworkRequestBuilder
 * callbacks, its Rx requestJSONObj stream and the coroutine extension. Answers arrive on other
 * threads, so each test stores them in an atomic holder and polls with CoreTests.waitUntil, which
 * also idles the main looper. The tests cover storing the renewed token, signing out on -401, the
 * me tab's user info following the token, and the timestamp gap NetRequest learns from -9999
 * replies.
 */
package qsbk.app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import qsbk.app.QsbkApp;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetRequestBuilderExt;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.RemixNetRequestException;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import stubserver.CoreEndpoints;
import stubserver.StubServer;

/** Requests through the builder, Rx and coroutines; err, renew_token, -401 and -9999. */
@RunWith(RobolectricTestRunner.class)
public class CoreNetTest {

    /**
     * Every request here posts to this endpoint; the f_source and f_uid params are read back from
     * CoreEndpoints.followsOf as "source:uid", e.g. f_source 1 and f_uid 7 give "1:7".
     */
    private static final String FOLLOW = "https://service.example/user/follow";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // The skew is kept in CoreEndpoints across tests, so resetting it here stops a later test
        // from drawing -9999 replies after the clock-gap test.
        CoreEndpoints.setClockSkew(0);
    }

    @Test
    public void builderRequestSucceedsAndKeepsTheRenewedToken() {
        // A TTL of 3600 s keeps the session valid, so the request succeeds and its reply carries a
        // renew_token.
        CoreTests.signIn(41, 3600);
        String token = PrefKeys.INSTANCE.getToken();
        AtomicReference<BaseResponse> reply = new AtomicReference<>();
        // The cast fixes the callback type that the method reference reply::set is converted to.
        NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "7")
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) reply::set).request();
        // The callback runs asynchronously, so the test polls for up to 30 s until reply is set.
        CoreTests.waitUntil(() -> reply.get() != null);
        assertEquals(1, reply.get().getSimpleDataInt("is_follow"));
        assertTrue(CoreEndpoints.followsOf(41).contains("1:7"));
        // The old token must be replaced, and by exactly the renew_token from the reply body, not
        // by some other value.
        assertNotEquals(token, PrefKeys.INSTANCE.getToken());
        assertEquals(reply.get().optString("renew_token"), PrefKeys.INSTANCE.getToken());
    }

    @Test
    public void expiredSessionSignsOut() {
        // A TTL of -1 opens a session that has already run out, so the server turns the follow
        // down.
        CoreTests.signIn(42, -1);
        AtomicInteger code = new AtomicInteger();
        NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "7")
                .onFailed((c, msg) -> code.set(c)).request();
        // Zero means no answer yet, and the failure code asserted next is non-zero.
        CoreTests.waitUntil(() -> code.get() != 0);
        assertEquals(-401, code.get());
        // Once the -401 arrives, the client has cleared the token to the empty string and the user
        // provider no longer holds a user.
        assertEquals("", PrefKeys.INSTANCE.getToken());
        assertNull(AppUtils.getInstance().getUserInfoProvider().getUser());
    }

    @Test
    public void theMeTabsSessionTakesTheRenewedTokenAndEndsWithIt() throws Exception {
        AtomicInteger answers = new AtomicInteger();
        // Opens a one-hour session for uid 44 directly and signs in with its token the way the me
        // tab does, rather than through CoreTests.signIn.
        String token = signInOnTheMeTab(CoreEndpoints.openSession(44, 3600));
        // onFinished counts every answer, success or failure, so the waits below look for 1 and
        // then 2.
        NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "7").onFinished(answers::incrementAndGet).request();
        CoreTests.waitUntil(() -> answers.get() == 1);
        // The me tab keeps its own copy of the token in QsbkApp's login info; the renewal has to
        // reach that copy and match PrefKeys.
        assertNotEquals(token, QsbkApp.getLoginUserInfo().token);
        assertEquals(PrefKeys.INSTANCE.getToken(), QsbkApp.getLoginUserInfo().token);

        // A second session with TTL -1 replaces the first, so the next request is refused and the
        // me tab's login ends.
        signInOnTheMeTab(CoreEndpoints.openSession(44, -1));
        NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "7").onFinished(answers::incrementAndGet).request();
        CoreTests.waitUntil(() -> answers.get() == 2);
        assertFalse(QsbkApp.isUserLogin());
    }

    /** Signs in as the me tab's sign-in does, with the session's token; gives the token. */
    private static String signInOnTheMeTab(String token) throws Exception {
        // Builds the sign-in reply shape, a token plus a user object with id and login, and passes
        // "test" unchanged as the second argument.
        QsbkApp.getInstance().updateCurrentUserInfo(new JSONObject().put("token", token)
                .put("user", new JSONObject().put("id", "44").put("login", "user44")), "test");
        return token;
    }

    @Test
    public void clockGapIsAppliedThenRxAndCoroutineCallsSucceed() throws Exception {
        // The session lasts 7 × 24 × 3600 = 604800 s.
        CoreTests.signIn(43, 7 * 24 * 3600);
        // Shifts the server's clock by 3600 s relative to the device, so the first request's
        // timestamp is refused.
        CoreEndpoints.setClockSkew(3600);
        AtomicReference<Throwable> error = new AtomicReference<>();
        NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "8")
                .requestJSONObj().subscribe(json -> { }, error::set);
        CoreTests.waitUntil(() -> error.get() != null);
        // The Rx error is a RemixNetRequestException with code -9999, and NetRequest has recorded
        // a gap within 5 s of 3600; the margin allows for real time passing during the run.
        assertEquals(-9999, ((RemixNetRequestException) error.get()).getCode());
        assertTrue(Math.abs(NetRequest.getInstance().getTsGap() - 3600) < 5);

        AtomicReference<JSONObject> rx = new AtomicReference<>();
        // The retry carries the corrected timestamp and succeeds; the Disposable is kept so the
        // subscription can be disposed at the end.
        Disposable d = NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "8")
                .requestJSONObj().subscribe(rx::set);
        CoreTests.waitUntil(() -> rx.get() != null);
        assertEquals(1, rx.get().optInt("is_follow"));

        AtomicReference<Object> co = new AtomicReference<>();
        // runBlocking holds its thread until the request completes, so it runs on a new thread and
        // leaves the test thread free to idle the main looper in waitUntil.
        new Thread(() -> {
            try {
                // The lambda is the suspend block: requestCoroutine receives its continuation, and
                // the JSONObject it returns becomes runBlocking's result.
                co.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                        NetRequestBuilderExt.requestCoroutine(NetworkRequestBuilder.url(FOLLOW).post()
                                .params("f_source", "1", "f_uid", "9"), cont)));
            } catch (Throwable e) {
                // A failure is stored as well so that the wait still ends; the cast to JSONObject
                // below then fails the test.
                co.set(e);
            }
        }).start();
        CoreTests.waitUntil(() -> co.get() != null);
        assertEquals(1, ((JSONObject) co.get()).optInt("is_follow"));
        // The f_uid 9 entry shows that the coroutine request reached the server under user 43.
        assertTrue(CoreEndpoints.followsOf(43).contains("1:9"));
        d.dispose();

        // The gap adds up: when the server's clock is put back, the next -9999 takes it back out.
        CoreEndpoints.setClockSkew(0);
        // With the skew back at 0 and a stored gap near 3600, this request is off by that hour
        // again and fails; the correction of about -3600 brings the gap to roughly 3600 - 3600 =
        // 0, within 5.
        AtomicInteger code = new AtomicInteger();
        NetworkRequestBuilder.url(FOLLOW).post().params("f_source", "1", "f_uid", "9")
                .onFailed((c, msg) -> code.set(c)).request();
        CoreTests.waitUntil(() -> code.get() != 0);
        assertTrue(Math.abs(NetRequest.getInstance().getTsGap()) < 5);
    }
}
