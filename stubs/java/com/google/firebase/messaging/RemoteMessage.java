// Stand-in for Firebase Cloud Messaging's RemoteMessage (push is a Google service): a pushed message
// made from the extras it arrived with; "gcm.notification.*" extras are its notification payload.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private Notification notification;

    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                notification = new Notification();
            } else {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    /** The message's notification payload. */
    public static class Notification {
    }
}
