package org.ralnevo.lib.admob;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.FrameLayout;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleConsent;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.vungle.warren.Vungle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Host;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ralnevo_AdmobTest {
    static final String PLACEMENTS = "\"placements\":{\"top\":{\"type\":\"banner\",\"id\":\"b1\"},"
            + "\"inter\":{\"type\":\"interstitial\",\"id\":\"i1\"},\"rv\":{\"type\":\"rewarded\",\"id\":\"r1\"},"
            + "\"badb\":{\"type\":\"banner\",\"id\":\"\"},\"badi\":{\"type\":\"interstitial\",\"id\":\"\"},"
            + "\"badr\":{\"type\":\"rewarded\",\"id\":\"\"}}";
    ActivityController<AppActivity> app;
    ralnevo_Admob admob;

    @Before
    public void setUp() {
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
        MobileAds.setAppVolume(1f);
        MobileAds.setAppMuted(false);
        AppsFlyerAdRevenue.logged.clear();
        VungleConsent.updateConsentStatus(null, null);
        IronSource.reset();
        app = Host.start(null);
        for (ralnevo_plugin p : ralnevo.plugins) {
            if (p instanceof ralnevo_Admob) admob = (ralnevo_Admob) p;
        }
    }

    static String call(String command, String params) throws Exception {
        return Host.call(() -> ralnevo.callCommand("admob", command, params));
    }

    static void init(String extra) throws Exception {
        call("init", "{\"config\":{\"appid\":\"app\"," + extra + PLACEMENTS + "}}");
    }

    static void cache(String... names) throws Exception {
        for (String name : names) call("cacheAd", "{\"name\":\"" + name + "\"}");
    }

    /** The admob events that reached JS, "name json" each, in order. */
    static List<String> events() {
        List<String> out = new ArrayList<>();
        for (String line : Host.received()) {
            if (line.startsWith("event admob ")) out.add(line.substring(12));
        }
        return out;
    }

    static boolean logged(String start) {
        return ShadowLog.getLogsForTag("admob").stream().anyMatch(l -> l.msg.startsWith(start));
    }

    @Test
    public void initLogsAdaptersAndBindsBannersOrLogsConfigError() throws Exception {
        init("");
        assertTrue(logged("Adapter name: com.google.android.gms.ads.MobileAds, Description: Ready"));
        assertTrue(logged("Adapter name: com.vungle.mediation.VungleInterstitialAdapter, Description: Ready"));
        assertEquals(2, admob.interstitialAds.size());
        assertEquals(2, admob.rewardedAds.size());
        ralnevo_Banner_Ad_Wrapper top = admob.bannerAds.get("top");
        assertSame(ralnevo.getRootView(), top.container.getParent());
        assertTrue(ralnevo.nativeViewMap.containsKey(top.nativeViewId));
        assertEquals(View.GONE, top.adView.getVisibility());
        assertFalse(logged("[ralnevo_Admob] Configuration error"));
        call("init", "{\"config\":{\"appid\":\"app\"}}");
        assertTrue(logged("[ralnevo_Admob] Configuration error"));
    }

    @Test
    public void cacheAdLoadsOrFailsByUnitAndIsReadyFollows() throws Exception {
        init("");
        assertEquals("{\"is_ready\":false}", call("isReady", "{\"name\":\"inter\"}"));
        cache("top", "inter", "rv", "badb", "badi", "badr");
        String source = "\"ad_source\":\"" + AdMobAdapter.class.getName() + "\"";
        assertEquals(Arrays.asList(
                "adViewDidReceiveAd {\"ad\":\"top\"," + source + "}",
                "bannerOnPaidEvent {\"ad\":\"top\",\"unit_id\":\"b1\"," + source
                        + ",\"currency_code\":\"USD\",\"precision_type\":1,\"value\":5.0E-4}",
                "interstitialDidReceiveAd {\"ad\":\"inter\",\"unit_id\":\"i1\"," + source + ",\"log_name\":\"\"}",
                "onRewardedVideoAdLoaded {\"ad\":\"rv\",\"unit_id\":\"r1\"," + source + "}",
                "adViewDidFailToReceiveAdWithError {\"ad\":\"badb\",\"error\":\"Invalid request: the ad unit ID is empty.\"}",
                "interstitialDidFailToReceiveAdWithError {\"ad\":\"\",\"log_name\":\"\",\"error\":1}",
                "onRewardedVideoAdDidFailToReceive {\"ad\":\"rewarded\",\"ad_source\":\"undefined\",\"error\":\"1\"}"),
                events());
        for (String name : new String[] {"top", "inter", "rv"}) {
            assertEquals("{\"is_ready\":true}", call("isReady", "{\"name\":\"" + name + "\"}"));
        }
        assertEquals("{\"is_ready\":false}", call("isReady", "{\"name\":\"badi\"}"));
        assertEquals("{}", call("cacheAd", "{}"));
    }

    @Test
    public void showAdPlaysThroughAndNeedsACacheToShowAgain() throws Exception {
        init("");
        call("showAd", "{\"name\":\"inter\"}");
        assertTrue(events().isEmpty());
        cache("top", "inter", "rv");
        int from = events().size();
        call("showAd", "{\"name\":\"top\"}");
        assertEquals(View.VISIBLE, admob.bannerAds.get("top").adView.getVisibility());
        call("showAd", "{\"name\":\"inter\",\"log_name\":\"level_end\"}");
        cache("inter");
        Host.advance(5000);
        call("showAd", "{\"name\":\"rv\"}");
        Host.advance(30000);
        List<String> shown = new ArrayList<>();
        for (String e : events().subList(from, events().size())) shown.add(e.split(" ")[0]);
        assertEquals(Arrays.asList("interstitialWillPresentScreen", "interstitialOnPaidEvent",
                "interstitialDidDismissScreen", "onRewardedVideoAdOpened", "rewardedOnPaidEvent",
                "onRewardedVideoAdRewarded", "onRewardedVideoAdClosed"), shown);
        assertTrue(events().get(from).contains("\"log_name\":\"level_end\""));
        assertTrue(events().get(from + 1).contains("\"currency_code\":\"USD\",\"precision_type\":1,\"value\":0.005"));
        assertTrue(events().get(from + 5).contains("\"reward_name\":\"reward\",\"reward_amount\":1"));
        assertEquals(3, AppsFlyerAdRevenue.logged.size());
        assertEquals("Admob googleadmob 0.005 USD {ad_type=INTERSTITIAL, ad_unit=i1, placement=inter}", AppsFlyerAdRevenue.logged.get(1));
        call("showAd", "{\"name\":\"inter\"}");
        assertEquals(from + 7, events().size());
        cache("inter");
        call("showAd", "{\"name\":\"inter\"}");
        String again = events().get(from + 8);
        assertTrue(again.startsWith("interstitialWillPresentScreen {\"ad\":\"inter\",") && again.endsWith("\"log_name\":\"inter\"}"));
    }

    @Test
    public void getBannerAdShowsItAndNativeViewCallsPlaceAndHideIt() throws Exception {
        init("");
        assertEquals("{\"id\":0}", call("getBannerAd", "{\"name\":\"top\"}"));
        assertEquals("{\"id\":-1}", call("getBannerAd", "{\"name\":\"inter\"}"));
        View view = admob.bannerAds.get("top").adView;
        assertEquals(View.VISIBLE, view.getVisibility());
        Class<?> utilities = Class.forName("org.ralnevo.lib.core.ralnevoNativeViewUtilities");
        Method rect = utilities.getMethod("setNativeViewRect", int.class, float.class, float.class, float.class, float.class);
        rect.setAccessible(true);
        Host.call(() -> rect.invoke(null, 0, 12.5f, 40f, 0f, 0f));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(12, params.leftMargin);
        assertEquals(40, params.topMargin);
        Host.idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertEquals("[12, 40]", Arrays.toString(at));
        Method visibility = utilities.getMethod("setNativeViewVisibility", int.class, boolean.class);
        visibility.setAccessible(true);
        Host.call(() -> visibility.invoke(null, 0, false));
        assertEquals(View.GONE, view.getVisibility());
        call("getBannerAd", "{\"name\":\"top\"}");
        call("hideAd", "{\"name\":\"top\"}");
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void bannerSizeIsTheFixedBannerInPixels() throws Exception {
        init("");
        assertEquals("{\"width\":960,\"height\":150}", call("bannerSize", "{\"name\":\"top\"}"));
        assertEquals("{\"width\":0,\"height\":0}", call("bannerSize", "{\"name\":\"inter\"}"));
    }

    @Test
    public void bannerSizeIsAdaptiveToThePercentOfTheScreenWidth() throws Exception {
        init("\"adaptive_banner_size\":true,\"adaptive_banner_adjusted_size_percents\":80,");
        // 80% of 411dp is 328dp wide; 328dp * 50 / 320 is 51dp high; 3 pixels a dp.
        assertEquals("{\"width\":984,\"height\":153}", call("bannerSize", "{\"name\":\"top\"}"));
    }

    @Test
    public void settingsReachTheSdkConfiguration() throws Exception {
        call("setTestDevices", "{\"devices\":[\"D1\",\"D2\"]}");
        call("setChildTreatment", "{\"val\":true}");
        call("setAppVolume", "{\"volume\":0.25}");
        call("setAppMuted", "{\"muted\":true}");
        assertEquals(Arrays.asList("D1", "D2"), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
        assertEquals(0.25f, MobileAds.appVolume, 0f);
        assertTrue(MobileAds.appMuted);
        assertEquals("{\"version\":\"20.2.0\"}", call("getVersion", "{}"));
    }

    @Test
    public void enableTrackingSetsNpaExtrasAndEveryAdaptersConsent() throws Exception {
        call("enableTracking", "{\"enable\":false}");
        assertEquals("1", admob.buildAdRequest(0).build().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertEquals(Boolean.FALSE, IronSource.consent);
        assertEquals(Vungle.Consent.OPTED_OUT, VungleConsent.getCurrentVungleConsent());
        call("enableTracking", "{\"enable\":true}");
        com.google.android.gms.ads.AdRequest request = admob.buildAdRequest(1).build();
        assertNull(request.getNetworkExtrasBundle(AdMobAdapter.class));
        assertArrayEquals(new String[] {"interstitial"},
                request.getNetworkExtrasBundle(VungleInterstitialAdapter.class).getStringArray("placements"));
        assertEquals(Boolean.TRUE, IronSource.consent);
        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.getCurrentVungleConsent());
    }

    @Test
    public void lifecycleReachesBannersAndAdapters() throws Exception {
        init("");
        cache("top");
        int loads = events().size();
        app.pause();
        Host.advance(61000);
        assertEquals(loads, events().size());
        app.resume();
        Host.advance(61000);
        assertEquals("adViewDidReceiveAd", events().get(loads).split(" ")[0]);
        ralnevo.hack_IronSourceFirstRun = true;
        IronSource.paused = false;
        admob.onPause();
        assertTrue(IronSource.paused);
        assertFalse(ralnevo.hack_IronSourceFirstRun);
        ralnevo_Banner_Ad_Wrapper top = admob.bannerAds.get("top");
        app.pause().stop().destroy();
        assertNull(top.container.getParent());
    }
}
