/*
 * Keeps the load flags, the loaded RewardedAd and the fixed identifiers of one rewarded slot.
 * raiseEvent sends the placement, unit id and ad source as a named ralnevo event under the AdMob
 * SDK key.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Rewarded Ads wrapper
 */
class ralnevo_Admob_Rewarded_Wrapper {

    public final ralnevo_Admob admob;

    public boolean loading;
    public boolean loaded;

    /**
     * Final here, so a rewarded wrapper stays bound to one placement and ad unit for its lifetime.
     */
    public final String placement;
    public final String adUnitId;

    public RewardedAd rewardedAd;

    public String adSource = "";
    public ralnevo_Admob_Rewarded_PaidEventListener paidEventListener = null;

    public ralnevo_Admob_Rewarded_Wrapper(String adUnitId, String placement, ralnevo_Admob admob) {
        this.placement = placement;
        this.adUnitId = adUnitId;
        this.admob = admob;
        rewardedAd = null;
        loading = false;
        loaded = false;
    }

    /**
     * Unlike the interstitial payload this one has no log_name, and a JSON failure prints the
     * trace and drops the event.
     */
    public static void raiseEvent(ralnevo_Admob_Rewarded_Wrapper wrapper, String event) {

        JSONObject json = new JSONObject();
        try {
            json.put("ad", wrapper.placement);
            json.put("unit_id", wrapper.adUnitId);
            json.put("ad_source", wrapper.adSource);



            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, event, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
