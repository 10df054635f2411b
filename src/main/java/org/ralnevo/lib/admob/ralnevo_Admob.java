/*
 * Ad plugin that maps placement names from a JSON config onto banner, interstitial and rewarded
 * wrappers and drives them through the Google Mobile Ads SDK. The host sends string commands to
 * callCommand. init, cacheAd, showAd and hideAd are posted to the UI thread and return at once.
 * isReady and bannerSize run a UI-thread query through UIWithResultDeadlock and write the answer
 * into args. Placements live in three shared collections. Interstitial and rewarded loads here get
 * their request from buildAdRequest, so the consent flag and the registered adapters shape them.
 * Lifecycle callbacks are passed on to the adapter list and to each banner's AdView.
 */
package org.ralnevo.lib.admob;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.UIWithResultDeadlock;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;

public class ralnevo_Admob implements ralnevo_plugin {

    /**
     * Ad type codes passed to buildAdRequest and then to each adapter's configureAdRequest.
     */
    public static final int AD_TYPE_INTERSTITIAL = 0;

    public static final int AD_TYPE_BANNER = 1;

    public static final int AD_TYPE_RV = 3;

    /**
     * Used as the log tag, as the plugin name returned by getName, and as the source key of every
     * raised event.
     */
    public static String SDK_KEY = "admob";

    public static final String TAG = "admob";

    /**
     * Replaced in full by setTestDevices. It is sent again with every setRequestConfiguration
     * call, including the one from setChildTreatment.
     */
    public final ArrayList<String> testDeviceIds = new ArrayList<>();

    public boolean childDirected = false;

    /**
     * The pixel sizes below are -1 until the first size query. bannerSize reads them directly
     * while they are positive and the name is a banner; otherwise it runs a UI query that
     * refreshes them.
     */
    public int bannerHeight = -1;

    public int bannerWidth = -1;

    /**
     * Read by configure before the placement loop, so every banner wrapper gets it. It also
     * decides whether size queries use the live AdView size or the fixed standard banner size.
     */
    public boolean adaptiveBanner = false;

    public int adaptiveSizePercent = 100;

    /**
     * The last placement shown successfully, for each format. cacheAd refuses to load a placement
     * equal to it.
     */
    public String lastInterstitialPlacement = "";

    public String lastRewardedPlacement = "";

    /**
     * Keyed by placement name. showAd, cacheAd and AdStateQuery check banners first, then
     * interstitials, then rewarded ads, so a name in more than one collection resolves to the
     * first.
     */
    public final ConcurrentHashMap<String, ralnevo_Banner_Ad_Wrapper> bannerAds =
        new ConcurrentHashMap<>();

    public final ConcurrentHashMap<String, ralnevo_Admob_Interstitial_Wrapper> interstitialAds =
        new ConcurrentHashMap<>();

    /**
     * A queue allows the same placement name more than once. Each lookup scans it in insertion
     * order.
     */
    public final ConcurrentLinkedQueue<ralnevo_Admob_Rewarded_Wrapper> rewardedAds =
        new ConcurrentLinkedQueue<>();

    /**
     * Each adapter receives consent changes, request configuration, back presses and lifecycle
     * calls.
     */
    public List<IAdmobAdapter> adapters = new ArrayList<>();

    /**
     * When false, buildAdRequest marks requests as non-personalized.
     */
    public boolean personalizedAds = true;

    /**
     * Mirrors the width query in AdStateQuery. A non-banner name gives 0. A non-adaptive banner
     * uses the standard 50 dp banner height; on a screen with density 2.0 that is 100 px. An
     * adaptive height of 0 leaves the old cache in place.
     */
    public static Integer getBannerHeight(ralnevo_Admob admob, String placement) {
        int height = 0;
        if (admob.bannerAds.containsKey(placement)) {
            if (admob.adaptiveBanner) {
                if (admob.bannerAds.get(placement).adView.getAdSize().getHeightInPixels(ralnevo.getActivity()) > 0) {
                    admob.bannerHeight = admob.bannerAds.get(placement).adView.getAdSize().getHeightInPixels(ralnevo.getActivity());
                }
            } else {
                admob.bannerHeight = AdSize.BANNER.getHeightInPixels(ralnevo.getActivity());
            }

            height = admob.bannerHeight;
        }

        return height;
    }

