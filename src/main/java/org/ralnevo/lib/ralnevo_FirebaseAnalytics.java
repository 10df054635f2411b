/*
 * Bridges commands from the ralnevo host to Firebase Analytics: callCommand picks a branch by
 * method name to log events, set user properties or the user id, toggle collection, or read cached
 * identifiers. The logEvent, setUserProperty and setUserId commands use the analytics field, so
 * init(Activity) must have run first. onStart asks Firebase for the app instance id and
 * installation token in the background, and getId and getToken return "undefined" until those
 * answers arrive. callCommand returns false when a required JSON field is missing, and true
 * otherwise, including for method names it does not know.
 */
package org.ralnevo.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

/**
 * Class for FirebaseAnalytics
 **/

public class ralnevo_FirebaseAnalytics implements ralnevo_plugin {
    /**
     * Firebase Analytics instance ID
     */
    public String appInstanceId = "undefined";
    /**
     * Firebase Installations Service generated token
     */
    public String installationToken = "undefined";
    /**
     * Whether init has already run
     */
    public boolean initialized = false;
    /**
     * Assigned only in init; it stays null until then.
     */
    public FirebaseAnalytics analytics = null;

    @Override
    public boolean callCommand(String method, JSONObject params,
                               JSONObject return_params) {
        try {
            // Nothing is set up by this command; setup is done by init(Activity).
            if (method.equals("init")) {
                return true;
            } else if (method.equals("logEvent")) {
                logEventWithParams(params.getString("event_name"), params.getJSONObject("params"));
                return true;
            } else if (method.equals("setUserProperty")) {
                JSONObject userProps = params.getJSONObject("params");

                try {
                    // Each key in params becomes one user property, with getString turning
                    // non-string values into text; the first value that cannot be read returns
                    // false, and properties set before it stay set.
                    Iterator<String> keys = userProps.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = userProps.getString(key);

                        analytics.setUserProperty(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            } else if (method.equals("getToken")) {
                return_params.put("token", installationToken);
                return true;
            } else if (method.equals("getId")) {
                return_params.put("id", appInstanceId);
                return true;
            } else if (method.equals("enableTracking")) {
                try {
                    boolean enable = params.getBoolean("enable");
                    // Gets the instance again from the host activity instead of using the
                    // analytics field.
                    FirebaseAnalytics.getInstance(ralnevo.getActivity()).setAnalyticsCollectionEnabled(enable);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            } else if (method.equals("setUserId")) {
                String userId = params.getString("user_id");

                if (userId == null)
                    return false;

                analytics.setUserId(userId);

                return true;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Turns a flat JSON object into a Bundle, choosing a type for each value; for example 3.5
     * becomes a double, 7 or "7" a long, and "abc" or true a string. It always returns true,
     * whatever the values were.
     */
    public final boolean logEventWithParams(String eventName, JSONObject data) {
        Bundle bundle = new Bundle();

        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String dataKey = keys.next();
            try {

                boolean isDouble = false;
                // A dot in the value's text form is the only sign of a fractional number; "1.2.3"
                // has a dot but parses to NaN, so it goes on to getLong, which throws and sends it
                // to the catch below.
                if (data.optString(dataKey).contains(".")) {

                    double value = data.optDouble(dataKey);
                    if (!Double.isNaN(value)) {
                        isDouble = true;
                        bundle.putDouble(dataKey, value);
                    }
                }

                if (!isDouble) {
                    bundle.putLong(dataKey, data.getLong(dataKey));
                }
            } catch (JSONException e) {

                // Values getLong cannot convert end up here; for text such as "abc" optDouble
                // gives NaN, so the value is stored in its string form.
                double value = data.optDouble(dataKey);
                String value_string = data.optString(dataKey);

                if (!Double.isNaN(value)) {
                    bundle.putDouble(dataKey, value);
                } else if (value_string != null) {
                    bundle.putString(dataKey, value_string);
                } else {
                    Log.e("ralnevo_firebase", "unable to transform json to bundle " + dataKey);
                    bundle.putString("err_key", dataKey);
                }
            }
        }
        analytics.logEvent(eventName, bundle);
        return true;
    }

    @Override
    public void init(Activity activity) {
        // The guard makes repeated init calls on this instance do nothing.
        if (!initialized) {
            FirebaseApp.initializeApp(activity);
            analytics = FirebaseAnalytics.getInstance(activity);
            FirebaseDynamicLinks.getInstance();
            initialized = true;
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        return false;
    }

    @Override
    public String getName() {
        return "firebase_analytics";
    }

    @Override
    public void onStart() {
        // Both requests run in the background and overwrite the fields each time onStart runs and
        // they succeed; a failed request leaves the earlier value, which may still be "undefined".
        FirebaseAnalytics.getInstance(ralnevo.getActivity()).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String id) {
                appInstanceId = id;
                Log.d("firebase_analytics", "Got app_instance_id: " + appInstanceId);
            }
        });

        // Passing false asks for the cached token instead of forcing a refresh.
        FirebaseInstallations.getInstance().getToken(false).addOnSuccessListener(new OnSuccessListener<InstallationTokenResult>() {
            @Override
            public void onSuccess(InstallationTokenResult result) {
                installationToken = result.getToken();
                Log.d("firebase_analytics", "Got installation_token");
            }
        });
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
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
    public void onConncectionStatusChanged(boolean active) {
    }


}
