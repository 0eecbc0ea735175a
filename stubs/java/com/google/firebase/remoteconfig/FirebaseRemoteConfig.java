// Stand-in for Firebase Remote Config: defaults from an XML resource, values fetched from a local "console", activate, typed getters.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;
import org.xmlpull.v1.XmlPullParser;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Context context;
    private final Map<String, String> console = new HashMap<>();
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /** One instance per application (the FirebaseApp context). */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Context app = FirebaseApp.getApplicationContext();
        if (instance == null || instance.context != app) instance = new FirebaseRemoteConfig(app);
        return instance;
    }

    /** The values the console holds for this app (replacing earlier ones); the next fetch brings them. */
    public synchronized void setConsoleValues(Map<String, ?> values) {
        console.clear();
        for (Map.Entry<String, ?> e : values.entrySet()) console.put(e.getKey(), String.valueOf(e.getValue()));
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Reads {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}. */
    public synchronized Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser p = context.getResources().getXml(xmlResId)) {
            String tag = null, key = null, value = null;
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = p.getName();
                    if ("entry".equals(tag)) key = value = null;
                } else if (e == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = p.getText().trim();
                    else if ("value".equals(tag)) value = p.getText();
                } else if (e == XmlPullParser.END_TAG) {
                    if ("entry".equals(p.getName()) && key != null) read.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(read);
        return Tasks.forResult(null);
    }

    /** Brings the console's current values; they become current on {@link #activate()}. */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched = new HashMap<>(console);
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values current, as the service does, after this call returns (here on
     * the main thread); true when there were fetched values to activate.
     */
    public Task<Boolean> activate() {
        TaskCompletionSource<Boolean> done = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                boolean changed = fetched != null;
                if (changed) active = fetched;
                fetched = null;
                done.setResult(changed);
            }
        });
        return done.getTask();
    }

    public synchronized long getLong(String key) {
        String v = value(key);
        try {
            return v == null ? 0L : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public synchronized boolean getBoolean(String key) {
        String v = value(key);
        return v != null && Boolean.parseBoolean(v.trim());
    }

    private String value(String key) {
        String v = active.get(key);
        return v != null ? v : defaults.get(key);
    }
}
