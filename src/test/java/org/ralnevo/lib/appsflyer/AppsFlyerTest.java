package org.ralnevo.lib.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;

import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.ralnevo.lib.core.ralnevo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The served SDK runs for real; what it does shows in its own debug log, its servers cannot be
 * reached. It initialises once per process, so this class has a sandbox of its own (its own
 * instrumentation config) where the first start is a fresh one, and that test runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "org.ralnevo.lib.appsflyer")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppsFlyerTest {
    private static final String SDK = "AppsFlyer_6.12.2";

    @Before
    public void start() {
        AppsFlyerLib.getInstance().setDebugLog(true);
        AppsFlyerLib.getInstance().stop(false, RuntimeEnvironment.getApplication());
        Host.start(null);
    }

    private static String call(String command, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand("appsflyer", command, params));
    }

    private static long count(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    /** Waits for the SDK's own threads to log the line. */
    private static void await(String tag, String text) throws Exception {
        for (int i = 0; i < 100 && count(tag, text) == 0; i++) {
            Thread.sleep(50);
            Host.advance(50);
        }
        assertTrue(text, count(tag, text) > 0);
    }

    @Test
    public void initStartsTheSdkWithTheManifestKeyOnce() throws Exception {
        Activity activity = ralnevo.getActivity();
        await(SDK, "Starting AppsFlyer");
        ralnevo.plugins.stream().filter(p -> p.getName().equals("appsflyer")).findFirst().get().init(activity);
        assertEquals(1, count(SDK, "registerValidatorListener called"));

        // without a key it logs and does not start
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("appsflyer_api_key");
        new ralnevo_AppsFlyer().init(activity);
        assertEquals(1, count("appsflyer", "init failed cant get api key"));
        assertEquals(1, count(SDK, "Initializing AppsFlyer SDK"));
    }

    @Test
    public void sdkCommandsReachTheSdk() throws Exception {
        call("trackEvent", "{\"event_name\":\"af_level_achieved\",\"event_values\":{\"af_level\":7}}");
        await(SDK, "******* sendTrackingWithEvent: af_level_achieved");
        call("setCustomerUserId", "{\"id\":\"player-42\"}");
        assertEquals("player-42", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        String uid = new JSONObject(call("getAppsFlyerUID", "{}")).getString("appsflyer_uid");
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(ralnevo.getActivity()), uid);

        // a purchase without its fields still reaches the SDK, which reports the failure to the listener
        call("validateAndTrackInAppPurchase", "{\"public_key\":\"key\"}");
        assertEquals(1, count("cocos2d-x", "[AppsFlyer] IAP validation failed"));
        call("validateAndTrackInAppPurchase", "{\"public_key\":\"key\",\"signature\":\"sig\",\"purchase_data\":\"data\","
                + "\"price\":\"0.99\",\"currency\":\"USD\",\"additional_parameters\":{\"level\":\"7\"}}");
        await(SDK, "\"extra_prms\":{\"level\":\"7\"}");

        call("logAndOpenStore", "{\"app_id\":\"com.example.other\",\"campaign\":\"cross\",\"parameters\":{\"from\":\"menu\"}}");
        await(SDK, "com.example.other?c=cross&pid=af_cross_promotion");

        call("enableTracking", "{\"enable\":false}");
        assertTrue(AppsFlyerLib.getInstance().isStopped());
        call("enableTracking", "{\"enable\":true}");
        assertFalse(AppsFlyerLib.getInstance().isStopped());
    }
}
