// Stand-in for IronSource's offerwall settings (com.ironsource.adapters.supersonicads.SupersonicConfig).
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig config = new SupersonicConfig();
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return config;
    }

    /** When set, offerwall credits are reported to the app's listener. */
    public void setClientSideCallbacks(boolean enabled) {
        clientSideCallbacks = enabled;
    }

    public boolean getClientSideCallbacks() {
        return clientSideCallbacks;
    }
}
