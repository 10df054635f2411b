// Stand-in for the Google Mobile Ads SDK's InterstitialAd (not served): loads from its ad unit
// id (an empty id fails) and, shown once, plays through: showed, paid event, dismissed after
// its run time.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd extends FullScreenAd {
    static final long RUN_MS = 5000;
    /** What one interstitial impression earns, in micros of the local currency. */
    static final long IMPRESSION_MICROS = 5000;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(LoadAdError.invalidAdUnitId());
            } else {
                loadCallback.onAdLoaded(new InterstitialAd());
            }
        });
    }

    public void show(Activity activity) {
        playThrough(IMPRESSION_MICROS, RUN_MS, () -> callback.onAdDismissedFullScreenContent());
    }
}
