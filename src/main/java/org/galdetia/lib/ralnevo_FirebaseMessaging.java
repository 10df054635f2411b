/*
 * A plugin that exposes Firebase Cloud Messaging to the host through string commands. onStart
 * fetches the device token asynchronously into a field, and the getToken command later reads it
 * back. The topic commands pass a topic from the input JSON straight to Firebase. init only logs
 * the launch intent's extras as JSON.
 */
package org.galdetia.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_FirebaseMessaging implements ralnevo_plugin{

    private String SDK_KEY = "firebase_messaging";
    /**
     * Remains "undefined" until the token fetch in onStart succeeds, so an early getToken returns
     * this placeholder.
     */
    private String fcm_token = "undefined";

    @Override
    public boolean callCommand(final String command, final JSONObject input, final JSONObject output) {

        try {
            if (command.equals("getToken")) {

                output.put("token", fcm_token);

            } else if (command.equals("subscribeToTopic")) {
                // getString throws JSONException if "topic" is missing, which makes the call
                // return false.
                String topic = input.getString("topic");
                // The returned task is not awaited, so true means the request was issued, not that
                // the subscription succeeded.
                FirebaseMessaging.getInstance().subscribeToTopic(topic);

            } else if (command.equals("usubscribeFromTopic")) {

                String topic = input.getString("topic");
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);

            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }


        return true;
    }

    @Override
    public String getName() {
        return SDK_KEY;
    }

    @Override
    public void init(final Activity activity) {

            // Extras from the launching intent, such as those of a notification tap, are gathered
            // only for the debug log below.
            Bundle extras = activity.getIntent().getExtras();
            JSONObject extrasJson = new JSONObject();
            if (extras != null) {
                Set<String> keys = extras.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    try {
                        // A value that JSONObject rejects is skipped, and the remaining keys are
                        // still copied.
                        extrasJson.put(key, extras.get(key));
                    } catch (JSONException ignored) {
                    }
                }
            }
            Log.d(SDK_KEY,"URL HASH: "+extrasJson.toString());

    }



    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onConncectionStatusChanged(boolean connected) {

    }

    @Override
    public void onStart() {
        // The fetch is asynchronous, and its callback writes fcm_token later.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            // On failure, the earlier token value is kept.
                            Log.w(SDK_KEY, "Fetching FCM token failed!", task.getException());
                            return;
                        }
                        fcm_token = task.getResult();
                        Log.d(SDK_KEY, "Got fcm_token: "+fcm_token);


                    }
                });
    }

    @Override
    public void onStop() {

    }
}
