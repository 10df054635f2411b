/*
 * Contract for an ads adapter: lifecycle forwarding plus debug-mode and consent switches.
 */
package org.ralnevo.lib.supersonic_ads_base;

public interface ISupersonicAdapter {
    void onResume();
    void onPause();
    void onStart();
    void onStop();
    void setDebugMode( boolean enabled );
    void setConsent( boolean consent );
}
