/*
 * Handles the result of an interstitial load request from the Google Mobile Ads SDK. On success it
 * stores the ad on owner, records which mediation adapter served it, attaches a paid-event
 * listener and raises a received event through wrapper. On failure it clears owner's ad state and
 * raises an error event with the ad unit and error code.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Event generation for loading scenario
 */
class RalnevoAdmobInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final ralnevo_Admob_Interstitial_Wrapper wrapper;
    public final ralnevo_Admob_Interstitial_Wrapper owner;

    public RalnevoAdmobInterstitialLoadCallback(ralnevo_Admob_Interstitial_Wrapper wrapper, ralnevo_Admob_Interstitial_Wrapper owner) {
        super();
        this.wrapper = wrapper;
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        this.owner.interstitialAd = null;
        this.owner.loading = false;
        this.owner.loaded = false;
        JSONObject json = new JSONObject();

        try {
            // The failure payload takes the ad unit id and log name from wrapper, not owner, and
            // the error as the SDK's integer code; a JSONException skips the event entirely.
            json.put("ad", this.wrapper.adUnitId);
            json.put("log_name", this.wrapper.logName);
            json.put("error", loadAdError.getCode());
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "interstitialDidFailToReceiveAdWithError", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.owner.interstitialAd = ad;
        // adSource must be set before the paid-event listener is built, because the listener
        // receives it as a constructor argument.
        this.owner.adSource = ad.getResponseInfo().getMediationAdapterClassName();
        this.owner.paidEventListener = new ralnevo_Admob_Interstitial_PaidEventListener(this.owner.adUnitId, this.owner.placement, this.owner.adSource, ad);
        this.owner.interstitialAd.setOnPaidEventListener(this.owner.paidEventListener);
        // Flags change only after the listener is attached, so loaded becomes true only for an ad
        // that already has its paid-event listener.
        this.owner.loaded = true;
        this.owner.loading = false;

        ralnevo_Admob_Interstitial_Wrapper.raiseEvent(this.wrapper, "interstitialDidReceiveAd");


    }
}
