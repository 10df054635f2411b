/*
 * Reports each paid banner impression twice: to the ad-revenue library as AdMob banner revenue
 * tagged with the ad unit and placement, and to the ralnevo event bus as bannerOnPaidEvent. The
 * banner listener creates a new instance on each load. That fixes the placement, unit and
 * mediation source reported until the next load.
 */
package org.ralnevo.lib.admob;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.Currency;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

class ralnevo_Admob_Banner_PaidEventListener implements OnPaidEventListener {

    public String adUnitId;

    public String placement;

    public String adSource;
    @Override
    public void onPaidEvent(AdValue adValue) {
        // Converts micros to whole currency units, so 1,250 micros becomes 0.00125.
        double value = adValue.getValueMicros() / 1000000.0d;
        HashMap<String, String> revenueParams = new HashMap<>();
        revenueParams.put("ad_unit", this.adUnitId);
        revenueParams.put("ad_type", AppsFlyerAdNetworkEventType.BANNER.toString());
        revenueParams.put("placement", this.placement);
        // Currency.getInstance throws IllegalArgumentException for a code that is not a valid ISO
        // 4217 code, and that ends the method before the ralnevo event is raised.
        AppsFlyerAdRevenue.logAdRevenue("Admob", MediationNetwork.googleadmob, Currency.getInstance(adValue.getCurrencyCode()), value, revenueParams);
        JSONObject event = new JSONObject();

        try {
            event.put("ad", this.placement);
            event.put("unit_id", this.adUnitId);
            event.put("ad_source", this.adSource);
            event.put("currency_code", adValue.getCurrencyCode());
            // The SDK's integer precision code is passed on unchanged.
            event.put("precision_type", adValue.getPrecisionType());
            event.put("value", value);
            ralnevo.raiseRalneVoEvent(ralnevo_Admob.SDK_KEY, "bannerOnPaidEvent", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ralnevo_Admob_Banner_PaidEventListener(String adUnitId, String placement, String adSource, AdView adView) {
        this.adUnitId = adUnitId;
        this.placement = placement;
        this.adSource = adSource;
    }
}
