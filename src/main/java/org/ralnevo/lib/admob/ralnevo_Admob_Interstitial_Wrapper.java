/*
 * Holds the load flags, identifiers and loaded ad of one interstitial slot. It also builds the
 * shared event payload (placement, unit id, ad source, log name) that is raised through ralnevo
 * under the AdMob SDK key for any named interstitial event.
 */
package org.ralnevo.lib.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

/**
 * Wrapper for Interstitial Ad management
 */
class ralnevo_Admob_Interstitial_Wrapper {

    public final ralnevo_Admob admob;                                   // Who own this.

    public boolean loading;                                                 // Are we loading?
    public boolean loaded;                                                  // Are we loaded?

    public String adUnitId;
    public InterstitialAd interstitialAd;
    public String placement;
    /**
     * Starts empty, so events raised before a source is known still carry an ad_source key.
     */
    public String adSource = "";
    public String logName = "";
    public ralnevo_Admob_Interstitial_PaidEventListener paidEventListener = null;

    public ralnevo_Admob_Interstitial_Wrapper(String uid, String placement, ralnevo_Admob admob) {
        adUnitId = uid;
        this.admob = admob;
        interstitialAd = null;
        this.placement = placement;
        loading = false;
        loaded = false;
    }

    /**
     * Reads the wrapper's current fields at call time, so the payload reflects whatever source and
     * log name were set last; a JSON failure prints the trace and drops the event.
     */
    public static void raiseEvent(ralnevo_Admob_Interstitial_Wrapper wrapper, String event) {

        JSONObject json = new JSONObject();
        try {
            json.put("ad", wrapper.placement);
            json.put("unit_id", wrapper.adUnitId);
            json.put("ad_source", wrapper.adSource);
            json.put("log_name", wrapper.logName);

            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, event, json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
