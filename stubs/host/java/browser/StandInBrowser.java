// Stand-in for a browser app's Custom Tabs service (the browser is an outside program): it warms
// up and opens sessions over its binder (the Custom Tabs library's ICustomTabsService), and its
// installer does the device's part under Robolectric: lists it in the package manager and hands
// its binder to binds of its action.
package browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import androidx.browser.customtabs.CustomTabsService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

public class StandInBrowser extends Service {
    public static final String PACKAGE = "com.android.browser";
    public static final String ACTION = "android.support.customtabs.action.CustomTabsService";

    /** Off when the user has turned the browser's Custom Tabs sessions off: it refuses them. */
    public boolean sessionsAllowed = true;
    public int warmups;
    public final Set<IBinder> sessions = new HashSet<>();
    private boolean destroyed;

    private final ICustomTabsService.Stub binder = new ICustomTabsService.Stub() {
        @Override
        public boolean newSession(ICustomTabsCallback callback) throws DeadObjectException {
            alive();
            // One session per callback binder.
            return sessionsAllowed && callback != null && sessions.add(callback.asBinder());
        }

        @Override
        public boolean warmup(long flags) throws DeadObjectException {
            alive();
            warmups++;
            return true;
        }

        // The client asks for none of the rest; each is refused.
        @Override
        public boolean newSessionWithExtras(ICustomTabsCallback callback, Bundle extras) {
            return false;
        }

        @Override
        public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
            return false;
        }

        @Override
        public Bundle extraCommand(String commandName, Bundle args) {
            return null;
        }

        @Override
        public boolean updateVisuals(ICustomTabsCallback callback, Bundle bundle) {
            return false;
        }

        @Override
        public boolean requestPostMessageChannel(ICustomTabsCallback callback, Uri postMessageOrigin) {
            return false;
        }

        @Override
        public boolean requestPostMessageChannelWithExtras(ICustomTabsCallback callback, Uri postMessageOrigin, Bundle extras) {
            return false;
        }

        @Override
        public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) {
            return CustomTabsService.RESULT_FAILURE_DISALLOWED;
        }

        @Override
        public boolean validateRelationship(ICustomTabsCallback callback, int relation, Uri origin, Bundle extras) {
            return false;
        }

        @Override
        public boolean receiveFile(ICustomTabsCallback callback, Uri uri, int purpose, Bundle extras) {
            return false;
        }
    };

    /** Calls on the binder of a browser that is gone fail, as on a dead process. */
    private void alive() throws DeadObjectException {
        if (destroyed) throw new DeadObjectException();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        sessions.clear();
        super.onDestroy();
    }

    /** Installs the browser and starts its service; binds to its action and package reach it. */
    public static ServiceController<StandInBrowser> install(Context context) {
        ComponentName name = new ComponentName(PACKAGE, StandInBrowser.class.getName());
        shadowOf(context.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(context.getPackageManager()).addIntentFilterForService(name, new IntentFilter(ACTION));
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        ServiceController<StandInBrowser> browser = Robolectric.buildService(StandInBrowser.class, intent).create();
        IBinder service = browser.get().onBind(intent);
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(intent, name, service);
        return browser;
    }
}
