/*
 * Carries events between parts of the app through one shared stream, where each event is a tag
 * paired with a payload. post() pushes onto the stream; each receive() subscribes a filter that
 * passes only its own tag and hands the payload to the receiver on the main thread. The lifecycle
 * overload ties that subscription to an owner and disposes it when the owner is destroyed. Because
 * the stream keeps no history, a receiver hears only events posted after it subscribes.
 */
package qsbk.app.common.otto;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: an event posted under a tag reaches every receiver of that tag, on the main
 * thread. A receiver given with a lifecycle owner stops receiving when the owner is destroyed.
 */
public class RxBusUtils {

    /**
     * Senders and receivers are matched by equals() on these strings, so both sides must use the
     * same constant.
     */
    public interface Tag {
        String BUS_EVENT_ARTICLE_NOTICE_SHOW_OR_HIDE = "bus_event_article_notice_show_or_hide";
        String BUS_EVENT_CIRCLE_NOTICE_SHOW_OR_HIDE = "bus_event_circle_notice_show_or_hide";
        String BUS_EVENT_IMAGEVIEWER_QQZONE_SHARE = "bus_event_imageviewer_qqzone_share";
        String BUS_EVENT_LIST_AD_UNLIKE = "bus_event_list_ad_unlike";
        String BUS_EVENT_LIST_QUICK_COMMENT_CLICK_SHOW_OR_HIDE = "bus_event_list_quick_comment_click_show_or_hide";
        String BUS_EVENT_LIST_QUICK_COMMENT_SUCCESS = "bus_event_list_quick_comment_success";
        String BUS_EVENT_NOTICE_UPDATE = "bus_event_notice_update";
        String BUS_EVENT_SHARE_TO_QB_SUCCEED = "bus_event_share_to_qb_succeed";
        String BUS_EVENT_SHOW_KEYBROAD_TO_CLICK = "bus_event_show_keybroad_to_click";
        String BUS_EVENT_USER_UPDATE = "bus_event_user_update";
        String BUS_EVENT_VIEWPAGER_EVENT_HANDLE = "bus_event_viewpager_event_handle";
        String BUS_EVENT_VIMMERSION_SCROLL_CONTENT = "bus_event_vimmersion_scroll_content";
        String BUS_EVENT_VIMMERSION_VIDEO_COMMENT_CLICK_SHOW_OR_HIDE = "bus_event_vimmersion_video_comment_click_show_or_hide";
        String BUS_EVENT_VOTE_TO_CLICK = "bus_event_vote_to_click";
    }

    private static final class Event {
        final String tag;
        final Object data;

        Event(String tag, Object data) {
            this.tag = tag;
            this.data = data;
        }
    }

    /**
     * toSerialized() lets post() be called from several threads at once while still passing events
     * on one at a time; a PublishSubject replays nothing to late subscribers.
     */
    private static final Subject<Event> BUS = PublishSubject.<Event>create().toSerialized();

    public static void post(String tag, Object data) {
        BUS.onNext(new Event(tag, data));
    }

    @SuppressWarnings("unchecked")
    public static <T> Disposable receive(final String tag, final RxBusReceiver<T> receiver) {
        // observeOn hands every event to the main thread's queue, so the receiver runs later even
        // when post() is called on the main thread. The payload is cast unchecked to T, so a
        // payload of another type throws inside the consumer, which ends that subscription through
        // the printing error handler.
        return BUS.filter(event -> event.tag.equals(tag))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> receiver.receive((T) event.data), Throwable::printStackTrace);
    }

    /**
     * Returns the same disposable as the plain overload, so the caller can still stop receiving
     * before the owner is destroyed.
     */
    public static <T> Disposable receive(LifecycleOwner owner, String tag, RxBusReceiver<T> receiver) {
        final Disposable disposable = receive(tag, receiver);
        owner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // On ON_DESTROY the subscription is disposed and the observer removes itself, so
                // the owner's lifecycle keeps no reference to the receiver.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    disposable.dispose();
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
        return disposable;
    }
}
