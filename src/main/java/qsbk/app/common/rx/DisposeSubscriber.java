package qsbk.app.common.rx;

import io.reactivex.observers.DisposableObserver;

/**
 * An observer that can be disposed, whose callbacks do nothing unless overridden.
 */
public class DisposeSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
