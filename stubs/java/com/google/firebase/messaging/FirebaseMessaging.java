// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: topic subscriptions and the install's token.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public final class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Context context;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    /** One instance per application (the FirebaseApp context). */
    public static synchronized FirebaseMessaging getInstance() {
        Context app = FirebaseApp.getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseMessaging(app);
        return instance;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** The topics this install is subscribed to. */
    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
    }

    /** One token per install: made on first use and kept in the app's preferences. */
    public synchronized Task<String> getToken() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        return Tasks.forResult(token);
    }
}
