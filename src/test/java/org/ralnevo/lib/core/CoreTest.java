package org.ralnevo.lib.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private ActivityController<AppActivity> app;
    private final List<String> calls = new ArrayList<>();

    /** Records what the core hands a plugin, beside the app's own plugins. */
    private class Recorder implements ralnevo_plugin, IRalnevoNativeViewListener {
        public void init(Activity activity) { calls.add("init"); }
        public String getName() { return "recorder"; }
        public boolean callCommand(String command, JSONObject params, JSONObject response) { return true; }
        public boolean onBackPressed() { calls.add("back"); return true; }
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); return true; }
        public void onPause() { calls.add("pause"); }
        public void onResume() { calls.add("resume"); }
        public void onStart() { calls.add("start"); }
        public void onStop() { calls.add("stop"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onConncectionStatusChanged(boolean isConnected) { calls.add("connected " + isConnected); }
        public void setVisibility(boolean visibility) { calls.add("visible " + visibility); }
        public void setRect(float x, float y, float width, float height) { calls.add("rect " + x + " " + y + " " + width + " " + height); }
        public void setOpacity(float opacity) { calls.add("opacity " + opacity); }
        public float getContentHeight() { return 50; }
        public float getContentWidth() { return 320; }
        public void release() { calls.add("release"); }
    }

    @Before
    public void start() {
        app = Host.start(null);
    }

    @Test
    public void callCommandRoutesByProviderName() throws Exception {
        assertEquals(11, ralnevo.plugins.size());
        assertTrue(Host.call(() -> ralnevo.callCommand("network_connection", "isConnected", "{}")).contains("\"connected\""));
        assertEquals("{\"error\":\"SDK not found\"}", ralnevo.callCommand("nobody", "isConnected", "{}"));
        assertEquals("{\"error\":\"Parsing Error\"}", ralnevo.callCommand("network_connection", "isConnected", "not json"));
    }

    @Test
    public void aRecreatedActivityKeepsOneOfEachPlugin() {
        app.recreate();
        Host.idle();
        assertEquals(11, ralnevo.plugins.size());
        assertSame(app.get(), ralnevo.activity);
        Host.network(app.get().getSystemService(ConnectivityManager.class), false);
        assertEquals(List.of("{\"connected\":0}"), Host.events("network_connection", "onStatusChanged"));
    }

    @Test
    public void lifecycleReachesEveryPlugin() {
        Recorder recorder = new Recorder();
        ralnevo.addInvokation(recorder);
        ralnevo.addInvokation(null);
        ralnevo.reportConnectionStatusChanged(false);
        ralnevo.plugins.remove(null);
        app.pause().stop().restart().resume();
        assertFalse(ralnevo.onActivityResult(7, Activity.RESULT_OK, null));
        app.pause().stop();
        app.get().onBackPressed();
        app.destroy();
        assertEquals(List.of("connected false", "pause", "stop", "start", "resume", "result 7",
                "pause", "stop", "back", "destroy"), calls);
    }

    @Test
    public void beforeOnPauseReleasesAWaitingCall() throws Exception {
        Future<String> waiting = Cocos2dxActivity.getGLThread().submit(
                () -> new UIWithResultDeadlock<>(() -> "ran").runOnUiThreadAndWait());
        while (UIWithResultDeadlock.latches[0] == null) {
            Thread.sleep(1);
        }
        ralnevo.beforeOnPause();
        assertNull(waiting.get(5, TimeUnit.SECONDS));
        assertNull(Host.call(() -> new UIWithResultDeadlock<>(() -> "ran").runOnUiThreadAndWait()));
        ralnevo.onPause();
        assertEquals("ran", Host.call(() -> new UIWithResultDeadlock<>(() -> "ran").runOnUiThreadAndWait()));
    }

    @Test
    public void eventsReachJs() {
        assertTrue(ralnevo.raiseRalneVoEvent("cat", "happened", new JSONObject()));
        assertFalse(ralnevo.raiseRalneVoEvent(null, "happened", new JSONObject()));
        assertEquals(List.of("{}"), Host.events("cat", "happened"));
    }

    @Test
    public void nativeViewsAreBoundOncePerPlacementAndDriven() {
        ralnevo.nativeViewMap.clear();
        ralnevo.nextNativeViewId = 0;
        Recorder listener = new Recorder();
        View view = new View(app.get());
        assertEquals(0, ralnevo.bindNativeView(view, "top", listener, -1));
        assertEquals(0, ralnevo.bindNativeView(view, "top", listener, -1));
        assertEquals(1, ralnevo.bindNativeView(view, "bottom", listener, -1));
        assertEquals(5, ralnevo.bindNativeView(view, "side", listener, 5));

        ralnevoNativeViewUtilities.setNativeViewRect(1, 1, 2, 3, 4);
        ralnevoNativeViewUtilities.setNativeViewVisibility(1, true);
        ralnevoNativeViewUtilities.setNativeViewOpacity(1, 0.5f);
        ralnevoNativeViewUtilities.setNativeViewRect(9, 1, 2, 3, 4);
        Host.idle();
        assertTrue(ralnevo.releaseNativeView(1));
        assertFalse(ralnevo.releaseNativeView(9));
        assertEquals(List.of("rect 1.0 2.0 3.0 4.0", "visible true", "opacity 0.5", "release"), calls);
        assertEquals(320f, ralnevoNativeViewUtilities.getNativeViewContentWidth(1), 0);
        assertEquals(50f, ralnevoNativeViewUtilities.getNativeViewContentHeight(1), 0);
        assertEquals(0f, ralnevoNativeViewUtilities.getNativeViewContentWidth(9), 0);
        assertEquals(0f, ralnevoNativeViewUtilities.getNativeViewSizeInPixels(9)[0], 0);
    }

    @Test
    public void storeMetadataComesFromTheManifest() {
        assertEquals("google", ralnevo.getStoreMetadata());
    }
}