    public static void configure(ralnevo_Admob admob, JSONObject config) {
        try {
            // A missing "placements" object throws here. The catch at the end then only logs it,
            // and nothing is initialized.
            JSONObject placements = config.getJSONObject("placements");
            Iterator<String> keys = placements.keys();
            if (config.has("adaptive_banner_size")) {
                admob.adaptiveBanner = config.getBoolean("adaptive_banner_size");
            }

            if (config.has("adaptive_banner_adjusted_size_percents")) {
                admob.adaptiveSizePercent = config.getInt("adaptive_banner_adjusted_size_percents");
            }

            // A missing "appid" also throws here, before either SDK is initialized and before any
            // placement is registered.
            config.getString("appid");
            MobileAds.initialize(ralnevo.getActivity(), AdapterStatusLogger.INSTANCE);
            AppsFlyerAdRevenue.initialize(new AppsFlyerAdRevenue.Builder(ralnevo.getActivity().getApplication()).build());

            // A JSON error inside this loop stops it, so placements read earlier stay registered
            // and later ones are skipped. Unknown types are ignored.
            while(keys.hasNext()) {
                String placement = keys.next();
                JSONObject placementConfig = placements.getJSONObject(placement);
                String type = placementConfig.getString("type");
                String adUnitId = placementConfig.getString("id");
                if (type.equals("banner")) {
                    // A repeated banner name replaces the earlier wrapper. The new one creates its
                    // AdView at once.
                    ralnevo_Banner_Ad_Wrapper banner = new ralnevo_Banner_Ad_Wrapper(adUnitId, placement, admob.adaptiveBanner, admob.adaptiveSizePercent, admob);
                    admob.bannerAds.put(placement, banner);
                    banner.createAdView();
                } else if (type.equals("interstitial")) {
                    // For interstitials the first registration of a name wins.
                    if (!admob.interstitialAds.containsKey(placement)) {
                        admob.interstitialAds.put(placement, new ralnevo_Admob_Interstitial_Wrapper(adUnitId, placement, admob));
                    }
                } else if (type.equals("rewarded")) {
                    // Rewarded wrappers are always appended, so calling configure twice leaves two
                    // wrappers for each rewarded name.
                    ralnevo_Admob_Rewarded_Wrapper rewarded = new ralnevo_Admob_Rewarded_Wrapper(adUnitId, placement, admob);
                    admob.rewardedAds.add(rewarded);
                }
            }
        } catch (JSONException e) {
            Log.d(SDK_KEY, "[ralnevo_Admob] Configuration error. Error: " + e.toString());
        }

    }

    public static void showAd(ralnevo_Admob admob, String placement, String logName) {
        // A banner is only made visible. It returns here whether or not it has loaded.
        if (admob.bannerAds.containsKey(placement)) {
            admob.bannerAds.get(placement).setVisibility(true);
            return;
        }

        if (admob.interstitialAds.containsKey(placement)) {
            ralnevo_Admob_Interstitial_Wrapper interstitial = admob.interstitialAds.get(placement);
            // An interstitial that is not loaded falls through to the rewarded search below.
            if (interstitial.loaded) {
                // An empty logName falls back to the placement name.
                if (!logName.isEmpty()) {
                    interstitial.logName = logName;
                } else {
                    interstitial.logName = placement;
                }

                boolean shown;
                if (interstitial.interstitialAd != null && interstitial.loaded) {
                    // The content callback is attached again before every show.
                    interstitial.interstitialAd.setFullScreenContentCallback(new RalnevoAdmobInterstitialContentCallback(interstitial, interstitial));
                    interstitial.interstitialAd.show(ralnevo.getActivity());
                    shown = true;
                } else {
                    shown = false;
                }

                if (shown) {
                    admob.lastInterstitialPlacement = placement;
                }
                return;
            }
        }

        // Only the first wrapper with this name that is loaded gets shown.
        for (ralnevo_Admob_Rewarded_Wrapper rewarded : admob.rewardedAds) {
            if (rewarded.placement.equals(placement) && rewarded.loaded) {
                boolean shown;
                if (rewarded.rewardedAd != null && rewarded.loaded) {
                    rewarded.rewardedAd.setFullScreenContentCallback(new RalnevoAdmobRewardedContentCallback(rewarded, rewarded));
                    rewarded.rewardedAd.show(ralnevo.getActivity(), new RewardEarnedListener(rewarded));
                    shown = true;
                } else {
                    shown = false;
                }

                if (shown) {
                    admob.lastRewardedPlacement = placement;
                }
                return;
            }
        }

    }

    public static void hideAd(ralnevo_Admob admob, String placement) {
        // Only banners can be hidden. Interstitial and rewarded names are ignored.
        if (admob.bannerAds.containsKey(placement)) {
            admob.bannerAds.get(placement).setVisibility(false);
        }

    }

