// Stand-in for Firebase Cloud Messaging's client: the registration token is generated for the
// installation on first request, and the local stand-in server keeps the topics this app is
// subscribed to (topic names as FCM accepts them: [a-zA-Z0-9-_.~%]+).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    public final Set<String> topics = new TreeSet<>();
    private String token;

    public static FirebaseMessaging getInstance() {
        return FirebaseApp.getInstance().get(FirebaseMessaging.class, FirebaseMessaging::new);
    }

    public Task<String> getToken() {
        return FirebaseApp.onMainThread(() -> {
            if (token == null) {
                token = FirebaseInstallations.getInstance().fid() + ":APA91b" + FirebaseInstallations.randomText(96);
            }
            return token;
        });
    }

    public Task<Void> subscribeToTopic(String topic) {
        return FirebaseApp.onMainThread(() -> {
            topics.add(checked(topic));
            return null;
        });
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return FirebaseApp.onMainThread(() -> {
            topics.remove(checked(topic));
            return null;
        });
    }

    private static String checked(String topic) {
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        return topic;
    }
}
