package qsbk.app.model.im;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat groups recommended to the user, one shared instance; the slide page that shows them
 * registers as an observer and hears each new recommendation.
 */
public class GroupRecommend {

    public interface GroupRecommendObserver {
        void onNewGroupRecommend(GroupRecommend groupRecommend);
    }

    private static final GroupRecommend INSTANCE = new GroupRecommend();
    private static final List<GroupRecommendObserver> OBSERVERS = new ArrayList<>();

    public final List<GroupInfo> groups = new ArrayList<>();

    public static GroupRecommend getInstance() {
        return INSTANCE;
    }

    public static void register(GroupRecommendObserver observer) {
        if (!OBSERVERS.contains(observer)) {
            OBSERVERS.add(observer);
        }
    }

    public static void unregister(GroupRecommendObserver observer) {
        OBSERVERS.remove(observer);
    }

    /** Takes the new recommended groups and tells the observers. */
    public void setGroups(List<GroupInfo> newGroups) {
        groups.clear();
        groups.addAll(newGroups);
        for (GroupRecommendObserver observer : new ArrayList<>(OBSERVERS)) {
            observer.onNewGroupRecommend(this);
        }
    }
}
