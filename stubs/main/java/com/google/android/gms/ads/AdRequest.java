// Stand-in for the Google Mobile Ads SDK's AdRequest (not served): the network extras bundles
// of one request, and whether this device is one of the configured test devices.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.get(adapterClass);
    }

    /** A device's test id is the MD5 of its Android id, in upper-case hex. */
    public boolean isTestDevice(Context context) {
        String androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(androidId.getBytes(StandardCharsets.UTF_8));
            return MobileAds.getRequestConfiguration().getTestDeviceIds().contains(String.format("%032X", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            return false;
        }
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
