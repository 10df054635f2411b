// Stand-in for Firebase Installations: generates the installation id (kept in the app's
// preferences, so it outlives a run) and auth tokens for it, reusing the last token unless a
// refresh is forced.
package com.google.firebase.installations;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstallations {
    private static final SecureRandom random = new SecureRandom();
    private final SharedPreferences prefs;
    private InstallationTokenResult token;

    private FirebaseInstallations(FirebaseApp app) {
        prefs = app.getApplicationContext().getSharedPreferences("firebase_installations", 0);
    }

    public static FirebaseInstallations getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        return app.get(FirebaseInstallations.class, () -> new FirebaseInstallations(app));
    }

    /** Random url-safe text of that many bytes. */
    public static String randomText(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /** The installation id; made once per install. */
    public synchronized String fid() {
        String fid = prefs.getString("fid", null);
        if (fid == null) {
            fid = randomText(16);
            prefs.edit().putString("fid", fid).apply();
        }
        return fid;
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        return FirebaseApp.onMainThread(() -> {
            if (token == null || forceRefresh) {
                token = new InstallationTokenResult(fid() + "." + randomText(32));
            }
            return token;
        });
    }
}
