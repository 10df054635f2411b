// Stand-in for ExoPlayer's DeviceInfo (exoplayer2): restored from a Bundle, it keeps that Bundle.
package com.google.android.exoplayer2.device;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public class DeviceInfo implements Bundleable {
    public final Bundle bundle;

    public DeviceInfo(Bundle bundle) {
        this.bundle = bundle;
    }

    /** Restores one from the Bundle. */
    public static DeviceInfo a(Bundle bundle) {
        return new DeviceInfo(bundle);
    }
}
