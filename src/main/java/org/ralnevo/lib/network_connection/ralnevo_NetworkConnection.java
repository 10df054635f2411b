/*
 * Tracks whether the device has a connected active network and reports changes to the ralnevo core
 * as a plugin. init reads the current state without raising an event, then subscribes to changes:
 * below Android N through a broadcast receiver for the connectivity action, from N on through a
 * NetworkCallback. Both paths end in updateConnectionStatus, which re-queries the active network
 * and notifies only when the boolean flips. callCommand answers isConnected from the cached flag,
 * and onDestroy undoes whichever subscription init made.
 */
package org.ralnevo.lib.network_connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_NetworkConnection implements ralnevo_plugin {
    public ConnectivityManager connectivityManager;
    /**
     * Cached state, written by init and updateConnectionStatus; callCommand reads it without
     * querying the system again.
     */
    public boolean connected = false;
    /**
     * Created by init only while null; onDestroy clears it, so the next init builds and registers
     * a fresh callback.
     */
    public android.net.ConnectivityManager.NetworkCallback networkCallback = null;
    /**
     * Created once and kept, unlike the callback: onDestroy unregisters it but leaves the field
     * set, so a later init registers the same receiver again.
     */
    public NetworkConnectivityReceiver connectivityReceiver = null;
    /**
     * Weak, so the plugin does not keep the activity from being collected; only the pre-N branch
     * of onDestroy reads it.
     */
    public WeakReference<Activity> activityRef = null;

    public void updateConnectionStatus(){
        // A null active network counts as disconnected, the same as a network that exists but is
        // not connected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean old_connected = connected;
        connected = (activeNetwork != null && activeNetwork.isConnected());
        // Events fire only on a transition; for example, two onAvailable calls in a row while
        // already connected raise nothing the second time.
        if(old_connected != connected) {
            JSONObject params = new JSONObject();
            try {
                // The state is sent as an integer 1 or 0, not a JSON boolean. If put fails, the
                // event is still raised with an empty object.
                params.put("connected", connected ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d("network_connection", "raise onStatusChanged with status " + connected);
            // The plugin event is raised first, then the core is told through
            // reportConnectionStatusChanged, in that order on every change.
            ralnevo.raiseRalneVoEvent(this.getName(), "onStatusChanged", params);
            ralnevo.reportConnectionStatusChanged(connected);
        }
    }

    @Override
    public boolean callCommand(String method, JSONObject params, JSONObject resultInfo) {
        boolean status = true;
        try {
            // Only isConnected writes a result. Any other method name leaves resultInfo untouched
            // and still returns true.
            if(method.equals("isConnected")){
                resultInfo.put("connected", connected ? 1 : 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    @Override
    public void init(Activity activity) {
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // The initial state is set silently, so listeners hear nothing until the state later
        // differs from this value.
        connected = activeNetwork != null && activeNetwork.isConnected();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if(connectivityReceiver == null){
                connectivityReceiver =  new NetworkConnectivityReceiver(this);
            }
            activity.registerReceiver(connectivityReceiver,filter);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                if (networkCallback == null) {
                    networkCallback = new android.net.ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(android.net.Network network)
                        {
                            updateConnectionStatus();
                            Log.d("network_connection", "NetworkConnection status isConnected="+connected);
                        }

                        @Override
                        public void onLost(android.net.Network network)
                        {
                            updateConnectionStatus();
                            Log.d("network_connection", "NetworkConnection status isConnected="+connected);
                        }
                    };
                }
                // The request is built with no criteria added. Both callbacks ignore the network
                // they are given and re-query the active network, so losing a non-active network
                // leaves the flag unchanged.
                NetworkRequest req = new NetworkRequest.Builder().build();
                connectivityManager.registerNetworkCallback(req,networkCallback);
            }
        }
        // Stored after registration. Only the pre-N teardown uses it, to reach the activity the
        // receiver was registered on.
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            if (networkCallback != null) {
                try {
                    // Throws IllegalArgumentException when the callback is not registered, for
                    // example if onDestroy runs twice; that case is only logged.
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                } catch (IllegalArgumentException e) {
                    Log.d("network_connection", "Network is already unregistered");
                } finally {
                    // Cleared even when unregistering fails, so the instance never keeps pointing
                    // at a callback the system no longer holds.
                    networkCallback = null;
                }
            }
        }
        else {
            // If the activity has already been collected, the receiver is not unregistered here.
            Activity activity = activityRef.get();
            if(activity != null){
                activity.unregisterReceiver(connectivityReceiver);
            }
        }
    }

    @Override
    public String getName() {
        // Also used as the event source name in updateConnectionStatus.
        return "network_connection";
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onConncectionStatusChanged(boolean connected) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
