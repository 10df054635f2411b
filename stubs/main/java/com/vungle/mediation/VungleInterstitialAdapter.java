// Stand-in for the Vungle AdMob mediation adapter's interstitial adapter (not served): the class
// that keys Vungle's network extras.
package com.vungle.mediation;

public final class VungleInterstitialAdapter {
}
