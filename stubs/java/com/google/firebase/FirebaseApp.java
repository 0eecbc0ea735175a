// Stand-in for Firebase's FirebaseApp: keeps the application context for the other Firebase stand-ins.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {
    private static Context context;

    private FirebaseApp() {}

    public static synchronized void initializeApp(Context context) {
        FirebaseApp.context = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        if (context == null) throw new IllegalStateException("FirebaseApp is not initialized");
        return context;
    }
}
