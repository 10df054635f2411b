/*
 * SDK listener for one banner AdView. It tracks load state in loaded and loading and turns SDK
 * callbacks into ralnevo events whose names start with adView. Each event carries the placement,
 * and all except the failure event carry the mediation source of the last load. AdStateQuery reads
 * loaded for isReady, and ralnevo_Admob.onDestroy clears both flags. Each successful load attaches
 * a new paid-event listener, so revenue reports carry the current source.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Banner_Listener extends AdListener {

    public boolean loaded;

    public boolean loading;

    public final String placement;

    public final String adUnitId;

    public final AdView adView;

    /**
     * Stays empty until the first load, so click or open events before then report an empty
     * source.
     */
    public String adSource = "";

    public ralnevo_Admob_Banner_Listener(String adUnitId, String placement, AdView adView, ralnevo_Admob admob) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.adView = adView;
        this.loading = false;
        this.loaded = false;
    }

    public final void raiseEvent(String name) {
        JSONObject event = new JSONObject();

        try {
            event.put("ad", this.placement);
            event.put("ad_source", this.adSource);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, name, event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        this.raiseEvent("adViewOnClick");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        this.raiseEvent("adViewDidDismissScreen");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Clearing both flags makes the placement read as not ready.
        this.loaded = false;
        this.loading = false;
        JSONObject event = new JSONObject();

        try {
            event.put("ad", this.placement);
            // The failure event carries the SDK's error message instead of ad_source.
            event.put("error", loadAdError.getMessage());
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "adViewDidFailToReceiveAdWithError", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        this.loaded = true;
        this.loading = false;
        // Read on every load, because mediation can fill each load from a different source.
        this.adSource = this.adView.getResponseInfo().getMediationAdapterClassName();
        this.adView.setOnPaidEventListener(new ralnevo_Admob_Banner_PaidEventListener(this.adUnitId, this.placement, this.adSource, this.adView));
        this.raiseEvent("adViewDidReceiveAd");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        this.raiseEvent("adViewWillPresentScreen");
    }
}
