/*
 * Exposes Firebase Remote Config to the ralnevo host as named commands: set in-app defaults,
 * fetch, activate, read typed values, and list keys by prefix. It keeps no state of its own, and
 * every command goes to FirebaseRemoteConfig.getInstance(). Fetched values reach the get commands
 * only after activateFetched has run; until then reads return the defaults or values activated
 * earlier. fetch reports its result later as an onSuccess or onFailed event, while activateFetched
 * returns true without waiting.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseRemoteConfig implements ralnevo_plugin {
    @Override
    public String getName() {
        return "firebase_remote_config";
    }

    /**
     * There is nothing to set up, because every command gets the shared Remote Config instance
     * when it runs.
     */
    @Override
    public void init(Activity activity) {

    }

    @Override
    public boolean callCommand(final String method, JSONObject params, final JSONObject returnParams) {
        try {
            if (method.equals("setDefaults")) {
                return setDefaults(params.getJSONObject("params"));
            } else if (method.equals("fetch")) {
                // The value is the minimum fetch interval in seconds; with 3600, a fetch within an
                // hour of the last successful one reuses cached values instead of going to the
                // network.
                long expirationDurationInSeconds = params.getLong("expiration_duration");
                FirebaseRemoteConfig.getInstance().fetch(expirationDurationInSeconds).addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                JSONObject jsonResponse = new JSONObject();
                                // The event starts as onFailed and is changed only on success; on
                                // failure, the exception text goes under "error" if there is one.
                                String result = "onFailed";

                                if (task.isSuccessful()) {
                                    result = "onSuccess";
                                } else {
                                    Exception e = task.getException();
                                    if (e != null) {
                                        try {
                                            jsonResponse.put("error", e.toString());
                                        } catch (JSONException ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                ralnevo.raiseRalneVoEvent(getName(), result, jsonResponse);
                            }
                        });
                return true;
            } else if (method.equals("activateFetched")) {
                // The Task returned by activate is not waited on, so true only means the request
                // was started.
                FirebaseRemoteConfig.getInstance().activate();
                return true;
            } else if (method.equals("getBoolean")) {
                String key = params.getString("key");
                returnParams.put("value", readBoolean(key));
                return true;
            } else if (method.equals("getDouble")) {
                String key = params.getString("key");
                returnParams.put("value", FirebaseRemoteConfig.getInstance().getDouble(key));
                return true;
            } else if (method.equals("getLong")) {
                String key = params.getString("key");
                returnParams.put("value", FirebaseRemoteConfig.getInstance().getLong(key));
                return true;
            } else if (method.equals("getString")) {
                String key = params.getString("key");
                returnParams.put("value", FirebaseRemoteConfig.getInstance().getString(key));
                return true;
            } else if (method.equals("getKeysByPrefix")) {
                String prefix = params.getString("prefix");
                Set<String> keys = FirebaseRemoteConfig.getInstance().getKeysByPrefix(prefix);
                // The keys keep the iteration order of the returned set, which is not guaranteed
                // to be sorted.
                JSONArray keysJSONArray = new JSONArray(keys);
                returnParams.put("keys", keysJSONArray);
                return true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Method names that match no branch fall through and report success.
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onConncectionStatusChanged(boolean connected) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Returns Remote Config's own boolean conversion of the stored value, falling back to the
     * defaults when the key has not been fetched and activated.
     */
    public final boolean readBoolean(String key) {

        return FirebaseRemoteConfig.getInstance().getBoolean(key);
    }

    /**
     * Copies every key and value into a map, with each value keeping its parsed JSON type (for
     * example Integer, Double, Boolean or String), and hands the map to Remote Config. It returns
     * true without waiting for the defaults to be stored.
     */
    public final boolean setDefaults(JSONObject defaultsMap) {
        HashMap<String, Object> initialDefaults = new HashMap<String, Object>();
        Iterator<String> iter = defaultsMap.keys();

        while (iter.hasNext()) {
            String key = iter.next();

            try {
                Object value = defaultsMap.get(key);
                initialDefaults.put(key, value);
            } catch (JSONException e) {
                // keys whose value cannot be read are skipped
            }
        }

        FirebaseRemoteConfig.getInstance().setDefaultsAsync(initialDefaults);
        return true;
    }
}
