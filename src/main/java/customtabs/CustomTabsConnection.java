/*
 * Binds just long enough to ask the browser to warm up, then lets the connection go.
 */
package customtabs;

import android.content.ComponentName;
import android.content.Context;

public class CustomTabsConnection extends CustomTabsServiceConnection {
    public final Context context;

    public CustomTabsConnection(Context context) {
        this.context = context;
    }

    @Override
    public final void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        // Unbinding right after the warmup call means this connection serves exactly one warmup
        // per bind.
        client.warmup(0L);
        context.unbindService(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        
    }
}
