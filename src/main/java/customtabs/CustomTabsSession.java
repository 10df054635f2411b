/*
 * Holds what one Custom Tabs session needs: the service, the callback that identifies the session,
 * the browser component, and an optional pending intent.
 */
package customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

public final class CustomTabsSession {

    public final ICustomTabsService service;
    public final ICustomTabsCallback callback;
    public final ComponentName componentName;
    /**
     * CustomTabsClient.newSession always passes null here.
     */
    public final PendingIntent pendingIntent;

    public CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback, ComponentName componentName, PendingIntent pendingIntent) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.pendingIntent = pendingIntent;
    }
}
