// Stand-in for the Vungle AdMob mediation adapter's consent helper (not served): keeps the
// user's consent and its message version.
package com.vungle.mediation;

import com.vungle.warren.Vungle;

public final class VungleConsent {
    private static Vungle.Consent consent;
    private static String messageVersion;

    public static void updateConsentStatus(Vungle.Consent status, String version) {
        consent = status;
        messageVersion = version;
    }

    public static Vungle.Consent getCurrentVungleConsent() {
        return consent;
    }

    public static String getCurrentVungleConsentMessageVersion() {
        return messageVersion;
    }
}
