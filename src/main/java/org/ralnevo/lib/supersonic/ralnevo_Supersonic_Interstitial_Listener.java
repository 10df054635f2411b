/*
 * Turns IronSource interstitial callbacks into ralnevo events under the supersonic key, each
 * carrying the ad name given at construction. A load failure also carries the SDK error code. Both
 * the opened and the show-succeeded callbacks raise interstitialWillPresentScreen, so a receiver
 * cannot tell which one fired.
 */
package org.ralnevo.lib.supersonic;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Supersonic_Interstitial_Listener implements InterstitialListener {

    public String adName;

    public ralnevo_Supersonic_Interstitial_Listener(String adName) {
        this.adName = adName;
    }

    /**
     * If put throws, the event is not raised, because the raise call comes after it inside the
     * try; the exception is only printed.
     */
    public final void raiseEvent(String event){
        JSONObject params = new JSONObject();
        try {
            params.put("ad",adName);
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,event,params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onInterstitialAdReady() {
        raiseEvent("interstitialDidReceiveAd");
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        JSONObject params = new JSONObject();
        try {
            params.put("ad",adName);
            // Only the numeric error code is forwarded, next to the ad name.
            params.put("error",ironSourceError.getErrorCode());
            ralnevo.raiseRalneVoEvent(ralnevo_Supersonic.SDK_KEY,"interstitialDidFailToReceiveAdWithError",params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdOpened() {
        raiseEvent("interstitialWillPresentScreen");
    }

    @Override
    public void onInterstitialAdClosed() {
        raiseEvent("interstitialDidDismissScreen");
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        raiseEvent("interstitialWillPresentScreen");
    }

    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {

    }

    @Override
    public void onInterstitialAdClicked() {
        // A click is reported as interstitialWillLeaveApplication.
        raiseEvent("interstitialWillLeaveApplication");
    }
}
