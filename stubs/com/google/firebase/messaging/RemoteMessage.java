// Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging 17.x, not served):
// a push message built by a run or a test from a title, a body and a data map.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Notification notification;
    private final Map<String, String> data;

    /**
     * A message with a notification part (null when both title and body are null) and a data part.
     */
    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = (title == null && body == null) ? null : new Notification(title, body);
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    /**
     * A message read from the extras of a delivered intent, as the real library reads them:
     * "gcm.notification.title" / "gcm.notification.body" form the notification, every other
     * string extra goes into the data map.
     */
    public RemoteMessage(Bundle extras) {
        this(extras.getString("gcm.notification.title"), extras.getString("gcm.notification.body"), dataOf(extras));
    }

    private static Map<String, String> dataOf(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (!key.startsWith("gcm.") && !key.startsWith("google.") && value instanceof String) {
                map.put(key, (String) value);
            }
        }
        return map;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }
}
