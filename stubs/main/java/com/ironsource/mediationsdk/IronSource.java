// Stand-in for the IronSource mediation SDK entry point (com.ironsource.mediationsdk.IronSource):
// keeps the app key and the ad units initialised with it, loads succeed for initialised units and
// a shown ad plays through; listener callbacks are posted to the main thread.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.EnumSet;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL, OFFERWALL, BANNER }

    /** Placement used when none is named, with the reward set up for it. */
    public static final String DEFAULT_PLACEMENT = "DefaultRewardedVideo";
    public static final String REWARD_NAME = "Virtual Item";
    public static final int REWARD_AMOUNT = 1;
    /** Credits earned by one offer completed while the offerwall is shown. */
    public static final int OFFER_CREDITS = 10;

    public static String appKey;
    public static final EnumSet<AD_UNIT> units = EnumSet.noneOf(AD_UNIT.class);
    public static String userId;
    public static boolean trackNetworkState;
    public static Boolean consent;
    public static boolean paused;
    public static boolean rewardedAvailable;
    public static boolean interstitialReady;
    public static int totalCredits;

    static RewardedVideoListener rewardedListener;
    static InterstitialListener interstitialListener;
    static OfferwallListener offerwallListener;

    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Forgets all state (a fresh process). */
    public static void reset() {
        appKey = null;
        units.clear();
        userId = null;
        trackNetworkState = false;
        consent = null;
        paused = false;
        rewardedAvailable = interstitialReady = false;
        totalCredits = 0;
        rewardedListener = null;
        interstitialListener = null;
        offerwallListener = null;
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        if (key == null || key.isEmpty()) {
            Log.e("IronSource", "init failed: appKey is missing");
            return;
        }
        if (appKey != null && !appKey.equals(key)) {
            Log.e("IronSource", "init failed: appKey can't be changed from " + appKey);
            return;
        }
        appKey = key;
        for (AD_UNIT unit : adUnits) {
            units.add(unit);
            if (unit == AD_UNIT.REWARDED_VIDEO && !rewardedAvailable) {
                rewardedAvailable = true;
                main.post(() -> {
                    if (rewardedListener != null) rewardedListener.onRewardedVideoAvailabilityChanged(true);
                });
            } else if (unit == AD_UNIT.OFFERWALL) {
                main.post(() -> {
                    if (offerwallListener != null) offerwallListener.onOfferwallAvailable(true);
                });
            }
        }
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** The device's advertising id, or "" when it cannot be read (no Play services). */
    public static String getAdvertiserId(Context context) {
        try {
            String id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            return id == null ? "" : id;
        } catch (Exception e) {
            Log.w("IronSource", "advertiser id not available: " + e);
            return "";
        }
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void onPause(Activity activity) {
        paused = true;
    }

    public static void onResume(Activity activity) {
        paused = false;
    }

    // Rewarded video

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedAvailable;
    }

    public static void showRewardedVideo() {
        showRewardedVideo(DEFAULT_PLACEMENT);
    }

    public static void showRewardedVideo(String placementName) {
        final RewardedVideoListener l = rewardedListener;
        if (l == null) return;
        if (!rewardedAvailable) {
            main.post(() -> l.onRewardedVideoAdShowFailed(new IronSourceError(
                    IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Rewarded Video - no ads to show")));
            return;
        }
        rewardedAvailable = false;
        final Placement placement = new Placement(placementName, REWARD_NAME, REWARD_AMOUNT);
        main.post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoAvailabilityChanged(false);
            l.onRewardedVideoAdStarted();
            l.onRewardedVideoAdEnded();
            l.onRewardedVideoAdRewarded(placement);
            l.onRewardedVideoAdClosed();
            // the next video is loaded once this one is closed
            rewardedAvailable = true;
            l.onRewardedVideoAvailabilityChanged(true);
        });
    }

    // Interstitial

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener l = interstitialListener;
        final boolean loaded = units.contains(AD_UNIT.INTERSTITIAL);
        interstitialReady = loaded;
        if (l == null) return;
        main.post(() -> {
            if (loaded) {
                l.onInterstitialAdReady();
            } else {
                l.onInterstitialAdLoadFailed(new IronSourceError(
                        IronSourceError.ERROR_CODE_INIT_FAILED, "Interstitial - not initialized"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final InterstitialListener l = interstitialListener;
        final boolean ready = interstitialReady;
        interstitialReady = false;
        if (l == null) return;
        main.post(() -> {
            if (!ready) {
                l.onInterstitialAdShowFailed(new IronSourceError(
                        IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Interstitial - no ads to show"));
                return;
            }
            l.onInterstitialAdOpened();
            l.onInterstitialAdShowSucceeded();
            l.onInterstitialAdClosed();
        });
    }

    // Banner

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        final boolean initialised = units.contains(AD_UNIT.BANNER);
        main.post(() -> {
            if (!initialised) {
                if (banner.listener != null) banner.listener.onBannerAdLoadFailed(new IronSourceError(
                        IronSourceError.ERROR_CODE_INIT_FAILED, "Banner - not initialized"));
                return;
            }
            int[] px = banner.size.pixels(banner.getContext());
            banner.removeAllViews();
            banner.addView(new View(banner.getContext()), new FrameLayout.LayoutParams(px[0], px[1]));
            if (banner.listener != null) banner.listener.onBannerAdLoaded();
        });
    }

    /** Ends the banner: its ad is removed and its listener hears nothing more. */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.listener = null;
        banner.removeAllViews();
    }

    // Offerwall

    public static void setOfferwallListener(OfferwallListener listener) {
        offerwallListener = listener;
    }

    public static boolean isOfferwallAvailable() {
        return units.contains(AD_UNIT.OFFERWALL);
    }

    public static void showOfferwall() {
        final OfferwallListener l = offerwallListener;
        if (l == null) return;
        if (!isOfferwallAvailable()) {
            main.post(() -> l.onOfferwallShowFailed(new IronSourceError(
                    IronSourceError.ERROR_CODE_INIT_FAILED, "Offerwall - not initialized")));
            return;
        }
        main.post(() -> {
            l.onOfferwallOpened();
            // with client-side callbacks the credits reach the app; otherwise only the server
            totalCredits += OFFER_CREDITS;
            if (SupersonicConfig.getConfigObj().getClientSideCallbacks()) {
                l.onOfferwallAdCredited(OFFER_CREDITS, totalCredits, false);
            }
            l.onOfferwallClosed();
        });
    }
}
