package qsbk.app.common.input;

import org.json.JSONObject;

/**
 * Hears a comment being sent: the local copy to show at once (with the comment it answers), then
 * the server's reply, or the failure.
 */
public interface OnCommentSubmitLitener<T> {
    void preSubmit(T localComment, T reply);

    void succes(JSONObject response);

    void fail();
}
