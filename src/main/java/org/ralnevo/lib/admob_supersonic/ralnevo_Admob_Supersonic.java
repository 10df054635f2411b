/*
 * Plugs IronSource into the AdMob adapter interface. Only consent and the pause and resume hooks
 * do any work; the other hooks are empty. Pause and resume share the global
 * ralnevo.hack_IronSourceFirstRun flag, so together they act as a one-shot pair.
 */
package org.ralnevo.lib.admob_supersonic;

import com.google.android.gms.ads.AdRequest;
import com.ironsource.mediationsdk.IronSource;

import org.ralnevo.lib.admob.IAdmobAdapter;
import org.ralnevo.lib.core.ralnevo;

public class ralnevo_Admob_Supersonic implements IAdmobAdapter {

    public ralnevo_Admob_Supersonic() {
    }

    @Override
    public void configureAdRequest(AdRequest.Builder adRequest, int adType) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void setConsent(boolean hasConsent) {
        IronSource.setConsent(hasConsent);
    }

    @Override
    public void onPause() {
        // Whichever of onPause or onResume runs first while the flag is set forwards to IronSource
        // and clears it. Any later call does nothing while the flag stays false.
        if (ralnevo.hack_IronSourceFirstRun) {
            IronSource.onPause(ralnevo.getActivity());
            ralnevo.hack_IronSourceFirstRun = false;
        }
    }

    @Override
    public void onResume() {
        if (ralnevo.hack_IronSourceFirstRun) {
            IronSource.onResume(ralnevo.getActivity());
            ralnevo.hack_IronSourceFirstRun = false;
        }
    }
}
