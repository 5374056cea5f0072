/*
 * Gives OkHttp a new event listener for each call. The listener logs the call and connection
 * lifecycle and reports connection and call failures. Failures are sent to QbStatService only
 * while the device reports network access, so failures while offline are logged but not counted.
 */
package qsbk.app.core.net.okhttp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;

import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.NetworkUtils;

public class OkHttpEventListenerFactory implements EventListener.Factory {

    /**
     * The listener holds no per-call state beyond its constant tag.
     */
    private static class ReportEventListener extends EventListener {

        private final String TAG = "StreamMediaPresenter";

        private ReportEventListener() {
        }

        @Override
        public void callStart(Call call) {
            LogUtils.d(TAG, "callStart: " + getCallRequestUrl(call));
        }

        @Override
        public void callEnd(Call call) {
            LogUtils.d(TAG, "callEnd: " + getCallRequestUrl(call));
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            LogUtils.d(TAG, "connectStart: " + getCallRequestUrl(call) + ", " + inetSocketAddress + ", " + proxy);
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            LogUtils.d(TAG, "connectEnd: " + getCallRequestUrl(call) + ", " + inetSocketAddress + ", " + proxy + ", " + protocol);
        }

        @Override
        public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
            // Address, proxy and protocol are joined with " - " into one message; the protocol can
            // be null if the failure came before negotiation.
            onEventStat("connectFailed", getCallRequestUrl(call), inetSocketAddress + " - " + proxy + " - " + protocol, ioe);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            onEventStat("callFailed", getCallRequestUrl(call), null, ioe);
        }

        private String getCallRequestUrl(Call call) {
            // Accepts a null call and then yields null, which appears as "null" in the log lines.
            return (call != null ? call.request().url().toString() : null);
        }

        private void onEventStat(String event, String url, String msg, Throwable throwable) {
            LogUtils.e(TAG, event + ": " + url + ", " + msg, throwable);
            // The stat event name gets an "exo_" prefix, for example exo_callFailed, and carries
            // only the throwable's message, not its stack.
            if (NetworkUtils.getInstance().isNetworkAvailable()) {
                String throwableMsg = (throwable != null ? throwable.getMessage() : null);
                QbStatService.onEvent("exo_" + event, url, msg, throwableMsg);
            }
        }
    }

    @Override
    public EventListener create(Call call) {
        return new ReportEventListener();
    }

}
