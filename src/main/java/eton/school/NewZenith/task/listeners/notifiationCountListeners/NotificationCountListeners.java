package eton.school.NewZenith.task.listeners.notifiationCountListeners;

/**
 * Told of the number of unread notifications.
 */
public interface NotificationCountListeners {

    void onDataGot(String notificationCount);
}
