package qsbk.app.core.net;

import java.util.Map;

/**
 * What NetcoreRequest asks of the app: logging, the session (renewed token, forced sign-out) and
 * the common parameters added to each request.
 */
public interface NetcoreHandler {

    void log(int priority, String tag, String msg, Throwable throwable);

    void updateToken(String token);

    void logout(String message);

    /**
     * Adds the common parameters; query holds the GET parameters, body the POST ones. Returns the
     * URL to send to.
     */
    String handleRequestUrl(String url, Map<String, String> query, Map<String, String> body);
}
