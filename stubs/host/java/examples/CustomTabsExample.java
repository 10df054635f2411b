// Example of the Custom Tabs pieces (nothing in the app calls them): binds the stand-in browser,
// warms it up, opens a session and launches a URL; the host's part is installing the browser and
// turning the main looper. Run:
//   mvn -q test -DbuildDir=/tmp/b-customtabs -Dtest=CustomTabsExample -Dsurefire.failIfNoSpecifiedTests=false
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import browser.StandInBrowser;
import customtabs.CustomTabsClient;
import customtabs.CustomTabsConnection;
import customtabs.CustomTabsIntentLauncher;
import customtabs.CustomTabsServiceConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsExample {
    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ServiceController<StandInBrowser> browser = StandInBrowser.install(activity);

        boolean bound = CustomTabsClient.bindCustomTabsService(activity, StandInBrowser.PACKAGE, new CustomTabsConnection(activity));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("warm-up connection: bound " + bound + ", browser warm-ups " + browser.get().warmups
                + ", unbound " + shadowOf(activity.getApplication()).getUnboundServiceConnections().size());

        CustomTabsClient.bindCustomTabsService(activity, StandInBrowser.PACKAGE, new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
                System.out.println("session with " + name.getPackageName() + ": " + (client.newSession(null) != null)
                        + ", warm-up " + client.warmup(0) + ", browser sessions " + browser.get().sessions.size());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent view = new Intent(Intent.ACTION_VIEW).setPackage(StandInBrowser.PACKAGE);
        new CustomTabsIntentLauncher(view, null).launchUrl(activity, Uri.parse("https://example.com/news"));
        System.out.println("launched " + shadowOf(activity).getNextStartedActivity());
    }
}
