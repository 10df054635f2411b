/*
 * Forwards each connectivity broadcast it receives to the ralnevo_NetworkConnection given at
 * construction, which re-reads the active network and reports only real changes of state.
 */
package org.ralnevo.lib.network_connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NetworkConnectivityReceiver extends BroadcastReceiver {
    public ralnevo_NetworkConnection connection;
    public NetworkConnectivityReceiver(ralnevo_NetworkConnection connection){
        this.connection = connection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("NetworkConnectivity","onReceive");
        connection.updateConnectionStatus();
    }

}
