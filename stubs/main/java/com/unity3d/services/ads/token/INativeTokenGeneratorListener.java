// Stand-in for Unity Ads' INativeTokenGeneratorListener (unity3d services): told a generated token.
package com.unity3d.services.ads.token;

public interface INativeTokenGeneratorListener {
    void onReady(String token);
}
