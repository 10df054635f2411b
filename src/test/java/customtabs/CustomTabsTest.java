package customtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import browser.StandInBrowser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CustomTabsTest {
    private Activity activity;
    private ServiceController<StandInBrowser> browser;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        browser = StandInBrowser.install(activity);
    }

    @Test
    public void connectionBindsTheBrowserWarmsItUpAndUnbinds() {
        CustomTabsConnection connection = new CustomTabsConnection(activity);
        assertTrue(CustomTabsClient.bindCustomTabsService(activity, StandInBrowser.PACKAGE, connection));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, browser.get().warmups);
        assertEquals(List.of(connection), shadowOf(activity.getApplication()).getUnboundServiceConnections());
    }

    @Test
    public void sessionsAndWarmupFollowWhatTheBrowserAnswers() {
        CustomTabsClient[] client = new CustomTabsClient[1];
        CustomTabsClient.bindCustomTabsService(activity, StandInBrowser.PACKAGE, new CustomTabsServiceConnection() {
            @Override
            public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient connected) {
                client[0] = connected;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        CustomTabsSession session = client[0].newSession(null);
        assertEquals(StandInBrowser.PACKAGE, session.componentName.getPackageName());
        assertTrue(browser.get().sessions.contains(session.callback.asBinder()));
        assertTrue(client[0].warmup(0));

        browser.get().sessionsAllowed = false;
        assertNull(client[0].newSession(null));

        browser.destroy();
        assertFalse(client[0].warmup(0));
        assertNull(client[0].newSession(null));
    }

    @Test
    public void launchUrlStartsTheIntentWithTheUrl() {
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(StandInBrowser.PACKAGE);
        new CustomTabsIntentLauncher(intent, null).launchUrl(activity, Uri.parse("https://example.com/news"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StandInBrowser.PACKAGE, started.getPackage());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }
}
