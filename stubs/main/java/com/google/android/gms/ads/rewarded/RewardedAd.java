// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served): loads from its ad unit id
// (an empty id fails) and, shown once, plays its video through: showed, paid event, and at its
// end the reward and the dismissal.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    static final long VIDEO_MS = 30000;
    /** What one rewarded impression earns, in micros of the local currency. */
    static final long IMPRESSION_MICROS = 10000;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(LoadAdError.invalidAdUnitId());
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        playThrough(IMPRESSION_MICROS, VIDEO_MS, () -> {
            rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
            callback.onAdDismissedFullScreenContent();
        });
    }
}
