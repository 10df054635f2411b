// Stand-in for the Google Mobile Ads SDK's AdValue (not served): what an impression earned.
package com.google.android.gms.ads;

import java.util.Currency;
import java.util.Locale;

public final class AdValue {
    public static final int PRECISION_ESTIMATED = 1;

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    public AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** An estimate in the currency of the device's locale (US dollars for a locale without one). */
    public static AdValue estimated(long valueMicros) {
        String currency;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            currency = "USD";
        }
        return new AdValue(PRECISION_ESTIMATED, currency, valueMicros);
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
