/*
 * Forwards each paid-impression revenue report of one rewarded ad both to AppsFlyer ad-revenue
 * logging, tagged as a rewarded ad with its unit and placement, and to ralnevo as a
 * "rewardedOnPaidEvent" event under the AdMob SDK key. The identifiers are captured once at
 * construction and shared by every paid event the ad reports.
 */
package org.ralnevo.lib.admob;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.Currency;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Rewarded_PaidEventListener implements OnPaidEventListener {

    public String adUnitId;
    public String placement;
    public String adSource;

    public ralnevo_Admob_Rewarded_PaidEventListener(String uid, String placement, String source, RewardedAd ad) {
        adUnitId = uid;
        adSource = source;
        this.placement = placement;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {

        // Micros are converted to whole currency units, e.g. 250,000 micros gives 0.25, and that
        // value is used for both reports.
        double value = adValue.getValueMicros() / 1000000.0;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("ad_unit", adUnitId);
        map.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
        map.put("placement", placement);

        AppsFlyerAdRevenue.logAdRevenue("Admob",
                MediationNetwork.googleadmob,
                Currency.getInstance(adValue.getCurrencyCode()),
                value, map);

        // report to ralnevo as well.
        JSONObject json = new JSONObject();

        // A JSON failure prints the trace and skips only the ralnevo event; the AppsFlyer revenue
        // has already been logged.
        try {
            json.put("ad", placement);
            json.put("unit_id", adUnitId);
            json.put("ad_source", adSource);
            json.put("currency_code", adValue.getCurrencyCode());
            json.put("precision_type", adValue.getPrecisionType());
            json.put("value", value);

            // The payload fields match the interstitial listener's, so the event name is what
            // separates rewarded revenue from interstitial revenue.
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "rewardedOnPaidEvent", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
