/*
 * Adapts Vungle to the AdMob adapter interface by attaching a Vungle extras bundle to each ad
 * request and passing consent choices on to Vungle. onStart fills the placement list that
 * configureAdRequest reads, so a request built before onStart passes a null list to the extras
 * builder.
 */
package org.ralnevo.lib.admob_vungle;

import com.google.android.gms.ads.AdRequest;
import com.vungle.mediation.VungleConsent;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.vungle.warren.Vungle;

import org.ralnevo.lib.admob.IAdmobAdapter;

public class ralnevo_Admob_Vungle implements IAdmobAdapter {

    public String[] placements = null;

    @Override
    public void configureAdRequest(AdRequest.Builder adRequest, int adType)
    {
        adRequest.addNetworkExtrasBundle(VungleInterstitialAdapter.class, new VungleExtrasBuilder(placements).build());
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {
        // A new one-element array is built on each start and replaces whatever list was there
        // before.
        placements = new String[1];
        placements[0] ="interstitial";
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void setConsent(boolean has_consent) {
        if (has_consent) {
            VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN, "");
        } else {
            VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_OUT, "");
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }
}
