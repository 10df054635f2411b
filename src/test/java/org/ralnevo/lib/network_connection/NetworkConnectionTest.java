package org.ralnevo.lib.network_connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.zendesk.ralnevo_Zendesk;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionTest {
    private static String isConnected() throws Exception {
        return Host.call(() -> ralnevo.callCommand("network_connection", "isConnected", "{}"));
    }

    @Test
    public void changesAreRaisedOnceAndReachEveryPluginUntilDestroy() throws Exception {
        ActivityController<AppActivity> app = Host.start(null);
        ConnectivityManager cm = app.get().getSystemService(ConnectivityManager.class);
        List<Boolean> heard = new ArrayList<>();
        ralnevo.addInvokation(new ralnevo_Zendesk() {
            @Override
            public void onConncectionStatusChanged(boolean status) {
                heard.add(status);
            }
        });
        assertEquals("{\"connected\":1}", isConnected());

        Host.network(cm, false);
        Host.network(cm, false);
        assertEquals("{\"connected\":0}", isConnected());
        Host.network(cm, true);
        Host.network(cm, true);

        assertEquals(List.of("{\"connected\":0}", "{\"connected\":1}"), Host.events("network_connection", "onStatusChanged"));
        assertEquals(List.of(false, true), heard);
        app.pause().stop().destroy();
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void destroyAfterTheCallbackIsGoneStillClearsIt() {
        ActivityController<AppActivity> app = Host.start(null);
        ConnectivityManager cm = app.get().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setStrictUnregistration(true);
        ralnevo_NetworkConnection plugin = (ralnevo_NetworkConnection) ralnevo.plugins.stream()
                .filter(p -> p instanceof ralnevo_NetworkConnection).findFirst().get();
        cm.unregisterNetworkCallback(plugin.networkCallback);

        app.pause().stop().destroy();
        assertNull(plugin.networkCallback);
    }
}
