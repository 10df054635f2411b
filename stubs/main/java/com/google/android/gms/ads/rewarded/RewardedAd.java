// Stand-in for the Google Mobile Ads SDK's RewardedAd (not served): loads from its ad unit id
// (an empty id fails) and, shown once, plays its video through: showed, paid event, and at its
// end the reward and the dismissal.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public class RewardedAd {
    static final long VIDEO_MS = 30000;
    /** What one rewarded impression earns, in micros of the local currency. */
    static final long IMPRESSION_MICROS = 10000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ResponseInfo responseInfo = new ResponseInfo(AdMobAdapter.class.getName());
    private FullScreenContentCallback callback = new FullScreenContentCallback() { };
    private OnPaidEventListener paidEventListener;
    private boolean shown;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(LoadAdError.invalidAdUnitId());
            } else {
                loadCallback.onAdLoaded(new RewardedAd());
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        handler.post(() -> {
            if (shown) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            if (paidEventListener != null) {
                paidEventListener.onPaidEvent(AdValue.estimated(IMPRESSION_MICROS));
            }
            handler.postDelayed(() -> {
                rewardListener.onUserEarnedReward(new RewardItem("reward", 1));
                callback.onAdDismissedFullScreenContent();
            }, VIDEO_MS);
        });
    }
}
