// Stand-in for the AppsFlyer ad revenue connector (not served): once initialised, keeps each
// ad revenue logged to it (before that, a revenue is dropped with a warning).
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AppsFlyerAdRevenue {
    /** The revenues logged, one line each: network, mediation network, value, currency, parameters. */
    public static final List<String> logged = new ArrayList<>();
    private static AppsFlyerAdRevenue instance;

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork, Currency currency,
            double revenue, Map<String, String> parameters) {
        String line = monetizationNetwork + " " + mediationNetwork + " " + revenue + " " + currency.getCurrencyCode()
                + " " + new TreeMap<>(parameters);
        if (instance == null) {
            Log.w("AppsFlyerAdRevenue", "not initialized, dropped: " + line);
            return;
        }
        synchronized (logged) {
            logged.add(line);
        }
        Log.d("AppsFlyerAdRevenue", instance.application.getPackageName() + " ad revenue: " + line);
    }

    public static final class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
