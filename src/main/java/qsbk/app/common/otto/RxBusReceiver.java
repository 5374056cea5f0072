package qsbk.app.common.otto;

/** Receives the events posted to one tag of {@link RxBusUtils}, on the main thread. */
public interface RxBusReceiver<T> {
    void receive(T data);
}
