/*
 * Logs the name, description and latency of each mediation adapter once the Mobile Ads SDK reports
 * that initialization is complete. It writes to the debug log under the plugin's SDK_KEY tag.
 */
package org.ralnevo.lib.admob;

import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public final class AdapterStatusLogger implements OnInitializationCompleteListener {

    /**
     * A single shared instance with no state, passed by configure to MobileAds.initialize.
     */
    public static final AdapterStatusLogger INSTANCE = new AdapterStatusLogger();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
        for(String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            Log.d(
                ralnevo_Admob.SDK_KEY,
                String.format("Adapter name: %s, Description: %s, Latency: %d",
                    adapterClass,
                    status.getDescription(),
                    status.getLatency()
                )
            );
        }
    }
}
