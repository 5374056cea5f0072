package qsbk.app.core.upload;

/** The storage key and the token that permits one upload under it. */
public class UploadToken {
    public final String key;
    public final String token;

    public UploadToken(String key, String token) {
        this.key = key;
        this.token = token;
    }
}
