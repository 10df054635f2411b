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

    /** Moves the clock on, running what falls due on the way. */
    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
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