    public static void cacheAd(ralnevo_Admob admob, String placement) {
        if (admob.bannerAds.containsKey(placement)) {
            // A banner reloads on every call, with no state check here.
            admob.bannerAds.get(placement).loadBanner();
        } else if (admob.interstitialAds.containsKey(placement)) {
            ralnevo_Admob_Interstitial_Wrapper interstitial = admob.interstitialAds.get(placement);
            // The load is skipped if this placement was the last one shown, or if it is already
            // loading or loaded. Setting loading before InitialAd.load makes repeated cacheAd
            // calls do nothing until the load callback runs.
            if (!interstitial.admob.lastInterstitialPlacement.equals(interstitial.placement) && !interstitial.loading && !interstitial.loaded) {
                interstitial.loaded = false;
                interstitial.loading = true;
                AdRequest request = interstitial.admob.buildAdRequest(AD_TYPE_INTERSTITIAL).build();
                InterstitialAd.load(ralnevo.getActivity(), interstitial.adUnitId, request, new RalnevoAdmobInterstitialLoadCallback(interstitial, interstitial));
            }
        } else {
            Iterator<ralnevo_Admob_Rewarded_Wrapper> iterator = admob.rewardedAds.iterator();

            ralnevo_Admob_Rewarded_Wrapper rewarded;
            boolean canLoad;
            // Finds the first wrapper with this name that can load. If none qualifies, the method
            // returns without a request.
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                rewarded = iterator.next();
                canLoad = rewarded.placement.equals(placement) && !rewarded.admob.lastRewardedPlacement.equals(placement) && !rewarded.loading && !rewarded.loaded;
            } while(!canLoad);

            rewarded.loading = true;
            rewarded.loaded = false;
            AdRequest request = rewarded.admob.buildAdRequest(AD_TYPE_RV).build();
            RewardedAd.load(ralnevo.getActivity(), rewarded.adUnitId, request, new RalnevoAdmobRewardedLoadCallback(rewarded));
        }

    }

    @Override
    public boolean callCommand(String command, JSONObject service, JSONObject args) {
        // Stays true unless a JSONException is caught or setTestDevices fails. Unknown commands
        // return true and leave args untouched.
        boolean code = true;

        try {
            String placement;
            if (command.equals("init")) {
                JSONObject config = service.getJSONObject("config");
                // Posted to the UI thread, so true is returned before configuration has run.
                ralnevo.getActivity().runOnUiThread(new InitTask(this, config));
            } else {
                if (command.equals("setTestDevices")) {
                    code = this.setTestDevices(service.getJSONArray("devices"));
                    return code;
                }

                if (command.equals("cacheAd")) {
                    placement = service.getString("name");
                    ralnevo.getActivity().runOnUiThread(new CacheAdTask(this, placement));
                } else if (command.equals("showAd")) {
                    placement = service.getString("name");
                    if (service.has("log_name")) {
                        String logName = service.getString("log_name");
                        ralnevo.getActivity().runOnUiThread(new ShowAdTask(this, placement, logName));
                    } else {
                        ralnevo.getActivity().runOnUiThread(new ShowAdTask(this, placement, ""));
                    }
                } else if (command.equals("hideAd")) {
                    placement = service.getString("name");
                    ralnevo.getActivity().runOnUiThread(new HideAdTask(this, placement));
                } else if (command.equals("isReady")) {
                    placement = service.getString("name");
                    // A null result from the UI query is reported as false.
                    Boolean ready = (Boolean) new UIWithResultDeadlock<>(new AdStateQuery(this, placement, 0)).runOnUiThreadAndWait();
                    args.put("is_ready", ready == null ? false : ready.booleanValue());
                } else if (command.equals("bannerSize")) {
                    placement = service.getString("name");
                    int width;
                    // The first call finds bannerWidth at -1 and runs the query, which might store
                    // 640. Later calls for a banner then read 640 directly. A name that is not a
                    // banner always runs the query, which returns 0.
                    if (!this.bannerAds.containsKey(placement) || (width = this.bannerWidth) <= 0) {
                        Integer queriedWidth = (Integer) new UIWithResultDeadlock<>(new AdStateQuery(this, placement, 1)).runOnUiThreadAndWait();
                        if (queriedWidth == null) {
                            width = 0;
                        } else {
                            width = queriedWidth;
                        }
                    }

                    int height;
                    if (!this.bannerAds.containsKey(placement) || (height = this.bannerHeight) <= 0) {
                        Integer queriedHeight = new UIWithResultDeadlock<>(new BannerHeightCall(this, placement)).runOnUiThreadAndWait();
                        if (queriedHeight == null) {
                            height = 0;
                        } else {
                            height = queriedHeight;
                        }
                    }

                    args.put("width", width);
                    args.put("height", height);
                } else if (command.equals("setAppVolume")) {
                    MobileAds.setAppVolume((float)service.getDouble("volume"));
                } else if (command.equals("setAppMuted")) {
                    MobileAds.setAppMuted(service.getBoolean("muted"));
                } else if (command.equals("getVersion")) {
                    args.put("version", "20.2.0");
                } else if (command.equals("enableTracking")) {
                    boolean enable = service.getBoolean("enable");
                    // Affects only requests built from now on. Each adapter is also told the new
                    // consent.
                    this.personalizedAds = enable;
                    for (IAdmobAdapter adapter : this.adapters) {
                        adapter.setConsent(enable);
                    }
                } else if (command.equals("getBannerAd")) {
                    placement = service.getString("name");
                    // -1 means the name is not a banner. The visibility change is posted and not
                    // waited for.
                    int nativeViewId = -1;
                    if (this.bannerAds.containsKey(placement)) {
                        nativeViewId = this.bannerAds.get(placement).nativeViewId;
                        ralnevo.getActivity().runOnUiThread(new BannerVisibilityTask(this, placement, true));
                    }

                    args.put("id", nativeViewId);
                } else if (command.equals("setChildTreatment")) {
                    this.childDirected = service.getBoolean("val");
                    // Rebuilt with the current test device list, so both settings are sent
                    // together.
                    MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(this.testDeviceIds)
                        .setTagForChildDirectedTreatment(this.childDirected ? 1 : 0).build());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = false;
        }

        return code;
    }

    /**
     * Non-personalized requests carry the "npa"="1" extra for the AdMob adapter. Each adapter may
     * then change the builder for this ad type. The builder is returned unbuilt, so callers must
     * call build().
     */
    public AdRequest.Builder buildAdRequest(int adType) {
        AdRequest.Builder adRequestBuilder;
        if (this.personalizedAds) {
            adRequestBuilder = new AdRequest.Builder();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

        for (IAdmobAdapter adapter : this.adapters) {
            adapter.configureAdRequest(adRequestBuilder, adType);
        }

        return adRequestBuilder;
    }

    public final boolean setTestDevices(JSONArray devices) {
        // Cleared first. If an entry fails to parse, the list keeps the ids read so far, no
        // configuration is sent, and false is returned.
        this.testDeviceIds.clear();

        try {
            for (int index = 0; index < devices.length(); index++) {
                String deviceId = devices.getString(index);
                this.testDeviceIds.add(deviceId);
            }

            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(this.testDeviceIds)
                .setTagForChildDirectedTreatment(this.childDirected ? 1 : 0).build());
            return true;
        } catch (JSONException e) {
            Log.e(SDK_KEY, "[ralnevo_admob] Error parsing test devices list. Error: " + e.getMessage());
            return false;
        }
    }

    @Override
    public String getName() {
        return SDK_KEY;
    }

    @Override
    public void init(Activity activity) {
        // Every banner registered so far creates its AdView and starts loading.
        for (ralnevo_Banner_Ad_Wrapper banner : this.bannerAds.values()) {
            banner.createAdView();
            banner.loadBanner();
        }

    }

    @Override
    public void onConncectionStatusChanged(boolean available) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is never consumed here.
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onBackPressed();
        }

        return false;
    }

    @Override
    public void onDestroy() {
        for (ralnevo_Banner_Ad_Wrapper banner : this.bannerAds.values()) {
            // Only banners with an AdView are removed from the root view, destroyed and have their
            // native view id released.
            if (banner.adView != null) {
                ralnevo.getRootView().removeView(banner.container);
                banner.adView.destroy();
                ralnevo.releaseNativeView(banner.nativeViewId);
            }

            ralnevo_Admob_Banner_Listener listener = banner.listener;
            if (listener != null) {
                // Resetting the flags makes isReady report false for each banner.
                listener.loaded = false;
                listener.loading = false;
            }
        }

        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onDestroy();
        }

    }

    @Override
    public void onPause() {
        // Adapters are paused before the banner AdViews, and the same order is used in onResume.
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onPause();
        }

        for (ralnevo_Banner_Ad_Wrapper banner : this.bannerAds.values()) {
            BaseAdView adView = banner.adView;
            if (adView != null) {
                adView.pause();
            }
        }

    }

    @Override
    public void onResume() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onResume();
        }

        for (ralnevo_Banner_Ad_Wrapper banner : this.bannerAds.values()) {
            BaseAdView adView = banner.adView;
            if (adView != null) {
                adView.resume();
            }
        }

    }

    @Override
    public void onStart() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onStart();
        }

    }

    @Override
    public void onStop() {
        for (IAdmobAdapter adapter : this.adapters) {
            adapter.onStop();
        }

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
