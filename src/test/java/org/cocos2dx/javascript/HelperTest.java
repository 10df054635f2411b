package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.lib.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBackupManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private ActivityController<AppActivity> app;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[] {"notificationSharedPref", "lastOrientation"}) set(name, null);
        set("mCurrentNotificationID", 0);
        set("isWakeLockSet", false);
        app = Host.start(null);
    }

    private static void set(String name, Object value) throws Exception {
        Field field = Helper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static void schedule(String title, long seconds, String extra) throws Exception {
        Host.call(() -> { Helper.scheduleLocalNotification(title, "text " + title, seconds, true, 3, "News", "About", extra); return null; });
    }

    @Test
    public void delayedNotificationFiresAndTapOpensTheAppWithItsParams() throws Exception {
        schedule("Later", 30, "{\"gift\":1}");
        Host.advance(29000);
        assertEquals(0, notifications().size());
        Host.advance(2000);
        Notification posted = notifications().getNotification(1);
        assertEquals("Later", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("channel-3", posted.getChannelId());
        assertEquals("News", notifications().getNotificationChannels().get(0).getName());

        posted.contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Host.start(tap);
        assertEquals("{\"gift\":1}", Host.call(Helper::getAppStartupParams));
    }

    @Test
    public void zeroDelayPostsAtOnceAndClearCancelsTheScheduledRange() throws Exception {
        schedule("Now", 0, "");
        assertEquals("text Now", notifications().getNotification(1).extras.getString(Notification.EXTRA_TEXT));
        schedule("A", 60, "");
        schedule("B", 120, "");
        assertEquals(2, shadowOf(app.get().getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        Host.call(() -> { Helper.clearAllNotifications(); return null; });
        assertEquals(0, notifications().size());
        assertEquals(0, shadowOf(app.get().getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        Host.advance(130000);
        assertEquals(0, notifications().size());
    }

    @Test
    public void clipboardPreferencesAndDirectories() throws Exception {
        Host.call(() -> { Helper.copyToClipboard("hi"); return null; });
        ClipboardManager clipboard = app.get().getSystemService(ClipboardManager.class);
        assertEquals("hi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.get().getSharedPreferences("game", 0).edit().putString("s", "x").putInt("i", 7).putFloat("f", 1.5f).putBoolean("b", true).commit();
        assertEquals("x", Helper.getStringPropertyFromPreferences("game", "s", "d"));
        assertEquals(7, Helper.getIntPropertyFromPreferences("game", "i", 0));
        assertEquals(1.5f, Helper.getFloatPropertyFromPreferences("game", "f", 0), 0);
        assertTrue(Helper.getBooleanPropertyFromPreferences("game", "b", false));
        assertEquals(9, Helper.getIntPropertyFromPreferences("game", "none", 9));

        File files = new File(app.get().getFilesDir(), "saves");
        File cache = new File(app.get().getCacheDir(), "saves");
        files.mkdirs();
        cache.mkdirs();
        Files.write(new File(files, "a").toPath(), new byte[100]);
        Files.write(new File(cache, "b").toPath(), new byte[30]);
        assertEquals(100, Helper.getDirectorySize("saves", 1), 0);
        assertEquals(130, Helper.getDirectorySize("saves", 3), 0);
        assertEquals(100, Helper.getDirectorySize(files.getAbsolutePath(), 2), 0);
        assertEquals(app.get().getExternalFilesDir(null).getAbsolutePath(), Helper.getExternalFilesDirPath());
        assertEquals(app.get().getExternalCacheDir().getAbsolutePath(), Helper.getExternalCacheDirPath());
    }

    @Test
    public void deviceFacts() throws Exception {
        assertEquals("US", Helper.getCountryCode());
        assertEquals("US", Helper.getUserCountry());
        shadowOf(app.get().getSystemService(android.telephony.TelephonyManager.class)).setSimCountryIso("de");
        assertEquals("DE", Helper.getUserCountry());
        // No Play services here: the lookup fails and the id is empty.
        assertEquals("", Host.call(Helper::getAdvertiserId));
        assertEquals(Build.VERSION.SDK_INT, Helper.getAndroidVersion());
        assertEquals("1", Helper.getVersionCode());
        assertEquals(app.get().getPackageManager().getPackageInfo(app.get().getPackageName(), 0).firstInstallTime, Helper.getInstallationDate());
    }

    @Test
    public void hapticEffectBothModes() throws Exception {
        Vibrator vibrator = app.get().getSystemService(Vibrator.class);
        Helper.haptic_effect("{\"mode\":0,\"pattern\":{\"timings\":[0,100,50,200]}}");
        assertArrayEquals(new long[] {0, 100, 50, 200}, shadowOf(vibrator).getPattern());
        Helper.haptic_effect("{\"mode\":1,\"composition\":{\"primitives\":[{\"id\":1,\"scale\":0.5,\"delay\":10}]}}");
        assertEquals(1, shadowOf(vibrator).getPrimitiveSegmentsInPrimitiveEffects().size());
    }

    @Test
    public void lockAndUnlockOrientation() throws Exception {
        app.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        Host.call(() -> { Helper.lockOrientation(); return null; });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.get().getRequestedOrientation());
        Host.call(() -> { Helper.unlockOrientation(); return null; });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, app.get().getRequestedOrientation());
    }

    @Test
    public void storeReviewShareAndCrashReport() throws Exception {
        assertTrue(Host.call(() -> Helper.openStoreReviewController("onReview")));
        assertTrue(Host.received().contains("js onReview(false)"));

        Helper.shareDialog("Share", "Play! ", "https://x.y");
        Intent chooser = shadowOf(app.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Play! https://x.y", send.getStringExtra(Intent.EXTRA_TEXT));

        try {
            Helper.sendCrashlyticsJSCrash("{\"msg\":\"boom\",\"filename\":\"main.js\",\"lineno\":12,\"trace\":[{\"method\":\"update\",\"filename\":\"game.js\"}]}");
            fail();
        } catch (RuntimeException e) {
            assertEquals("boom", e.getMessage());
            assertEquals("update", e.getStackTrace()[1].getMethodName());
            assertEquals(12, e.getStackTrace()[0].getLineNumber());
        }
        assertThrows(RuntimeException.class, () -> Helper.sendCrashlyticsJSCrash("{}"));
    }

    @Test
    public void wakeTimerHoldsTheScreenAfterATouch() throws Exception {
        Host.call(() -> { Helper.setWakeTimer(5000); return null; });
        long now = SystemClock.uptimeMillis();
        app.get().getGLSurfaceView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        Host.advance(6000);
        assertFalse(lock.isHeld());
    }

    @Test
    public void forceBackupAndRestoredState() throws Exception {
        Helper.forceBackup();
        assertTrue(shadowOf(new android.app.backup.BackupManager(app.get())).isDataChanged());
        assertFalse(Helper.isAndroidDataRestored(false));
        Robolectric.buildBackupAgent(AppBackupAgent.class).create().get().onRestoreFinished();
        assertTrue(Helper.isAndroidDataRestored(true));
        assertFalse(Helper.isAndroidDataRestored(false));
    }
}
