// Stand-in for Firebase Analytics: logs each event and keeps it (name, copy of the params) for the app's process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context context;
    private final List<Pair<String, Bundle>> events = new ArrayList<>();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    /** One instance per application; a new application (a new process) starts with no events. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseAnalytics(app);
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        synchronized (events) {
            events.add(Pair.create(name, params == null ? null : new Bundle(params)));
        }
    }

    /** The events logged by the current application, oldest first. */
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        FirebaseAnalytics current = getInstance(FirebaseApp.getApplicationContext());
        synchronized (current.events) { return new ArrayList<>(current.events); }
    }
}
