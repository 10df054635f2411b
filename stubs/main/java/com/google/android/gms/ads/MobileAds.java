// Stand-in for the Google Mobile Ads SDK's MobileAds (AdMob 20.2.0 is not served): keeps the
// app's ad settings and, once initialised, reports the adapters found in the app.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobileAds {
    /** The SDK and the mediation adapters it reports when they are in the app. */
    private static final String[] ADAPTERS = {"com.google.android.gms.ads.MobileAds",
            "com.google.ads.mediation.admob.AdMobAdapter", "com.vungle.mediation.VungleInterstitialAdapter"};

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    public static float appVolume = 1f;
    public static boolean appMuted = false;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.uptimeMillis();
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> statuses = new LinkedHashMap<>();
            for (String name : ADAPTERS) {
                try {
                    Class.forName(name);
                    statuses.put(name, new AdapterStatus("Ready", (int) (SystemClock.uptimeMillis() - start)));
                } catch (ClassNotFoundException e) {
                    statuses.put(name, new AdapterStatus("Adapter not found", 0));
                }
            }
            listener.onInitializationComplete(new InitializationStatus(statuses));
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static void setAppMuted(boolean muted) {
        appMuted = muted;
    }
}
