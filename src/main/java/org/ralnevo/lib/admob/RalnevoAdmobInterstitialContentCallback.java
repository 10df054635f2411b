/*
 * Turns full-screen callbacks for an interstitial from the Google Mobile Ads SDK into ralnevo
 * events. Clicks are built into JSON and raised directly. Dismiss, show failure and show go
 * through ralnevo_Admob_Interstitial_Wrapper.raiseEvent. Dismiss and show failure first clear the
 * owner's ad reference and flags.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Callback
 */
class RalnevoAdmobInterstitialContentCallback extends FullScreenContentCallback {
    public final ralnevo_Admob_Interstitial_Wrapper wrapper;
    /**
     * Click, dismiss and show-failure handling read and reset owner; only the showed callback
     * raises its event against wrapper.
     */
    public final ralnevo_Admob_Interstitial_Wrapper owner;

    public RalnevoAdmobInterstitialContentCallback(ralnevo_Admob_Interstitial_Wrapper wrapper, ralnevo_Admob_Interstitial_Wrapper owner) {
        super();
        this.wrapper = wrapper;
        this.owner = owner;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        JSONObject json = new JSONObject();
        try {
            // The event is raised inside the try, so if either put throws, the stack trace is
            // printed and no click event is sent.
            json.put("ad", this.owner.placement);
            json.put("ad_source", this.owner.adSource);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "interstitialOnClick", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdDismissedFullScreenContent() {

        this.owner.interstitialAd = null;
        this.owner.loading = false;
        this.owner.loaded = false;
        // The ad reference, both flags and the last placement are cleared before raiseEvent, so
        // anything the event reads from owner already shows the reset state.
        this.owner.admob.lastInterstitialPlacement = "";

        ralnevo_Admob_Interstitial_Wrapper.raiseEvent(this.owner, "interstitialDidDismissScreen");

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

        this.owner.interstitialAd = null;
        this.owner.loading = false;
        this.owner.loaded = false;
        this.owner.admob.lastInterstitialPlacement = "";
        ralnevo_Admob_Interstitial_Wrapper.raiseEvent(this.owner, "interstitialDidFailToPresentScreen");
    }

    @Override
    public void onAdShowedFullScreenContent() {

        ralnevo_Admob_Interstitial_Wrapper.raiseEvent(this.wrapper, "interstitialWillPresentScreen");

    }

}
