/*
 * Empty marker interface; it declares no methods for implementers to provide.
 */
package qsbk.app.live.presenter;

public interface Presenter {
}
