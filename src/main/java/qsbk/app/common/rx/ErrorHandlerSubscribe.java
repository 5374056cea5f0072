/*
 * Reactive Streams subscriber that asks for one element as soon as it subscribes and ignores every
 * signal, so more elements arrive only when request is called.
 */
package qsbk.app.common.rx;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public class ErrorHandlerSubscribe<T> implements Subscriber<T> {

    protected Subscription mSubscription;
    @Override
    public void onSubscribe(Subscription subscription) {
        mSubscription = subscription;
        subscription.request(1);
    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable throwable) {

    }

    @Override
    public void onComplete() {

    }
    /**
     * Forwards the demand only after onSubscribe has stored the subscription; calls made before
     * that are dropped.
     */
    public void request(long i) {
        if(mSubscription != null) {
            mSubscription.request(i);
        }
    }
}
