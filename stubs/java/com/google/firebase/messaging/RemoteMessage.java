// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Cloud Messaging): a plain
// stand-in here.
package com.google.firebase.messaging;

import java.util.Map;

/**
 * A push message: its sender ("/topics/<name>" for a topic message) and its data pairs.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
