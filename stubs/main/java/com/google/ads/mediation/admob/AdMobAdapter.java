// Stand-in for the Google Mobile Ads SDK's AdMob network adapter (not served): the class that
// keys AdMob's own network extras and names AdMob as the source of an ad.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
