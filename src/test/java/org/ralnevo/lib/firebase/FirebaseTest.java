package org.ralnevo.lib.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.galdetia.lib.fcm.MyFirebaseMessagingService;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    private static final String LINK = "{\"url\":\"https://game.page.link\",\"link\":\"https://game.example/invite?from=42\","
            + "\"social_title\":\"Join\",\"social_desc\":\"Play\",\"social_image_url\":\"https://game.example/s.png\",\"campaign\":\"invite\","
            + "\"store_url\":\"https://store.example/game\",\"android_fallback_ios_bundle_id\":\"com.example.game\",\"android_fallback_ios_app_id\":\"123\"}";
    private ActivityController<AppActivity> app;

    @Before
    public void start() {
        app = Host.start(null);
    }

    private static String call(String plugin, String command, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand(plugin, command, params));
    }

    /** The plugin's own answer, which the core does not pass on to JS. */
    private static boolean answer(String plugin, String command, String params) throws Exception {
        for (ralnevo_plugin p : ralnevo.plugins) {
            if (p.getName().equals(plugin)) {
                return Host.call(() -> p.callCommand(command, new JSONObject(params), new JSONObject()));
            }
        }
        throw new AssertionError(plugin);
    }

    private static <T> T result(Task<T> task) {
        Host.idle();
        return task.getResult();
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    private FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(app.get());
    }

    @Test
    public void logEventTurnsEachValueIntoItsBundleType() throws Exception {
        call("firebase_analytics", "logEvent", "{\"event_name\":\"level_up\",\"params\":"
                + "{\"score\":3.5,\"ratio\":\"0.25\",\"level\":7,\"hero\":\"knight\",\"ver\":\"1.2.3\"}}");
        assertEquals("level_up", analytics().events.get(0).first);
        Bundle params = analytics().events.get(0).second;
        assertEquals(3.5, params.get("score"));
        assertEquals(0.25, params.get("ratio"));
        assertEquals(7L, params.get("level"));
        assertEquals("knight", params.get("hero"));
        assertEquals("1.2.3", params.get("ver"));
    }

    @Test
    public void userPropertiesUserIdAndTracking() throws Exception {
        assertTrue(answer("firebase_analytics", "setUserProperty", "{\"params\":{\"league\":\"gold\",\"rank\":5}}"));
        assertEquals("gold", analytics().userProperties.get("league"));
        // org.json reads any value as its text, so a number is set as a string too
        assertEquals("5", analytics().userProperties.get("rank"));
        call("firebase_analytics", "setUserId", "{\"user_id\":\"player-42\"}");
        assertEquals("player-42", analytics().userId);
        assertFalse(answer("firebase_analytics", "setUserId", "{}"));

        assertFalse(answer("firebase_analytics", "enableTracking", "{\"enable\":\"maybe\"}"));
        call("firebase_analytics", "enableTracking", "{\"enable\":false}");
        call("firebase_analytics", "logEvent", "{\"event_name\":\"lost\",\"params\":{}}");
        assertTrue(analytics().events.isEmpty());
    }

    @Test
    public void idsAndTokensAreUndefinedUntilTheActivityStarts() throws Exception {
        ralnevo.plugins.clear();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class).create();
        assertEquals("{\"id\":\"undefined\"}", call("firebase_analytics", "getId", "{}"));
        assertEquals("{\"token\":\"undefined\"}", call("firebase_analytics", "getToken", "{}"));
        assertEquals("{\"token\":\"undefined\"}", call("firebase_messaging", "getToken", "{}"));

        second.start();
        Host.idle();
        assertEquals(result(FirebaseAnalytics.getInstance(second.get()).getAppInstanceId()),
                new JSONObject(call("firebase_analytics", "getId", "{}")).getString("id"));
        InstallationTokenResult token = result(FirebaseInstallations.getInstance().getToken(false));
        assertEquals(token.getToken(), new JSONObject(call("firebase_analytics", "getToken", "{}")).getString("token"));
        assertEquals(result(FirebaseMessaging.getInstance().getToken()),
                new JSONObject(call("firebase_messaging", "getToken", "{}")).getString("token"));
    }

    @Test
    public void buildDynamicLinkGivesTheShortLinkOrElseTheLongLink() throws Exception {
        call("firebase_dynamic_link", "buildDynamicLink", LINK.replace("123", ""));
        JSONObject built = new JSONObject(Host.events("firebase_dynamic_link", "onLinkBuildComplete").get(0));
        assertEquals("https://game.example/invite?from=42", built.getString("request_link"));
        assertTrue(built.getString("url").matches("https://game\\.page\\.link/\\w{17}"));
        // without an iOS app id the link has no iOS parameters
        assertFalse(logs("firebase_dynamic_link").toString().contains("ibi="));

        // the short-link server refuses a domain that is not an https URL
        call("firebase_dynamic_link", "buildDynamicLink", LINK.replace("https://game.page.link", "game.page.link"));
        Uri longLink = Uri.parse(new JSONObject(Host.events("firebase_dynamic_link", "onLinkBuildComplete").get(1)).getString("url"));
        assertEquals("https://game.example/invite?from=42", longLink.getQueryParameter("link"));
        assertEquals("org.cocos2dx.javascript", longLink.getQueryParameter("apn"));
        assertEquals("https://store.example/game", longLink.getQueryParameter("afl"));
        assertEquals("invite", longLink.getQueryParameter("utm_campaign"));
        assertEquals("com.example.game", longLink.getQueryParameter("ibi"));
        assertEquals("https://apps.apple.com/us/app/id123", longLink.getQueryParameter("ifl"));

        assertFalse(answer("firebase_dynamic_link", "buildDynamicLink", "{\"url\":\"https://game.page.link\"}"));
        Host.idle();
        assertEquals(2, Host.events("firebase_dynamic_link", "onLinkBuildComplete").size());
    }

    @Test
    public void getOpenFromLinkGivesTheDeepLinkOfTheLaunchIntent() throws Exception {
        assertEquals("{\"link\":\"\"}", call("firebase_dynamic_link", "getOpenFromLink", "{}"));
        Host.start(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://game.page.link/?link=https%3A%2F%2Fgame.example%2Fgift%3Fid%3D9&apn=org.cocos2dx.javascript")));
        assertEquals("https://game.example/gift?id=9",
                new JSONObject(call("firebase_dynamic_link", "getOpenFromLink", "{}")).getString("link"));
    }

    @Test
    public void remoteConfigAnswersFromTheDefaults() throws Exception {
        call("firebase_remote_config", "setDefaults",
                "{\"params\":{\"flag\":\"yes\",\"ratio\":2.5,\"count\":12,\"title\":\"Hi\",\"offer_a\":1,\"offer_b\":\"x\"}}");
        assertEquals("{\"value\":true}", call("firebase_remote_config", "getBoolean", "{\"key\":\"flag\"}"));
        assertEquals("{\"value\":2.5}", call("firebase_remote_config", "getDouble", "{\"key\":\"ratio\"}"));
        assertEquals("{\"value\":12}", call("firebase_remote_config", "getLong", "{\"key\":\"count\"}"));
        assertEquals("{\"value\":\"Hi\"}", call("firebase_remote_config", "getString", "{\"key\":\"title\"}"));
        assertEquals("{\"keys\":[\"offer_a\",\"offer_b\"]}", call("firebase_remote_config", "getKeysByPrefix", "{\"prefix\":\"offer_\"}"));
        // neither fetched nor a default: the static default
        assertEquals("{\"value\":0}", call("firebase_remote_config", "getDouble", "{\"key\":\"missing\"}"));
    }

    @Test
    public void fetchedValuesWinOnlyAfterActivation() throws Exception {
        call("firebase_remote_config", "setDefaults", "{\"params\":{\"welcome_message\":\"Hello\"}}");
        call("firebase_remote_config", "fetch", "{\"expiration_duration\":0}");
        assertEquals(List.of("{}"), Host.events("firebase_remote_config", "onSuccess"));
        assertEquals("{\"value\":\"Hello\"}", call("firebase_remote_config", "getString", "{\"key\":\"welcome_message\"}"));
        call("firebase_remote_config", "activateFetched", "{}");
        assertEquals("{\"value\":\"Welcome back\"}", call("firebase_remote_config", "getString", "{\"key\":\"welcome_message\"}"));
        assertEquals("{\"value\":40}", call("firebase_remote_config", "getLong", "{\"key\":\"level_cap\"}"));

        System.setProperty("firebase.remote_config", "/nonexistent/remote_config.json");
        try {
            call("firebase_remote_config", "fetch", "{\"expiration_duration\":0}");
        } finally {
            System.clearProperty("firebase.remote_config");
        }
        String error = new JSONObject(Host.events("firebase_remote_config", "onFailed").get(0)).getString("error");
        assertTrue(error, error.startsWith("com.google.firebase.remoteconfig.FirebaseRemoteConfigException"));
    }

    @Test
    public void messagingTopics() throws Exception {
        call("firebase_messaging", "subscribeToTopic", "{\"topic\":\"news\"}");
        assertEquals(Set.of("news"), FirebaseMessaging.getInstance().topics);
        call("firebase_messaging", "usubscribeFromTopic", "{\"topic\":\"news\"}");
        assertTrue(FirebaseMessaging.getInstance().topics.isEmpty());
        assertFalse(answer("firebase_messaging", "subscribeToTopic", "{}"));
        assertFalse(answer("firebase_messaging", "usubscribeFromTopic", "{}"));
    }

    @Test
    public void messagesAndLaunchExtrasAreLogged() throws Exception {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "1234")
                .putExtra("gcm.notification.body", "Daily gift").putExtra("gift", "gems");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals(List.of("From: 1234", "Message data payload: {gift=gems}", "Message Notification Body: Daily gift"),
                logs("MyFirebaseMsgService"));

        Host.start(new Intent().putExtra("campaign", "spring"));
        assertTrue(logs("firebase_messaging").contains("URL HASH: {\"campaign\":\"spring\"}"));
    }
}
