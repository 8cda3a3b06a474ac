/*
 * Keeps one process-wide list of count listeners. callOnlineDataListeners passes the count to each
 * of them in the order they were added.
 */
package eton.school.NewZenith.task.listeners.notifiationCountListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the unread-notification count to every registered home screen.
 */
public class NotificationDataListenerManager {

    private static final NotificationDataListenerManager instance = new NotificationDataListenerManager();
    private final List<NotificationCountListeners> listeners = new ArrayList<>();

    public static NotificationDataListenerManager getInstance() {
        return instance;
    }

    public void addDataGotListeners(NotificationCountListeners listener) {
        listeners.add(listener);
    }

    /**
     * Removes one occurrence. A listener must be removed once it stops showing, or it keeps being
     * called and stays referenced.
     */
    public void removeDataGotListeners(NotificationCountListeners listener) {
        listeners.remove(listener);
    }

    public void callOnlineDataListeners(String notificationCount) {
        for (NotificationCountListeners listener : listeners) {
            listener.onDataGot(notificationCount);
        }
    }
}
