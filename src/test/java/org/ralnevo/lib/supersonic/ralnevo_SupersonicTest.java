package org.ralnevo.lib.supersonic;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.IronSource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.ralnevo.lib.supersonic_ads_base.ISupersonicAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ralnevo_SupersonicTest {
    ActivityController<AppActivity> app;
    ralnevo_Supersonic plugin;

    @Before
    public void setUp() {
        IronSource.reset();
        app = Host.start(null);
        for (ralnevo_plugin p : ralnevo.plugins) {
            if (p instanceof ralnevo_Supersonic) plugin = (ralnevo_Supersonic) p;
        }
    }

    static String call(String method, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand("supersonic", method, params));
    }

    static String init() throws Exception {
        return call("init", "{\"config\":{\"appkey\":\"k1\"}}");
    }

    /** Names of the supersonic events that reached JS, in order. */
    static List<String> names() {
        List<String> out = new ArrayList<>();
        for (String line : Host.received()) {
            if (line.startsWith("event supersonic ")) out.add(line.split(" ")[2]);
        }
        return out;
    }

    @Test
    public void initSetsUserListenerTrackingAndPhoneBanner() throws Exception {
        assertEquals("{}", init());
        assertEquals("k1", plugin.appKey);
        assertNotNull(IronSource.userId);
        assertTrue(IronSource.trackNetworkState);
        assertEquals("{\"width\":320,\"height\":50}", call("bannerSize", "{}"));
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-xhdpi")
    public void initWithoutAppKeyFailsButPicksTabletBanner() throws Exception {
        assertFalse(Host.call(() -> plugin.callCommand("init", new JSONObject("{\"config\":{}}"), new JSONObject())));
        assertEquals("{\"width\":1456,\"height\":180}", call("bannerSize", "{}"));
    }

    @Test
    public void initWithAppKeyOnlyWithKey() throws Exception {
        call("initWithAppKey", "{}");
        assertTrue(IronSource.units.isEmpty());
        call("initWithAppKey", "{\"appKey\":\"k2\"}");
        assertEquals("k2", plugin.appKey);
        assertTrue(IronSource.units.contains(IronSource.AD_UNIT.REWARDED_VIDEO));
    }

    @Test
    public void validateChecksIntegration() throws Exception {
        call("validate", "{}");
        assertEquals(2, ShadowLog.getLogsForTag("IntegrationHelper").size());
    }

    @Test
    public void rewardedVideoPlaysThroughAndFailsBeforeAvailable() throws Exception {
        init();
        call("showRewardedVideo", "{}");
        assertEquals(1, Host.events("supersonic", "onRewardedVideoAdShowFailed").size());
        call("initWithAppKey", "{\"appKey\":\"k1\"}");
        assertEquals("[{\"flag\":true}]", Host.events("supersonic", "onRewardedVideoAdAvailabilityChanged").toString());
        assertEquals("{\"flag\":true}", call("isRewardedVideoAvailable", "{}"));
        int from = names().size();
        call("showRewardedVideo", "{\"placement_name\":\"level_end\"}");
        assertEquals("[onRewardedVideoAdOpened, onRewardedVideoAdAvailabilityChanged, onRewardedVideoAdStarted, "
                + "onRewardedVideoAdEnded, onRewardedVideoAdRewarded, onRewardedVideoAdClosed, "
                + "onRewardedVideoAdAvailabilityChanged]", names().subList(from, names().size()).toString());
        call("showRewardedVideo", "{}");
        List<String> rewards = Host.events("supersonic", "onRewardedVideoAdRewarded");
        assertEquals(new JSONObject("{\"reward_name\":\"Virtual Item\",\"reward_amount\":1,\"placement_name\":\"level_end\"}").toString(),
                new JSONObject(rewards.get(0)).toString());
        assertEquals("DefaultRewardedVideo", new JSONObject(rewards.get(1)).getString("placement_name"));
    }

    @Test
    public void interstitialLoadsOnceInitialisedAndShows() throws Exception {
        init();
        call("cacheInterstitial", "{}");
        assertEquals(1, Host.events("supersonic", "interstitialDidReceiveAd").size());
        assertEquals("{\"is_ready\":true}", call("isInterstititalReady", "{}"));
        int from = names().size();
        call("showInterstitial", "{}");
        assertEquals("[interstitialWillPresentScreen, interstitialWillPresentScreen, interstitialDidDismissScreen]",
                names().subList(from, names().size()).toString());
        assertEquals("{\"is_ready\":false}", call("isInterstititalReady", "{}"));
    }

    @Test
    public void adsFailWithoutAppKey() throws Exception {
        call("cacheInterstitial", "{}");
        call("cacheBanner", "{}");
        call("cacheOfferwall", "{}");
        call("showOfferwall", "{}");
        assertEquals("[{\"ad\":\"interstitial\",\"error\":508}]",
                Host.events("supersonic", "interstitialDidFailToReceiveAdWithError").toString());
        assertEquals("[{\"ad\":\"banner\",\"error\":508}]",
                Host.events("supersonic", "adViewDidFailToReceiveAdWithError").toString());
        assertEquals("[{\"ad\":\"offerwall\",\"error\":508}]",
                Host.events("supersonic", "offerwallShowFailed").toString());
    }

    @Test
    public void bannerIsShownPlacedAndHidden() throws Exception {
        init();
        assertEquals("{\"id\":-1}", call("getBannerAd", "{}"));
        call("cacheBanner", "{}");
        assertEquals("[{\"ad\":\"banner\"}]", Host.events("supersonic", "adViewDidReceiveAd").toString());
        assertEquals("{\"id\":0}", call("getBannerAd", "{}"));
        View banner = plugin.bannerAdContainer.bannerLayout;
        assertEquals(View.VISIBLE, banner.getVisibility());
        plugin.bannerAdContainer.setRect(12.9f, 30f, 5, 5);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(12, lp.leftMargin);
        assertEquals(30, lp.topMargin);
        Host.idle();
        int[] at = new int[2], content = new int[2];
        banner.getLocationInWindow(at);
        app.get().findViewById(android.R.id.content).getLocationInWindow(content);
        assertEquals("[12, 30]", Arrays.toString(new int[] {at[0] - content[0], at[1] - content[1]}));
        assertEquals(320f, plugin.bannerAdContainer.getContentWidth(), 0);
        call("hideBanner", "{}");
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void cachingTheBannerAgainReplacesIt() throws Exception {
        init();
        call("cacheBanner", "{}");
        ViewGroup content = app.get().findViewById(android.R.id.content);
        int children = content.getChildCount();
        View old = plugin.bannerAdContainer.bannerLayout;
        call("cacheBanner", "{}");
        assertEquals(children, content.getChildCount());
        assertNull(((View) old.getParent()).getParent());
        int id = new JSONObject(call("getBannerAd", "{}")).getInt("id");
        Method rect = Class.forName("org.ralnevo.lib.core.ralnevoNativeViewUtilities")
                .getMethod("setNativeViewRect", int.class, float.class, float.class, float.class, float.class);
        rect.setAccessible(true);
        Host.call(() -> rect.invoke(null, id, 12f, 30f, 0f, 0f));
        Host.idle();
        assertEquals(30, ((FrameLayout.LayoutParams) plugin.bannerAdContainer.bannerLayout.getLayoutParams()).topMargin);
    }

    @Test
    public void offerwallShowsWithCredits() throws Exception {
        init();
        call("cacheOfferwall", "{}");
        assertEquals("[{\"ad\":\"offerwall\",\"is_ready\":true}]", Host.events("supersonic", "offerwallAvailable").toString());
        assertEquals("{\"is_ready\":true}", call("isOfferwallReady", "{}"));
        int from = names().size();
        call("showOfferwall", "{}");
        assertEquals("[offerwallOpened, offerwallCreditsReceived, offerwallDismissed]",
                names().subList(from, names().size()).toString());
        assertEquals("{\"credits\":10,\"totalCredits\":10,\"totalCreditsFlag\":false}",
                Host.events("supersonic", "offerwallCreditsReceived").get(0));
    }

    @Test
    public void enableTrackingGivesConsentToAll() throws Exception {
        List<Boolean> given = new ArrayList<>();
        plugin.adapters.add(new ISupersonicAdapter() {
            public void onResume() {}
            public void onPause() {}
            public void onStart() {}
            public void onStop() {}
            public void setDebugMode(boolean enabled) {}
            public void setConsent(boolean consent) { given.add(consent); }
        });
        call("enableTracking", "{}");
        assertNull(IronSource.consent);
        call("enableTracking", "{\"enable\":false}");
        assertEquals(false, IronSource.consent);
        assertEquals("[false]", given.toString());
    }

    @Test
    public void onlyFirstPauseResumeAfterFlagReachesIronSource() throws Exception {
        plugin.onPause();
        assertFalse(IronSource.paused);
        app.pause();
        assertTrue(IronSource.paused);
        plugin.onResume();
        assertTrue(IronSource.paused);
        app.resume();
        assertFalse(IronSource.paused);
    }
}
