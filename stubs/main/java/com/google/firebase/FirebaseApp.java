// Stand-in for Firebase's FirebaseApp (firebase-common): the default app of the process, holding
// the application context and one instance of each Firebase service, and the main-thread
// delivery the services' tasks use.
package com.google.firebase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

public class FirebaseApp {
    private static FirebaseApp defaultApp;
    private final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private FirebaseApp(Context context) {
        this.context = context;
    }

    /** Returns the default app, making a new one when none exists for this application yet. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        if (defaultApp == null || defaultApp.context != app) {
            defaultApp = new FirebaseApp(app);
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }

    public Context getApplicationContext() {
        return context;
    }

    /** The app's one instance of a service, made on first use. */
    public synchronized <T> T get(Class<T> type, Supplier<T> create) {
        return type.cast(components.computeIfAbsent(type, k -> create.get()));
    }

    /** A task that does the work on the main thread and completes with its outcome there. */
    public static <T> Task<T> onMainThread(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
