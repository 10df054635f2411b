// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served): why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError invalidAdUnitId() {
        return new LoadAdError(ERROR_CODE_INVALID_REQUEST, "Invalid request: the ad unit ID is empty.");
    }
}
