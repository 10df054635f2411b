// Stand-in for Firebase Remote Config: keeps in-app defaults, fetches the parameters from the
// stand-in server (a JSON object of key -> value in the file named by the system property
// "firebase.remote_config", else the resource firebase/remote_config.json), and shows fetched
// values only once they are activated. A value that does not parse as the asked type falls
// back to the default, then to the static default (false, 0, "").
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("(?i)1|true|t|yes|y|on");
    private static final Pattern FALSE = Pattern.compile("(?i)0|false|f|no|n|off|");
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private long fetchedAt;

    public static FirebaseRemoteConfig getInstance() {
        return FirebaseApp.getInstance().get(FirebaseRemoteConfig.class, FirebaseRemoteConfig::new);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Asks the server unless the last fetch is younger than the given number of seconds. */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return FirebaseApp.onMainThread(() -> {
            synchronized (this) {
                long now = SystemClock.elapsedRealtime();
                if (fetched == null || now - fetchedAt >= minimumFetchIntervalInSeconds * 1000) {
                    fetched = readServer();
                    fetchedAt = now;
                }
            }
            return null;
        });
    }

    private static Map<String, String> readServer() throws FirebaseRemoteConfigException {
        String path = System.getProperty("firebase.remote_config");
        try (InputStream in = path != null ? new FileInputStream(path)
                : FirebaseRemoteConfig.class.getClassLoader().getResourceAsStream("firebase/remote_config.json")) {
            JSONObject template = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = template.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, template.getString(key));
            }
            return values;
        } catch (Exception e) {
            throw new FirebaseRemoteConfigException("The server could not be reached or gave no valid config", e);
        }
    }

    /** True when fetched values were made active, false when there was nothing new. */
    public Task<Boolean> activate() {
        return FirebaseApp.onMainThread(() -> {
            synchronized (this) {
                if (fetched == null || fetched == active) {
                    return false;
                }
                active = fetched;
                return true;
            }
        });
    }

    private synchronized <T> T read(String key, Function<String, T> parse, T staticDefault) {
        for (Map<String, String> source : new Map[] {active, defaults}) {
            String value = source.get(key);
            if (value != null) {
                try {
                    T parsed = parse.apply(value);
                    if (parsed != null) {
                        return parsed;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return staticDefault;
    }

    public boolean getBoolean(String key) {
        return read(key, v -> TRUE.matcher(v).matches() ? Boolean.TRUE : FALSE.matcher(v).matches() ? Boolean.FALSE : null, false);
    }

    public double getDouble(String key) {
        return read(key, Double::parseDouble, 0.0);
    }

    public long getLong(String key) {
        return read(key, Long::parseLong, 0L);
    }

    public String getString(String key) {
        return read(key, v -> v, "");
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (Map<String, String> source : new Map[] {active, defaults}) {
            for (String key : source.keySet()) {
                if (key.startsWith(prefix)) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }
}
