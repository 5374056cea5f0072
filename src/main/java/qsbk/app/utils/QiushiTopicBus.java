/*
 * Keeps a static list of listeners and hands each one the topic and tag given to
 * updateQiushiTopic, in the order they registered. register ignores a listener already in the
 * list.
 */
package qsbk.app.utils;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.model.qarticle.QiushiTopic;

/**
 * Tells the screens of a topic that a list read the topic's latest state (tag: which list).
 */
public class QiushiTopicBus {
    public interface OnQiushiTopicUpdateListener {
        void onQiushiTopicUpdate(QiushiTopic topic, int tag);
    }

    private static final List<OnQiushiTopicUpdateListener> sListeners = new ArrayList<>();

    public static void register(OnQiushiTopicUpdateListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregister(OnQiushiTopicUpdateListener listener) {
        sListeners.remove(listener);
    }

    public static void updateQiushiTopic(QiushiTopic topic, int tag) {
        // Loops over a copy, so a listener that registers or unregisters while it is being called
        // does not break the loop.
        for (OnQiushiTopicUpdateListener listener : new ArrayList<>(sListeners)) {
            listener.onQiushiTopicUpdate(topic, tag);
        }
    }
}
