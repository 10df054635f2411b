// The host's part under Robolectric (the device and the engine are not rebuilt): starts the
// launcher activity on a clean core, installs the stand-in services of the device, and runs
// calls on the engine's "GL" thread while the main looper keeps turning, as the JS engine does.
package org.cocos2dx.lib;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.javascript.AppActivity;
import org.ralnevo.lib.core.UIWithResultDeadlock;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class Host {
    /** Starts AppActivity (created, started, resumed) with the given launch intent, or none. */
    public static ActivityController<AppActivity> start(Intent intent) {
        ralnevo.plugins.clear();
        ralnevo.nativeViewMap.clear();
        ralnevo.nextNativeViewId = 0;
        ralnevo.activity = null;
        UIWithResultDeadlock.ignore[0] = false;
        synchronized (Cocos2dxJavascriptJavaBridge.received) {
            Cocos2dxJavascriptJavaBridge.received.clear();
        }
        installServices();
        ActivityController<AppActivity> controller = intent == null
                ? Robolectric.buildActivity(AppActivity.class)
                : Robolectric.buildActivity(AppActivity.class, intent);
        controller.setup();
        idle();
        return controller;
    }

    /** The device's stand-in services that the app binds to. */
    static void installServices() {
        // No Play services here: binding their advertising id service fails, as on such a device.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        com.android.vending.billing.PlayStore.install();
        Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class);
        registerManifestReceivers();
    }

    /** Runs the call on the GL thread, turning the main looper until it is done. */
    public static <T> T call(Callable<T> call) throws Exception {
        Future<T> result = Cocos2dxActivity.getGLThread().submit(call);
        long deadline = System.currentTimeMillis() + 20000;
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("call did not finish");
            }
            Thread.sleep(1);
        }
        idle();
        return result.get(1, TimeUnit.SECONDS);
    }

    /** Runs what is due on the main looper and on the GL thread. */
    public static void idle() {
        try {
            for (int i = 0; i < 3; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Cocos2dxActivity.getGLThread().submit(() -> null).get(20, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Moves the clock on, running what falls due on the way, alarms included. */
    public static void advance(long ms) {
        postAlarms();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        idle();
    }

    private static Object receiversRegistered;

    // Robolectric registers no receiver of the app's manifest here (binary apk): each is registered
    // once per application, so explicit broadcasts to it (the alarm's) arrive.
    private static void registerManifestReceivers() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (receiversRegistered == app) return;
        receiversRegistered = app;
        try {
            android.content.pm.ActivityInfo[] receivers = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_RECEIVERS).receivers;
            for (android.content.pm.ActivityInfo receiver : receivers == null ? new android.content.pm.ActivityInfo[0] : receivers) {
                app.registerReceiver((android.content.BroadcastReceiver) Class.forName(receiver.name).getDeclaredConstructor().newInstance(), new android.content.IntentFilter(), android.content.Context.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final java.util.Set<Object> alarmsPosted = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    // Robolectric only keeps the activity's alarms: each new one is posted to the main looper for
    // its due time (RTC times are wall-clock, like the app's System.currentTimeMillis()), and fires
    // then unless it was cancelled.
    private static void postAlarms() {
        if (ralnevo.activity == null) return;
        org.robolectric.shadows.ShadowAlarmManager alarms = shadowOf(ralnevo.activity.getSystemService(android.app.AlarmManager.class));
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarmsPosted.add(alarm)) {
                boolean wall = alarm.type == android.app.AlarmManager.RTC || alarm.type == android.app.AlarmManager.RTC_WAKEUP;
                long delay = alarm.triggerAtTime - (wall ? System.currentTimeMillis() : android.os.SystemClock.elapsedRealtime());
                new android.os.Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (alarms.getScheduledAlarms().contains(alarm)) alarms.fireAlarm(alarm);
                }, Math.max(0, delay));
            }
        }
    }

    /** The device's part: the active network changes and each registered callback hears of it. */
    public static void network(android.net.ConnectivityManager cm, boolean up) {
        shadowOf(cm).setActiveNetworkInfo(!up ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        for (android.net.ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            if (up) callback.onAvailable(org.robolectric.shadows.ShadowNetwork.newInstance(1));
            else callback.onLost(org.robolectric.shadows.ShadowNetwork.newInstance(1));
        }
        idle();
    }

    /** The lines that reached JS so far, in order. */
    public static List<String> received() {
        synchronized (Cocos2dxJavascriptJavaBridge.received) {
            return new ArrayList<>(Cocos2dxJavascriptJavaBridge.received);
        }
    }

    /** The JSON of the events of that category and name, in order. */
    public static List<String> events(String category, String name) {
        List<String> out = new ArrayList<>();
        String prefix = "event " + category + " " + name + " ";
        for (String line : received()) {
            if (line.startsWith(prefix)) {
                out.add(line.substring(prefix.length()));
            }
        }
        return out;
    }
}
