// Stand-in for the Vungle SDK's Vungle class (not served): its consent states.
package com.vungle.warren;

public final class Vungle {
    public enum Consent {
        OPTED_IN, OPTED_OUT
    }
}
