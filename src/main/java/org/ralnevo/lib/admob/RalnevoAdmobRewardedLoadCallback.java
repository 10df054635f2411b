/*
 * Receives the outcome of a rewarded ad load from the Google Mobile Ads SDK and updates owner to
 * match. A loaded ad is stored with its mediation adapter name and a paid-event listener before
 * owner is marked loaded and onRewardedVideoAdLoaded is raised. A failed load is logged, clears
 * the ad and loading flag, and raises onRewardedVideoAdDidFailToReceive with a fixed-label
 * payload.
 */
package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class RalnevoAdmobRewardedLoadCallback extends RewardedAdLoadCallback {
    public final ralnevo_Admob_Rewarded_Wrapper owner;

    public RalnevoAdmobRewardedLoadCallback(ralnevo_Admob_Rewarded_Wrapper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("admob", loadAdError.getMessage());

        this.owner.rewardedAd = null;
        this.owner.loading = false;
        JSONObject json = new JSONObject();

        try {
            // Ad name and source are fixed strings here, and the error code becomes text by
            // concatenating it with an empty string; for example, code 3 is sent as "3".
            json.put("ad", "rewarded");
            json.put("ad_source", "undefined");
            json.put("error", loadAdError.getCode() + "");
        } catch (JSONException e) {
            Log.e(ralnevo_Admob.SDK_KEY, "[ralnevo_admob] Failed parsing JSON in onRewardedVideoShowFail.  Error: " + e.getMessage());
            e.printStackTrace();
        }

        // The event is raised outside the try, so it is sent even if a put failed, carrying
        // whatever fields were added before the exception.
        ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "onRewardedVideoAdDidFailToReceive", json);
    }

    @Override
    public void onAdLoaded(RewardedAd ad) {
        this.owner.rewardedAd = ad;
        // adSource is read before the listener is created, since the listener takes it as an
        // argument.
        this.owner.adSource = ad.getResponseInfo().getMediationAdapterClassName();
        this.owner.paidEventListener = new ralnevo_Admob_Rewarded_PaidEventListener(this.owner.adUnitId, this.owner.placement, this.owner.adSource, this.owner.rewardedAd);
        this.owner.rewardedAd.setOnPaidEventListener(this.owner.paidEventListener);
        Log.d("admob", "onAdLoaded");
        this.owner.loading = false;
        this.owner.loaded = true;

        ralnevo_Admob_Rewarded_Wrapper.raiseEvent(this.owner, "onRewardedVideoAdLoaded");


    }
}
