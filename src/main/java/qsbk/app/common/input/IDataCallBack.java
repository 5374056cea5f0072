/*
 * Tells whether a fetch, such as the hot GIF fetch, succeeded or failed.
 */
package qsbk.app.common.input;

public interface IDataCallBack {
    void onSuccess();

    void onFail();
}
