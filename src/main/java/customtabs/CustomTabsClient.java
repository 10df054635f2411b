/*
 * Connects to a Custom Tabs browser service and wraps the service binder together with the
 * component that answered. The static bind call starts the connection; once it is connected, the
 * client can warm up the browser or open a session. Remote failures are turned into false or null
 * rather than thrown.
 */
package customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsService;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsCallback;

public class CustomTabsClient {

    public final ICustomTabsService service;
    public final ComponentName componentName;

    public CustomTabsClient(ICustomTabsService service, ComponentName componentName, Context applicationContext) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * The connection is given the application context before binding, so it already holds it when
     * the service connects.
     */
    public static boolean bindCustomTabsService(Context context, String providerToBind, CustomTabsServiceConnection connection) {
        connection.setApplicationContext(context.getApplicationContext());

        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // When no package is named, the intent stays implicit, and any installed service handling
        // this action may answer.
        if (!TextUtils.isEmpty(providerToBind)) intent.setPackage(providerToBind);

        // Returns whether the bind request was accepted, not whether the service has connected
        // yet.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_WAIVE_PRIORITY);
    }

    public CustomTabsSession newSession(CustomTabsCallback callback) {
        CustomTabsCallbackStub wrapper = new CustomTabsCallbackStub(this);
        try {
            // Returns null both when the service refuses the session and when the remote call
            // fails, so callers must check for null.
            if (service.newSession(wrapper)) return new CustomTabsSession(service, wrapper, componentName, null);
        } catch (RemoteException ignored) {
        }
        return null;
    }

    public boolean warmup(long flags) {
        try {
            // Returns false if the browser process is unreachable.
            return service.warmup(flags);
        } catch (RemoteException e) {
            return false;
        }
    }
}
