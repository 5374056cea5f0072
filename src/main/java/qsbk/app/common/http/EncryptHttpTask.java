package qsbk.app.common.http;

/**
 * A request for private data (wallet, red packets, codes). It is sent and answered as an
 * {@link HttpTask} is.
 */
public class EncryptHttpTask extends HttpTask {

    public EncryptHttpTask(String key, String url, HttpCallBack callBack) {
        super(key, url, callBack);
    }

    public EncryptHttpTask(String url, HttpCallBack callBack) {
        super(url, callBack);
    }
}
