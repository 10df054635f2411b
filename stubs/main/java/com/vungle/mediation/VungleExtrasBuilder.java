// Stand-in for the Vungle AdMob mediation adapter's extras builder (not served): the network
// extras bundle naming the Vungle placements.
package com.vungle.mediation;

import android.os.Bundle;

public final class VungleExtrasBuilder {
    private final String[] placements;

    public VungleExtrasBuilder(String[] placements) {
        this.placements = placements;
    }

    public Bundle build() {
        Bundle extras = new Bundle();
        extras.putStringArray("placements", placements);
        return extras;
    }
}
