/*
 * Contract that each SDK wrapper implements so ralnevo can drive it: init with the activity,
 * commands routed by getName, and lifecycle, back, activity-result and connectivity events
 * forwarded to every registered plugin.
 */
package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

public interface ralnevo_plugin
{
    public void init(Activity activity);

    public String getName();

    /**
     * Writes its reply into response, which ralnevo.callCommand returns as text; ralnevo reads
     * none of the boolean results declared here.
     */
    public boolean callCommand(String command, JSONObject params, JSONObject response);

    public boolean onBackPressed();

    public boolean onActivityResult(int requestCode, int resultCode, Intent data);

    public void onPause();
    public void onResume();

    public void onStart();
    public void onStop();

    public void onDestroy();

    void onConncectionStatusChanged(boolean isConnected);
}
